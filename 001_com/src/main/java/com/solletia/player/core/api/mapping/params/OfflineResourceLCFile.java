/*
 * Standalone resource record whose name, size and extension are all kept as strings. Both
 * constructors set type to LC_FILE.
 */
package com.solletia.player.core.api.mapping.params;

public class OfflineResourceLCFile{
	
	public String type;
	
	
	public OfflineResourceLCFile()
	{
		type = "LC_FILE";
	}
	
	
	public OfflineResourceLCFile(String name, String size, String ext) {
		super();
		this.name = name;
		this.size = size;
		this.ext = ext;
		type = "LC_FILE";
	}


	public String name;
	
	public String size;
	
	public String ext;
}
