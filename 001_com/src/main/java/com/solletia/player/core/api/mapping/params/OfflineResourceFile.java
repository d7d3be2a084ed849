/*
 * Offline file resource. Both constructors set type to FILE, and the second one also fills in name
 * and hash.
 */
package com.solletia.player.core.api.mapping.params;

public class OfflineResourceFile extends OfflineResourceBase{
	public OfflineResourceFile()
	{
		type = "FILE";
	}

	public OfflineResourceFile(String fileName, String hash) {
		super();
		type = "FILE";
		this.hash = hash;
		this.name = fileName;
	}

	public String hash;
}
