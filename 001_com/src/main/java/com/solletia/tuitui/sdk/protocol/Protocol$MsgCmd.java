/*
 * Holds one command message in a binary wire format: a required command type and device, an
 * optional resource id, a repeated list of member devices and an optional target id string.
 * Instances come from a builder, from the parsing constructor reached through PARSER and the
 * static parse methods, or as the shared default instance. Presence of each singular field is
 * tracked in bitField0_, and the has-methods, isInitialized, getSerializedSize and writeTo all
 * consult it so that only set fields are checked and written. Size and initialization results are
 * computed once and memoized, which relies on the fields not changing afterwards.
 */
package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Protocol$MsgCmd extends GeneratedMessage
        implements Protocol$MsgCmdOrBuilder {
    // Use MsgCmd.newBuilder() to construct.
    Protocol$MsgCmd(GeneratedMessage.Builder<?> builder) {
        // Field values are filled from the builder elsewhere; here the memo flags are reset to
        // "not yet computed" and the builder's unknown fields are kept so they are written back
        // out.
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance; it leaves the fields unset, so the static initializer
     * must call initFields before the instance is used.
     */
    private Protocol$MsgCmd(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Tags that matched no known field while parsing; writeTo and getSerializedSize append them,
     * so a parse-then-write round trip keeps them.
     */
    private final UnknownFieldSet unknownFields;

    // Reads the message from the wire; unknown tags are kept in unknownFields.
    Protocol$MsgCmd(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults must be in place first, because any field absent from the input keeps its
        // default value.
        initFields();
        // Tracks only whether members_ was replaced with a fresh ArrayList; its 0x8 bit is
        // separate from the 0x8 bit of bitField0_, which marks targetGuid.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Each tag is the field number shifted left three bits plus the wire type, so 8 is
                // field 1 as varint, 18 is field 2 length-delimited, 24 is field 3 varint, and 34
                // and 42 are fields 4 and 5 length-delimited; 0 signals end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // parseUnknownField returns false on an end-group tag, which also ends
                        // this message.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        int rawValue = input.readEnum();
                        Protocol$MsgCmd$CmdType value = Protocol$MsgCmd$CmdType.valueOf(rawValue);
                        // A number with no matching enum constant is kept as an unknown varint on
                        // field 1, so hasCmdType stays false and isInitialized will report the
                        // message incomplete.
                        if (value == null) {
                            unknownFields.mergeVarintField(1, rawValue);
                        } else {
                            bitField0_ |= 0x00000001;
                            cmdType_ = value;
                        }
                        break;
                    }
                    case 18: {
                        Protocol$MsgDevice$Builder subBuilder = null;
                        // If field 2 appears more than once, the later copy is merged into the
                        // earlier one rather than replacing it.
                        if (((bitField0_ & 0x00000002) == 0x00000002)) {
                            subBuilder = device_.toBuilder();
                        }
                        device_ = input.readMessage(Protocol$MsgDevice.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(device_);
                            device_ = subBuilder.buildPartial();
                        }
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    case 24: {
                        bitField0_ |= 0x00000004;
                        resourceId_ = input.readInt32();
                        break;
                    }
                    case 34: {
                        // The list starts as the shared empty list, so the first member seen
                        // allocates a mutable list before adding.
                        if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                            members_ = new ArrayList<Protocol$MsgDevice>();
                            mutable_bitField0_ |= 0x00000008;
                        }
                        members_.add(input.readMessage(Protocol$MsgDevice.PARSER, extensionRegistry));
                        break;
                    }
                    case 42: {
                        bitField0_ |= 0x00000008;
                        targetGuid_ = input.readBytes();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so the partial message attached to a thrown
            // exception also has a read-only members list and its unknown fields.
            if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                members_ = Collections.unmodifiableList(members_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Shared instance with no has-bits set; every getter returns the values that initFields
     * assigns.
     */
    private static final Protocol$MsgCmd defaultInstance = new Protocol$MsgCmd(true);

    public static Protocol$MsgCmd getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public Protocol$MsgCmd getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return Protocol.internal_static_protobuf_MsgCmd_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return Protocol.internal_static_protobuf_MsgCmd_fieldAccessorTable.ensureFieldAccessorsInitialized(
                Protocol$MsgCmd.class, Protocol$MsgCmd$Builder.class);
    }

    @Override
    public Parser<Protocol$MsgCmd> getParserForType() {
        return PARSER;
    }

    /**
     * parsePartialFrom skips the required-field check; the library's parseFrom variants run
     * isInitialized on the result and throw InvalidProtocolBufferException when cmdType or device
     * is missing.
     */
    public static Parser<Protocol$MsgCmd> PARSER =
            new com.google.protobuf.AbstractParser<Protocol$MsgCmd>() {
                @Override
                public Protocol$MsgCmd parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new Protocol$MsgCmd(input, extensionRegistry);
                }
            };

    /**
     * Bit 0x1 marks cmdType, 0x2 device, 0x4 resourceId and 0x8 targetGuid; members has no bit,
     * and its presence is its list size.
     */
    int bitField0_;
    // required .protobuf.MsgCmd.CmdType cmdType = 1;
    public static final int CMDTYPE_FIELD_NUMBER = 1;
    Protocol$MsgCmd$CmdType cmdType_;

    @Override
    public boolean hasCmdType() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    @Override
    public Protocol$MsgCmd$CmdType getCmdType() {
        // Returns REQUEST_CONNECT when the field was never set, so callers need hasCmdType to tell
        // an explicit value from the default.
        return cmdType_;
    }

    // required .protobuf.MsgDevice device = 2;
    public static final int DEVICE_FIELD_NUMBER = 2;
    Protocol$MsgDevice device_;

    @Override
    public boolean hasDevice() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    @Override
    public Protocol$MsgDevice getDevice() {
        // Returns the default MsgDevice when the field is unset, so callers must check hasDevice
        // rather than test for null.
        return device_;
    }

    @Override
    public Protocol$MsgDeviceOrBuilder getDeviceOrBuilder() {
        return device_;
    }

    // optional int32 resourceId = 3;
    public static final int RESOURCEID_FIELD_NUMBER = 3;
    int resourceId_;

    @Override
    public boolean hasResourceId() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    @Override
    public int getResourceId() {
        return resourceId_;
    }

    // repeated .protobuf.MsgDevice members = 4;
    public static final int MEMBERS_FIELD_NUMBER = 4;
    List<Protocol$MsgDevice> members_;

    @Override
    public List<Protocol$MsgDevice> getMembersList() {
        // After parsing this is either the shared empty list or a read-only list, so callers
        // cannot add to it.
        return members_;
    }

    @Override
    public List<? extends Protocol$MsgDeviceOrBuilder>
    getMembersOrBuilderList() {
        return members_;
    }

    @Override
    public int getMembersCount() {
        return members_.size();
    }

    @Override
    public Protocol$MsgDevice getMembers(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getMembersCount() minus 1.
        return members_.get(index);
    }

    @Override
    public Protocol$MsgDeviceOrBuilder getMembersOrBuilder(
            int index) {
        return members_.get(index);
    }

    // optional string targetGuid = 5;
    public static final int TARGETGUID_FIELD_NUMBER = 5;
    /**
     * Holds either a String or a ByteString; the two getters below convert between the forms and
     * cache the result.
     */
    Object targetGuid_;

    @Override
    public boolean hasTargetGuid() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    /**
     * The decoded String replaces the stored bytes only when bs.isValidUtf8() holds. Otherwise the bytes
     * stay and are decoded again on every call.
     */
    @Override
    public String getTargetGuid() {
        Object ref = targetGuid_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                targetGuid_ = s;
            }
            return s;
        }
    }

    @Override
    public ByteString
    getTargetGuidBytes() {
        // The field can hold either a String or a ByteString. Converting here caches the ByteString form, so later
        // reads see a ByteString.
        Object ref = targetGuid_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            targetGuid_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    private void initFields() {
        cmdType_ = Protocol$MsgCmd$CmdType.REQUEST_CONNECT;
        device_ = Protocol$MsgDevice.getDefaultInstance();
        resourceId_ = 0;
        members_ = Collections.emptyList();
        targetGuid_ = "";
    }

    /**
     * -1 means not yet checked, 0 means required data is missing, 1 means complete.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;

        if (!hasCmdType()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasDevice()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // A set device still fails if its own required fields are missing; the same check repeats
        // for each member.
        if (!getDevice().isInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }
        for (int i = 0; i < getMembersCount(); i++) {
            if (!getMembers(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Computes and caches sizes, including those of nested devices, before any bytes are
        // written, so each length prefix written by writeMessage comes from the cache.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeEnum(1, cmdType_.getNumber());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeMessage(2, device_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeInt32(3, resourceId_);
        }
        // Each member is written as its own field-4 entry, in list order.
        for (int i = 0; i < members_.size(); i++) {
            output.writeMessage(4, members_.get(i));
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeBytes(5, getTargetGuidBytes());
        }
        // Unknown fields go last, after all known fields in field-number order.
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks the size as not yet computed; any other value is returned as is.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeEnumSize(1, cmdType_.getNumber());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeMessageSize(2, device_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            // For example resourceId 5 costs two bytes, one tag byte and one varint byte, while a
            // negative value costs eleven, because a negative int32 is sign-extended to a ten-byte
            // varint.
            size += CodedOutputStream
                    .computeInt32Size(3, resourceId_);
        }
        for (int i = 0; i < members_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(4, members_.get(i));
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            // getTargetGuidBytes here also converts a stored String to its UTF-8 bytes and caches
            // that form.
            size += CodedOutputStream
                    .computeBytesSize(5, getTargetGuidBytes());
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    public static Protocol$MsgCmd parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Protocol$MsgCmd parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Protocol$MsgCmd parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Protocol$MsgCmd parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Protocol$MsgCmd parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static Protocol$MsgCmd parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can share
     * one stream; returns null if the stream is already at its end.
     */
    public static Protocol$MsgCmd parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static Protocol$MsgCmd parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static Protocol$MsgCmd parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static Protocol$MsgCmd parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static Protocol$MsgCmd$Builder newBuilder() {
        return Protocol$MsgCmd$Builder.create();
    }

    @Override
    public Protocol$MsgCmd$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * The new builder starts from the prototype's set fields, so changes to it do not affect the
     * prototype.
     */
    public static Protocol$MsgCmd$Builder newBuilder(Protocol$MsgCmd prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public Protocol$MsgCmd$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * Used by the library when this message is edited as a nested field; the parent is told when
     * the builder changes.
     */
    @Override
    protected Protocol$MsgCmd$Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        Protocol$MsgCmd$Builder builder = new Protocol$MsgCmd$Builder(parent);
        return builder;
    }

    static {
        // Gives the default instance its field defaults, which its private constructor skipped.
        defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:protobuf.MsgCmd)
}
