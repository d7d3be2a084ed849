/*
 * Holds the names of the database tables that track download tasks.
 */
package com.solletia.player.utils.downloadmanager;

/**
 * 下载器配置。
 * 
 */
public class DownloadConfiguration {

    /*------------------------------------------------------------
     *  内部数据库维护状态的表格的名字
     *-----------------------------------------------------------*/
    public static final String DOWNLOAD_TABLE_APP_MANAGER = "app_download_task";
    
    public static final String DOWNLOAD_TABLE_FILE_MANAGER = "file_download_task";
    
    /**
     * Lists both table names, with the app task table first and then the file task table.
     */
    public final static String[] DOWNLOAD_TASK_SUPPORT_DATABASE_TABLES = {DOWNLOAD_TABLE_APP_MANAGER, DOWNLOAD_TABLE_FILE_MANAGER};
}
