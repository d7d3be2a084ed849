/*
 * Loads the native Minizip library once, when the class is initialised, and declares a single
 * native method, unzipByFilePath, that takes three paths or strings and returns an int.
 */
package com.zalratec.epubreader.utils.minizip;

public class Unzip {

	static {
		System.loadLibrary("Minizip");
	}

	public native int unzipByFilePath(String oldpath, String extrapath, String pwd);

}
