package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;

import java.io.IOException;

/**
 * Builder of MsgHead: fields are set here, then build() checks the required ones and makes the
 * immutable message.
 */
public final class Protocol$MsgHead$Builder extends GeneratedMessage.Builder<Protocol$MsgHead$Builder>
        implements Protocol$MsgHeadOrBuilder {
    private int bitField0_;
    private int flag_ = 10;
    private int msgType_ = 0;
    private int bodyLen_ = 0;

    Protocol$MsgHead$Builder() {
    }

    // The message hands in its GeneratedMessage.BuilderParent here; that type is only reachable
    // from inside a GeneratedMessage, so this top-level builder keeps no parent.
    Protocol$MsgHead$Builder(Object parent) {
    }

    static Protocol$MsgHead$Builder create() {
        return new Protocol$MsgHead$Builder();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return Protocol$MsgHead.getDescriptor();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return Protocol.internal_static_protobuf_MsgHead_fieldAccessorTable.ensureFieldAccessorsInitialized(
                Protocol$MsgHead.class, Protocol$MsgHead$Builder.class);
    }

    @Override
    public Protocol$MsgHead$Builder clear() {
        super.clear();
        flag_ = 10;
        msgType_ = 0;
        bodyLen_ = 0;
        bitField0_ = 0;
        return this;
    }

    @Override
    public Protocol$MsgHead$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return Protocol$MsgHead.getDescriptor();
    }

    @Override
    public Protocol$MsgHead getDefaultInstanceForType() {
        return Protocol$MsgHead.getDefaultInstance();
    }

    @Override
    public Protocol$MsgHead build() {
        Protocol$MsgHead result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public Protocol$MsgHead buildPartial() {
        Protocol$MsgHead result = new Protocol$MsgHead(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if ((from_bitField0_ & 0x1) == 0x1) {
            to_bitField0_ |= 0x1;
        }
        result.flag_ = flag_;
        if ((from_bitField0_ & 0x2) == 0x2) {
            to_bitField0_ |= 0x2;
        }
        result.msgType_ = msgType_;
        if ((from_bitField0_ & 0x4) == 0x4) {
            to_bitField0_ |= 0x4;
        }
        result.bodyLen_ = bodyLen_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
    }

    @Override
    public Protocol$MsgHead$Builder mergeFrom(Message other) {
        if (other instanceof Protocol$MsgHead) {
            return mergeFrom((Protocol$MsgHead) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public Protocol$MsgHead$Builder mergeFrom(Protocol$MsgHead other) {
        if (other == Protocol$MsgHead.getDefaultInstance()) {
            return this;
        }
        if (other.hasFlag()) {
            setFlag(other.getFlag());
        }
        if (other.hasMsgType()) {
            setMsgType(other.getMsgType());
        }
        if (other.hasBodyLen()) {
            setBodyLen(other.getBodyLen());
        }
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public final boolean isInitialized() {
        if (!hasFlag()) {
            return false;
        }
        if (!hasMsgType()) {
            return false;
        }
        if (!hasBodyLen()) {
            return false;
        }
        return true;
    }

    @Override
    public Protocol$MsgHead$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        Protocol$MsgHead parsedMessage = null;
        try {
            parsedMessage = Protocol$MsgHead.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            parsedMessage = (Protocol$MsgHead) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasFlag() {
        return (bitField0_ & 0x1) == 0x1;
    }

    public int getFlag() {
        return flag_;
    }

    public Protocol$MsgHead$Builder setFlag(int value) {
        bitField0_ |= 0x1;
        flag_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgHead$Builder clearFlag() {
        bitField0_ &= ~0x1;
        flag_ = 10;
        onChanged();
        return this;
    }

    public boolean hasMsgType() {
        return (bitField0_ & 0x2) == 0x2;
    }

    public int getMsgType() {
        return msgType_;
    }

    public Protocol$MsgHead$Builder setMsgType(int value) {
        bitField0_ |= 0x2;
        msgType_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgHead$Builder clearMsgType() {
        bitField0_ &= ~0x2;
        msgType_ = 0;
        onChanged();
        return this;
    }

    public boolean hasBodyLen() {
        return (bitField0_ & 0x4) == 0x4;
    }

    public int getBodyLen() {
        return bodyLen_;
    }

    public Protocol$MsgHead$Builder setBodyLen(int value) {
        bitField0_ |= 0x4;
        bodyLen_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgHead$Builder clearBodyLen() {
        bitField0_ &= ~0x4;
        bodyLen_ = 0;
        onChanged();
        return this;
    }

}
