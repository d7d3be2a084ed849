/*
 * Holds one file or directory as read from the file system at construction. After that, only
 * setters change it, and they cover UI state such as selection, position, hidden and locked flags,
 * custom name and thumbnail path.
 */
package com.solletia.player.core.udisk;

import com.solletia.player.utils.udisk.MediaFileClassifier;

import java.io.File;

/**
 * holding common file(dir) info.
 */
//thread-unsafe
public class FileItem {
	/** path : absolute path */
	private String path = null;
	private String alias = null;
	private long size = 0;
	private long lastModified = 0;
	private String thumbPath = null;
	
	private boolean directory = false;
	
	/**
	 * Null for directories and for paths that are not existing files.
	 */
	private MediaType mediaType	= null;
	
	/** attrs : attribute set, entend of property */
	private boolean selected = false;
    private boolean hidden = false;
    private boolean locked = false;
    /**
     * Stays -1 for items built from a File; only the three-argument constructor sets it.
     */
    private int kind = -1;
	private String name = null;
	private int position = 0;
    
    /**
     * When set, getDisplayName returns it instead of name.
     */
    private String customName = null;
	private String thumbnailPath = null;
    
    /**
     * holding the given path; file attributes are read only if it is a file.
     */
    public FileItem(int kind, String path, String alias) {
    	this.kind = kind;
    	this.path = path;
    	this.alias = alias;
    	File	file  = new File(path);
    	this.directory = file.isDirectory();
    	if(file.isFile())
    	{
    		this.mediaType = MediaFileClassifier.getMediaType(file);
    		this.size = file.length();
    		this.lastModified = file.lastModified();
    		this.thumbPath = null;
        }
    	this.name = file.getName();
	}
    
    /**
     * build item from existing file on local storage.
     * @param file
     */
    public FileItem(File file) {
    	this.path = file.getAbsolutePath();
    	this.size = file.length();
    	this.lastModified = file.lastModified();

    	this.directory = file.isDirectory();
    	if (file.isFile()) {
    		this.mediaType = MediaFileClassifier.getMediaType(file);
        }
    	
    	this.name = file.getName();
    }
    
    public String getPath()
    {
        return this.path;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }
    
    public void setCustomName(String name)
    {
        this.customName = name;
    }
    
    public void setSelected(boolean isSelected)
    {
    	this.selected = isSelected;
    }
    
    public long getSize()
    {
        return this.size;
    }

    public void setThumbnailPath(String path) {
        this.thumbnailPath = path;
    }

    public void setHidden(boolean isHidden) {
    	this.hidden = isHidden;
    }

    public long getLastModified()
    {
    	return this.lastModified;
    }

    public void setLocked(boolean isLocked)
    {
    	this.locked = isLocked;
    }

    public boolean isSelected()
    {
    	return this.selected;
    }

    public boolean isDirectory()
    {
    	return this.directory;
    }
    
    public boolean isHidden()
    {
    	return this.hidden;
    }

    public boolean isLocked()
    {
    	return this.locked;
    }

    public MediaType getMediaType()
    {
    	return this.mediaType;
    }
    
    public String getName()
    {
    	return this.name;
    }
    
    
    /*
     * custom name if set, otherwise the file name.
     */
    public String getDisplayName()
    {
        return customName != null ? customName : this.name;
    }

    public String getThumbnailPath()
    {
        return thumbnailPath;
    }
    
    public int getPosition()
    {
        return position;
    }    

}
