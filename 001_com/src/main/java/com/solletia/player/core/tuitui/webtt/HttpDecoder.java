package com.solletia.player.core.tuitui.webtt;

import com.solletia.player.core.tuitui.crypt.TTEn;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads one HTTP/1.1 response a call: the status line, the headers (keys in lower case) and a
 * body of Content-Length bytes, decrypted with the session key when one is set. A response that
 * cannot be parsed calls onError.
 */
public abstract class HttpDecoder implements IHttpDecoder {

	private int mSecretKey;

	public abstract void onError();

	public abstract void onRecv(int statusCode, Map<String, String> headParams, String body);

	@Override
	public void setSecretKey(int key) {
		mSecretKey = key;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		if (c == -1 && line.size() == 0) {
			throw new EOFException("stream closed");
		}
		return line.toString("UTF-8");
	}

	@Override
	public void handle(InputStream in) throws IOException {
		String status = readLine(in);
		if (status.length() == 0) {
			return;
		}
		String[] parts = status.split(" ");
		int code;
		try {
			code = Integer.parseInt(parts[1]);
		} catch (RuntimeException e) {
			onError();
			return;
		}
		Map<String, String> headers = new HashMap<String, String>();
		String line;
		while ((line = readLine(in)).length() > 0) {
			int i = line.indexOf(':');
			if (i > 0) {
				headers.put(line.substring(0, i).trim().toLowerCase(Locale.US), line.substring(i + 1).trim());
			}
		}
		int len = 0;
		try {
			String cl = headers.get("content-length");
			len = cl == null ? 0 : Integer.parseInt(cl);
		} catch (NumberFormatException e) {
			onError();
			return;
		}
		byte[] body = new byte[len];
		int off = 0;
		while (off < len) {
			int n = in.read(body, off, len - off);
			if (n < 0) {
				throw new EOFException("body cut short");
			}
			off += n;
		}
		String text = mSecretKey != 0 ? TTEn.tde(null, body, mSecretKey) : new String(body, "UTF-8");
		onRecv(code, headers, text);
	}
}
