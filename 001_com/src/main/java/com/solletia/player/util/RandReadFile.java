/*
 * Implements IRandomRead as a read-only view of one file through RandomAccessFile. open must
 * succeed before any other call, because the other methods use rafIn without a null check.
 */
package com.solletia.player.util;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * file read
 *
 */
public final class RandReadFile implements IRandomRead {
	
	private RandomAccessFile rafIn;

	@Override
	public boolean open(String strName) {
		boolean bRet = false;
		try {
			rafIn = new RandomAccessFile(strName, "r");
			bRet  = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return	bRet;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return rafIn.read(b, off, len);
	}
	
	@Override
	public long length() throws IOException {
		return rafIn.length();
	}

	@Override
	public boolean seek(long pos) throws IOException {
		// Always returns true, and seek failures reach the caller only as an IOException.
		rafIn.seek(pos);
		return true;
	}

	public long getFilePointer() throws IOException {
		return rafIn.getFilePointer();
	}
	
	@Override
	public void close() {
		try {
			rafIn.close();
		} catch (IOException e) {
		}
	}

}
