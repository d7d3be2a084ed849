package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The PARSER of MsgHead: reads one message from the input.
 */
final class Protocol$MsgHead$1 extends AbstractParser<Protocol$MsgHead> {
    public Protocol$MsgHead parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new Protocol$MsgHead(input, extensionRegistry);
    }
}
