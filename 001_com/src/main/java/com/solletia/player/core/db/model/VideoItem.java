/*
 * Adds hash, duration, rate, server id, property and a send state to VideoFileInfo. Bitrate, width
 * and height are not stored: each call opens the file at getPath() with MediaMetadataRetriever, so
 * every call is a new file read that returns 0 on failure. This class keeps its own size, and
 * getSize and setSize are overridden to use it, so the parent's size field stays at its default
 * for a VideoItem.
 */
package com.solletia.player.core.db.model;

import android.media.MediaMetadataRetriever;

public class VideoItem extends VideoFileInfo {

	
	private String hash;
	
	private int duration;
    private int rate;
    private int serverId;
    private int property;
    private long size;
    
    /**
     * Starts at -1, unlike the other ints here, which start at 0.
     */
    private int sendState = -1;
    
    /**
     * Returns the stored rate, which is separate from getBitrate, which reads the file each time.
     */
    public int getRate() {
        return rate;
    }

    /** 码率, 宽, 高: read from the file itself, 0 when it can't be read */
    public int getBitrate() {
        return readMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }

    public int getWidth() {
        return readMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getHeight() {
        return readMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    /**
     * Creates a retriever, reads one key and parses it. A missing key gives 0, and text that is
     * not a number throws NumberFormatException, which is caught and also gives 0; for example,
     * "1920" gives 1920. A source that cannot be opened also gives 0. release runs in finally, and
     * its own exception is ignored so it cannot replace the returned value.
     */
    private int readMetadata(int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getPath());
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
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
