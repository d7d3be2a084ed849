/*
 * Runs the HTTP part of the TCP service layer. As a server it answers each peer request with
 * either the local avatar image or the files of a server task, which it finds by the msg_id
 * parameter and the guid header. As a client it starts downloads whose bodies HttpDecoder writes
 * to disk. Per-transfer state lives in two task managers: the server one is created in startServer
 * and dropped in stopServer, while the client one is created on the first addNewRecvTask, so
 * several methods check for null first. Send progress reaches the server listener through
 * mSendHttpListener, and each task stores its connection so a cancel can close it.
 */
package com.solletia.tuitui.sdk.service;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.http.HttpRequestBuilder;
import com.solletia.tuitui.network.http.NetRequest;
import com.solletia.tuitui.network.http.HttpResponseMessage;
import com.solletia.tuitui.network.message.SendHandle;
import com.solletia.tuitui.network.http.TransferListener;
import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.network.ConcatInputStream;
import com.solletia.tuitui.network.serveable.NanoHTTPD.Response.Status;
import com.solletia.tuitui.network.serveable.EndpointAddress;
import com.solletia.tuitui.network.serveable.UrlAddress;
import com.solletia.tuitui.network.serveable.TransportService;
import com.solletia.tuitui.network.serveable.HttpClientService;
import com.solletia.tuitui.network.serveable.HttpServerService;
import com.solletia.tuitui.sdk.ITTIDGenerator;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.model.TTTaskInfo;
import com.solletia.tuitui.sdk.model.TTTaskInfo.TaskStatus;
import com.solletia.tuitui.sdk.parser.TTHttpDecoder;
import com.solletia.tuitui.sdk.parser.TTHttpDecoder.Head;
import com.solletia.tuitui.sdk.task.ITTClientTaskManager;
import com.solletia.tuitui.sdk.task.ITTServerTaskManager;
import com.solletia.tuitui.sdk.task.ITTTaskManagerListener;
import com.solletia.tuitui.sdk.task.TTClientTaskManager;
import com.solletia.tuitui.sdk.task.TTServerTaskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * HTTP业务层，封装TCP传输服务抽象类，用于多媒体信息（附件等）传输<br>
 * 提供HTTP服务的客户端、服务器端创建等功能，透明的收发字节流
 * 
 */
public class TTHttpService extends TTTcpService
{
    /**
     * Log tag, also used by HttpDecoder.
     */
    final static String TAG = "TTHttpService";

    /**
     * Null before startServer and after stopServer.
     */
    ITTServerTaskManager mServerTaskManager;
    /**
     * Stays null until addNewRecvTask creates it.
     */
    ITTClientTaskManager mClientTaskManager;
    /**
     * HttpDecoder reads this flag to decide whether a failed download's .tmp file is deleted; it
     * is true by default.
     */
    boolean mAutoDeleteFileWhenFailed = true;
    private ITTIDGenerator mIdGen;
    ITTTaskManagerListener mServerTaskListener;
    ITTTaskManagerListener mClientTaskListener;
    /**
     * Kept here so a client manager created later gets the current setting through addNewRecvTask.
     */
    private boolean mAutoRecvBigFile;

    /** 本地头像路径 */
    private String mAvatarPath;

    /**
     * 创建HTTP服务业务层对象
     * 
     * @param idGen
     *            ID生成器
     * @param serverTaskListener
     *            服务端任务回调
     * @param clientTaskListener
     *            客户端任务回调
     */
    public TTHttpService(ITTIDGenerator idGen, ITTTaskManagerListener serverTaskListener,
            ITTTaskManagerListener clientTaskListener)
    {
        this.mIdGen = idGen;
        mServerTaskListener = serverTaskListener;
        mClientTaskListener = clientTaskListener;
        // setDecoder rejects null; the decoder holds this service to route its callbacks.
        setDecoder(new HttpDecoder(this));
    }

    /**
     * 检查http请求是否是请求头像的请求.<br>
     * 头像的url形如：http://host:port/?type=avatar&timespan=时间戳<br>
     * 
     * @param req
     *            http请求
     * @return true：请求头像, false：不是请求头像
     */
    private boolean checkRequestAvatar(NetRequest req)
    {
        // Calling equals on the literal makes a missing type parameter give false rather than
        // throw.
        boolean isReqAvatar = "avatar".equals(TTHttpDecoder.getTypeParam(req.params));
        TTLogger.debug(TAG, "checkRequestAvatar:" + isReqAvatar);
        return isReqAvatar;
    }

    /**
     * 创建客户端任务管理器，子类可覆盖
     * 
     * @return创建的客户端任务管理器
     */
    public ITTClientTaskManager createClientTaskManager()
    {
        // Factory hook called from addNewRecvTask the first time a receive task is added.
        return new TTClientTaskManager();
    }

    /**
     * 创建服务端任务管理器，子类可覆盖
     * 
     * @return 服务端任务管理器
     */
    public ITTServerTaskManager createServerTaskManager()
    {
        // Factory hook called from startServer each time the server starts.
        return new TTServerTaskManager();
    }

    /**
     * 根据本地服务的IP和端口，生成本地可直接访问的该头像的URL
     * 
     * @param addr
     *            本地IP和端口封装对象
     * @param avatarPath
     *            本地路径
     * @return 本地可访问的URL
     */
    public static String makeAvatarUrl(EndpointAddress addr, String avatarPath)
    {
        TTLogger.debug(TAG, "makeAvatarUrl:" + avatarPath);
        String url = null;
        if (avatarPath != null && new File(avatarPath).exists())
        {
            url = "http://" + addr.getHost() + ":" + addr.getPort() + "/?type=avatar&timespan="
                    + System.currentTimeMillis();

            TTLogger.debug(TAG, avatarPath + " is exist, make url:" + url);
        }
        return url;
    }

    /**
     * 发送头像请求响应
     * 
     * @param httpConn
     *            http连接
     * @return 是否发送成功
     */
    private boolean sendAvatar(TTConnection httpConn)
    {
        TTLogger.debug(TAG, "sendAvatar");
        boolean sendSucess = false;

        // Existence is checked first, and the open is still guarded because the file can vanish
        // between the check and the open.
        if (mAvatarPath != null && new File(mAvatarPath).exists())
        {
            TTLogger.debug(TAG, "find avatar");
            HttpResponseMessage rsp = new HttpResponseMessage(Status.OK, "");

            try
            {
                rsp.getBody().setInputStream(new FileInputStream(mAvatarPath));
            }
            catch (FileNotFoundException e)
            {
                TTLogger.error(TAG, "file not found:" + e.getMessage());
                rsp = new HttpResponseMessage(Status.NOT_FOUND, "avatar not found");
                e.printStackTrace();
            }

            // Success means only that send returned a handle, so a NOT_FOUND fallback sent after a
            // failed open also counts as sent.
            sendSucess = httpConn.send(rsp) != null;
        }
        else
        {
            TTLogger.error(TAG, "avatar not exists, path:" + mAvatarPath);
            sendSucess = httpConn.send(new HttpResponseMessage(Status.NOT_FOUND, "avatar not found")) != null;
        }
        TTLogger.debug(TAG, "send http rsp sucess:" + sendSucess);

        return sendSucess;
    }

    /**
     * 当拿到请求的消息后，就开始发送响应
     * 
     * @param req
     *            http请求
     */
    private SendHandle sendHttpResponse(TTConnection httpConn, NetRequest req, TTTaskInfo task)
    {
        TTLogger.debug(TAG, "sendHttpResponse conn:" + httpConn + " req:" + req);
        HttpResponseMessage rsp = new HttpResponseMessage(Status.OK, "find task:" + task.taskId + " server path:"
                + task.filePathOnServer);

        try
        {
            long beginTime = System.currentTimeMillis();
            TTLogger.debug(TAG, "开始创建拼接流");
            // Opens one stream per server path and joins them into a single response body in array
            // order.
            InputStream[] s = new InputStream[task.filePathOnServer.length];
            try
            {
                for (int i = 0; i < task.filePathOnServer.length; i++)
                    s[i] = new FileInputStream(task.filePathOnServer[i]);
            }
            catch (IOException e)
            {
                // If any open fails, the streams opened so far are closed before the rethrow;
                // closeStreams skips the unfilled null slots.
                closeStreams(s);
                throw e;
            }
            ConcatInputStream stream = new ConcatInputStream(s);
            TTLogger.debug(TAG, "拼接流创建完成，耗时:" + (System.currentTimeMillis() - beginTime));
            rsp.getBody().setInputStream(stream);
            rsp.setTaskInfo(task);
            // A null handle means the response was not queued, so the streams are closed here
            // because nothing will read them.
            SendHandle sendHandle = httpConn.send(rsp);
            if (sendHandle == null)
            {
                closeStreams(s);
                return null;
            }
            sendHandle.setConnection(httpConn);
            // 关联服务端任务信息和httpconn，这样用于取消任务的时候，可以找到对应的连接
            task.httpConn = httpConn;
            return sendHandle;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            TTLogger.error(TAG, "FileNotFoundException:" + e.getMessage() + " path:"
                    + task.filePathOnServer);
            rsp = new HttpResponseMessage(Status.INTERNAL_ERROR, "cant find resource in server, path:"
                    + task.filePathOnServer);
            try
            {
                httpConn.send(rsp);
            }
            catch (Exception sendError)
            {
                TTLogger.error(TAG, "send rsp error:" + sendError.getMessage());
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            TTLogger.error(TAG, "FileNotFoundException:" + e.getMessage() + " path:"
                    + task.filePathOnServer);
            rsp = new HttpResponseMessage(Status.INTERNAL_ERROR, "cant find resource in server, path:"
                    + task.filePathOnServer);
            try
            {
                httpConn.send(rsp);
            }
            catch (Exception sendError)
            {
                TTLogger.error(TAG, "send rsp error:" + sendError.getMessage());
            }
        }

        return null;
    }

    /**
     * Closes each non-null stream and logs any close error, carrying on so that one failure does
     * not leave the rest open.
     */
    private static void closeStreams(InputStream[] streams)
    {
        for (InputStream in : streams)
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    TTLogger.error(TAG, "close stream error:" + e.getMessage());
                }
            }
        }
    }

    /**
     * 处理新的HTTP请求：头像请求直接返回头像，否则查找对应的服务端任务并发送资源
     * 
     * @param httpConn
     *            http连接
     * @param req
     *            http请求
     * @return true：响应已开始发送
     */
    public boolean sendHttpResponse(TTConnection httpConn, NetRequest req)
    {
        boolean sendStarted = false;
        // Checks run in a fixed order: avatar request, guid header, msg_id parameter, then task
        // lookup. Only a started send returns true.
        if (checkRequestAvatar(req))
        {
            sendStarted = sendAvatar(httpConn);
        }
        else
        {
            Head head = TTHttpDecoder.getHead(req.headers);
            // Malformed requests get a 500 response without touching any task status.
            if (head.guid == null)
            {
                httpConn.send(new HttpResponseMessage(Status.INTERNAL_ERROR, "GUID invalid"));
            }
            else
            {
                int msgId = TTHttpDecoder.getMsgId(req.params);
                if (msgId < 0)
                {
                    httpConn.send(new HttpResponseMessage(Status.INTERNAL_ERROR, "resId invalid"));
                }
                else
                {
                    TTLogger.debug(TAG, "对方请求下载资源，消息ID：" + msgId + " guid:" + head.guid);
                    // A task matches only when both the message id and the requester's guid agree.
                    TTTaskInfo task = mServerTaskManager.findTask(msgId, head.guid);
                    if (task == null)
                    {
                        TTLogger.error(TAG, "sendHttpResponse task not on server, resId:" + msgId);
                        httpConn.send(new HttpResponseMessage(Status.NOT_FOUND,
                                "cant find match task on server, request resId:" + msgId));
                    }
                    else
                    {
                        TTLogger.info(TAG, "找到任务:" + task);
                        SendHandle sendHandle = sendHttpResponse(httpConn, req, task);
                        if (sendHandle != null)
                        {
                            // From here on, mSendHttpListener turns send progress, completion and
                            // failure into task status updates.
                            sendHandle.setTransferListener(mSendHttpListener);
                            sendStarted = true;
                        }
                        else
                        {
                            // When no send could start, the task is marked failed so the server
                            // listener learns of it.
                            task.status = TaskStatus.FAILED;
                            mServerTaskManager.notifyTaskStatusChanged(task);
                        }
                    }
                }
            }
        }
        return sendStarted;
    }

    /**
     * Handles only HttpResponseMessage and reads the task attached by setTaskInfo; all other
     * packets are ignored.
     */
    TransferListener mSendHttpListener = new TransferListener()
    {

        @Override
        public void onMessageProgressChanged(SendHandle sendHandle, EncodedPacket message,
                long current, long total)
        {
            if (message instanceof HttpResponseMessage)
            {
                HttpResponseMessage rsp = (HttpResponseMessage) message;
                TTTaskInfo task = rsp.getTaskInfo();
                task.current = current;
                task.total = total;
                task.status = TaskStatus.RUNNING;
                // The manager is null-checked because stopServer clears it while a transfer may
                // still report.
                if (mServerTaskManager != null)
                    mServerTaskManager.notifyTaskStatusChanged(task);
            }
        }

        @Override
        public void onMessageProgressComplete(SendHandle sendHandle, EncodedPacket message)
        {
            if (message instanceof HttpResponseMessage)
            {
                HttpResponseMessage rsp = (HttpResponseMessage) message;
                TTTaskInfo task = rsp.getTaskInfo();
                task.status = TaskStatus.SUCESS;
                if (mServerTaskManager != null)
                    mServerTaskManager.notifyTaskStatusChanged(task);
            }
        }

        @Override
        public void onMessageFailure(SendHandle sendHandle, EncodedPacket message)
        {
            if (message instanceof HttpResponseMessage)
            {

                TTLogger.debug(TAG, "onMessageFAilure");
                HttpResponseMessage rsp = (HttpResponseMessage) message;
                TTTaskInfo task = rsp.getTaskInfo();
                if (task == null)
                    TTLogger.error(TAG, "taskINfo null");
                else
                {
                    // 如果是成功了，就不再判断错误了
                    if (task.status == TaskStatus.SUCESS)
                        return;
                    task.status = TaskStatus.FAILED;
                    if (mServerTaskManager != null)
                        mServerTaskManager.notifyTaskStatusChanged(task);
                }
            }
        }

    };

    /**
     * 启用服务端发送管理器
     */
    @Override
    public void startServer()
    {
        // The base server starts first; a new server manager follows on each start, and its
        // listener wrapper re-checks mServerTaskListener on every call.
        super.startServer();
        mServerTaskManager = createServerTaskManager();
        mServerTaskManager.setIDGenerrator(mIdGen);
        mServerTaskManager.setTaskManagerListener(new ITTTaskManagerListener()
        {
            @Override
            public void onTaskStatusChanged(TTTaskInfo task)
            {
                if (mServerTaskListener != null)
                    mServerTaskListener.onTaskStatusChanged(task);
            }
        });
    }

    /**
     * 取消某个消息对应的服务端任务，并关闭任务关联的http连接
     * 
     * @param msgId
     *            消息ID
     */
    public void cancelServerTasks(int msgId)
    {
        TTLogger.debug(TAG, "cancelServerTasks msgId:" + msgId);
        // Removes every task for this message, which may cover several peers, and closes each
        // task's stored connection.
        List<TTTaskInfo> tasks = mServerTaskManager.removeTasks(msgId);
        if (tasks == null || tasks.size() == 0)
        {
            TTLogger.error(TAG, "no estabilished http conn");
        }
        else
            for (TTTaskInfo task : tasks)
            {
                if (task.httpConn != null)
                {
                    TTLogger.debug(TAG, "close http conn for task:" + task + " conn:" + task.httpConn);
                    closeConnection(task.httpConn);
                }
            }
    }

    /**
     * 客户端任务开启下载，构建HTTP请求，进行连接
     * 
     * @param task
     *            客户端任务
     */
    public void clientStartDonwload(TTTaskInfo task)
    {
        String urlPath = task.baseUrl + "/?msg_id=" + task.remoteMsgId;
        HttpRequestBuilder req = new HttpRequestBuilder();
        req.addHeader("guid", task.localGuid);
        // The tag is how HttpDecoder finds the task for each received chunk.
        req.setTag(task);
        UrlAddress addr = new UrlAddress(urlPath, req);

        TTLogger.debug(TAG, "downloadFile url:" + urlPath + " guid:" + task.localGuid);
        TTConnection conn = connect(addr);
        // If connect gives null, no connection is stored and the task status is left unchanged
        // here.
        if (conn != null)
            task.httpConn = conn;
    }

    /**
     * 判断客户端是否有正在传输的任务
     */
    public boolean isClientHaveRunningTask()
    {
        return mClientTaskManager == null ? false : mClientTaskManager.haveRuningTask();
    }

    /**
     * 连接断开的通知，如果不是服务端， 那么要停止所有的任务传输
     */
    @Override
    public void onConnectionDisconnected(TTConnection conn)
    {
        TTLogger.debug(TAG, "连接断开:" + conn + " 是否服务端:" + conn.isServer());
        // A client-side disconnect removes all client tasks, not only those on this connection;
        // server-side disconnects are only logged.
        if (!conn.isServer())
            mClientTaskManager.removeAll();
    }

    /**
     * 取消某个端的任务，并关闭任务关联的http连接
     * 
     * @param remoteGuid
     *            远端GUID
     * @param taskId
     *            任务ID
     */
    public void cancelClientTask(String remoteGuid, int taskId)
    {
        TTLogger.debug(TAG, "cancelClientTask taskId:" + taskId);
        if (mClientTaskManager != null)
        {
            // removeTask returns the removed task, or null if none matched.
            TTTaskInfo info = mClientTaskManager.removeTask(remoteGuid, taskId);
            if (info == null)
                TTLogger.error(TAG, "cant cancelClientTask, task not found");
            else
            {
                if (info.httpConn != null)
                {
                    TTLogger.debug(TAG, "close http conn for client task:" + info);
                    closeConnection(info.httpConn);
                }
            }
        }
    }

    /**
     * 提交一个新的发送任务
     * 
     * @param conn
     *            任务对应的HTTP连接
     * @param msg
     *            任务对应的消息对象
     * @param device
     *            远端设备
     * @param path
     *            多媒体路径
     */
    public void addNewSendTask(TTConnection conn, TTChatMessage msg, TTDevice device, String[] path)
    {
        TTLogger.debug(TAG, "添加新的发送任务 remote:" + device + " msgId:" + msg.getId() + " path:" + path);
        // The server manager is where sendHttpResponse later looks tasks up by message id and
        // guid.
        mServerTaskManager.addTask(conn, msg, path, device);
    }

    /**
     * 提交一个新的接收任务
     * 
     * @param conn
     *            任务对应的HTTP连接
     * @param msg
     *            任务对应的消息对象
     * @param device
     *            远端设备
     * @param remoteMsgId
     *            消息ID
     * @param remoteFilePath
     *            文件路径
     * @param remoteBaseUrl
     *            对方端Url
     * @param saveFilePath
     *            本地保存路路径
     */
    public void addNewRecvTask(TTConnection conn, TTChatMessage msg, TTDevice device, long remoteMsgId,
            String remoteFilePath, String remoteBaseUrl, String saveFilePath)
    {
        TTLogger.debug(TAG, "addNewRecvTask");
        // Created lazily here, with a wrapper that forwards to mClientTaskListener only when that
        // listener is set.
        if (mClientTaskManager == null)
        {
            mClientTaskManager = createClientTaskManager();
            mClientTaskManager.setIDGenerrator(mIdGen);
            mClientTaskManager.setTaskManagerListener(new ITTTaskManagerListener()
            {
                @Override
                public void onTaskStatusChanged(TTTaskInfo task)
                {
                    if (mClientTaskListener != null)
                        mClientTaskListener.onTaskStatusChanged(task);
                }
            });
        }
        // Applied on every call so the manager always has the current auto-receive setting.
        mClientTaskManager.setAllowAutoRecvBigFile(mAutoRecvBigFile);
        mClientTaskManager.addTask(conn, msg, saveFilePath, remoteMsgId, remoteBaseUrl,
                remoteFilePath, device);
    }

    /**
     * 删除该客户端连接对应的所有任务信息
     * 
     * @param remoteGuid
     *            远端GUID
     */
    public void removeClientTasks(String remoteGuid)
    {
        TTLogger.debug(TAG, "removeClientTasks remoteGuid:" + remoteGuid);
        // Skipped when the guid is null or no receive task has been created yet.
        if (null != remoteGuid && null != mClientTaskManager)
            mClientTaskManager.removeTask(remoteGuid);
    }

    /**
     * 自己设置头像的本地路径
     * 
     * @param avatarPath
     *            本地头像路径
     */
    public void setAvatarPath(String avatarPath)
    {
        mAvatarPath = avatarPath;
    }

    /**
     * 通知客户端任务管理器，某个大文件任务可以接收
     * 
     * @param remoteGuid
     *            远端GUID
     * @param localMsgId
     *            本地消息ID
     */
    public void setBigFileRecv(String remoteGuid, int localMsgId)
    {
        TTLogger.debug(TAG, "setBigFileRecv remoteGuid:" + remoteGuid + " taskId:" + localMsgId);
        // Until a receive task exists there is no manager, so the request is logged and dropped.
        if (mClientTaskManager == null)
        {
            TTLogger.error(TAG, "mClientTaskManager null");
            return;
        }

        mClientTaskManager.setBigFileTaskRecv(remoteGuid, localMsgId);
    }

    /**
     * 设置是否自动接收大文件
     */
    public void setAutoRecvBigFile(boolean autoRecv)
    {
        mAutoRecvBigFile = autoRecv;
        // An existing manager is updated now; a later one picks up the flag in addNewRecvTask.
        if (mClientTaskManager != null)
            mClientTaskManager.setAllowAutoRecvBigFile(autoRecv);
    }

    /**
     * 停止服务端任务
     */
    @Override
    public void stopServer()
    {
        TTLogger.debug(TAG, "stopServer");
        super.stopServer();
        // All server tasks are dropped and the manager is cleared; the next startServer creates a
        // fresh one.
        if (mServerTaskManager != null)
        {
            mServerTaskManager.removeAll();
            mServerTaskManager = null;
        }
    }

    /**
     * 创建客户端使用的HTTP传输服务
     */
    @Override
    protected TransportService newClient()
    {
        // The transport used for outgoing download connections.
        return new HttpClientService();
    }

    @Override
    protected TransportService newServer()
    {
        // The transport that accepts peer requests for avatars and resources.
        return new HttpServerService();
    }

}
