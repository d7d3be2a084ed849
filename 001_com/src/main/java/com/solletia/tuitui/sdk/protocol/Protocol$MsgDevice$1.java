package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The PARSER of MsgDevice: reads one message from the input.
 */
final class Protocol$MsgDevice$1 extends AbstractParser<Protocol$MsgDevice> {
    public Protocol$MsgDevice parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new Protocol$MsgDevice(input, extensionRegistry);
    }
}
