package com.solletia.player.core.db.model;

public class VideoItem extends VideoFileInfo {

	
	private String hash;
	
	private int duration;
    private int rate;
    private int serverId;
    private int property;
    /**
     * This size hides the private one in VideoFileInfo. The overrides below only touch this field,
     * so the parent's copy stays at its default.
     */
    private long size;
    
    /**
     * Starts at -1 until setSendState is called.
     */
    private int sendState = -1;
    
    public int getRate() {
        return rate;
    }
    
    public void setHash(String hash) {
        this.hash = hash;
    }
    
    public void setRate(int rate) {
        this.rate = rate;
    }
    
    public int getDuration() {
        return duration;
    }
    
    public void setDuration(int duration) {
        this.duration = duration;
    }
        
    public int getServerId() {
    	return serverId;
    }
    
    public void setServerId(int serverId) {
    	this.serverId = serverId;
    }
	
    public int getProperty() {
        return property;
    }
    
    public void setProperty(int property) {
        this.property = property;
    }
    
    public  String getHash() {
        return hash;
    }

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getSendState() {
		return this.sendState;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public void setSize(long size) {
		this.size = size;
	}

   
    
}
