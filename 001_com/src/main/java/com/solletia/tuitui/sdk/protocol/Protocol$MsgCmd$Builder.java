package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java.io.IOException;

/**
 * Builder of MsgCmd: fields are set here, then build() checks the required ones and makes the
 * immutable message.
 */
public final class Protocol$MsgCmd$Builder extends GeneratedMessage.Builder<Protocol$MsgCmd$Builder>
        implements Protocol$MsgCmdOrBuilder {
    private int bitField0_;
    private Protocol$MsgCmd$CmdType cmdType_ = Protocol$MsgCmd$CmdType.REQUEST_CONNECT;
    private Protocol$MsgDevice device_ = Protocol$MsgDevice.getDefaultInstance();
    private int resourceId_ = 0;
    private List<Protocol$MsgDevice> members_ = Collections.emptyList();
    private Object targetGuid_ = "";

    Protocol$MsgCmd$Builder() {
    }

    // The message hands in its GeneratedMessage.BuilderParent here; that type is only reachable
    // from inside a GeneratedMessage, so this top-level builder keeps no parent.
    Protocol$MsgCmd$Builder(Object parent) {
    }

    static Protocol$MsgCmd$Builder create() {
        return new Protocol$MsgCmd$Builder();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return Protocol$MsgCmd.getDescriptor();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return Protocol.internal_static_protobuf_MsgCmd_fieldAccessorTable.ensureFieldAccessorsInitialized(
                Protocol$MsgCmd.class, Protocol$MsgCmd$Builder.class);
    }

    @Override
    public Protocol$MsgCmd$Builder clear() {
        super.clear();
        cmdType_ = Protocol$MsgCmd$CmdType.REQUEST_CONNECT;
        device_ = Protocol$MsgDevice.getDefaultInstance();
        resourceId_ = 0;
        members_ = Collections.emptyList();
        targetGuid_ = "";
        bitField0_ = 0;
        return this;
    }

    @Override
    public Protocol$MsgCmd$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return Protocol$MsgCmd.getDescriptor();
    }

    @Override
    public Protocol$MsgCmd getDefaultInstanceForType() {
        return Protocol$MsgCmd.getDefaultInstance();
    }

    @Override
    public Protocol$MsgCmd build() {
        Protocol$MsgCmd result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public Protocol$MsgCmd buildPartial() {
        Protocol$MsgCmd result = new Protocol$MsgCmd(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if ((from_bitField0_ & 0x1) == 0x1) {
            to_bitField0_ |= 0x1;
        }
        result.cmdType_ = cmdType_;
        if ((from_bitField0_ & 0x2) == 0x2) {
            to_bitField0_ |= 0x2;
        }
        result.device_ = device_;
        if ((from_bitField0_ & 0x4) == 0x4) {
            to_bitField0_ |= 0x4;
        }
        result.resourceId_ = resourceId_;
        if ((bitField0_ & 0x40000000) == 0x40000000) {
            members_ = Collections.unmodifiableList(members_);
            bitField0_ &= ~0x40000000;
        }
        result.members_ = members_;
        if ((from_bitField0_ & 0x8) == 0x8) {
            to_bitField0_ |= 0x8;
        }
        result.targetGuid_ = targetGuid_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
    }

    @Override
    public Protocol$MsgCmd$Builder mergeFrom(Message other) {
        if (other instanceof Protocol$MsgCmd) {
            return mergeFrom((Protocol$MsgCmd) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public Protocol$MsgCmd$Builder mergeFrom(Protocol$MsgCmd other) {
        if (other == Protocol$MsgCmd.getDefaultInstance()) {
            return this;
        }
        if (other.hasCmdType()) {
            setCmdType(other.getCmdType());
        }
        if (other.hasDevice()) {
            mergeDevice(other.getDevice());
        }
        if (other.hasResourceId()) {
            setResourceId(other.getResourceId());
        }
        if (!other.members_.isEmpty()) {
            if (members_.isEmpty()) {
                members_ = other.members_;
                bitField0_ &= ~0x40000000;
            } else {
                ensureMembersIsMutable();
                members_.addAll(other.members_);
            }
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
        if (!hasCmdType()) {
            return false;
        }
        if (!hasDevice()) {
            return false;
        }
        if (!getDevice().isInitialized()) {
            return false;
        }
        for (int i = 0; i < getMembersCount(); i++) {
            if (!getMembers(i).isInitialized()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Protocol$MsgCmd$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        Protocol$MsgCmd parsedMessage = null;
        try {
            parsedMessage = Protocol$MsgCmd.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            parsedMessage = (Protocol$MsgCmd) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasCmdType() {
        return (bitField0_ & 0x1) == 0x1;
    }

    public Protocol$MsgCmd$CmdType getCmdType() {
        return cmdType_;
    }

    public Protocol$MsgCmd$Builder setCmdType(Protocol$MsgCmd$CmdType value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x1;
        cmdType_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgCmd$Builder clearCmdType() {
        bitField0_ &= ~0x1;
        cmdType_ = Protocol$MsgCmd$CmdType.REQUEST_CONNECT;
        onChanged();
        return this;
    }

    public boolean hasDevice() {
        return (bitField0_ & 0x2) == 0x2;
    }

    public Protocol$MsgDevice getDevice() {
        return device_;
    }

    public Protocol$MsgDeviceOrBuilder getDeviceOrBuilder() {
        return device_;
    }

    public Protocol$MsgCmd$Builder setDevice(Protocol$MsgDevice value) {
        if (value == null) {
            throw new NullPointerException();
        }
        device_ = value;
        bitField0_ |= 0x2;
        onChanged();
        return this;
    }

    public Protocol$MsgCmd$Builder setDevice(Protocol$MsgDevice$Builder builderForValue) {
        device_ = builderForValue.build();
        bitField0_ |= 0x2;
        onChanged();
        return this;
    }

    public Protocol$MsgCmd$Builder mergeDevice(Protocol$MsgDevice value) {
        if ((bitField0_ & 0x2) == 0x2 && device_ != Protocol$MsgDevice.getDefaultInstance()) {
            device_ = Protocol$MsgDevice.newBuilder(device_).mergeFrom(value).buildPartial();
        } else {
            device_ = value;
        }
        bitField0_ |= 0x2;
        onChanged();
        return this;
    }

    public Protocol$MsgCmd$Builder clearDevice() {
        device_ = Protocol$MsgDevice.getDefaultInstance();
        bitField0_ &= ~0x2;
        onChanged();
        return this;
    }

    public boolean hasResourceId() {
        return (bitField0_ & 0x4) == 0x4;
    }

    public int getResourceId() {
        return resourceId_;
    }

    public Protocol$MsgCmd$Builder setResourceId(int value) {
        bitField0_ |= 0x4;
        resourceId_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgCmd$Builder clearResourceId() {
        bitField0_ &= ~0x4;
        resourceId_ = 0;
        onChanged();
        return this;
    }

    private void ensureMembersIsMutable() {
        if ((bitField0_ & 0x40000000) != 0x40000000) {
            members_ = new ArrayList<Protocol$MsgDevice>(members_);
            bitField0_ |= 0x40000000;
        }
    }

    public List<Protocol$MsgDevice> getMembersList() {
        return Collections.unmodifiableList(members_);
    }

    public int getMembersCount() {
        return members_.size();
    }

    public Protocol$MsgDevice getMembers(int index) {
        return members_.get(index);
    }

    public Protocol$MsgDeviceOrBuilder getMembersOrBuilder(int index) {
        return members_.get(index);
    }

    public List<? extends Protocol$MsgDeviceOrBuilder> getMembersOrBuilderList() {
        return Collections.unmodifiableList(members_);
    }

    public Protocol$MsgCmd$Builder setMembers(int index, Protocol$MsgDevice value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureMembersIsMutable();
        members_.set(index, value);
        onChanged();
        return this;
    }

    public Protocol$MsgCmd$Builder addMembers(Protocol$MsgDevice value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureMembersIsMutable();
        members_.add(value);
        onChanged();
        return this;
    }

    public Protocol$MsgCmd$Builder addAllMembers(Iterable<? extends Protocol$MsgDevice> values) {
        ensureMembersIsMutable();
        for (Protocol$MsgDevice value : values) {
            if (value == null) {
                throw new NullPointerException();
            }
            members_.add(value);
        }
        onChanged();
        return this;
    }

    public Protocol$MsgCmd$Builder clearMembers() {
        members_ = Collections.emptyList();
        bitField0_ &= ~0x40000000;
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

    public Protocol$MsgCmd$Builder setTargetGuid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x8;
        targetGuid_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgCmd$Builder setTargetGuidBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x8;
        targetGuid_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgCmd$Builder clearTargetGuid() {
        bitField0_ &= ~0x8;
        targetGuid_ = getDefaultInstanceForType().getTargetGuid();
        onChanged();
        return this;
    }

}
