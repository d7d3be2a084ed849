package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The PARSER of MsgResouce: reads one message from the input.
 */
final class Protocol$MsgResouce$1 extends AbstractParser<Protocol$MsgResouce> {
    public Protocol$MsgResouce parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new Protocol$MsgResouce(input, extensionRegistry);
    }
}
