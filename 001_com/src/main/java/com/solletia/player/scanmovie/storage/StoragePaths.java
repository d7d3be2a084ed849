/*
 * Builds and hands out fixed storage paths under the external storage root. Every getter calls
 * initPaths first. initPaths fills all paths once from StorageUtils and does nothing once rootDir
 * is set. While the root is unavailable the fields stay null and the getters return null, and each
 * later getter call tries again.
 */
package com.solletia.player.scanmovie.storage;

import com.solletia.player.utils.StorageUtils;

/**
 * <p>Title: StoragePaths.java </p>
 * <p>Description: 存储路径管理类</p>
 */
public class StoragePaths {

    // 公用根目录
    public static String rootDir = null;

    // 下载目录
    public static String downloadDir = null;

    // 电影图片路径
    public static String movieImageDir = null;

    // 扫描存放路径
    public static String scanCacheDir = null;

    // 扫描存放二维码图片路径
    public static String qrcodeDir = null;

    // 扫描临时图片路径
    public static String tempImagePath = null;
    public static String spareDirOne = null;
    public static String spareDirTwo = null;


    /**
     * 获得下载目录
     * @return      根目录不可用时返回null
     */
    public static String getDownloadDir() {

        initPaths();

        return downloadDir;
    }

    /**
     * 获得电影图片缓存路径
     * @return      根目录不可用时返回null
     */
    public static String getMovieImageDir() {

        initPaths();

        return movieImageDir;
    }

    /**
     * 获得【扫描】缓存路径
     * @return      根目录不可用时返回null
     */
    public static String getScanCacheDir() {

        initPaths();

        return scanCacheDir;
    }

    /**
     * 获得【扫描】二维码缓存路径
     * @return      根目录不可用时返回null
     */
    public static String getQrcodeDir() {

        initPaths();

        return qrcodeDir;
    }

    /**
     * 获得【扫描】临时图片缓存路径
     * @return      根目录不可用时返回null
     */
    public static String getTempImagePath() {

        initPaths();

        return tempImagePath;
    }


    /**
     * 备用目录
     * @return      根目录不可用时返回null
     */
    public static String getSpareDirOne() {

        initPaths();

        return spareDirOne;
    }

    /**
     * 备用目录
     * @return      根目录不可用时返回null
     */
    public static String getSpareDirTwo() {

        initPaths();

        return spareDirTwo;
    }

    /**
     * 初始化所有路径
     */
    public static void initPaths() {

        // rootDir doubles as the done flag, so later calls leave the paths as they are.
        if (rootDir != null) {
            return ;
        }

        rootDir = StorageUtils.getExternalStorageDirectory();

        // A null root leaves rootDir null, so the next call repeats the lookup.
        if (rootDir == null) {
            return ;
        }

        // With rootDir "/mnt/x", downloadDir is "/mnt/x/download/" with a trailing slash, while
        // the scan directories have none and tempImagePath names a file inside scanCacheDir.
        downloadDir       = rootDir + "/download/";
        movieImageDir     = rootDir + "/qvod/cache/scan/movieImg";
        scanCacheDir      = rootDir + "/qvod/cache/scan";
        qrcodeDir         = rootDir + "/qvod/cache/scan/qrcodeImg";
        tempImagePath     = rootDir + "/qvod/cache/scan/scanTemp.jpg";
        spareDirOne       = rootDir + "";
        spareDirTwo       = rootDir + "";
    }



}
