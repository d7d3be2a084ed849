/*
 * Keeps ad detail records in an in-memory map, backed by one encrypted JSON file per id in the
 * configured detail directory. The singleton's constructor hands a load of every file in that
 * directory to ThreadUtils.execute. Public saves, removals and clears change the map at once,
 * under a lock on the map, and pass the matching disk work to ThreadUtils.execute. Lookups read
 * only the map, so a detail saved in an earlier run is found only after the load has reached its
 * file. The cacheCleared flag and a key check stop a late load from overwriting newer in-memory
 * state.
 */
package com.solletia.player.core.ad.buffer;

import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.CipherUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.player.config.AppConfig;

import java.io.File;
import java.util.HashMap;

/**
 * 广告详情记录类
 * 
 *
 */
public class AdGameDetailRecorder {
    /**
     * Each file path is this value followed directly by the id, with no separator added. The id
     * therefore becomes the file name, and so the map key on reload, only if this value ends with
     * a separator.
     */
    private static final String cacheDir = AppConfig.getAdGameDetailDir();
    
    /**
     * Created on the first getInstance call and then reused.
     */
    private static AdGameDetailRecorder instance;
    
    /**
     * Keyed by id, which is also the file name on disk. Every access synchronizes on this map
     * object, and the same lock also guards cacheCleared.
     */
    private HashMap<String, AdGameDetail> detailsById;

    /**
     * Set once the memory cache has been cleared, so disk data read afterwards is not cached.
     */
    private boolean cacheCleared;

    private AdGameDetailRecorder() {
        detailsById = new HashMap<String, AdGameDetail>();
        
        // 从硬盘读取数据
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadDataFromDisk();
            }
        });
    }

    /**
     * 获取单例对象
     */
    public static AdGameDetailRecorder getInstance() {
        if (instance == null) {
            instance = new AdGameDetailRecorder();
        }
        return instance;
    }
    
    /**
     * 添加数据到硬盘
     */
    final void writeDetailToDisk(String id, AdGameDetail detail) {
        if (id == null || detail == null) {
            return;
        }
        
        // Serialized to JSON and then encrypted with the fixed key; readDetailFromDisk undoes
        // these two steps in reverse order.
        String json = JacksonUtils.shareJacksonUtils().parseObj2Json(detail);
        String enData = CipherUtils.encrypt(json, AppConfig.DETAIL_CIPHER_KEY);        
        Logger.debug("AdGameDetailRecorder", "AdGameDetail addToDisk enData: " + enData + " json: " + json);
        
        // The file is named by the id, so it overwrites any earlier detail saved under the same
        // id.
        boolean result = FileUtils.writeFile(enData, cacheDir + id, false);
        Logger.debug("AdGameDetailRecorder", "AdGameDetail addToDisk save: " + result);
    }
    
    /**
     * 从硬盘读取数据
     */
    final void loadDataFromDisk() {
        // 从硬盘读数据
        File folder = new File(cacheDir);
        
        // A missing directory means nothing has been saved yet, or clearAll has deleted it, so the
        // map is left as it is.
        if (folder == null || !folder.exists() || !folder.isDirectory()) {
            Logger.debug("AdGameDetailRecorder", "loadDataFromDisk folder is null: "
                            + folder);
            return;
        }
        
        File[] files = folder.listFiles();
        if (files == null || files.length == 0) {
            Logger.debug("AdGameDetailRecorder", "loadDataFromDisk files is null: " + files);
            return;
        }
        
        // Each file is decoded on its own. A file that cannot be read, decrypted or parsed gives
        // null and is skipped, and the other files still load.
        for (File f : files) {
            AdGameDetail detail = readDetailFromDisk(f);
            if (detail != null) {
                // Entries saved or cleared in memory since loading began take precedence.
                synchronized (detailsById) {
                    // Example: if saveDetail("a", d2) runs before the loop reaches file "a", key
                    // "a" already exists and the older disk copy is dropped. Once clearAll has
                    // run, cacheCleared stays true, so nothing more is added from disk.
                    if (!cacheCleared && !detailsById.containsKey(f.getName())) {
                        detailsById.put(f.getName(), detail);
                    }
                }
            }
        }
    }
    
    /**
     * 从硬盘读取
     */
    private AdGameDetail readDetailFromDisk(File file) {
        // Returns null when any stage fails: the read, the decryption or the JSON parse.
        AdGameDetail detail = null;
        String enData = FileUtils.readFile(file);
        Logger.debug("AdGameDetailRecorder", "AdGameDetail readFromDisk enData: " + enData);
        
        if (enData == null) {
            return detail;
        }
        
        // 解密
        String json = CipherUtils.decrypt(enData, AppConfig.DETAIL_CIPHER_KEY);
        Logger.debug("AdGameDetailRecorder", "AdGameDetail readFromDisk json: " + json);
        
        if (json == null) {
            return detail;
        }
        detail = JacksonUtils.shareJacksonUtils().parseJson2Obj(json, AdGameDetail.class);
        Logger.debug("AdGameDetailRecorder", "AdGameDetail readFromDisk id: " + file.getName() + " detail: " + detail);
        return detail;
    }
    
    /**
     * 删除磁盘文件
     */
    final void deleteDetailFromDisk(String id) {
        if (id == null) {
            return;
        }
        // Builds the path the same way as writeDetailToDisk, so the id must be the same one that
        // was saved.
        FileUtils.deleteFile(cacheDir + id);
    }

    /**
     * 缓存数据
     */
    private void cacheDetail(String packageName, AdGameDetail detail) {
        if (packageName == null || detail == null) {
            return;
        }
        
        synchronized (detailsById) {
            detailsById.put(packageName, detail);
        }
    }
    
    /**
     * 从缓存读取对象
     */
    private AdGameDetail getCachedDetail(String packageName) {
        if (packageName == null) {
            return null;
        }
        
        synchronized (detailsById) {
            return detailsById.get(packageName);
        }
    }
    
    /**
     * 清除磁盘缓存
     */
    final void clearDisk() {
        // Deletes the whole directory, so a later load finds no folder and adds nothing.
        FileUtils.deleteDir(cacheDir);
    }
    
    /**
     * 清除内存缓存
     */
    private void clearCache() {
        synchronized (detailsById) {
            // Set under the same lock as the clear and never reset, so disk entries read after
            // this point are never cached. Later saveDetail calls still cache in memory.
            cacheCleared = true;
            detailsById.clear();
        }
    }
    
    /**
     * 删除缓存
     */
    private void removeCached(String id) {
        if (id == null) {
            return;
        }
        
        synchronized (detailsById) {
            detailsById.remove(id);            
        }
    }

    /**
     * 读取广告详情
     */
    public AdGameDetail getDetail(String id) {
        // Only memory is consulted; a miss never falls back to reading the disk.
        if (id == null) {
            return null;
        }
        
        return getCachedDetail(id);
    }

    /**
     * 添加广告详情
     */
    public void saveDetail(final String id, final AdGameDetail detail) {
        if (id == null || detail == null) {
            return;
        }
        
        // 缓存
        cacheDetail(id, detail);

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                writeDetailToDisk(id, detail);
            }
        });
    }
    
    /**
     * 清空广告详情记录
     */
    public void clearAll() {
        // Memory is emptied right away, and the directory is deleted afterwards through
        // ThreadUtils.
        clearCache();
        
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                clearDisk();
            }
        });
    }
    
    /**
     * 删除广告详情数据
     */
    public void removeDetail(final String id) {
        if (id == null) {
            return;
        }
        
        // The map entry goes first so getDetail misses at once; the file deletion is queued
        // afterwards.
        removeCached(id);
        
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                deleteDetailFromDisk(id);
            }
        });
    }
    
}
