/*
 * Holds one HTTP request (url, charset, method, params, headers and an optional post body) so it
 * can be passed in a Parcel. writeToParcel and the Parcel constructor must keep the same field
 * order. The body is written as its length, or -1 for null, followed by the bytes.
 */
package com.zalratec.epubreader.utils.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class RequestParcelable implements Parcelable {
	public static final int RequestMethodGet = 0;
	public static final int RequestMethodPost = 1;

	protected String charset;
	protected int requestMethod;
	protected String url;
	protected HashMap<String, String> params;
	protected HashMap<String, String> headers;
	protected byte[] postStream;

	@Override
	public int describeContents() {
		return 0;
	}

	public RequestParcelable(Parcel in) {
		charset = in.readString();
		requestMethod = in.readInt();
		url = in.readString();
		// The maps hold String keys and values, which Parcel reads without using the class loader.
		params = in.readHashMap(ClassLoader.getSystemClassLoader());
		headers = in.readHashMap(ClassLoader.getSystemClassLoader());
		try {
			int count = in.readInt();
			// -1 marks a null body, matching writeToParcel; an empty body writes 0 and reads back
			// as a zero-length array.
			if (count == -1) {
				postStream = null;
			} else {
				postStream = new byte[count];
				in.readByteArray(postStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Leaves the method as RequestMethodGet (0, the int default) and charset, params, headers and
	 * body null.
	 */
	public RequestParcelable(String url) {
		this.url = url;
	}

	public String getCharset() {
		return charset;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public byte[] getPostStream() {
		return postStream;
	}

	public int getRequestMethod() {
		return requestMethod;
	}

	public String getUrl() {
		return url;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	/**
	 * Setting a body also switches the method to POST; a later setRequestMethod call can override
	 * it.
	 */
	public void setPostStream(byte[] postStream) {
		this.requestMethod = RequestParcelable.RequestMethodPost;
		this.postStream = postStream;
	}

	public void setRequestMethod(int requestMethod) {
		this.requestMethod = requestMethod;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public static final Parcelable.Creator<RequestParcelable> CREATOR = new Creator<RequestParcelable>() {

		public RequestParcelable createFromParcel(Parcel source) {
			return new RequestParcelable(source);
		}

		public RequestParcelable[] newArray(int size) {
			return new RequestParcelable[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(charset);
		dest.writeInt(requestMethod);
		dest.writeString(url);
		dest.writeMap(params);
		dest.writeMap(headers);
		if (postStream == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(postStream.length);
			dest.writeByteArray(postStream);
		}

	}
}
