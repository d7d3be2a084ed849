package com.solletia.player.core.p2p.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.solletia.player.core.p2p.TaskBitInfo;
import com.solletia.player.core.p2p.VipAccInfo;
import com.solletia.player.core.player.HistoryInfo;

import java.util.List;

/**
 * P2P服务AIDL接口
 * 供客户端绑定服务使用
 */
public interface IP2PService extends IInterface {
    
    // 服务控制
    void startService() throws RemoteException;
    /**
     * Like every method here, this throws RemoteException when the binder to the service dies or
     * the transaction fails, so callers must handle it.
     */
    void stopService() throws RemoteException;
    boolean isRunning() throws RemoteException;
    
    // 播放任务
    void startPlayTask(String taskUrl, PlayTaskParam param) throws RemoteException;
    /**
     * param may be null. It crosses the binder behind a 0/1 marker, and the Stub passes a 0 marker
     * through as null.
     */
    String createPlayUrl(String taskUrl, int fileIndex, PlayTaskParam param) throws RemoteException;
    String resolveTaskUrl(String taskUrl, String taskType) throws RemoteException;
    
    // 任务管理
    void pauseTask(String taskUrl) throws RemoteException;
    void pauseAll() throws RemoteException;
    void cancelTask(String taskUrl) throws RemoteException;
    
    // 任务状态
    int queryTaskStatus(String taskUrl) throws RemoteException;
    int getTaskSpeed(String taskUrl) throws RemoteException;
    int getTaskErrorCode(String taskUrl) throws RemoteException;
    int queryTaskValue(String taskUrl) throws RemoteException;
    boolean isTaskComplete(String taskUrl) throws RemoteException;
    
    // 任务信息
    long getTaskTotalSize(String taskUrl) throws RemoteException;
    TaskBitInfo getTaskBitInfo(String taskUrl) throws RemoteException;
    int getTaskSourceCount(String taskUrl) throws RemoteException;
    int getTaskPeerCount(String taskUrl) throws RemoteException;
    int getTaskSeedCount(String taskUrl) throws RemoteException;
    int getTaskRate(String taskUrl, int type) throws RemoteException;
    
    // 任务优先级
    void setTaskPriority(String taskUrl, int priority) throws RemoteException;
    int getTaskPriority(String taskUrl) throws RemoteException;
    
    // 任务标志
    int setTaskFlag(String taskUrl, boolean value) throws RemoteException;
    
    // 任务重试
    int getTaskRetryCount(String taskUrl) throws RemoteException;
    
    // 任务文件类型
    int getTaskFileType(String taskUrl) throws RemoteException;
    
    // 自动播放
    void setAutoPlay(boolean enabled) throws RemoteException;
    
    // 网络任务
    NetTaskInfo getNetTaskInfo(String taskUrl) throws RemoteException;
    /**
     * Across processes the list argument is a copy. Changes the service makes to it never reach
     * the caller; only the returned list does, and that may be null.
     */
    List<NetTaskInfo> refreshNetTasks(List<NetTaskInfo> taskList) throws RemoteException;
    List<NetTaskInfo> mergeNetTasks(String taskName, List<NetTaskInfo> taskList) throws RemoteException;
    
    // 文件绑定
    void bindTaskFile(String taskName, String fileName) throws RemoteException;
    boolean verifyTaskSign(String taskName, String signature, int mode) throws RemoteException;
    boolean isTaskExist(String taskName, String taskUrl) throws RemoteException;
    
    // 配置
    void setWifiOnly(boolean enabled) throws RemoteException;
    void setBackgroundMode(boolean enabled) throws RemoteException;
    void setMaxTasks(int maxCount) throws RemoteException;
    void setP2pEnabled(boolean enabled) throws RemoteException;
    void setSeedingEnabled(boolean enabled) throws RemoteException;
    int queryWifiState(boolean forceUpdate) throws RemoteException;
    
    // 连接信息
    int getConnectionCount() throws RemoteException;
    int getPeerCount(int type) throws RemoteException;
    int getTaskCountByType(int type) throws RemoteException;
    
    // 在线/VIP
    VipAccInfo getVipAccInfo() throws RemoteException;
    
    // 历史记录
    void addHistory(HistoryInfo info) throws RemoteException;
    /**
     * May return null. The Stub sends a 0 marker in that case instead of the object.
     */
    HistoryInfo getHistoryInfo(String htsign) throws RemoteException;
    
    // 下载进度
    int setTaskOffset(String taskUrl, long offset) throws RemoteException;
    
    // 回调
    void registerCallback(IP2PServiceCallback callback) throws RemoteException;
    /**
     * For a remote client the callback arrives here as a fresh proxy on each call. Removal
     * therefore has to match on asBinder(), not on the proxy object.
     */
    void unregisterCallback(IP2PServiceCallback callback) throws RemoteException;
    
    // 辅助
    String getVersionName() throws RemoteException;
    String getSessionId() throws RemoteException;
}
