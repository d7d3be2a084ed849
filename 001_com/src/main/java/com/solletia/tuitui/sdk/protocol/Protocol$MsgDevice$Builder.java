package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;

import java.io.IOException;

/**
 * Builder of MsgDevice: fields are set here, then build() checks the required ones and makes the
 * immutable message.
 */
public final class Protocol$MsgDevice$Builder extends GeneratedMessage.Builder<Protocol$MsgDevice$Builder>
        implements Protocol$MsgDeviceOrBuilder {
    private int bitField0_;
    private Object deviceModel_ = "";
    private Object deviceManufacturer_ = "";
    private Object guid_ = "";
    private Object appName_ = "";
    private Object appManufacturer_ = "";
    private Object appPkg_ = "";
    private int udpPort_ = 0;
    private int tcpPort_ = 0;
    private Object host_ = "";
    private Object userName_ = "";
    private boolean isApCreator_ = false;
    private Object extra_ = "";
    private int catPort_ = 0;
    private int catStatus_ = 0;
    private Object userAvatarUrl_ = "";
    private int deviceType_ = 0;
    private int idOnServer_ = 0;

    Protocol$MsgDevice$Builder() {
    }

    // The message hands in its GeneratedMessage.BuilderParent here; that type is only reachable
    // from inside a GeneratedMessage, so this top-level builder keeps no parent.
    Protocol$MsgDevice$Builder(Object parent) {
    }

    static Protocol$MsgDevice$Builder create() {
        return new Protocol$MsgDevice$Builder();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return Protocol$MsgDevice.getDescriptor();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return Protocol.internal_static_protobuf_MsgDevice_fieldAccessorTable.ensureFieldAccessorsInitialized(
                Protocol$MsgDevice.class, Protocol$MsgDevice$Builder.class);
    }

    @Override
    public Protocol$MsgDevice$Builder clear() {
        super.clear();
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
        bitField0_ = 0;
        return this;
    }

    @Override
    public Protocol$MsgDevice$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return Protocol$MsgDevice.getDescriptor();
    }

    @Override
    public Protocol$MsgDevice getDefaultInstanceForType() {
        return Protocol$MsgDevice.getDefaultInstance();
    }

    @Override
    public Protocol$MsgDevice build() {
        Protocol$MsgDevice result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public Protocol$MsgDevice buildPartial() {
        Protocol$MsgDevice result = new Protocol$MsgDevice(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if ((from_bitField0_ & 0x1) == 0x1) {
            to_bitField0_ |= 0x1;
        }
        result.deviceModel_ = deviceModel_;
        if ((from_bitField0_ & 0x2) == 0x2) {
            to_bitField0_ |= 0x2;
        }
        result.deviceManufacturer_ = deviceManufacturer_;
        if ((from_bitField0_ & 0x4) == 0x4) {
            to_bitField0_ |= 0x4;
        }
        result.guid_ = guid_;
        if ((from_bitField0_ & 0x8) == 0x8) {
            to_bitField0_ |= 0x8;
        }
        result.appName_ = appName_;
        if ((from_bitField0_ & 0x10) == 0x10) {
            to_bitField0_ |= 0x10;
        }
        result.appManufacturer_ = appManufacturer_;
        if ((from_bitField0_ & 0x20) == 0x20) {
            to_bitField0_ |= 0x20;
        }
        result.appPkg_ = appPkg_;
        if ((from_bitField0_ & 0x40) == 0x40) {
            to_bitField0_ |= 0x40;
        }
        result.udpPort_ = udpPort_;
        if ((from_bitField0_ & 0x80) == 0x80) {
            to_bitField0_ |= 0x80;
        }
        result.tcpPort_ = tcpPort_;
        if ((from_bitField0_ & 0x100) == 0x100) {
            to_bitField0_ |= 0x100;
        }
        result.host_ = host_;
        if ((from_bitField0_ & 0x200) == 0x200) {
            to_bitField0_ |= 0x200;
        }
        result.userName_ = userName_;
        if ((from_bitField0_ & 0x400) == 0x400) {
            to_bitField0_ |= 0x400;
        }
        result.isApCreator_ = isApCreator_;
        if ((from_bitField0_ & 0x800) == 0x800) {
            to_bitField0_ |= 0x800;
        }
        result.extra_ = extra_;
        if ((from_bitField0_ & 0x1000) == 0x1000) {
            to_bitField0_ |= 0x1000;
        }
        result.catPort_ = catPort_;
        if ((from_bitField0_ & 0x2000) == 0x2000) {
            to_bitField0_ |= 0x2000;
        }
        result.catStatus_ = catStatus_;
        if ((from_bitField0_ & 0x4000) == 0x4000) {
            to_bitField0_ |= 0x4000;
        }
        result.userAvatarUrl_ = userAvatarUrl_;
        if ((from_bitField0_ & 0x8000) == 0x8000) {
            to_bitField0_ |= 0x8000;
        }
        result.deviceType_ = deviceType_;
        if ((from_bitField0_ & 0x10000) == 0x10000) {
            to_bitField0_ |= 0x10000;
        }
        result.idOnServer_ = idOnServer_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
    }

    @Override
    public Protocol$MsgDevice$Builder mergeFrom(Message other) {
        if (other instanceof Protocol$MsgDevice) {
            return mergeFrom((Protocol$MsgDevice) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public Protocol$MsgDevice$Builder mergeFrom(Protocol$MsgDevice other) {
        if (other == Protocol$MsgDevice.getDefaultInstance()) {
            return this;
        }
        if (other.hasDeviceModel()) {
            bitField0_ |= 0x1;
            deviceModel_ = other.deviceModel_;
            onChanged();
        }
        if (other.hasDeviceManufacturer()) {
            bitField0_ |= 0x2;
            deviceManufacturer_ = other.deviceManufacturer_;
            onChanged();
        }
        if (other.hasGuid()) {
            bitField0_ |= 0x4;
            guid_ = other.guid_;
            onChanged();
        }
        if (other.hasAppName()) {
            bitField0_ |= 0x8;
            appName_ = other.appName_;
            onChanged();
        }
        if (other.hasAppManufacturer()) {
            bitField0_ |= 0x10;
            appManufacturer_ = other.appManufacturer_;
            onChanged();
        }
        if (other.hasAppPkg()) {
            bitField0_ |= 0x20;
            appPkg_ = other.appPkg_;
            onChanged();
        }
        if (other.hasUdpPort()) {
            setUdpPort(other.getUdpPort());
        }
        if (other.hasTcpPort()) {
            setTcpPort(other.getTcpPort());
        }
        if (other.hasHost()) {
            bitField0_ |= 0x100;
            host_ = other.host_;
            onChanged();
        }
        if (other.hasUserName()) {
            bitField0_ |= 0x200;
            userName_ = other.userName_;
            onChanged();
        }
        if (other.hasIsApCreator()) {
            setIsApCreator(other.getIsApCreator());
        }
        if (other.hasExtra()) {
            bitField0_ |= 0x800;
            extra_ = other.extra_;
            onChanged();
        }
        if (other.hasCatPort()) {
            setCatPort(other.getCatPort());
        }
        if (other.hasCatStatus()) {
            setCatStatus(other.getCatStatus());
        }
        if (other.hasUserAvatarUrl()) {
            bitField0_ |= 0x4000;
            userAvatarUrl_ = other.userAvatarUrl_;
            onChanged();
        }
        if (other.hasDeviceType()) {
            setDeviceType(other.getDeviceType());
        }
        if (other.hasIdOnServer()) {
            setIdOnServer(other.getIdOnServer());
        }
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public final boolean isInitialized() {
        if (!hasDeviceModel()) {
            return false;
        }
        if (!hasDeviceManufacturer()) {
            return false;
        }
        if (!hasGuid()) {
            return false;
        }
        if (!hasAppName()) {
            return false;
        }
        if (!hasAppManufacturer()) {
            return false;
        }
        if (!hasAppPkg()) {
            return false;
        }
        if (!hasUdpPort()) {
            return false;
        }
        if (!hasTcpPort()) {
            return false;
        }
        if (!hasHost()) {
            return false;
        }
        return true;
    }

    @Override
    public Protocol$MsgDevice$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        Protocol$MsgDevice parsedMessage = null;
        try {
            parsedMessage = Protocol$MsgDevice.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            parsedMessage = (Protocol$MsgDevice) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasDeviceModel() {
        return (bitField0_ & 0x1) == 0x1;
    }

    public String getDeviceModel() {
        Object ref = deviceModel_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        deviceModel_ = s;
        return s;
    }

    public ByteString getDeviceModelBytes() {
        Object ref = deviceModel_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            deviceModel_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgDevice$Builder setDeviceModel(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x1;
        deviceModel_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder setDeviceModelBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x1;
        deviceModel_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearDeviceModel() {
        bitField0_ &= ~0x1;
        deviceModel_ = getDefaultInstanceForType().getDeviceModel();
        onChanged();
        return this;
    }

    public boolean hasDeviceManufacturer() {
        return (bitField0_ & 0x2) == 0x2;
    }

    public String getDeviceManufacturer() {
        Object ref = deviceManufacturer_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        deviceManufacturer_ = s;
        return s;
    }

    public ByteString getDeviceManufacturerBytes() {
        Object ref = deviceManufacturer_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            deviceManufacturer_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgDevice$Builder setDeviceManufacturer(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x2;
        deviceManufacturer_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder setDeviceManufacturerBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x2;
        deviceManufacturer_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearDeviceManufacturer() {
        bitField0_ &= ~0x2;
        deviceManufacturer_ = getDefaultInstanceForType().getDeviceManufacturer();
        onChanged();
        return this;
    }

    public boolean hasGuid() {
        return (bitField0_ & 0x4) == 0x4;
    }

    public String getGuid() {
        Object ref = guid_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        guid_ = s;
        return s;
    }

    public ByteString getGuidBytes() {
        Object ref = guid_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            guid_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgDevice$Builder setGuid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x4;
        guid_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder setGuidBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x4;
        guid_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearGuid() {
        bitField0_ &= ~0x4;
        guid_ = getDefaultInstanceForType().getGuid();
        onChanged();
        return this;
    }

    public boolean hasAppName() {
        return (bitField0_ & 0x8) == 0x8;
    }

    public String getAppName() {
        Object ref = appName_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        appName_ = s;
        return s;
    }

    public ByteString getAppNameBytes() {
        Object ref = appName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            appName_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgDevice$Builder setAppName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x8;
        appName_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder setAppNameBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x8;
        appName_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearAppName() {
        bitField0_ &= ~0x8;
        appName_ = getDefaultInstanceForType().getAppName();
        onChanged();
        return this;
    }

    public boolean hasAppManufacturer() {
        return (bitField0_ & 0x10) == 0x10;
    }

    public String getAppManufacturer() {
        Object ref = appManufacturer_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        appManufacturer_ = s;
        return s;
    }

    public ByteString getAppManufacturerBytes() {
        Object ref = appManufacturer_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            appManufacturer_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgDevice$Builder setAppManufacturer(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x10;
        appManufacturer_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder setAppManufacturerBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x10;
        appManufacturer_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearAppManufacturer() {
        bitField0_ &= ~0x10;
        appManufacturer_ = getDefaultInstanceForType().getAppManufacturer();
        onChanged();
        return this;
    }

    public boolean hasAppPkg() {
        return (bitField0_ & 0x20) == 0x20;
    }

    public String getAppPkg() {
        Object ref = appPkg_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        appPkg_ = s;
        return s;
    }

    public ByteString getAppPkgBytes() {
        Object ref = appPkg_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            appPkg_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgDevice$Builder setAppPkg(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x20;
        appPkg_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder setAppPkgBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x20;
        appPkg_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearAppPkg() {
        bitField0_ &= ~0x20;
        appPkg_ = getDefaultInstanceForType().getAppPkg();
        onChanged();
        return this;
    }

    public boolean hasUdpPort() {
        return (bitField0_ & 0x40) == 0x40;
    }

    public int getUdpPort() {
        return udpPort_;
    }

    public Protocol$MsgDevice$Builder setUdpPort(int value) {
        bitField0_ |= 0x40;
        udpPort_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearUdpPort() {
        bitField0_ &= ~0x40;
        udpPort_ = 0;
        onChanged();
        return this;
    }

    public boolean hasTcpPort() {
        return (bitField0_ & 0x80) == 0x80;
    }

    public int getTcpPort() {
        return tcpPort_;
    }

    public Protocol$MsgDevice$Builder setTcpPort(int value) {
        bitField0_ |= 0x80;
        tcpPort_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearTcpPort() {
        bitField0_ &= ~0x80;
        tcpPort_ = 0;
        onChanged();
        return this;
    }

    public boolean hasHost() {
        return (bitField0_ & 0x100) == 0x100;
    }

    public String getHost() {
        Object ref = host_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        host_ = s;
        return s;
    }

    public ByteString getHostBytes() {
        Object ref = host_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            host_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgDevice$Builder setHost(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x100;
        host_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder setHostBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x100;
        host_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearHost() {
        bitField0_ &= ~0x100;
        host_ = getDefaultInstanceForType().getHost();
        onChanged();
        return this;
    }

    public boolean hasUserName() {
        return (bitField0_ & 0x200) == 0x200;
    }

    public String getUserName() {
        Object ref = userName_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        userName_ = s;
        return s;
    }

    public ByteString getUserNameBytes() {
        Object ref = userName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            userName_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgDevice$Builder setUserName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x200;
        userName_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder setUserNameBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x200;
        userName_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearUserName() {
        bitField0_ &= ~0x200;
        userName_ = getDefaultInstanceForType().getUserName();
        onChanged();
        return this;
    }

    public boolean hasIsApCreator() {
        return (bitField0_ & 0x400) == 0x400;
    }

    public boolean getIsApCreator() {
        return isApCreator_;
    }

    public Protocol$MsgDevice$Builder setIsApCreator(boolean value) {
        bitField0_ |= 0x400;
        isApCreator_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearIsApCreator() {
        bitField0_ &= ~0x400;
        isApCreator_ = false;
        onChanged();
        return this;
    }

    public boolean hasExtra() {
        return (bitField0_ & 0x800) == 0x800;
    }

    public String getExtra() {
        Object ref = extra_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        extra_ = s;
        return s;
    }

    public ByteString getExtraBytes() {
        Object ref = extra_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            extra_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgDevice$Builder setExtra(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x800;
        extra_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder setExtraBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x800;
        extra_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearExtra() {
        bitField0_ &= ~0x800;
        extra_ = getDefaultInstanceForType().getExtra();
        onChanged();
        return this;
    }

    public boolean hasCatPort() {
        return (bitField0_ & 0x1000) == 0x1000;
    }

    public int getCatPort() {
        return catPort_;
    }

    public Protocol$MsgDevice$Builder setCatPort(int value) {
        bitField0_ |= 0x1000;
        catPort_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearCatPort() {
        bitField0_ &= ~0x1000;
        catPort_ = 0;
        onChanged();
        return this;
    }

    public boolean hasCatStatus() {
        return (bitField0_ & 0x2000) == 0x2000;
    }

    public int getCatStatus() {
        return catStatus_;
    }

    public Protocol$MsgDevice$Builder setCatStatus(int value) {
        bitField0_ |= 0x2000;
        catStatus_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearCatStatus() {
        bitField0_ &= ~0x2000;
        catStatus_ = 0;
        onChanged();
        return this;
    }

    public boolean hasUserAvatarUrl() {
        return (bitField0_ & 0x4000) == 0x4000;
    }

    public String getUserAvatarUrl() {
        Object ref = userAvatarUrl_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        userAvatarUrl_ = s;
        return s;
    }

    public ByteString getUserAvatarUrlBytes() {
        Object ref = userAvatarUrl_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            userAvatarUrl_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgDevice$Builder setUserAvatarUrl(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x4000;
        userAvatarUrl_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder setUserAvatarUrlBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x4000;
        userAvatarUrl_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearUserAvatarUrl() {
        bitField0_ &= ~0x4000;
        userAvatarUrl_ = getDefaultInstanceForType().getUserAvatarUrl();
        onChanged();
        return this;
    }

    public boolean hasDeviceType() {
        return (bitField0_ & 0x8000) == 0x8000;
    }

    public int getDeviceType() {
        return deviceType_;
    }

    public Protocol$MsgDevice$Builder setDeviceType(int value) {
        bitField0_ |= 0x8000;
        deviceType_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearDeviceType() {
        bitField0_ &= ~0x8000;
        deviceType_ = 0;
        onChanged();
        return this;
    }

    public boolean hasIdOnServer() {
        return (bitField0_ & 0x10000) == 0x10000;
    }

    public int getIdOnServer() {
        return idOnServer_;
    }

    public Protocol$MsgDevice$Builder setIdOnServer(int value) {
        bitField0_ |= 0x10000;
        idOnServer_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgDevice$Builder clearIdOnServer() {
        bitField0_ &= ~0x10000;
        idOnServer_ = 0;
        onChanged();
        return this;
    }

}
