/*
 * Holds the protobuf file descriptor for the protocol messages and, for each message type, its
 * Descriptor and the FieldAccessorTable used by GeneratedMessage reflection. The static
 * initializer builds the FileDescriptor once when the class loads. The assigner callback then
 * stores the root and takes the message types by position: 0 MsgHead, 1 MsgDevice, 2 MsgCmd, 3
 * MsgCustomCmd, 4 MsgResouce. The package-private fields stay null until that callback has run.
 */
package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

public final class Protocol {
  /**
   * Root descriptor; assigned inside assignDescriptors and read by getDescriptor.
   */
  static Descriptors.FileDescriptor descriptor;
  static Descriptors.Descriptor internal_static_protobuf_MsgCmd_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_protobuf_MsgCmd_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_protobuf_MsgCustomCmd_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_protobuf_MsgCustomCmd_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_protobuf_MsgDevice_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_protobuf_MsgDevice_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_protobuf_MsgHead_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_protobuf_MsgHead_fieldAccessorTable;
  static Descriptors.Descriptor internal_static_protobuf_MsgResouce_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_protobuf_MsgResouce_fieldAccessorTable;

  /**
   * No instances: the class only carries static state.
   */
  private Protocol()
  {
  }

  public static void registerAllExtensions(ExtensionRegistry registry)
  {
  }

  /**
   * Calling this first runs the static initializer, so the root has been stored by the callback
   * before it is returned.
   */
  public static Descriptors.FileDescriptor getDescriptor()
  {
    return descriptor;
  }

  static
  {
    // Pieces of the serialized file descriptor passed to the builder below, which also receives an
    // empty array of dependency files.
    String[] descriptorData = new String[5];
    descriptorData[0] = "";
    descriptorData[1] = "";
    descriptorData[2] = "";
    descriptorData[3] = "";
    descriptorData[4] = "";
    // Builds the file descriptor and wires up the message descriptors and accessor tables
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], new Descriptors.FileDescriptor.InternalDescriptorAssigner()
    {
      // Called by the builder once the FileDescriptor exists. The root must be stored first
      // because every following line reads it back through getDescriptor().
      public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root)
      {
        Protocol.descriptor = root;
        // Message types are indexed in the order they are declared in the descriptor, so these
        // positions must match that order.
        Protocol.internal_static_protobuf_MsgHead_descriptor = (Descriptors.Descriptor)Protocol.getDescriptor().getMessageTypes().get(0);
        // The accessor table finds the generated accessors by these camel-case field names, listed
        // in field order.
        Protocol.internal_static_protobuf_MsgHead_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Protocol.internal_static_protobuf_MsgHead_descriptor, new String[] { "Flag", "MsgType", "BodyLen" });
        Protocol.internal_static_protobuf_MsgDevice_descriptor = (Descriptors.Descriptor)Protocol.getDescriptor().getMessageTypes().get(1);
        // MsgDevice's field names, in field order, including UdpPort, TcpPort and IsApCreator.
        Protocol.internal_static_protobuf_MsgDevice_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Protocol.internal_static_protobuf_MsgDevice_descriptor, new String[] { "DeviceModel", "DeviceManufacturer", "Guid", "AppName", "AppManufacturer", "AppPkg", "UdpPort", "TcpPort", "Host", "UserName", "IsApCreator", "Extra", "", "CatStatus", "UserAvatarUrl", "DeviceType", "IdOnServer" });
        Protocol.internal_static_protobuf_MsgCmd_descriptor = (Descriptors.Descriptor)Protocol.getDescriptor().getMessageTypes().get(2);
        // CmdType here is the field whose values are the Protocol$MsgCmd$CmdType constants.
        Protocol.internal_static_protobuf_MsgCmd_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Protocol.internal_static_protobuf_MsgCmd_descriptor, new String[] { "CmdType", "Device", "ResourceId", "Members", "TargetGuid" });
        Protocol.internal_static_protobuf_MsgCustomCmd_descriptor = (Descriptors.Descriptor)Protocol.getDescriptor().getMessageTypes().get(3);
        Protocol.internal_static_protobuf_MsgCustomCmd_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Protocol.internal_static_protobuf_MsgCustomCmd_descriptor, new String[] { "Cmd", "", "Tag", "TargetGuid" });
        Protocol.internal_static_protobuf_MsgResouce_descriptor = (Descriptors.Descriptor)Protocol.getDescriptor().getMessageTypes().get(4);
        // The last message type, at position 4, with its field names in order.
        Protocol.internal_static_protobuf_MsgResouce_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Protocol.internal_static_protobuf_MsgResouce_descriptor, new String[] { "Device", "Type", "SendTime", "Mime", "Content", "Title", "ContentSize", "ResourceBaseUrl", "MsgID", "AppAction", "AppSchema", "AppDownloadUrl", "PreViewData", "PluginMsgButton", "MsgAppPkgName", "MsgAppClzName" });
        // Null is returned in place of an extension registry.
        return null;
      }
    });
  }
}
