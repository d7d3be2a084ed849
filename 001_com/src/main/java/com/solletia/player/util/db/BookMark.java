/*
 * Holds one saved web bookmark and names the table and columns that BookMarkManager reads and
 * writes. The favicon is held only through a soft reference, so a cleared bitmap is reloaded from
 * the database by id, and natural ordering puts the most used bookmarks first.
 */
package com.solletia.player.util.db;

import android.graphics.Bitmap;

import com.solletia.player.util.DBUtil;

import java.lang.ref.SoftReference;
import java.util.Date;

public class BookMark implements Comparable<BookMark> {
    public static final String TABLE_WEB_BOOKMARK = "T_WEB_BOOKMARK";
    
    public static final String ID = "_id";
    
    public static final String BOOKMARK_NAME = "bookmarkName";
    
    public static final String BOOKMARK_SITE = "bookmarkSite";   
    
    public static final String BOOKMARK_PLAY_COUNT = "bookmarkPlayCount";
    
    public static final String BOOKMARK_FAVICON = "bookmarkFavicon";
    
    public static final String CREATE_TIME = "createTime";
    
    private long id = 0;
    private String name = "";
    private String site = "";
    private int frequency = 0;
    /**
     * Null means no favicon was ever set on this object, and getFavicon then returns null without
     * querying the database.
     */
    private SoftReference<Bitmap> favicon = null;
    private Date createDate;
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }    
    
    /**
     * A bitmap cleared by the garbage collector is reloaded by id. The result is wrapped again
     * even when it is null, so the field stays non-null and a later call queries again.
     */
    public Bitmap getFavicon(DBUtil dBUtil) {
    	Bitmap favBitmap = null;
        if (favicon != null) {
            favBitmap = favicon.get();
            if (favBitmap == null) {
                favBitmap = BookMarkManager.getFavicIconFromDatabase(id, dBUtil);
            }
            favicon = new SoftReference<Bitmap>(favBitmap);
        }
        
        return favBitmap;
    }
    
    public void setFavicon(Bitmap favicon) {    	
    	this.favicon = new SoftReference<Bitmap>(favicon);
    }
    
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
    
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
    
    @Override
    public int compareTo(BookMark another) {
        // Sorts by frequency, highest first: with this at 5 and another at 2 the result is 2 - 5 =
        // -3, so this sorts first.
        return another.getFrequency() - getFrequency();
    }  
}
