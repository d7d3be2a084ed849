/*
 * Defines the binder contract between a client and the P2P service: starting and stopping it,
 * starting playback tasks, controlling and querying tasks, network task lists, settings, history
 * records and event callbacks. The service subclasses Stub. Its onTransact unpacks each incoming
 * Parcel in a fixed order, calls the matching interface method and writes the reply. Clients call
 * asInterface to get either the Stub itself, when it lives in their process, or an
 * IP2PServiceProxy wrapping a remote binder. Both sides must agree on the descriptor string, every
 * transaction code, and the exact order and encoding of each argument and result, or calls will
 * misread their data.
 */
package com.solletia.player.core.p2p.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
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
    void stopService() throws RemoteException;
    /**
     * On a remote call the Stub sends this result as an int of 1 or 0.
     */
    boolean isRunning() throws RemoteException;
    
    // 播放任务
    void startPlayTask(String taskUrl, PlayTaskParam param) throws RemoteException;
    /**
     * On the wire fileIndex travels between the task URL and the PlayTaskParam presence marker.
     * The returned URL may be null, which writeString carries as a null string.
     */
    String createPlayUrl(String taskUrl, int fileIndex, PlayTaskParam param) throws RemoteException;
    /**
     * Both strings are read in the order taskUrl, then taskType, and the result is written back as
     * a single possibly null string.
     */
    String resolveTaskUrl(String taskUrl, String taskType) throws RemoteException;
    
    // 任务管理
    void pauseTask(String taskUrl) throws RemoteException;
    void pauseAll() throws RemoteException;
    /**
     * Dispatch only forwards the task URL. What cancelling means for the task's data is up to the
     * implementing service.
     */
    void cancelTask(String taskUrl) throws RemoteException;
    
    // 任务状态
    int queryTaskStatus(String taskUrl) throws RemoteException;
    int getTaskSpeed(String taskUrl) throws RemoteException;
    int getTaskErrorCode(String taskUrl) throws RemoteException;
    int queryTaskValue(String taskUrl) throws RemoteException;
    /**
     * Sent back as an int of 1 or 0, like every boolean result in this interface.
     */
    boolean isTaskComplete(String taskUrl) throws RemoteException;
    
    // 任务信息
    long getTaskTotalSize(String taskUrl) throws RemoteException;
    /**
     * May return null. The reply then holds only a 0 marker and no TaskBitInfo body.
     */
    TaskBitInfo getTaskBitInfo(String taskUrl) throws RemoteException;
    int getTaskSourceCount(String taskUrl) throws RemoteException;
    int getTaskPeerCount(String taskUrl) throws RemoteException;
    int getTaskSeedCount(String taskUrl) throws RemoteException;
    /**
     * The type selector is read as an int right after the task URL and passed through without any
     * range check in the dispatch code.
     */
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
     * The list crosses the binder as a typed list. On a remote call the service therefore works on
     * newly built NetTaskInfo objects, and the caller sees changes only through the returned list.
     */
    List<NetTaskInfo> refreshNetTasks(List<NetTaskInfo> taskList) throws RemoteException;
    /**
     * taskName is read before the list, so a sender must write the name first.
     */
    List<NetTaskInfo> mergeNetTasks(String taskName, List<NetTaskInfo> taskList) throws RemoteException;
    
    // 文件绑定
    void bindTaskFile(String taskName, String fileName) throws RemoteException;
    /**
     * The third value crosses the binder as a plain int and arrives here as mode. The two strings
     * are read in the order shown.
     */
    boolean verifyTaskSign(String taskName, String signature, int mode) throws RemoteException;
    /**
     * The arguments are read in order: taskName first, then taskUrl.
     */
    boolean isTaskExist(String taskName, String taskUrl) throws RemoteException;
    
    // 配置
    void setWifiOnly(boolean enabled) throws RemoteException;
    void setBackgroundMode(boolean enabled) throws RemoteException;
    void setMaxTasks(int maxCount) throws RemoteException;
    void setP2pEnabled(boolean enabled) throws RemoteException;
    void setSeedingEnabled(boolean enabled) throws RemoteException;
    /**
     * The Stub reads forceUpdate as true for any non-zero int it receives.
     */
    int queryWifiState(boolean forceUpdate) throws RemoteException;
    
    // 连接信息
    int getConnectionCount() throws RemoteException;
    int getPeerCount(int type) throws RemoteException;
    /**
     * The type argument is passed through unchecked, and the count comes back as an int.
     */
    int getTaskCountByType(int type) throws RemoteException;
    
    // 在线/VIP
    VipAccInfo getVipAccInfo() throws RemoteException;
    
    // 历史记录
    void addHistory(HistoryInfo info) throws RemoteException;
    /**
     * May return null. The reply then carries a 0 marker instead of a HistoryInfo body.
     */
    HistoryInfo getHistoryInfo(String htsign) throws RemoteException;
    
    // 下载进度
    int setTaskOffset(String taskUrl, long offset) throws RemoteException;
    
    // 回调
    void registerCallback(IP2PServiceCallback callback) throws RemoteException;
    /**
     * A remote client's callback arrives through asInterface, which wraps the binder in a new
     * proxy object on each call. The object passed here is therefore not the same object that
     * registerCallback received for that client.
     */
    void unregisterCallback(IP2PServiceCallback callback) throws RemoteException;
    
    // 辅助
    String getVersionName() throws RemoteException;
    /**
     * Returned as a string that may be null.
     */
    String getSessionId() throws RemoteException;

    /**
     * binder实现
     */
    public static abstract class Stub extends Binder implements IP2PService
    {
        /**
         * Attaching this object under the descriptor lets queryLocalInterface return it for
         * callers in the same process. That is how asInterface avoids a proxy there.
         */
        public Stub()
        {
            attachInterface(this, "com.solletia.player.core.p2p.service.IP2PService");
        }

        /**
         * A null binder yields null. A binder owned by this process that carries the same
         * descriptor is returned as itself, so calls go straight to the implementation without any
         * Parcel work. Any other binder gets a new IP2PServiceProxy around it.
         */
        public static IP2PService asInterface(IBinder obj)
        {
            if(obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface("com.solletia.player.core.p2p.service.IP2PService");
            // The instanceof test guards the cast in case some other local interface was attached
            // under the same descriptor string.
            if(iin != null && (iin instanceof IP2PService))
                return (IP2PService)iin;
            else
                return new IP2PServiceProxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            // A Stub is its own binder, so the object handed out to clients is the service
            // instance itself.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // Each case follows the same pattern: check the interface token, read the arguments in
            // the order the sender wrote them, call the method, write the no-exception header,
            // then write any result. Returning true marks the call as handled.
            switch(code)
            {
            // Answers the framework's descriptor query. It runs before any token check because
            // this request carries no interface token.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.solletia.player.core.p2p.service.IP2PService");
                return true;
            }
            case TRANSACTION_startService:{
                // The caller writes the interface token first, and enforceInterface consumes it. A
                // mismatching token raises an exception before any argument is read or any method
                // is called.
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                startService();
                // The reply always starts with this header, because the reading side checks it for
                // an exception before reading any result. Void calls write nothing after it.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stopService:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                stopService();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isRunning:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                boolean result = isRunning();
                reply.writeNoException();
                // The boolean is encoded as an int: true becomes 1, false becomes 0.
                reply.writeInt(result?1:0);
                return true;
            }
            case TRANSACTION_startPlayTask:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                // A nullable parcelable is sent as an int marker followed by its body. A marker of
                // 0 makes param null and reads no PlayTaskParam bytes; any non-zero marker makes
                // CREATOR read the body from the current position.
                PlayTaskParam param = (data.readInt()!=0)?PlayTaskParam.CREATOR.createFromParcel(data):null;
                startPlayTask(taskUrl, param);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_createPlayUrl:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                // The index sits between the URL and the param marker. Reading them in a different
                // order would shift every later field.
                int fileIndex = data.readInt();
                PlayTaskParam param = (data.readInt()!=0)?PlayTaskParam.CREATOR.createFromParcel(data):null;
                String url = createPlayUrl(taskUrl, fileIndex, param);
                reply.writeNoException();
                // writeString encodes null distinctly, so a null URL from createPlayUrl reaches
                // the caller as null.
                reply.writeString(url);
                return true;
            }
            case TRANSACTION_resolveTaskUrl:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                String taskType = data.readString();
                String result = resolveTaskUrl(taskUrl, taskType);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case TRANSACTION_queryTaskStatus:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                int result = queryTaskStatus(taskUrl);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getTaskSpeed:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                int result = getTaskSpeed(taskUrl);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_pauseTask:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                pauseTask(taskUrl);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_pauseAll:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                pauseAll();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_cancelTask:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                cancelTask(taskUrl);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getTaskErrorCode:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                int result = getTaskErrorCode(taskUrl);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_queryTaskValue:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                int result = queryTaskValue(taskUrl);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_isTaskComplete:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                boolean result = isTaskComplete(taskUrl);
                reply.writeNoException();
                // isTaskComplete uses the same 1-or-0 int encoding as isRunning.
                reply.writeInt(result?1:0);
                return true;
            }
            case TRANSACTION_getTaskTotalSize:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                long result = getTaskTotalSize(taskUrl);
                reply.writeNoException();
                // Sizes go back as a 64-bit long, so totals above the int range, such as
                // 5,000,000,000 bytes, arrive intact.
                reply.writeLong(result);
                return true;
            }
            case TRANSACTION_getTaskBitInfo:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                TaskBitInfo result = getTaskBitInfo(taskUrl);
                reply.writeNoException();
                // The 1-or-0 marker mirrors the request encoding. With a null result only the 0 is
                // written, and the reader must not expect a TaskBitInfo body.
                if(result!=null){
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                    // method result rather than as an argument.
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }else reply.writeInt(0);
                return true;
            }
            case TRANSACTION_getTaskSourceCount:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                int result = getTaskSourceCount(taskUrl);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getTaskPeerCount:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                int result = getTaskPeerCount(taskUrl);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getTaskSeedCount:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                int result = getTaskSeedCount(taskUrl);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getTaskRate:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                int type = data.readInt();
                int result = getTaskRate(taskUrl, type);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_setTaskPriority:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                int priority = data.readInt();
                setTaskPriority(taskUrl, priority);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getTaskPriority:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                int result = getTaskPriority(taskUrl);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_setTaskFlag:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                // Any non-zero int decodes as true. For example, 2 becomes true and only 0 becomes
                // false.
                boolean value = data.readInt()!=0;
                int result = setTaskFlag(taskUrl, value);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getTaskRetryCount:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                int result = getTaskRetryCount(taskUrl);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getTaskFileType:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                int result = getTaskFileType(taskUrl);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_setAutoPlay:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                boolean enabled = data.readInt()!=0;
                setAutoPlay(enabled);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getNetTaskInfo:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskUrl = data.readString();
                NetTaskInfo result = getNetTaskInfo(taskUrl);
                reply.writeNoException();
                if(result!=null){
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }else reply.writeInt(0);
                return true;
            }
            case TRANSACTION_refreshNetTasks:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                // createTypedArrayList builds a new ArrayList and constructs each element with
                // NetTaskInfo.CREATOR. A list written as null comes back as null rather than
                // empty.
                List<NetTaskInfo> taskList = data.createTypedArrayList(NetTaskInfo.CREATOR);
                List<NetTaskInfo> result = refreshNetTasks(taskList);
                reply.writeNoException();
                // writeTypedList writes the element count and then each element, and a null result
                // list is written so that the reader gets null.
                reply.writeTypedList(result);
                return true;
            }
            case TRANSACTION_mergeNetTasks:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskName = data.readString();
                // The list follows the name in the request, matching the argument order of
                // mergeNetTasks.
                List<NetTaskInfo> taskList = data.createTypedArrayList(NetTaskInfo.CREATOR);
                List<NetTaskInfo> result = mergeNetTasks(taskName, taskList);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case TRANSACTION_bindTaskFile:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskName = data.readString();
                // The second string is handed to bindTaskFile as its fileName argument.
                String filePath = data.readString();
                bindTaskFile(taskName, filePath);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_verifyTaskSign:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskId = data.readString();
                String signString = data.readString();
                // The int read here, after the two strings, is passed to verifyTaskSign as its
                // mode argument.
                int taskLength = data.readInt();
                boolean result = verifyTaskSign(taskId, signString, taskLength);
                reply.writeNoException();
                reply.writeInt(result?1:0);
                return true;
            }
            case TRANSACTION_isTaskExist:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String taskName = data.readString();
                String taskUrl = data.readString();
                boolean result = isTaskExist(taskName, taskUrl);
                reply.writeNoException();
                reply.writeInt(result?1:0);
                return true;
            }
            case TRANSACTION_setWifiOnly:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                boolean wifiOnly = data.readInt()!=0;
                setWifiOnly(wifiOnly);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setBackgroundMode:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                boolean enabled = data.readInt()!=0;
                setBackgroundMode(enabled);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setMaxTasks:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                int maxCount = data.readInt();
                setMaxTasks(maxCount);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setP2pEnabled:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                boolean enabled = data.readInt()!=0;
                setP2pEnabled(enabled);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setSeedingEnabled:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                boolean enabled = data.readInt()!=0;
                setSeedingEnabled(enabled);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_queryWifiState:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                boolean forceUpdate = data.readInt()!=0;
                int result = queryWifiState(forceUpdate);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getConnectionCount:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                int result = getConnectionCount();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getPeerCount:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                int type = data.readInt();
                int result = getPeerCount(type);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getTaskCountByType:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                int type = data.readInt();
                int result = getTaskCountByType(type);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getVipAccInfo:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                VipAccInfo result = getVipAccInfo();
                reply.writeNoException();
                if(result!=null){
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }else reply.writeInt(0);
                return true;
            }
            case TRANSACTION_addHistory:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                // The history record uses the same marker scheme as PlayTaskParam. A 0 marker
                // delivers null to addHistory.
                HistoryInfo info = (data.readInt()!=0)?HistoryInfo.CREATOR.createFromParcel(data):null;
                addHistory(info);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getHistoryInfo:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String htsign = data.readString();
                // The htsign string is the lookup key. A missing record is encoded as a 0 marker
                // with no body.
                HistoryInfo result = getHistoryInfo(htsign);
                reply.writeNoException();
                if(result!=null){
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }else reply.writeInt(0);
                return true;
            }
            case TRANSACTION_setTaskOffset:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String htsign = data.readString();
                // The offset is read as a long after the string. setTaskOffset gets that string as
                // its taskUrl, and its int status is sent back.
                long offset = data.readLong();
                int result = setTaskOffset(htsign, offset);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_registerCallback:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                // A null strong binder gives a null callback. A callback object from this same
                // process comes back as itself. Any other binder is wrapped in a new
                // IP2PServiceCallbackProxy.
                IP2PServiceCallback callback = IP2PServiceCallback.Stub.asInterface(data.readStrongBinder());
                registerCallback(callback);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterCallback:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                // The callback is converted exactly as at registration, including the null case.
                IP2PServiceCallback callback = IP2PServiceCallback.Stub.asInterface(data.readStrongBinder());
                unregisterCallback(callback);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getVersionName:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                // The version and session id strings are written as returned, and null is allowed.
                String result = getVersionName();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case TRANSACTION_getSessionId:{
                data.enforceInterface("com.solletia.player.core.p2p.service.IP2PService");
                String result = getSessionId();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            }
            // Codes not matched above, including unknown ones, are left to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        // transaction codes
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_isRunning = 3;
        static final int TRANSACTION_createPlayUrl = 4;
        static final int TRANSACTION_resolveTaskUrl = 5;
        static final int TRANSACTION_queryTaskStatus = 6;
        static final int TRANSACTION_getTaskSpeed = 7;
        static final int TRANSACTION_startService = 8;
        static final int TRANSACTION_getTaskErrorCode = 9;
        static final int TRANSACTION_getTaskSourceCount = 10;
        static final int TRANSACTION_getTaskPeerCount = 11;
        static final int TRANSACTION_getTaskSeedCount = 12;
        static final int TRANSACTION_getNetTaskInfo = 13;
        static final int TRANSACTION_mergeNetTasks = 14;
        static final int TRANSACTION_refreshNetTasks = 15;
        static final int TRANSACTION_setAutoPlay = 16;
        static final int TRANSACTION_stopService = 17;
        static final int TRANSACTION_getTaskTotalSize = 18;
        static final int TRANSACTION_getTaskBitInfo = 19;
        static final int TRANSACTION_getPeerCount = 20;
        static final int TRANSACTION_getConnectionCount = 21;
        static final int TRANSACTION_queryWifiState = 22;
        static final int TRANSACTION_setTaskOffset = 23;
        static final int TRANSACTION_bindTaskFile = 24;
        static final int TRANSACTION_setTaskFlag = 25;
        static final int TRANSACTION_getVipAccInfo = 26;
        static final int TRANSACTION_getTaskPriority = 27;
        static final int TRANSACTION_verifyTaskSign = 28;
        static final int TRANSACTION_setTaskPriority = 29;
        static final int TRANSACTION_getTaskRetryCount = 30;
        static final int TRANSACTION_pauseAll = 31;
        static final int TRANSACTION_setWifiOnly = 32;
        static final int TRANSACTION_startPlayTask = 33;
        static final int TRANSACTION_pauseTask = 34;
        static final int TRANSACTION_setBackgroundMode = 35;
        static final int TRANSACTION_setMaxTasks = 36;
        static final int TRANSACTION_isTaskExist = 37;
        static final int TRANSACTION_cancelTask = 38;
        static final int TRANSACTION_setP2pEnabled = 39;
        static final int TRANSACTION_setSeedingEnabled = 40;
        static final int TRANSACTION_addHistory = 41;
        static final int TRANSACTION_getHistoryInfo = 42;
        static final int TRANSACTION_getVersionName = 43;
        static final int TRANSACTION_getTaskRate = 44;
        static final int TRANSACTION_getTaskCountByType = 45;
        static final int TRANSACTION_getTaskFileType = 46;
        static final int TRANSACTION_queryTaskValue = 47;
        static final int TRANSACTION_getSessionId = 48;
        /**
         * The highest code in use. New calls need numbers above it so that existing codes keep
         * their meaning.
         */
        static final int TRANSACTION_isTaskComplete = 49;

    }
}
