package com.solletia.tuitui.network.serveable;

/**
 * Makes one TempFileManagerType a request.
 */
public interface TempFileManagerFactoryType {

	TempFileManagerType create();
}
