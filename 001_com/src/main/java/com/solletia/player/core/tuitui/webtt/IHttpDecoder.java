package com.solletia.player.core.tuitui.webtt;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从输入流中读出一个个HTTP回应
 */
public interface IHttpDecoder {

	/** 读一个回应, throws when the stream ends */
	void handle(InputStream in) throws IOException;

	void setSecretKey(int key);
}
