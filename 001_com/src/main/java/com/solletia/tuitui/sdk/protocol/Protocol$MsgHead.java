/*
 * Message header with three required 32-bit fields: flag, msgType and bodyLen. Each is encoded as
 * fixed32, so the encoded header has a predictable length. Every static parse method delegates to
 * PARSER, and output goes through getSerializedSize and writeTo. Presence of each field is tracked
 * in bitField0_, which drives the has methods, the size sum, writeTo and isInitialized alike. The
 * size and initialization results are cached in memo fields, and no shown method changes a field
 * after construction.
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

public final class Protocol$MsgHead extends GeneratedMessage
        implements Protocol$MsgHeadOrBuilder {
    public static final int BODYLEN_FIELD_NUMBER = 3;
    public static final int FLAG_FIELD_NUMBER = 1;
    public static final int MSGTYPE_FIELD_NUMBER = 2;
    private static final long serialVersionUID = 0L;

    public static Parser<Protocol$MsgHead> PARSER = new Protocol$MsgHead$1();
    /**
     * Default message built with the no-init constructor; it gets its default values only when the
     * static block below runs initFields, which works because static initializers run in textual
     * order.
     */
    private static final Protocol$MsgHead defaultInstance = new Protocol$MsgHead(true);
    /**
     * Cached isInitialized result: -1 not yet computed, 0 false, 1 true.
     */
    private byte memoizedIsInitialized;
    /**
     * Cached encoded size in bytes, -1 until getSerializedSize first computes it.
     */
    private int memoizedSerializedSize;
    private final UnknownFieldSet unknownFields;
    /**
     * Presence bits: 1 for flag, 2 for msgType, 4 for bodyLen. initFields assigns values without
     * touching these bits, so defaults read as absent.
     */
    int bitField0_;
    int bodyLen_;
    int flag_;
    int msgType_;

    static {
        defaultInstance.initFields();
    }

    Protocol$MsgHead(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Reads tags until end of input (tag 0) or until parseUnknownField reports an end-group tag. A
     * tag is (field number << 3) | wire type, and fixed32 is wire type 5, so 13, 21 and 29 are
     * fields 1, 2 and 3. Any other tag, including a known field sent with another wire type, goes
     * into the unknown field set. A field number that repeats overwrites the earlier value.
     */
    Protocol$MsgHead(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Defaults go in first, so a field missing from the input reads as its default, for
        // example flag as 10.
        initFields();
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 13:
                        this.bitField0_ |= 1;
                        this.flag_ = input.readFixed32();
                        break;
                    case 21:
                        this.bitField0_ |= 2;
                        this.msgType_ = input.readFixed32();
                        break;
                    case 29:
                        this.bitField0_ |= 4;
                        this.bodyLen_ = input.readFixed32();
                        break;
                    default:
                        if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Hands the partly filled message to the caller along with the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Wraps plain I/O errors, so the only checked exception this constructor throws is
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so the unfinished message attached to an error still
            // carries the unknown fields read so far.
            this.unknownFields = unknownFieldsBuilder.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Used for defaultInstance; it starts with the shared empty unknown field set and with no
     * presence bits set.
     */
    private Protocol$MsgHead(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static Protocol$MsgHead getDefaultInstance() {
        return defaultInstance;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return Protocol.internal_static_protobuf_MsgHead_descriptor;
    }

    /**
     * flag defaults to 10 and the other two fields to 0. Because no presence bit changes here, a
     * default message has hasFlag false while getFlag returns 10.
     */
    private void initFields() {
        this.flag_ = 10;
        this.msgType_ = 0;
        this.bodyLen_ = 0;
    }

    public static Protocol$MsgHead$Builder newBuilder() {
        return Protocol$MsgHead$Builder.create();
    }

    public static Protocol$MsgHead$Builder newBuilder(Protocol$MsgHead prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static Protocol$MsgHead parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static Protocol$MsgHead parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static Protocol$MsgHead parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Protocol$MsgHead parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Protocol$MsgHead parseFrom(CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static Protocol$MsgHead parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static Protocol$MsgHead parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static Protocol$MsgHead parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static Protocol$MsgHead parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Protocol$MsgHead parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public int getBodyLen() {
        return this.bodyLen_;
    }

    public Protocol$MsgHead getDefaultInstanceForType() {
        return defaultInstance;
    }

    public int getFlag() {
        return this.flag_;
    }

    public int getMsgType() {
        return this.msgType_;
    }

    public Parser<Protocol$MsgHead> getParserForType() {
        return PARSER;
    }

    /**
     * Adds up only the fields whose presence bit is set, plus the retained unknown fields, then
     * caches the total. Each fixed32 field costs a one-byte tag plus four bytes. So a header with
     * all three fields and no unknown fields is 15 bytes, and one with only flag is 5.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1)
            return size;

        size = 0;
        if ((this.bitField0_ & 0x1) == 1) {
            size += CodedOutputStream.computeFixed32Size(1, this.flag_);
        }
        if ((this.bitField0_ & 0x2) == 2) {
            size += CodedOutputStream.computeFixed32Size(2, this.msgType_);
        }
        if ((this.bitField0_ & 0x4) == 4) {
            size += CodedOutputStream.computeFixed32Size(3, this.bodyLen_);
        }
        size += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    public boolean hasBodyLen() {
        return (this.bitField0_ & 0x4) == 4;
    }

    public boolean hasFlag() {
        return (this.bitField0_ & 0x1) == 1;
    }

    public boolean hasMsgType() {
        return (this.bitField0_ & 0x2) == 2;
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return Protocol.internal_static_protobuf_MsgHead_fieldAccessorTable.ensureFieldAccessorsInitialized(Protocol$MsgHead.class, Protocol$MsgHead$Builder.class);
    }

    /**
     * All three fields are required, so the message counts as initialized only when every presence
     * bit is set; the answer is cached after the first call.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }

        if (!hasFlag()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasMsgType()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasBodyLen()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public Protocol$MsgHead$Builder newBuilderForType() {
        return newBuilder();
    }

    protected Protocol$MsgHead$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new Protocol$MsgHead$Builder(parent);
    }

    public Protocol$MsgHead$Builder toBuilder() {
        return newBuilder(this);
    }

    protected Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fills the cached size before any bytes are written.
        getSerializedSize();
        // Fields are written in field-number order and only when present, so a field that was
        // never set is left out of the output rather than written with its default.
        if ((this.bitField0_ & 0x1) == 1) {
            output.writeFixed32(1, this.flag_);
        }
        if ((this.bitField0_ & 0x2) == 2) {
            output.writeFixed32(2, this.msgType_);
        }
        if ((this.bitField0_ & 0x4) == 4) {
            output.writeFixed32(3, this.bodyLen_);
        }
        // Unknown fields kept from parsing are written after the known ones, so a parse-and-write
        // round trip keeps data this class does not recognize.
        getUnknownFields().writeTo(output);
    }
}
