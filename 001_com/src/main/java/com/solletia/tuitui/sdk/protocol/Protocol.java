package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.ay;
import com.google.protobuf.bd;
import com.google.protobuf.be;
import com.google.protobuf.bk;
import com.google.protobuf.by;

public final class Protocol {
  static bd descriptor;
  static ay internal_static_protobuf_MsgCmd_descriptor;
  static by internal_static_protobuf_MsgCmd_fieldAccessorTable;
  static ay internal_static_protobuf_MsgCustomCmd_descriptor;
  static by internal_static_protobuf_MsgCustomCmd_fieldAccessorTable;
  static ay internal_static_protobuf_MsgDevice_descriptor;
  static by internal_static_protobuf_MsgDevice_fieldAccessorTable;
  static ay internal_static_protobuf_MsgHead_descriptor;
  static by internal_static_protobuf_MsgHead_fieldAccessorTable;
  static ay internal_static_protobuf_MsgResouce_descriptor;
  static by internal_static_protobuf_MsgResouce_fieldAccessorTable;

  private Protocol()
  {
  }

  public static void registerAllExtensions(bk registry)
  {
  }

  public static bd getDescriptor()
  {
    return descriptor;
  }

  static
  {
    String[] descriptorData = new String[5];
    descriptorData[0] = "";
    descriptorData[1] = "";
    descriptorData[2] = "";
    descriptorData[3] = "";
    descriptorData[4] = "";
    // Builds the file descriptor and wires up the message descriptors and accessor tables
    bd.a(descriptorData, new bd[0], new be()
    {
      public bk assignDescriptors(bd root)
      {
        Protocol.descriptor = root;
        Protocol.internal_static_protobuf_MsgHead_descriptor = (ay)Protocol.getDescriptor().d().get(0);
        Protocol.internal_static_protobuf_MsgHead_fieldAccessorTable = new by(Protocol.internal_static_protobuf_MsgHead_descriptor, new String[] { "Flag", "MsgType", "BodyLen" });
        Protocol.internal_static_protobuf_MsgDevice_descriptor = (ay)Protocol.getDescriptor().d().get(1);
        Protocol.internal_static_protobuf_MsgDevice_fieldAccessorTable = new by(Protocol.internal_static_protobuf_MsgDevice_descriptor, new String[] { "DeviceModel", "DeviceManufacturer", "Guid", "AppName", "AppManufacturer", "AppPkg", "UdpPort", "TcpPort", "Host", "UserName", "IsApCreator", "Extra", "", "CatStatus", "UserAvatarUrl", "DeviceType", "IdOnServer" });
        Protocol.internal_static_protobuf_MsgCmd_descriptor = (ay)Protocol.getDescriptor().d().get(2);
        Protocol.internal_static_protobuf_MsgCmd_fieldAccessorTable = new by(Protocol.internal_static_protobuf_MsgCmd_descriptor, new String[] { "CmdType", "Device", "ResourceId", "Members", "TargetGuid" });
        Protocol.internal_static_protobuf_MsgCustomCmd_descriptor = (ay)Protocol.getDescriptor().d().get(3);
        Protocol.internal_static_protobuf_MsgCustomCmd_fieldAccessorTable = new by(Protocol.internal_static_protobuf_MsgCustomCmd_descriptor, new String[] { "Cmd", "", "Tag", "TargetGuid" });
        Protocol.internal_static_protobuf_MsgResouce_descriptor = (ay)Protocol.getDescriptor().d().get(4);
        Protocol.internal_static_protobuf_MsgResouce_fieldAccessorTable = new by(Protocol.internal_static_protobuf_MsgResouce_descriptor, new String[] { "Device", "Type", "SendTime", "Mime", "Content", "Title", "ContentSize", "ResourceBaseUrl", "MsgID", "AppAction", "AppSchema", "AppDownloadUrl", "PreViewData", "PluginMsgButton", "MsgAppPkgName", "MsgAppClzName" });
        return null;
      }
    });
  }
}
