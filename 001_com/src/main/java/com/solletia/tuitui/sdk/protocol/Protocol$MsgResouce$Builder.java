package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;

import java.io.IOException;

/**
 * Builder of MsgResouce: fields are set here, then build() checks the required ones and makes the
 * immutable message.
 */
public final class Protocol$MsgResouce$Builder extends GeneratedMessage.Builder<Protocol$MsgResouce$Builder>
        implements Protocol$MsgResouceOrBuilder {
    private int bitField0_;
    private Protocol$MsgDevice device_ = Protocol$MsgDevice.getDefaultInstance();
    private Protocol$MsgResouce$ResourceType type_ = Protocol$MsgResouce$ResourceType.TEXT_CHAT;
    private long sendTime_ = 0L;
    private Object mime_ = "";
    private Object content_ = "";
    private Object title_ = "";
    private long contentSize_ = 0L;
    private Object resourceBaseUrl_ = "";
    private int msgID_ = 0;
    private Object appAction_ = "";
    private Object appSchema_ = "";
    private Object appDownloadUrl_ = "";
    private Object preViewData_ = "";
    private Object pluginMsgButton_ = "";
    private Object msgAppPkgName_ = "";
    private Object msgAppClzName_ = "";

    Protocol$MsgResouce$Builder() {
    }

    // The message hands in its GeneratedMessage.BuilderParent here; that type is only reachable
    // from inside a GeneratedMessage, so this top-level builder keeps no parent.
    Protocol$MsgResouce$Builder(Object parent) {
    }

    static Protocol$MsgResouce$Builder create() {
        return new Protocol$MsgResouce$Builder();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return Protocol$MsgResouce.getDescriptor();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return Protocol.internal_static_protobuf_MsgResouce_fieldAccessorTable.ensureFieldAccessorsInitialized(
                Protocol$MsgResouce.class, Protocol$MsgResouce$Builder.class);
    }

    @Override
    public Protocol$MsgResouce$Builder clear() {
        super.clear();
        device_ = Protocol$MsgDevice.getDefaultInstance();
        type_ = Protocol$MsgResouce$ResourceType.TEXT_CHAT;
        sendTime_ = 0L;
        mime_ = "";
        content_ = "";
        title_ = "";
        contentSize_ = 0L;
        resourceBaseUrl_ = "";
        msgID_ = 0;
        appAction_ = "";
        appSchema_ = "";
        appDownloadUrl_ = "";
        preViewData_ = "";
        pluginMsgButton_ = "";
        msgAppPkgName_ = "";
        msgAppClzName_ = "";
        bitField0_ = 0;
        return this;
    }

    @Override
    public Protocol$MsgResouce$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return Protocol$MsgResouce.getDescriptor();
    }

    @Override
    public Protocol$MsgResouce getDefaultInstanceForType() {
        return Protocol$MsgResouce.getDefaultInstance();
    }

    @Override
    public Protocol$MsgResouce build() {
        Protocol$MsgResouce result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public Protocol$MsgResouce buildPartial() {
        Protocol$MsgResouce result = new Protocol$MsgResouce(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if ((from_bitField0_ & 0x1) == 0x1) {
            to_bitField0_ |= 0x1;
        }
        result.device_ = device_;
        if ((from_bitField0_ & 0x2) == 0x2) {
            to_bitField0_ |= 0x2;
        }
        result.type_ = type_;
        if ((from_bitField0_ & 0x4) == 0x4) {
            to_bitField0_ |= 0x4;
        }
        result.sendTime_ = sendTime_;
        if ((from_bitField0_ & 0x8) == 0x8) {
            to_bitField0_ |= 0x8;
        }
        result.mime_ = mime_;
        if ((from_bitField0_ & 0x10) == 0x10) {
            to_bitField0_ |= 0x10;
        }
        result.content_ = content_;
        if ((from_bitField0_ & 0x20) == 0x20) {
            to_bitField0_ |= 0x20;
        }
        result.title_ = title_;
        if ((from_bitField0_ & 0x40) == 0x40) {
            to_bitField0_ |= 0x40;
        }
        result.contentSize_ = contentSize_;
        if ((from_bitField0_ & 0x80) == 0x80) {
            to_bitField0_ |= 0x80;
        }
        result.resourceBaseUrl_ = resourceBaseUrl_;
        if ((from_bitField0_ & 0x100) == 0x100) {
            to_bitField0_ |= 0x100;
        }
        result.msgID_ = msgID_;
        if ((from_bitField0_ & 0x200) == 0x200) {
            to_bitField0_ |= 0x200;
        }
        result.appAction_ = appAction_;
        if ((from_bitField0_ & 0x400) == 0x400) {
            to_bitField0_ |= 0x400;
        }
        result.appSchema_ = appSchema_;
        if ((from_bitField0_ & 0x800) == 0x800) {
            to_bitField0_ |= 0x800;
        }
        result.appDownloadUrl_ = appDownloadUrl_;
        if ((from_bitField0_ & 0x1000) == 0x1000) {
            to_bitField0_ |= 0x1000;
        }
        result.preViewData_ = preViewData_;
        if ((from_bitField0_ & 0x2000) == 0x2000) {
            to_bitField0_ |= 0x2000;
        }
        result.pluginMsgButton_ = pluginMsgButton_;
        if ((from_bitField0_ & 0x4000) == 0x4000) {
            to_bitField0_ |= 0x4000;
        }
        result.msgAppPkgName_ = msgAppPkgName_;
        if ((from_bitField0_ & 0x8000) == 0x8000) {
            to_bitField0_ |= 0x8000;
        }
        result.msgAppClzName_ = msgAppClzName_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
    }

    @Override
    public Protocol$MsgResouce$Builder mergeFrom(Message other) {
        if (other instanceof Protocol$MsgResouce) {
            return mergeFrom((Protocol$MsgResouce) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public Protocol$MsgResouce$Builder mergeFrom(Protocol$MsgResouce other) {
        if (other == Protocol$MsgResouce.getDefaultInstance()) {
            return this;
        }
        if (other.hasDevice()) {
            mergeDevice(other.getDevice());
        }
        if (other.hasType()) {
            setType(other.getType());
        }
        if (other.hasSendTime()) {
            setSendTime(other.getSendTime());
        }
        if (other.hasMime()) {
            bitField0_ |= 0x8;
            mime_ = other.mime_;
            onChanged();
        }
        if (other.hasContent()) {
            bitField0_ |= 0x10;
            content_ = other.content_;
            onChanged();
        }
        if (other.hasTitle()) {
            bitField0_ |= 0x20;
            title_ = other.title_;
            onChanged();
        }
        if (other.hasContentSize()) {
            setContentSize(other.getContentSize());
        }
        if (other.hasResourceBaseUrl()) {
            bitField0_ |= 0x80;
            resourceBaseUrl_ = other.resourceBaseUrl_;
            onChanged();
        }
        if (other.hasMsgID()) {
            setMsgID(other.getMsgID());
        }
        if (other.hasAppAction()) {
            bitField0_ |= 0x200;
            appAction_ = other.appAction_;
            onChanged();
        }
        if (other.hasAppSchema()) {
            bitField0_ |= 0x400;
            appSchema_ = other.appSchema_;
            onChanged();
        }
        if (other.hasAppDownloadUrl()) {
            bitField0_ |= 0x800;
            appDownloadUrl_ = other.appDownloadUrl_;
            onChanged();
        }
        if (other.hasPreViewData()) {
            bitField0_ |= 0x1000;
            preViewData_ = other.preViewData_;
            onChanged();
        }
        if (other.hasPluginMsgButton()) {
            bitField0_ |= 0x2000;
            pluginMsgButton_ = other.pluginMsgButton_;
            onChanged();
        }
        if (other.hasMsgAppPkgName()) {
            bitField0_ |= 0x4000;
            msgAppPkgName_ = other.msgAppPkgName_;
            onChanged();
        }
        if (other.hasMsgAppClzName()) {
            bitField0_ |= 0x8000;
            msgAppClzName_ = other.msgAppClzName_;
            onChanged();
        }
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public final boolean isInitialized() {
        if (!hasDevice()) {
            return false;
        }
        if (!hasType()) {
            return false;
        }
        if (!hasSendTime()) {
            return false;
        }
        if (!getDevice().isInitialized()) {
            return false;
        }
        return true;
    }

    @Override
    public Protocol$MsgResouce$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        Protocol$MsgResouce parsedMessage = null;
        try {
            parsedMessage = Protocol$MsgResouce.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            parsedMessage = (Protocol$MsgResouce) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasDevice() {
        return (bitField0_ & 0x1) == 0x1;
    }

    public Protocol$MsgDevice getDevice() {
        return device_;
    }

    public Protocol$MsgDeviceOrBuilder getDeviceOrBuilder() {
        return device_;
    }

    public Protocol$MsgResouce$Builder setDevice(Protocol$MsgDevice value) {
        if (value == null) {
            throw new NullPointerException();
        }
        device_ = value;
        bitField0_ |= 0x1;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder setDevice(Protocol$MsgDevice$Builder builderForValue) {
        device_ = builderForValue.build();
        bitField0_ |= 0x1;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder mergeDevice(Protocol$MsgDevice value) {
        if ((bitField0_ & 0x1) == 0x1 && device_ != Protocol$MsgDevice.getDefaultInstance()) {
            device_ = Protocol$MsgDevice.newBuilder(device_).mergeFrom(value).buildPartial();
        } else {
            device_ = value;
        }
        bitField0_ |= 0x1;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearDevice() {
        device_ = Protocol$MsgDevice.getDefaultInstance();
        bitField0_ &= ~0x1;
        onChanged();
        return this;
    }

    public boolean hasType() {
        return (bitField0_ & 0x2) == 0x2;
    }

    public Protocol$MsgResouce$ResourceType getType() {
        return type_;
    }

    public Protocol$MsgResouce$Builder setType(Protocol$MsgResouce$ResourceType value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x2;
        type_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearType() {
        bitField0_ &= ~0x2;
        type_ = Protocol$MsgResouce$ResourceType.TEXT_CHAT;
        onChanged();
        return this;
    }

    public boolean hasSendTime() {
        return (bitField0_ & 0x4) == 0x4;
    }

    public long getSendTime() {
        return sendTime_;
    }

    public Protocol$MsgResouce$Builder setSendTime(long value) {
        bitField0_ |= 0x4;
        sendTime_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearSendTime() {
        bitField0_ &= ~0x4;
        sendTime_ = 0L;
        onChanged();
        return this;
    }

    public boolean hasMime() {
        return (bitField0_ & 0x8) == 0x8;
    }

    public String getMime() {
        Object ref = mime_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        mime_ = s;
        return s;
    }

    public ByteString getMimeBytes() {
        Object ref = mime_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            mime_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgResouce$Builder setMime(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x8;
        mime_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder setMimeBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x8;
        mime_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearMime() {
        bitField0_ &= ~0x8;
        mime_ = getDefaultInstanceForType().getMime();
        onChanged();
        return this;
    }

    public boolean hasContent() {
        return (bitField0_ & 0x10) == 0x10;
    }

    public String getContent() {
        Object ref = content_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        content_ = s;
        return s;
    }

    public ByteString getContentBytes() {
        Object ref = content_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            content_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgResouce$Builder setContent(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x10;
        content_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder setContentBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x10;
        content_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearContent() {
        bitField0_ &= ~0x10;
        content_ = getDefaultInstanceForType().getContent();
        onChanged();
        return this;
    }

    public boolean hasTitle() {
        return (bitField0_ & 0x20) == 0x20;
    }

    public String getTitle() {
        Object ref = title_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        title_ = s;
        return s;
    }

    public ByteString getTitleBytes() {
        Object ref = title_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            title_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgResouce$Builder setTitle(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x20;
        title_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder setTitleBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x20;
        title_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearTitle() {
        bitField0_ &= ~0x20;
        title_ = getDefaultInstanceForType().getTitle();
        onChanged();
        return this;
    }

    public boolean hasContentSize() {
        return (bitField0_ & 0x40) == 0x40;
    }

    public long getContentSize() {
        return contentSize_;
    }

    public Protocol$MsgResouce$Builder setContentSize(long value) {
        bitField0_ |= 0x40;
        contentSize_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearContentSize() {
        bitField0_ &= ~0x40;
        contentSize_ = 0L;
        onChanged();
        return this;
    }

    public boolean hasResourceBaseUrl() {
        return (bitField0_ & 0x80) == 0x80;
    }

    public String getResourceBaseUrl() {
        Object ref = resourceBaseUrl_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        resourceBaseUrl_ = s;
        return s;
    }

    public ByteString getResourceBaseUrlBytes() {
        Object ref = resourceBaseUrl_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            resourceBaseUrl_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgResouce$Builder setResourceBaseUrl(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x80;
        resourceBaseUrl_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder setResourceBaseUrlBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x80;
        resourceBaseUrl_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearResourceBaseUrl() {
        bitField0_ &= ~0x80;
        resourceBaseUrl_ = getDefaultInstanceForType().getResourceBaseUrl();
        onChanged();
        return this;
    }

    public boolean hasMsgID() {
        return (bitField0_ & 0x100) == 0x100;
    }

    public int getMsgID() {
        return msgID_;
    }

    public Protocol$MsgResouce$Builder setMsgID(int value) {
        bitField0_ |= 0x100;
        msgID_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearMsgID() {
        bitField0_ &= ~0x100;
        msgID_ = 0;
        onChanged();
        return this;
    }

    public boolean hasAppAction() {
        return (bitField0_ & 0x200) == 0x200;
    }

    public String getAppAction() {
        Object ref = appAction_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        appAction_ = s;
        return s;
    }

    public ByteString getAppActionBytes() {
        Object ref = appAction_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            appAction_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgResouce$Builder setAppAction(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x200;
        appAction_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder setAppActionBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x200;
        appAction_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearAppAction() {
        bitField0_ &= ~0x200;
        appAction_ = getDefaultInstanceForType().getAppAction();
        onChanged();
        return this;
    }

    public boolean hasAppSchema() {
        return (bitField0_ & 0x400) == 0x400;
    }

    public String getAppSchema() {
        Object ref = appSchema_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        appSchema_ = s;
        return s;
    }

    public ByteString getAppSchemaBytes() {
        Object ref = appSchema_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            appSchema_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgResouce$Builder setAppSchema(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x400;
        appSchema_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder setAppSchemaBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x400;
        appSchema_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearAppSchema() {
        bitField0_ &= ~0x400;
        appSchema_ = getDefaultInstanceForType().getAppSchema();
        onChanged();
        return this;
    }

    public boolean hasAppDownloadUrl() {
        return (bitField0_ & 0x800) == 0x800;
    }

    public String getAppDownloadUrl() {
        Object ref = appDownloadUrl_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        appDownloadUrl_ = s;
        return s;
    }

    public ByteString getAppDownloadUrlBytes() {
        Object ref = appDownloadUrl_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            appDownloadUrl_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgResouce$Builder setAppDownloadUrl(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x800;
        appDownloadUrl_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder setAppDownloadUrlBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x800;
        appDownloadUrl_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearAppDownloadUrl() {
        bitField0_ &= ~0x800;
        appDownloadUrl_ = getDefaultInstanceForType().getAppDownloadUrl();
        onChanged();
        return this;
    }

    public boolean hasPreViewData() {
        return (bitField0_ & 0x1000) == 0x1000;
    }

    public String getPreViewData() {
        Object ref = preViewData_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        preViewData_ = s;
        return s;
    }

    public ByteString getPreViewDataBytes() {
        Object ref = preViewData_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            preViewData_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgResouce$Builder setPreViewData(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x1000;
        preViewData_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder setPreViewDataBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x1000;
        preViewData_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearPreViewData() {
        bitField0_ &= ~0x1000;
        preViewData_ = getDefaultInstanceForType().getPreViewData();
        onChanged();
        return this;
    }

    public boolean hasPluginMsgButton() {
        return (bitField0_ & 0x2000) == 0x2000;
    }

    public String getPluginMsgButton() {
        Object ref = pluginMsgButton_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        pluginMsgButton_ = s;
        return s;
    }

    public ByteString getPluginMsgButtonBytes() {
        Object ref = pluginMsgButton_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            pluginMsgButton_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgResouce$Builder setPluginMsgButton(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x2000;
        pluginMsgButton_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder setPluginMsgButtonBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x2000;
        pluginMsgButton_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearPluginMsgButton() {
        bitField0_ &= ~0x2000;
        pluginMsgButton_ = getDefaultInstanceForType().getPluginMsgButton();
        onChanged();
        return this;
    }

    public boolean hasMsgAppPkgName() {
        return (bitField0_ & 0x4000) == 0x4000;
    }

    public String getMsgAppPkgName() {
        Object ref = msgAppPkgName_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        msgAppPkgName_ = s;
        return s;
    }

    public ByteString getMsgAppPkgNameBytes() {
        Object ref = msgAppPkgName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            msgAppPkgName_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgResouce$Builder setMsgAppPkgName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x4000;
        msgAppPkgName_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder setMsgAppPkgNameBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x4000;
        msgAppPkgName_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearMsgAppPkgName() {
        bitField0_ &= ~0x4000;
        msgAppPkgName_ = getDefaultInstanceForType().getMsgAppPkgName();
        onChanged();
        return this;
    }

    public boolean hasMsgAppClzName() {
        return (bitField0_ & 0x8000) == 0x8000;
    }

    public String getMsgAppClzName() {
        Object ref = msgAppClzName_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        msgAppClzName_ = s;
        return s;
    }

    public ByteString getMsgAppClzNameBytes() {
        Object ref = msgAppClzName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            msgAppClzName_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public Protocol$MsgResouce$Builder setMsgAppClzName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x8000;
        msgAppClzName_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder setMsgAppClzNameBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x8000;
        msgAppClzName_ = value;
        onChanged();
        return this;
    }

    public Protocol$MsgResouce$Builder clearMsgAppClzName() {
        bitField0_ &= ~0x8000;
        msgAppClzName_ = getDefaultInstanceForType().getMsgAppClzName();
        onChanged();
        return this;
    }

}
