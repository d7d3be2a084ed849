/*
 * Plain data holder for one chat message as seen from one side: local and remote IDs, direction,
 * the peer device, text and app-related fields, a numeric type, MIME, size, send time, and local
 * paths for resources and preview. String fields start as empty strings, while remoteDevice and
 * resourcePathOnDisk start as null until set.
 */
package com.solletia.tuitui.sdk.model;

public class TTChatMessage implements Cloneable{

	/**
	 * Local message ID, set through setId; the peer's ID for the same message is kept separately
	 * in remoteMessageId.
	 */
	private int id; //message ID
	private int remoteMessageId;
	private boolean isSender; // true 表示是发送方 false表示是接收方
	private TTDevice remoteDevice; // 如果是发送方，则表示接收的设备，如果是接收方，则表示是发送的设备

	private String content = ""; // 文本的具体内容
	private boolean isHistoryMessage; // 是否是历史消息
	private String baseUrl = ""; // 资源的基础URL
	private String title = ""; // * 消息标题
	private String appAction = ""; // * App Action
	private String appSchema = ""; // * App Schema
	private String appDownloadUrl = ""; // * App Download URL
	private String preViewData = ""; // * 预览图数据
	private String pluginMsgButton = ""; // * 插件消息的命令按钮数据
	
	/**
	 * Read by isTypeFile to tell file messages from other kinds.
	 */
	private int type;
	private String mime = "";
	private long contentSize;
	private long sendTime;
	/**
	 * Starts as null, unlike the string fields, so callers have to check it before indexing.
	 */
	private String[] resourcePathOnDisk; //网络资源对应在本地的路径
	
	private String previewPathOnDisk = ""; // 文件类消息 多媒体文件预览截图在本地的路径
	private String msgAppPkgName = "";//接收端处理消息的APP: Pkg Name 和 Clz Name
	private String msgAppClzName = "";

	/**
	 * Only the direction is fixed at construction, and setIsSender can still change it later.
	 */
	public TTChatMessage(boolean isSender) {
		this.isSender = isSender;
	}

	@Override
	public TTChatMessage clone() throws CloneNotSupportedException {
		return (TTChatMessage) super.clone();
	}

	public String getAppAction() {
		return appAction;
	}

	public String getAppDownloadUrl() {
		return appDownloadUrl;
	}

	public String getAppSchema() {
		return appSchema;
	}

	public String getContent() {
		return content;
	}

	public long getContentSize() {
		return contentSize;
	}

	public int getId() {
		return id;
	}

	public String getMime() {
		return mime;
	}

	public String getMsgAppClzName() {
		return msgAppClzName;
	}

	public String getMsgAppPkgName() {
		return msgAppPkgName;
	}

	public String getPluginMsgButton() {
		return pluginMsgButton;
	}

	public String getPreViewData() {
		return preViewData;
	}

	public String getPreviewPathOnDisk() {
		return previewPathOnDisk;
	}

	public TTDevice getRemoteDevice() {
		return remoteDevice;
	}

	public int getRemoteMessageId() {
		return remoteMessageId;
	}

	/**
	 * Exposes the baseUrl field; setResBaseUrl writes the same field.
	 */
	public String getResBaseUrl() {
		return baseUrl;
	}

	public String[] getResourcePathOnDisk() {
		return resourcePathOnDisk;
	}

	public long getSendTime() {
		return sendTime;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public boolean isHistoryMessage() {
		return isHistoryMessage;
	}

	public boolean isSender() {
		return this.isSender;
	}

	public boolean isTypeFile() {
		// 类型值从20起为文件类消息
		return type >= 20;
	}
	
	public void setAppAction(String appAction) {
		this.appAction = appAction;
	}

	public void setAppDownloadUrl(String appDownloadUrl) {
		this.appDownloadUrl = appDownloadUrl;
	}

	public void setAppSchema(String appSchema) {
		this.appSchema = appSchema;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentSize(long contentSize) {
		this.contentSize = contentSize;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsHistoryMessage(boolean isHistoryMessage) {
		this.isHistoryMessage = isHistoryMessage;
	}

	public void setIsSender(boolean isSender) {
		this.isSender = isSender;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public void setMsgAppClzName(String msgAppClzName) {
		this.msgAppClzName = msgAppClzName;
	}

	public void setMsgAppPkgName(String msgAppPkgName) {
		this.msgAppPkgName = msgAppPkgName;
	}

	public void setPluginMsgButton(String pluginMsgButton) {
		this.pluginMsgButton = pluginMsgButton;
	}

	public void setPreViewData(String preViewData) {
		this.preViewData = preViewData;
	}

	public void setPreviewPathOnDisk(String previewPathOnDisk) {
		// Null is stored as an empty string, so getPreviewPathOnDisk never returns null; the other
		// string setters keep a null as given.
		this.previewPathOnDisk = previewPathOnDisk == null ? "" : previewPathOnDisk;
	}

	public void setRemoteDevice(TTDevice remoteDevice) {
		this.remoteDevice = remoteDevice;
	}

	public void setRemoteMessageId(int remoteMessageId) {
		this.remoteMessageId = remoteMessageId;
	}

	public void setResBaseUrl(String filesUrl) {
		this.baseUrl = filesUrl;
	}

	public void setResourcePathOnDisk(String[] filePathOnDisk) {
		this.resourcePathOnDisk = filePathOnDisk;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		return "[id:" +  id +" remoteId:"+remoteMessageId+" content:" + content+" title:" + title+" baseResurl:" + baseUrl+" resourcePath:" + resourcePathOnDisk+" previewPath:" + previewPathOnDisk+"]";
	}
	
}
