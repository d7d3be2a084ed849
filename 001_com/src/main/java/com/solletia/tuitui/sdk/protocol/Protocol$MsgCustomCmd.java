/*
 * An immutable protocol-buffer message with two int32 fields, cmd (field 1) and id (field 2), and
 * two string fields, tag (field 3) and targetGuid (field 4). Instances come from three places: the
 * builder constructor, the stream-parsing constructor behind PARSER, or the shared default
 * instance. Every static parseFrom and parseDelimitedFrom overload simply forwards to PARSER.
 * bitField0_ records which fields were set, and the has* methods, getSerializedSize and writeTo
 * all read it. String fields are held as either String or ByteString and converted lazily by their
 * getters, while size and initialization checks are cached after first use.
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

public final class Protocol$MsgCustomCmd extends GeneratedMessage
        implements Protocol$MsgCustomCmdOrBuilder {
    /**
     * Wire field numbers; the parse switch matches tags built as (number << 3) | wire type, e.g.
     * cmd 1<<3|0 = 8 and tag 3<<3|2 = 26.
     */
    public static final int CMD_FIELD_NUMBER = 1;
    public static final int ID_FIELD_NUMBER = 2;
    public static final int TAG_FIELD_NUMBER = 3;
    public static final int TARGETGUID_FIELD_NUMBER = 4;
    private static final long serialVersionUID = 0L;
    /**
     * Every static parse method and getParserForType delegate to this object, which in turn calls
     * the stream-parsing constructor.
     */
    public static Parser<Protocol$MsgCustomCmd> PARSER = new Protocol$MsgCustomCmd$1();
    private static final Protocol$MsgCustomCmd defaultInstance;

    static {
        Protocol$MsgCustomCmd localProtocol$MsgCustomCmd = new Protocol$MsgCustomCmd(true);
        defaultInstance = localProtocol$MsgCustomCmd;
        localProtocol$MsgCustomCmd.initFields();
    }

    /**
     * Holds fields with numbers this class does not know, so writeTo can emit them again
     * unchanged.
     */
    private final UnknownFieldSet unknownFields;
    /**
     * Presence bits: 0x1 cmd, 0x2 id, 0x4 tag, 0x8 targetGuid; a field with its bit clear is
     * neither sized nor written.
     */
    int bitField0_;
    int cmd_;
    int id_;
    /**
     * Either a String or a ByteString; the getters swap the representation on demand.
     */
    Object tag_;
    Object targetGuid_;
    /**
     * -1 means not yet checked; otherwise 1 for initialized and 0 for not.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * -1 means not yet computed; the message is never rebuilt in place, so the first result stays
     * valid.
     */
    private int memoizedSerializedSize = -1;

    /**
     * Takes the unknown fields collected by the builder.
     */
    Protocol$MsgCustomCmd(GeneratedMessage.Builder<?> paramBuilder) {
        super(paramBuilder);
        this.unknownFields = paramBuilder.getUnknownFields();
    }

    /**
     * Reads tags until tag 0 (end of input) or until parseUnknownField returns false. A repeated
     * known field simply overwrites the earlier value, so the last occurrence wins. Example: bytes
     * 08 05 give tag 8, so cmd_ = 5 and bit 0x1 is set.
     */
    Protocol$MsgCustomCmd(CodedInputStream paramCodedInputStream,
                                  ExtensionRegistryLite paramExtensionRegistryLite) throws InvalidProtocolBufferException {
        // Defaults are set first so that fields absent from the input read as 0 or "".
        initFields();
        UnknownFieldSet.Builder localBuilder = UnknownFieldSet.newBuilder();
        boolean done = false;
        try {
            while (!done) {
                int tag = paramCodedInputStream.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8:
                        this.bitField0_ = (0x1 | this.bitField0_);
                        this.cmd_ = paramCodedInputStream.readInt32();
                        break;
                    case 16:
                        this.bitField0_ = (0x2 | this.bitField0_);
                        this.id_ = paramCodedInputStream.readInt32();
                        break;
                    case 26:
                        this.bitField0_ = (0x4 | this.bitField0_);
                        // Kept as raw bytes; UTF-8 decoding is deferred to getTag.
                        this.tag_ = paramCodedInputStream.readBytes();
                        break;
                    case 34:
                        this.bitField0_ = (0x8 | this.bitField0_);
                        this.targetGuid_ = paramCodedInputStream.readBytes();
                        break;
                    default:
                        // Unknown tags are collected in localBuilder; a false return ends the
                        // loop.
                        if (!parseUnknownField(paramCodedInputStream, localBuilder,
                                paramExtensionRegistryLite, tag))
                            done = true;
                        break;
                }
            }
        } catch (InvalidProtocolBufferException ipbe) {
            throw ipbe.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on every path, including a thrown exception, so the final unknownFields is
            // always assigned.
            this.unknownFields = localBuilder.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Used only for the default instance, which has no unknown fields.
     */
    private Protocol$MsgCustomCmd(boolean paramBoolean) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static Protocol$MsgCustomCmd getDefaultInstance() {
        return defaultInstance;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return Protocol.internal_static_protobuf_MsgCustomCmd_descriptor;
    }

    private void initFields() {
        this.cmd_ = 0;
        this.id_ = 0;
        this.tag_ = "";
        this.targetGuid_ = "";
    }

    public static Protocol$MsgCustomCmd$Builder newBuilder() {
        return Protocol$MsgCustomCmd$Builder.create();
    }

    /**
     * Starts a new builder and merges every set field of the given message into it.
     */
    public static Protocol$MsgCustomCmd$Builder newBuilder(Protocol$MsgCustomCmd paramProtocol$MsgCustomCmd) {
        return newBuilder().mergeFrom(paramProtocol$MsgCustomCmd);
    }

    public static Protocol$MsgCustomCmd parseDelimitedFrom(
            InputStream paramInputStream) throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(paramInputStream);
    }

    public static Protocol$MsgCustomCmd parseDelimitedFrom(
            InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(paramInputStream,
                paramExtensionRegistryLite);
    }

    public static Protocol$MsgCustomCmd parseFrom(ByteString paramByteString)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(paramByteString);
    }

    public static Protocol$MsgCustomCmd parseFrom(ByteString paramByteString,
                                                  ExtensionRegistryLite paramExtensionRegistryLite)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(paramByteString,
                paramExtensionRegistryLite);
    }

    public static Protocol$MsgCustomCmd parseFrom(
            CodedInputStream paramCodedInputStream) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(paramCodedInputStream);
    }

    public static Protocol$MsgCustomCmd parseFrom(
            CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(paramCodedInputStream,
                paramExtensionRegistryLite);
    }

    public static Protocol$MsgCustomCmd parseFrom(InputStream paramInputStream)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(paramInputStream);
    }

    public static Protocol$MsgCustomCmd parseFrom(InputStream paramInputStream,
                                                  ExtensionRegistryLite paramExtensionRegistryLite)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(paramInputStream,
                paramExtensionRegistryLite);
    }

    public static Protocol$MsgCustomCmd parseFrom(byte[] paramArrayOfByte)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(paramArrayOfByte);
    }

    public static Protocol$MsgCustomCmd parseFrom(byte[] paramArrayOfByte,
                                                  ExtensionRegistryLite paramExtensionRegistryLite)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(paramArrayOfByte,
                paramExtensionRegistryLite);
    }

    public int getCmd() {
        return this.cmd_;
    }

    public Protocol$MsgCustomCmd getDefaultInstanceForType() {
        return defaultInstance;
    }

    public int getId() {
        return this.id_;
    }

    public Parser<Protocol$MsgCustomCmd> getParserForType() {
        return PARSER;
    }

    /**
     * Sums encoded sizes of present fields plus unknown fields, then caches the total. Example:
     * only cmd = 5 set gives computeInt32Size(1, 5) = 2 bytes (one tag byte, one varint byte); a
     * negative int32 takes 11 bytes.
     */
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1)
            return i;
        i = 0;
        if ((0x1 & this.bitField0_) == 1)
            i += CodedOutputStream.computeInt32Size(1, this.cmd_);
        if ((0x2 & this.bitField0_) == 2)
            i += CodedOutputStream.computeInt32Size(2, this.id_);
        // getTagBytes stores the encoded ByteString back into tag_, so later calls skip
        // re-encoding.
        if ((0x4 & this.bitField0_) == 4)
            i += CodedOutputStream.computeBytesSize(3, getTagBytes());
        if ((0x8 & this.bitField0_) == 8)
            i += CodedOutputStream.computeBytesSize(4, getTargetGuidBytes());
        i += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = i;
        return i;
    }

    /**
     * Decodes a ByteString to String but caches the String only when the bytes are valid UTF-8.
     * Invalid bytes therefore stay raw, and getTagBytes still returns the original bytes.
     */
    public String getTag() {
        Object localObject = this.tag_;
        if ((localObject instanceof String))
            return (String) localObject;
        ByteString localByteString = (ByteString) localObject;
        String str = localByteString.toStringUtf8();
        if (localByteString.isValidUtf8())
            this.tag_ = str;
        return str;
    }

    /**
     * Encodes a String to UTF-8 and caches the ByteString in tag_; a later getTag decodes it
     * again.
     */
    public ByteString getTagBytes() {
        Object localObject = this.tag_;
        if ((localObject instanceof String)) {
            ByteString localByteString = ByteString
                    .copyFromUtf8((String) localObject);
            this.tag_ = localByteString;
            return localByteString;
        }
        return (ByteString) localObject;
    }

    /**
     * Same lazy decode-and-cache rule as getTag, applied to targetGuid_.
     */
    public String getTargetGuid() {
        Object localObject = this.targetGuid_;
        if ((localObject instanceof String))
            return (String) localObject;
        ByteString localByteString = (ByteString) localObject;
        String str = localByteString.toStringUtf8();
        if (localByteString.isValidUtf8())
            this.targetGuid_ = str;
        return str;
    }

    /**
     * Same encode-and-cache rule as getTagBytes, applied to targetGuid_.
     */
    public ByteString getTargetGuidBytes() {
        Object localObject = this.targetGuid_;
        if ((localObject instanceof String)) {
            ByteString localByteString = ByteString
                    .copyFromUtf8((String) localObject);
            this.targetGuid_ = localByteString;
            return localByteString;
        }
        return (ByteString) localObject;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    public boolean hasCmd() {
        return (0x1 & this.bitField0_) == 1;
    }

    public boolean hasId() {
        return (0x2 & this.bitField0_) == 2;
    }

    public boolean hasTag() {
        return (0x4 & this.bitField0_) == 4;
    }

    public boolean hasTargetGuid() {
        return (0x8 & this.bitField0_) == 8;
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return Protocol.internal_static_protobuf_MsgCustomCmd_fieldAccessorTable.ensureFieldAccessorsInitialized(
                Protocol$MsgCustomCmd.class, Protocol$MsgCustomCmd$Builder.class);
    }

    /**
     * Only cmd is required, so a message missing cmd, such as one parsed from empty input, reports
     * false. The answer is cached in memoizedIsInitialized.
     */
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b != -1) {
            // Maps the cached byte to a boolean: 1 gives true, 0 gives false.
            int j = b == 1 ? 1 : 0;
            return (j != 0);
        }
        if (!hasCmd()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public Protocol$MsgCustomCmd$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Creates a builder attached to a parent builder, for use when this message is nested in
     * another.
     */
    protected Protocol$MsgCustomCmd$Builder newBuilderForType(
            GeneratedMessage.BuilderParent paramBuilderParent) {
        return new Protocol$MsgCustomCmd$Builder(paramBuilderParent);
    }

    public Protocol$MsgCustomCmd$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * Delegates Java serialization replacement to the superclass.
     */
    protected Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Sizes are computed and cached before writing. Fields are written in ascending number under
     * the same presence checks as getSerializedSize, with unknown fields last, so the byte count
     * matches the computed size.
     */
    public void writeTo(CodedOutputStream paramCodedOutputStream)
            throws IOException {
        getSerializedSize();
        if ((0x1 & this.bitField0_) == 1)
            paramCodedOutputStream.writeInt32(1, this.cmd_);
        if ((0x2 & this.bitField0_) == 2)
            paramCodedOutputStream.writeInt32(2, this.id_);
        if ((0x4 & this.bitField0_) == 4)
            paramCodedOutputStream.writeBytes(3, getTagBytes());
        if ((0x8 & this.bitField0_) == 8)
            paramCodedOutputStream.writeBytes(4, getTargetGuidBytes());
        getUnknownFields().writeTo(paramCodedOutputStream);
    }
}
