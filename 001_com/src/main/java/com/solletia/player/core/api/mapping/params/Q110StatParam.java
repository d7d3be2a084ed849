/*
 * Statistics record of type 48 that does not extend StatBaseParam but reuses its JSON keys: 0 for
 * type, 9 for datetime and 10 for uid. It adds keys for server time, size and file type. The
 * fields are private and reached through annotated getter and setter pairs. Each pair shares one
 * key, so reading and writing JSON use the same name. toString gives the JSON form.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.utils.json.JacksonUtils;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * <快播自定义统计参数>
 */
public class Q110StatParam {
	private static final String TAG = "Q110StatParam";
	private static final int TYPE = 48;
	private int type;

	public Q110StatParam() {
		super();
		setType(TYPE);
	}

	private long datetime;
	private String uid;
	private long serverTime;
	private long size;
	private int fileType;

	@JsonProperty("108")
	public int getFileType() {
		return fileType;
	}

	@JsonProperty("106")
	public long getServerTime() {
		return serverTime;
	}

	@JsonProperty("109")
	public long getSize() {
		return size;
	}

	@JsonProperty("0")
	public int getType() {
		return type;
	}

	@JsonProperty("10")
	public String getUid() {
		return uid;
	}

	@JsonProperty("108")
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	@JsonProperty("106")
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	@JsonProperty("109")
	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * The constructor calls this, so a new instance reports 48 until it is changed.
	 */
	@JsonProperty("0")
	public void setType(int type) {
		this.type = type;
	}

	@JsonProperty("10")
	public void setUid(String uid) {
		this.uid = uid;
	}

	@JsonProperty("9")
	public long getDatetime() {
		return datetime;
	}

	@JsonProperty("9")
	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	@Override
	public String toString() {
		return JacksonUtils.shareJacksonUtils().parseObj2Json(this);
	}

}
