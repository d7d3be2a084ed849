package com.solletia.tuitui.network.serveable;

import java.io.IOException;

/**
 * Creates temporary files for one request and deletes them all in clear.
 */
public interface TempFileManagerType {

	TempFileHandle createFile() throws IOException;

	void clear();
}
