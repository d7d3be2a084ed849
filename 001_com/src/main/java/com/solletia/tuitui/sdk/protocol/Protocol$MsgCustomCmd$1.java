package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The PARSER of MsgCustomCmd: reads one message from the input.
 */
final class Protocol$MsgCustomCmd$1 extends AbstractParser<Protocol$MsgCustomCmd> {
    public Protocol$MsgCustomCmd parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new Protocol$MsgCustomCmd(input, extensionRegistry);
    }
}
