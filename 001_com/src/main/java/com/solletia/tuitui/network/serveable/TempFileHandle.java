package com.solletia.tuitui.network.serveable;

/**
 * A temporary file that can be deleted.
 */
public interface TempFileHandle {

	void delete() throws Exception;

	String getPath();
}
