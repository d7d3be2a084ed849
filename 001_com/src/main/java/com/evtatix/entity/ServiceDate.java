package com.evtatix.entity;

/**
 * Combines a Params, a Fields, a status string and a msg string, all as public fields with
 * accessors.
 */
public class ServiceDate {
	public Params params;
	public Fields fields;
	public String status;
	public String msg;
	public Fields getFields() {
		return fields;
	}
	public String getMsg() {
		return msg;
	}
	public Params getParams() {
		return params;
	}
	public String getStatus() {
		return status;
	}
	public void setFields(Fields fields) {
		this.fields = fields;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setParams(Params params) {
		this.params = params;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	@Override
	public String toString() {
		// params may be null and prints as "null". fields must be set and must hold a list,
		// because both toString calls are made on them directly.
		return "ServiceDate [params=" + params + ", fields=" + fields.toString()
				+ ", status=" + status + ", msg=" + msg + "]";
	}

}
