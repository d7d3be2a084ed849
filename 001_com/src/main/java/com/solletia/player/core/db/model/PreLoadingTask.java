/*
 * Describes one preloading task row. The string constants name its columns, the int constants give
 * the values used by the source and property fields, and the public fields hold one row. It is
 * Serializable with a fixed serialVersionUID, so serialized forms stay compatible while the fields
 * are unchanged. SAVED_INT and SAVED_STRING name columns that have no matching field here.
 */
package com.solletia.player.core.db.model;

import java.io.Serializable;
import java.util.Date;

public class PreLoadingTask implements Serializable{
	
    /**
     * Codes for the source field run from 8 to 14 and then jump to 16.
     */
    public static final int SOURCE_WEB = 8;
    public static final int SOURCE_RADAR = 9;
    public static final int SOURCE_TRANS = 10;
    public static final int SOURCE_RADAR_PC = 11;
    public static final int SOURCE_RADAR_FRAUD = 12;
    public static final int SOURCE_RADAR_OPERATOR = 13;
    public static final int SOURCE_SEED = 14;
    public static final int SOURCE_RADAR_ADDITION = 16;
    
    /**
     * Values for the property field; its default of 0 matches neither of them.
     */
    public static final int PROPERTY_PRIVATE = 1;
    public static final int PROPERTY_PUBLIC = 2;
    
	
	public static final String ID = "_id";
	public static final String NAME = "name";
	public static final String HASH = "hash";
	public static final String PATH = "path";
	public static final String SIZE = "size";
	public static final String TYPE = "type";
	public static final String RATE = "rate";
	public static final String CREATE_TIME = "create_time";
	public static final String OWNER = "owner";
	public static final String REFERENCE_URL = "reference_url";
	public static final String REFERENCE_TITLE = "reference_title";
	public static final String SERVER_ID = "server_id";
	public static final String SOURCE = "source";
	/**
	 * Unlike the other column names, this one is camelCase, "savePath", and must be used exactly
	 * as written in queries.
	 */
	public static final String SAVE_PATH = "savePath";
	public static final String HAS_DETAIL = "has_detail";
	public static final String SAVED_INT = "saved_int";
	public static final String SAVED_STRING = "saved_string";
	
	public static final String DURATION = "duration";
	public static final String HEIGHT = "height";
	public static final String WIDTH = "width";
	public static final String PROPERTY = "property";
	
	/**
	 * Fixed so that a serialized instance still reads back after a recompile, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -3807265203654058271L;

	/** 任务表的id */
	public long id = 0;

	/** 视频文件名 */
	public String name;

	/** 文件hash值 */
	public String hash;

	/** 文件路径 */
	public String path;

	/** 文件大小 */
	public long size = 0;

	public int width = 0;

	public int height = 0;

	public int type = 0;

	/** 视频码率 */
	public int rate = 0;

	/** 视频时长 */
	public int duration = 0;

	public int serverId = 0;

	/** 视频属性 */
	public int property = 0;
	
	/**
	 * Starts null; java.util.Date is itself Serializable, so it travels with the object.
	 */
	public Date createDate;
	
	public String owner;
	
	public String referenceUrl;
	
	public String referenceTitle;
	
	/**
	 * Starts at 0, which is none of the SOURCE_ codes above.
	 */
	public int source;
	
	public String savePath;
	
	public boolean hasDetail = false;	
	
}
