package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;

import java.io.IOException;

/**
 * Builder of MsgCustomCmd: fields are set here, then build() checks the required ones and makes the
 * immutable message.
 */
public final class Protocol$MsgCustomCmd$Builder extends GeneratedMessage.Builder<Protocol$MsgCustomCmd$Builder>
        implements Protocol$MsgCustomCmdOrBuilder {
    private int bitField0_;
    private int cmd_ = 0;
    private int id_ = 0;
    private Object tag_ = "";
    private Object targetGuid_ = "";

    Protocol$MsgCustomCmd$Builder() {
    }

    // The message hands in its GeneratedMessage.BuilderParent here; that type is only reachable
    // from inside a GeneratedMessage, so this top-level builder keeps no parent.
    Protocol$MsgCustomCmd$Builder(Object parent) {
    }

    static Protocol$MsgCustomCmd$Builder create() {
        return new Protocol$MsgCustomCmd$Builder();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return Protocol$MsgCustomCmd.getDescriptor();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return Protocol.internal_static_protobuf_MsgCustomCmd_fieldAccessorTable.ensureFieldAccessorsInitialized(
                Protocol$MsgCustomCmd.class, Protocol$MsgCustomCmd$Builder.class);
    }

    @Override
    public Protocol$MsgCustomCmd$Builder clear() {
        super.clear();
        cmd_ = 0;
        id_ = 0;
        tag_ = "";
        targetGuid_ = "";
        bitField0_ = 0;
        return this;
    }

    @Override
    public Protocol$MsgCustomCmd$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return Protocol$MsgCustomCmd.getDescriptor();
    }

    @Override
    public Protocol$MsgCustomCmd getDefaultInstanceForType() {
        return Protocol$MsgCustomCmd.getDefaultInstance();
    }

    @Override
    public Protocol$MsgCustomCmd build() {
        Protocol$MsgCustomCmd result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public Protocol$MsgCustomCmd buildPartial() {
        Protocol$MsgCustomCmd result = new Protocol$MsgCustomCmd(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if ((from_bitField0_ & 0x1) == 0x1) {
            to_bitField0_ |= 0x1;
        }
        result.cmd_ = cmd_;
        if ((from_bitField0_ & 0x2) == 0x2) {
            to_bitField0_ |= 0x2;
        }
        result.id_ = id_;
        if ((from_bitField0_ & 0x4) == 0x4) {
            to_bitField0_ |= 0x4;
        }
        result.tag_ = tag_;
        if ((from_bitField0_ & 0x8) == 0x8) {
            to_bitField0_ |= 0x8;
        }
        result.targetGuid_ = targetGuid_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
    }

    @Override
    public Protocol$MsgCustomCmd$Builder mergeFrom(Message other) {
        if (other instanceof Protocol$MsgCustomCmd) {
            return mergeFrom((Protocol$MsgCustomCmd) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public Protocol$MsgCustomCmd$Builder mergeFrom(Protocol$MsgCustomCmd other) {
        if (other == Protocol$MsgCustomCmd.getDefaultInstance()) {
            return this;
        }
        if (other.hasCmd()) {
            setCmd(other.getCmd());
        }
        if (other.hasId()) {
            setId(other.getId());
        }
        if (other.hasTag()) {
            bitField0_ |= 0x4;
            tag_ = other.tag_;
            onChanged();
        }
        if (other.hasTargetGuid()) {
            bitField0_ |= 0x8;
            targetGuid_ = other.targetGuid_;
            onChanged();
        }
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public final boolean isInitialized() {
        if (!hasCmd()) {
            return false;
        }
        return true;
    }

    @Override
    public Protocol$MsgCustomCmd$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        Protocol$MsgCustomCmd parsedMessage = null;
        try {
            parsedMessage = Protocol$MsgCustomCmd.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            parsedMessage = (Protocol$MsgCustomCmd) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasCmd() {
        return (bitField0_ & 0x1) == 0x1;
    }

    public int getCmd() {
        return cmd_;
    }

    public Protocol$MsgCustomCmd$Builder setCmd(int value) {
        bitField0_ |= 0x1;
        cmd_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgCustomCmd$Builder clearCmd() {
        bitField0_ &= ~0x1;
        cmd_ = 0;
        onChanged();
        return this;
    }

    public boolean hasId() {
        return (bitField0_ & 0x2) == 0x2;
    }

    public int getId() {
        return id_;
    }

    public Protocol$MsgCustomCmd$Builder setId(int value) {
        bitField0_ |= 0x2;
        id_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgCustomCmd$Builder clearId() {
        bitField0_ &= ~0x2;
        id_ = 0;
        onChanged();
        return this;
    }

    public boolean hasTag() {
        return (bitField0_ & 0x4) == 0x4;
    }

    public String getTag() {
        Object ref = tag_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        tag_ = s;
        return s;
    }

    public ByteString getTagBytes() {
        Object ref = tag_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            tag_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgCustomCmd$Builder setTag(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x4;
        tag_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgCustomCmd$Builder setTagBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x4;
        tag_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgCustomCmd$Builder clearTag() {
        bitField0_ &= ~0x4;
        tag_ = getDefaultInstanceForType().getTag();
        onChanged();
        return this;
    }

    public boolean hasTargetGuid() {
        return (bitField0_ & 0x8) == 0x8;
    }

    public String getTargetGuid() {
        Object ref = targetGuid_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        targetGuid_ = s;
        return s;
    }

    public ByteString getTargetGuidBytes() {
        Object ref = targetGuid_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            targetGuid_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgCustomCmd$Builder setTargetGuid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x8;
        targetGuid_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgCustomCmd$Builder setTargetGuidBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x8;
        targetGuid_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgCustomCmd$Builder clearTargetGuid() {
        bitField0_ &= ~0x8;
        targetGuid_ = getDefaultInstanceForType().getTargetGuid();
        onChanged();
        return this;
    }

}
