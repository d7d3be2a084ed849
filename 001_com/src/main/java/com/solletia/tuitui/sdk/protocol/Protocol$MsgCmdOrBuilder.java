/*
 * Declares read access to a command's five fields and is implemented by the message class. Each
 * has-method tells whether a singular field was set, since the matching getter returns a default
 * value when it was not.
 */
package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.ByteString;

import java.util.List;

public interface Protocol$MsgCmdOrBuilder
        extends MessageOrBuilder {

    // required .protobuf.MsgCmd.CmdType cmdType = 1;

    boolean hasCmdType();

    Protocol$MsgCmd$CmdType getCmdType();

    // required .protobuf.MsgDevice device = 2;

    boolean hasDevice();

    Protocol$MsgDevice getDevice();

    Protocol$MsgDeviceOrBuilder getDeviceOrBuilder();

    // optional int32 resourceId = 3;

    boolean hasResourceId();

    int getResourceId();

    // repeated .protobuf.MsgDevice members = 4;

    List<Protocol$MsgDevice>
    getMembersList();

    Protocol$MsgDevice getMembers(int index);

    int getMembersCount();

    List<? extends Protocol$MsgDeviceOrBuilder>
    getMembersOrBuilderList();

    Protocol$MsgDeviceOrBuilder getMembersOrBuilder(
            int index);

    // optional string targetGuid = 5;

    boolean hasTargetGuid();

    /**
     * getTargetGuid gives the text, while getTargetGuidBytes gives the UTF-8 bytes of the same
     * value.
     */
    String getTargetGuid();

    ByteString
    getTargetGuidBytes();
}
