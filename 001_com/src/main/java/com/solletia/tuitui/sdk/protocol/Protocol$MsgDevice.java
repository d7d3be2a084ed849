/*
 * Holds one device description as a protocol buffer message with seventeen fields: nine required
 * (deviceModel, deviceManufacturer, guid, appName, appManufacturer, appPkg, udpPort, tcpPort,
 * host) and eight optional. Input bytes reach it through the static parseFrom and
 * parseDelimitedFrom methods, which hand off to PARSER, or through the constructor that reads a
 * CodedInputStream tag by tag. That constructor sets one bit of bitField0_ for each field it
 * finds. The has methods test those bits, and the getters return the stored value or the default
 * from initFields. writeTo and getSerializedSize emit or measure only the fields whose bit is set,
 * then any unknown fields kept from the input.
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

/**
 * Protobuf type {@code protobuf.MsgDevice}
 */
public  final class Protocol$MsgDevice extends
        GeneratedMessage implements Protocol$MsgDeviceOrBuilder {
    // Use Protocol$MsgDevice.newBuilder() to construct.
    Protocol$MsgDevice(GeneratedMessage.Builder<?> builder) {
        // Only the builder's unknown fields are taken here; this constructor assigns neither the
        // field values nor bitField0_.
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Leaves every field at its Java zero value, which is null for the Object-typed string fields;
     * the static block below runs initFields on the one instance made this way.
     */
    private Protocol$MsgDevice(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Every parseFrom and parseDelimitedFrom overload in this class goes through this instance,
     * and getParserForType returns it.
     */
    public static Parser<Protocol$MsgDevice> PARSER = new Protocol$MsgDevice$1();

    /**
     * Static initializers run in textual order, so this instance exists before the block below
     * gives its string fields their "" defaults; until then those fields are null.
     */
    private static final Protocol$MsgDevice defaultInstance = new Protocol$MsgDevice(true);
    static {
        defaultInstance.initFields();
    }

    /**
     * The shared instance has no presence bits set, so every has method on it returns false and
     * every getter returns the initFields default.
     */
    public static Protocol$MsgDevice getDefaultInstance() {
        return defaultInstance;
    }

    public Protocol$MsgDevice getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Holds the fields read from input whose tags match no case in the parsing constructor.
     * writeTo writes them back out and getSerializedSize counts them, so a parse and re-serialize
     * round trip keeps them.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads one message until readTag returns 0 or parseUnknownField returns false. Each known tag
     * is the field number shifted left three bits, plus the wire type. For example, 10 is field 1
     * with type 2 (length-delimited), 72 is field 9 with type 0 (varint), and 130 is field 16 with
     * type 2. If a tag repeats, the later value overwrites the earlier one, so the last occurrence
     * wins.
     */
    Protocol$MsgDevice(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Sets the defaults first, so fields absent from the input read as "", 0 or false rather
        // than null.
        initFields();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends the message.
                    case 0:
                        done = true;
                        break;
                    // Unmatched tags go into the local unknown-field builder, and a false return
                    // stops the loop. Where this label sits among the cases has no effect on which
                    // tag it matches.
                    default: {
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        // Marks deviceModel as present and stores the raw bytes with no UTF-8
                        // check; the check is left to getDeviceModel.
                        bitField0_ |= 0x00000001;
                        deviceModel_ = input.readBytes();
                        break;
                    }
                    case 18: {
                        bitField0_ |= 0x00000002;
                        deviceManufacturer_ = input.readBytes();
                        break;
                    }
                    case 26: {
                        bitField0_ |= 0x00000004;
                        guid_ = input.readBytes();
                        break;
                    }
                    case 50: {
                        bitField0_ |= 0x00000008;
                        appName_ = input.readBytes();
                        break;
                    }
                    case 58: {
                        bitField0_ |= 0x00000010;
                        appManufacturer_ = input.readBytes();
                        break;
                    }
                    case 66: {
                        bitField0_ |= 0x00000020;
                        appPkg_ = input.readBytes();
                        break;
                    }
                    case 72: {
                        bitField0_ |= 0x00000040;
                        // Field 9 as a varint gives 9 << 3 | 0 = 72.
                        udpPort_ = input.readInt32();
                        break;
                    }
                    case 80: {
                        bitField0_ |= 0x00000080;
                        tcpPort_ = input.readInt32();
                        break;
                    }
                    case 98: {
                        bitField0_ |= 0x00000100;
                        host_ = input.readBytes();
                        break;
                    }
                    case 114: {
                        bitField0_ |= 0x00000200;
                        userName_ = input.readBytes();
                        break;
                    }
                    case 120: {
                        bitField0_ |= 0x00000400;
                        // Tag 120 is field 15 as a varint, and any nonzero varint reads as true.
                        isApCreator_ = input.readBool();
                        break;
                    }
                    case 130: {
                        bitField0_ |= 0x00000800;
                        // Tag 130 is above 127, so it takes two varint bytes on the wire, as does
                        // every tag after it in this switch.
                        extra_ = input.readBytes();
                        break;
                    }
                    case 136: {
                        bitField0_ |= 0x00001000;
                        catPort_ = input.readInt32();
                        break;
                    }
                    case 144: {
                        bitField0_ |= 0x00002000;
                        catStatus_ = input.readInt32();
                        break;
                    }
                    case 154: {
                        bitField0_ |= 0x00004000;
                        userAvatarUrl_ = input.readBytes();
                        break;
                    }
                    case 160: {
                        bitField0_ |= 0x00008000;
                        deviceType_ = input.readInt32();
                        break;
                    }
                    case 168: {
                        bitField0_ |= 0x00010000;
                        // idOnServer is the last known field; its bit, 0x00010000, is the highest
                        // presence bit this class uses.
                        idOnServer_ = input.readInt32();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so a caller can inspect what
            // was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are rethrown as InvalidProtocolBufferException, so callers handle
            // a single exception type.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so the instance attached to an exception also
            // has its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        // The schema for this type is held as a static field of the enclosing Protocol class.
        return Protocol.internal_static_protobuf_MsgDevice_descriptor;
    }

    protected GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflective field accessors to this class and its builder class, then returns
        // the table.
        return Protocol.internal_static_protobuf_MsgDevice_fieldAccessorTable
                .ensureFieldAccessorsInitialized(Protocol$MsgDevice.class, Protocol$MsgDevice$Builder.class);
    }

    @Override
    public Parser<Protocol$MsgDevice> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits, one per field in field-number order: 0x1 is deviceModel, 0x2
     * deviceManufacturer, 0x4 guid, up to 0x10000 for idOnServer, seventeen bits in all.
     * initFields never touches these bits, so a field holding its default value can still be
     * marked present.
     */
    int bitField0_;
    // required string deviceModel = 1;
    public static final int DEVICEMODEL_FIELD_NUMBER = 1;
    /**
     * Holds a String or a ByteString, depending on which of getDeviceModel and getDeviceModelBytes
     * last stored a converted value.
     */
    Object deviceModel_;
    /**
     * <code>required string deviceModel = 1;</code>
     *
     * <pre>
     *! 设备型号
     * </pre>
     */
    public boolean hasDeviceModel() {
        // getDeviceModel returns "" whether or not the field was present, so this check is the
        // only way to tell the two cases apart.
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string deviceModel = 1;</code>
     *
     * <pre>
     *! 设备型号
     * </pre>
     */
    public String getDeviceModel() {
        // The field holds either a String or a ByteString. The String is stored back only when bs.isValidUtf8()
        // returns true; otherwise the conversion repeats on every call. Every string field below
        // follows the same pattern.
        Object ref = deviceModel_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            // The decoded String is returned even when this check fails; only the caching is
            // skipped.
            if (bs.isValidUtf8()) {
                deviceModel_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string deviceModel = 1;</code>
     *
     * <pre>
     *! 设备型号
     * </pre>
     */
    public ByteString
    getDeviceModelBytes() {
        // Does the opposite conversion to getDeviceModel: a String is encoded as UTF-8 and the
        // ByteString is stored back, so writeTo and getSerializedSize reuse it. Calling the two
        // getters in turn can switch the stored form back and forth.
        Object ref = deviceModel_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            deviceModel_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // required string deviceManufacturer = 2;
    public static final int DEVICEMANUFACTURER_FIELD_NUMBER = 2;
    /**
     * Uses the same String-or-ByteString storage as deviceModel_, with presence bit 0x2 and wire
     * tag 18 (2 << 3 | 2).
     */
    Object deviceManufacturer_;
    /**
     * <code>required string deviceManufacturer = 2;</code>
     *
     * <pre>
     *! 设备厂商
     * </pre>
     */
    public boolean hasDeviceManufacturer() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required string deviceManufacturer = 2;</code>
     *
     * <pre>
     *! 设备厂商
     * </pre>
     */
    public String getDeviceManufacturer() {
        Object ref = deviceManufacturer_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            // toStringUtf8 replaces malformed byte sequences with replacement characters, while
            // getDeviceManufacturerBytes still returns the original bytes unchanged.
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                deviceManufacturer_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string deviceManufacturer = 2;</code>
     *
     * <pre>
     *! 设备厂商
     * </pre>
     */
    public ByteString
    getDeviceManufacturerBytes() {
        Object ref = deviceManufacturer_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            deviceManufacturer_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // required string guid = 3;
    public static final int GUID_FIELD_NUMBER = 3;
    /**
     * Presence bit 0x4, tag 26 (3 << 3 | 2).
     */
    Object guid_;
    /**
     * <code>required string guid = 3;</code>
     *
     * <pre>
     *! 设备唯一码
     * </pre>
     */
    public boolean hasGuid() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>required string guid = 3;</code>
     *
     * <pre>
     *! 设备唯一码
     * </pre>
     */
    public String getGuid() {
        Object ref = guid_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                guid_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string guid = 3;</code>
     *
     * <pre>
     *! 设备唯一码
     * </pre>
     */
    public ByteString
    getGuidBytes() {
        Object ref = guid_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            guid_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // required string appName = 6;
    public static final int APPNAME_FIELD_NUMBER = 6;
    /**
     * Field 6 follows field 3 directly. Fields 4 and 5 have no case in the parsing constructor, so
     * their tags end up in unknownFields.
     */
    Object appName_;
    /**
     * <code>required string appName = 6;</code>
     */
    public boolean hasAppName() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>required string appName = 6;</code>
     */
    public String getAppName() {
        Object ref = appName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                appName_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string appName = 6;</code>
     */
    public ByteString
    getAppNameBytes() {
        Object ref = appName_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            appName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // required string appManufacturer = 7;
    public static final int APPMANUFACTURER_FIELD_NUMBER = 7;
    /**
     * Presence bit 0x10, tag 58 (7 << 3 | 2).
     */
    Object appManufacturer_;
    /**
     * <code>required string appManufacturer = 7;</code>
     */
    public boolean hasAppManufacturer() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>required string appManufacturer = 7;</code>
     */
    public String getAppManufacturer() {
        Object ref = appManufacturer_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                appManufacturer_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string appManufacturer = 7;</code>
     */
    public ByteString
    getAppManufacturerBytes() {
        Object ref = appManufacturer_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            appManufacturer_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // required string appPkg = 8;
    public static final int APPPKG_FIELD_NUMBER = 8;
    /**
     * Presence bit 0x20, tag 66 (8 << 3 | 2).
     */
    Object appPkg_;
    /**
     * <code>required string appPkg = 8;</code>
     */
    public boolean hasAppPkg() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>required string appPkg = 8;</code>
     */
    public String getAppPkg() {
        Object ref = appPkg_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                appPkg_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string appPkg = 8;</code>
     */
    public ByteString
    getAppPkgBytes() {
        Object ref = appPkg_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            appPkg_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // required uint32 udpPort = 9;
    public static final int UDPPORT_FIELD_NUMBER = 9;
    /**
     * Presence bit 0x40; on the wire it is a varint under tag 72.
     */
    int udpPort_;
    /**
     * <code>required uint32 udpPort = 9;</code>
     *
     * <pre>
     *! 端口
     * </pre>
     */
    public boolean hasUdpPort() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>required uint32 udpPort = 9;</code>
     *
     * <pre>
     *! 端口
     * </pre>
     */
    public int getUdpPort() {
        // Returns 0 both when the field is absent and when it was sent as 0; hasUdpPort tells the
        // two apart.
        return udpPort_;
    }

    // required uint32 tcpPort = 10;
    public static final int TCPPORT_FIELD_NUMBER = 10;
    /**
     * Presence bit 0x80, tag 80 (10 << 3 | 0).
     */
    int tcpPort_;
    /**
     * <code>required uint32 tcpPort = 10;</code>
     */
    public boolean hasTcpPort() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * <code>required uint32 tcpPort = 10;</code>
     */
    public int getTcpPort() {
        return tcpPort_;
    }

    // required string host = 12;
    public static final int HOST_FIELD_NUMBER = 12;
    /**
     * Field 12 comes after 10 with no case for 11. Presence bit 0x100, tag 98 (12 << 3 | 2).
     */
    Object host_;
    /**
     * <code>required string host = 12;</code>
     *
     * <pre>
     *! IP地址
     * </pre>
     */
    public boolean hasHost() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * <code>required string host = 12;</code>
     *
     * <pre>
     *! IP地址
     * </pre>
     */
    public String getHost() {
        Object ref = host_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                host_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string host = 12;</code>
     *
     * <pre>
     *! IP地址
     * </pre>
     */
    public ByteString
    getHostBytes() {
        Object ref = host_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            host_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // optional string userName = 14;
    public static final int USERNAME_FIELD_NUMBER = 14;
    /**
     * This is the first optional field, and isInitialized never checks it. There is no case for
     * field 13, so this field's tag is 114 (14 << 3 | 2).
     */
    Object userName_;
    /**
     * <code>optional string userName = 14;</code>
     *
     * <pre>
     *! 用户名，可选
     * </pre>
     */
    public boolean hasUserName() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    /**
     * <code>optional string userName = 14;</code>
     *
     * <pre>
     *! 用户名，可选
     * </pre>
     */
    public String getUserName() {
        Object ref = userName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                userName_ = s;
            }
            return s;
        }
    }
    /**
     * <code>optional string userName = 14;</code>
     *
     * <pre>
     *! 用户名，可选
     * </pre>
     */
    public ByteString
    getUserNameBytes() {
        Object ref = userName_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            userName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // optional bool isApCreator = 15;
    public static final int ISAPCREATOR_FIELD_NUMBER = 15;
    /**
     * Presence bit 0x400; the getter returns false both when the field is absent and when it was
     * sent as false.
     */
    boolean isApCreator_;
    /**
     * <code>optional bool isApCreator = 15;</code>
     */
    public boolean hasIsApCreator() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    /**
     * <code>optional bool isApCreator = 15;</code>
     */
    public boolean getIsApCreator() {
        return isApCreator_;
    }

    // optional string extra = 16;
    public static final int EXTRA_FIELD_NUMBER = 16;
    /**
     * Presence bit 0x800, tag 130, the first field whose tag takes two bytes on the wire.
     */
    Object extra_;
    /**
     * <code>optional string extra = 16;</code>
     *
     * <pre>
     *! 备用
     * </pre>
     */
    public boolean hasExtra() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    /**
     * <code>optional string extra = 16;</code>
     *
     * <pre>
     *! 备用
     * </pre>
     */
    public String getExtra() {
        Object ref = extra_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                extra_ = s;
            }
            return s;
        }
    }
    /**
     * <code>optional string extra = 16;</code>
     *
     * <pre>
     *! 备用
     * </pre>
     */
    public ByteString
    getExtraBytes() {
        Object ref = extra_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            extra_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // optional uint32 catPort = 17;
    public static final int CATPORT_FIELD_NUMBER = 17;
    /**
     * Presence bit 0x1000, tag 136 (17 << 3 | 0).
     */
    int catPort_;
    /**
     * <code>optional uint32 catPort = 17;</code>
     *
     * <pre>
     *! catpanel端口
     * </pre>
     */
    public boolean hasCatPort() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    /**
     * <code>optional uint32 catPort = 17;</code>
     *
     * <pre>
     *! catpanel端口
     * </pre>
     */
    public int getCatPort() {
        return catPort_;
    }

    // optional uint32 catStatus = 18;
    public static final int CATSTATUS_FIELD_NUMBER = 18;
    /**
     * Presence bit 0x2000, tag 144 (18 << 3 | 0).
     */
    int catStatus_;
    /**
     * <code>optional uint32 catStatus = 18;</code>
     */
    public boolean hasCatStatus() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
    }
    /**
     * <code>optional uint32 catStatus = 18;</code>
     */
    public int getCatStatus() {
        return catStatus_;
    }

    // optional string userAvatarUrl = 19;
    public static final int USERAVATARURL_FIELD_NUMBER = 19;
    /**
     * Presence bit 0x4000, tag 154 (19 << 3 | 2).
     */
    Object userAvatarUrl_;
    /**
     * <code>optional string userAvatarUrl = 19;</code>
     */
    public boolean hasUserAvatarUrl() {
        return ((bitField0_ & 0x00004000) == 0x00004000);
    }
    /**
     * <code>optional string userAvatarUrl = 19;</code>
     */
    public String getUserAvatarUrl() {
        Object ref = userAvatarUrl_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                userAvatarUrl_ = s;
            }
            return s;
        }
    }
    /**
     * <code>optional string userAvatarUrl = 19;</code>
     */
    public ByteString
    getUserAvatarUrlBytes() {
        Object ref = userAvatarUrl_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            userAvatarUrl_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // optional uint32 deviceType = 20;
    public static final int DEVICETYPE_FIELD_NUMBER = 20;
    /**
     * Presence bit 0x8000, tag 160 (20 << 3 | 0).
     */
    int deviceType_;
    /**
     * <code>optional uint32 deviceType = 20;</code>
     *
     * <pre>
     * 设备类型
     * </pre>
     */
    public boolean hasDeviceType() {
        return ((bitField0_ & 0x00008000) == 0x00008000);
    }
    /**
     * <code>optional uint32 deviceType = 20;</code>
     *
     * <pre>
     * 设备类型
     * </pre>
     */
    public int getDeviceType() {
        return deviceType_;
    }

    // optional uint32 idOnServer = 21;
    public static final int IDONSERVER_FIELD_NUMBER = 21;
    /**
     * Presence bit 0x10000, tag 168 (21 << 3 | 0).
     */
    int idOnServer_;
    /**
     * <code>optional uint32 idOnServer = 21;</code>
     *
     * <pre>
     * 设备id
     * </pre>
     */
    public boolean hasIdOnServer() {
        return ((bitField0_ & 0x00010000) == 0x00010000);
    }
    /**
     * <code>optional uint32 idOnServer = 21;</code>
     *
     * <pre>
     * 设备id
     * </pre>
     */
    public int getIdOnServer() {
        return idOnServer_;
    }

    /**
     * Sets default values only and leaves bitField0_ alone. It is called by the parsing
     * constructor before its loop and by the static block for the default instance.
     */
    private void initFields() {
        deviceModel_ = "";
        deviceManufacturer_ = "";
        guid_ = "";
        appName_ = "";
        appManufacturer_ = "";
        appPkg_ = "";
        udpPort_ = 0;
        tcpPort_ = 0;
        host_ = "";
        userName_ = "";
        isApCreator_ = false;
        extra_ = "";
        catPort_ = 0;
        catStatus_ = 0;
        userAvatarUrl_ = "";
        deviceType_ = 0;
        idOnServer_ = 0;
    }
    /**
     * Cache for isInitialized: -1 means not yet checked, 0 means a required field is missing, and
     * 1 means all required fields are present.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        // The checks read only bitField0_, which no method of this class changes after
        // construction, so the first answer is reused.
        if (isInitialized != -1) return isInitialized == 1;

        // Checks the nine required fields in field-number order and stops at the first one
        // missing. For example, a message lacking only tcpPort fails at the eighth check. The
        // eight optional fields are not checked.
        if (!hasDeviceModel()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasDeviceManufacturer()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasGuid()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasAppName()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasAppManufacturer()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasAppPkg()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasUdpPort()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasTcpPort()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasHost()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes the present fields in ascending field-number order, each with its tag, then the
     * retained unknown fields. A field whose bit is clear is left out even if its value differs
     * from the default.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fills memoizedSerializedSize before any bytes are written; the returned value itself is
        // discarded here.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Goes through the Bytes getter, so a String value is encoded once and cached as a
            // ByteString for later writes and size counts.
            output.writeBytes(1, getDeviceModelBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getDeviceManufacturerBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeBytes(3, getGuidBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeBytes(6, getAppNameBytes());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeBytes(7, getAppManufacturerBytes());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.writeBytes(8, getAppPkgBytes());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            // Written as a varint: a port from 0 to 65535 takes one to three bytes, while a
            // negative int would take ten.
            output.writeInt32(9, udpPort_);
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            output.writeInt32(10, tcpPort_);
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            output.writeBytes(12, getHostBytes());
        }
        if (((bitField0_ & 0x00000200) == 0x00000200)) {
            output.writeBytes(14, getUserNameBytes());
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
            output.writeBool(15, isApCreator_);
        }
        if (((bitField0_ & 0x00000800) == 0x00000800)) {
            output.writeBytes(16, getExtraBytes());
        }
        if (((bitField0_ & 0x00001000) == 0x00001000)) {
            output.writeInt32(17, catPort_);
        }
        if (((bitField0_ & 0x00002000) == 0x00002000)) {
            output.writeInt32(18, catStatus_);
        }
        if (((bitField0_ & 0x00004000) == 0x00004000)) {
            output.writeBytes(19, getUserAvatarUrlBytes());
        }
        if (((bitField0_ & 0x00008000) == 0x00008000)) {
            output.writeInt32(20, deviceType_);
        }
        if (((bitField0_ & 0x00010000) == 0x00010000)) {
            output.writeInt32(21, idOnServer_);
        }
        // Unknown fields come last, so parsing this output again puts them back into
        // unknownFields.
        getUnknownFields().writeTo(output);
    }

    /**
     * Stays -1 until getSerializedSize first runs, then holds the byte count that writeTo
     * produces.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // Later calls return the cached count without walking the fields again.
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // The cost is tag, then length prefix, then the UTF-8 bytes: deviceModel "abc" costs 1
            // + 1 + 3 = 5 bytes.
            size += CodedOutputStream
                    .computeBytesSize(1, getDeviceModelBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeBytesSize(2, getDeviceManufacturerBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .computeBytesSize(3, getGuidBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream
                    .computeBytesSize(6, getAppNameBytes());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream
                    .computeBytesSize(7, getAppManufacturerBytes());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += CodedOutputStream
                    .computeBytesSize(8, getAppPkgBytes());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            // The cost is a tag byte plus the varint value: udpPort 8080 costs 1 + 2 = 3 bytes,
            // since 8080 is at least 128 and below 16384.
            size += CodedOutputStream
                    .computeInt32Size(9, udpPort_);
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            size += CodedOutputStream
                    .computeInt32Size(10, tcpPort_);
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            size += CodedOutputStream
                    .computeBytesSize(12, getHostBytes());
        }
        if (((bitField0_ & 0x00000200) == 0x00000200)) {
            size += CodedOutputStream
                    .computeBytesSize(14, getUserNameBytes());
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
            size += CodedOutputStream
                    .computeBoolSize(15, isApCreator_);
        }
        if (((bitField0_ & 0x00000800) == 0x00000800)) {
            // Tags from field 16 onward are two bytes, so extra "x" costs 2 + 1 + 1 = 4 bytes.
            size += CodedOutputStream
                    .computeBytesSize(16, getExtraBytes());
        }
        if (((bitField0_ & 0x00001000) == 0x00001000)) {
            size += CodedOutputStream
                    .computeInt32Size(17, catPort_);
        }
        if (((bitField0_ & 0x00002000) == 0x00002000)) {
            size += CodedOutputStream
                    .computeInt32Size(18, catStatus_);
        }
        if (((bitField0_ & 0x00004000) == 0x00004000)) {
            size += CodedOutputStream
                    .computeBytesSize(19, getUserAvatarUrlBytes());
        }
        if (((bitField0_ & 0x00008000) == 0x00008000)) {
            size += CodedOutputStream
                    .computeInt32Size(20, deviceType_);
        }
        if (((bitField0_ & 0x00010000) == 0x00010000)) {
            size += CodedOutputStream
                    .computeInt32Size(21, idOnServer_);
        }
        // Retained unknown fields add their own encoded length, which matches what writeTo emits
        // after the known fields.
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace() throws java.io.ObjectStreamException {
        // Defers to the superclass for the object Java serialization writes in place of this one.
        return super.writeReplace();
    }

    /**
     * Each parseFrom overload delegates to PARSER; the overloads taking an ExtensionRegistryLite
     * pass it through for extension lookup.
     */
    public static Protocol$MsgDevice parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static Protocol$MsgDevice parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Protocol$MsgDevice parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static Protocol$MsgDevice parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Protocol$MsgDevice parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }
    public static Protocol$MsgDevice parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then that many bytes, so several messages can follow one
     * another on one stream.
     */
    public static Protocol$MsgDevice parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }
    public static Protocol$MsgDevice parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static Protocol$MsgDevice parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }
    public static Protocol$MsgDevice parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Each call returns a new, empty builder.
     */
    public static Protocol$MsgDevice$Builder newBuilder() { return Protocol$MsgDevice$Builder.create(); }
    public Protocol$MsgDevice$Builder newBuilderForType() { return newBuilder(); }
    public static Protocol$MsgDevice$Builder newBuilder(Protocol$MsgDevice prototype) {
        // Starts from an empty builder and merges the prototype's fields into it.
        return newBuilder().mergeFrom(prototype);
    }
    /**
     * Returns a builder pre-filled from this message, for making a changed copy.
     */
    public Protocol$MsgDevice$Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Protocol$MsgDevice$Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
        // Creates a builder tied to a parent, used when this message is edited as part of an
        // enclosing builder.
        Protocol$MsgDevice$Builder builder = new Protocol$MsgDevice$Builder(parent);
        return builder;
    }
}
