package com.solletia.player.core.api.mapping.scan;

/**
 * One video read from a qvod link "qvod://size|hash|name|" carried by a QR code.
 */
public class QvodQRCodeData {

	/** the whole qvod link */
	private String hash;
	/** the file hash inside the link */
	private String hashData;
	private String name;
	private long size;

	public QvodQRCodeData(String hash, String hashData, String name, long size) {
		this.hash = hash;
		this.hashData = hashData;
		this.name = name;
		this.size = size;
	}

	public String getHash() {
		return hash;
	}

	public String getHashData() {
		return hashData;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}
}
