/*
 * Fetches and stores game details for client ads and starts their APK downloads. addGame and
 * getGameDetail look the id up in AdGameDetailRecorder; on a miss they request the detail through
 * AdApiClient, with pendingGameIds holding ids whose request is outstanding so they are not sent
 * twice. onResponse saves a returned detail, starts its download as "<id>.apk", and then clears
 * the pending mark whether or not the request succeeded. removeGame and clearAll undo details and
 * downloads.
 */
package com.solletia.player.core.ad.buffer;

import android.content.Context;

import com.solletia.player.core.api.client.AdApiClient;
import com.solletia.player.core.api.mapping.result.AdGameDetailData;
import com.solletia.player.core.api.mapping.result.AdGameDetailResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.HttpResponseListener;
import com.solletia.player.utils.http.Request;

import java.util.HashSet;
import java.util.Map;

public class BufferAdGameManager implements HttpResponseListener
{
    private static final String TAG = "BufferAdGameManager";

    private BufferAdGameDownloader gameDownloader;
    
    private AdApiClient apiClient;
    
    /**
     * Ids with a request in flight; every access locks on the set itself.
     */
    private HashSet<String> pendingGameIds;
    
    public BufferAdGameManager(Context context)
    {
        apiClient = new AdApiClient(this);
        gameDownloader = new BufferAdGameDownloader(context);
        AdGameDetailRecorder.getInstance();  // 提前初始化存取器
        pendingGameIds = new HashSet<String>();
    }
    
    
    public BufferAdGameDownloader getGameDownloader()
    {
        return gameDownloader;
    }

    public void addGame(String id)
    {
        if (id == null)
        {
            return;
        }
        // A cached detail means nothing is done, so no new download task is created for it here.
        AdGameDetail game = getCachedGameDetail(id);
        Logger.debug(TAG, "addGame detail: " + game);
        if (game == null)
        {
            requestGameDetail(id);
        }
    }

    public void clearAll()
    {
        clearGameCache();// 删除所有游戏详情
        gameDownloader.deleteAll();// 取消所有下载任务，并删除文件
    }
    
    public boolean hasGameDetail(String id)
    {
        return getGameDetail(id) != null;
    }
    
    /**
     * Returns only what is cached now; a miss starts a request and returns null, and a later call
     * returns the detail once it is saved.
     */
    public AdGameDetail getGameDetail(String id)
    {
        AdGameDetail detail = getCachedGameDetail(id);
        
        Logger.debug(TAG, "getGameDetail detail: " + detail);
        
        if (detail == null)
        {
            requestGameDetail(id);
        }
        
        return detail;
    }

    public void resumeDownloads()
    {
        gameDownloader.resumeAll();
    }

    public void pauseDownloads()
    {
        gameDownloader.pauseAll();
    }

    // 删除已存在的某个游戏
    public void removeGame(String id)
    {
        AdGameDetail detail = getCachedGameDetail(id);
        Logger.debug(TAG, "removeGame detail: " + detail);
        // Only a cached detail gives the download URL, so an id without one leaves downloads
        // alone.
        if (detail != null)
        {
            gameDownloader.deleteTask(detail.downloadUrl);
            removeGameDetail(id);
        }
    }

    public void requestGameDetail(String id)
    {
        // 已在请求中，可不必重复
        if(!isPending(id))
        {
            markPending(id);
            apiClient.requestGameDetail(id);
        }
    }
    
    //////////////////////////////// 处理游戏详情 /////////////////////////////////////////
    
    private void handleResult(AdGameDetailData returnedData)
    {
        Logger.debug(TAG, "handleResult data: " + returnedData);
        if (returnedData == null)
        {
            return;
        }
        
        // Nothing is saved when conversion returns null. The file name comes from detail.id, so id
        // 42 gives 42.apk, and createTask refuses a name that resolves outside the cache folder.
        AdGameDetail detail = BufferAdHelper.toAdGameDetail(returnedData);
        Logger.debug(TAG, "handleResult detail: " + detail);
        
        if (detail == null)
        {
            return;
        }
        
        // 保存游戏详情
        saveGameDetail(detail.id, detail);

        // 启动游戏的下载任务
        gameDownloader.createTask(detail.downloadUrl, apkFileName(detail.id));
    }

    
    //////////////////////////////// 游戏详情管理 /////////////////////////////////////////
    
    private void saveGameDetail(String id, AdGameDetail detail)
    {
        AdGameDetailRecorder.getInstance().saveDetail(id, detail);
    }

    private void clearGameCache()
    {
        AdGameDetailRecorder.getInstance().clearAll();
    }
    
    // 标记为正处于请求过程,避免重复请求
    private void markPending(String id)
    {
        if (id != null)
        {
            synchronized(pendingGameIds)
            {
                pendingGameIds.add(id);
            }
        }
    }
    
    // 取消pending过程标记
    private void unmarkPending(String id)
    {
        if (id != null)
        {
            synchronized(pendingGameIds)
            {
                pendingGameIds.remove(id);
            }
        }
    }
    
    // 是否正处于pending过程中
    private boolean isPending(String id)
    {
        if (id == null)
        {
            return false;
        }
        
        boolean pending;
        
        synchronized(pendingGameIds)
        {
            pending = pendingGameIds.contains(id);
        }
        
        return pending;
    }
    
    private AdGameDetail getCachedGameDetail(String id)
    {
        return AdGameDetailRecorder.getInstance().getDetail(id);
    }
    
    private void removeGameDetail(String id)
    {
        AdGameDetailRecorder.getInstance().removeDetail(id);
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////
    
    private String apkFileName(String id)
    {
        return id + ".apk";
    }
    
    
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onResponse(String url, int state, Object result, int requestType, Request request, Map<String, String> responseHeads)
    {
        Logger.debug(TAG, "onResponse state: " + state + " result: " + result + " request: " + request);
        // STATE_SUCCESS with a body is treated as success; other responses save nothing.
        if(state == HttpConnectManager.STATE_SUCCESS && result != null)
        {
            AdGameDetailResult detailResult = (AdGameDetailResult)result;
            handleResult(detailResult.data);
        }
        
        // The request's tag, cast to String, is taken as the game id; unmarking on every response
        // lets a failed lookup be requested again by the next addGame or getGameDetail.
        String id = null;
        if (request != null)
        {
            id = (String) request.getTag();
        }
        Logger.debug(TAG, "onResponse id: " + id);
        unmarkPending(id);
    }

}
