/*
 * Wraps an HttpEntity so its content is read through a GZIPInputStream, giving decompressed bytes;
 * the length is reported as -1 (unknown) because the inflated size differs from the compressed
 * one.
 */
package com.zalratec.epubreader.utils.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class GzipDecompressingEntity extends HttpEntityWrapper {

	public GzipDecompressingEntity(HttpEntity entity) {
		super(entity);
	}

	@Override
	public InputStream getContent() throws IOException, IllegalStateException {
		// 获取原始字节流
		InputStream wrappedIn = wrappedEntity.getContent();
		// wrappedin现在是原始的responseentity实体的输入流. 让它通过解压缩过滤
		return new GZIPInputStream(wrappedIn);
	}

	@Override
	public long getContentLength() {
		return -1;
	}

}
