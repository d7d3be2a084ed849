/*
 * Connects the HTTP transport's decoder callbacks to TTHttpService. On the server side, each new
 * request is handed to the service to answer. On the client side, each received body chunk is
 * written to a ".tmp" file beside the task's save path. The TTTaskInfo carried as the data's tag
 * holds the shared state: the output stream opened on the first chunk, the byte counters, the
 * status and the first-receive flag. Status changes go out through the service's client task
 * manager; on completion the temp file is flushed, closed and renamed, and on failure the stream
 * is closed and the temp file may be deleted in the background.
 */
package com.solletia.tuitui.sdk.service;

import com.solletia.tuitui.util.FileNameUtil;
import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.util.TTStringUtils;
import com.solletia.tuitui.network.http.ReceivedData;
import com.solletia.tuitui.network.http.NetRequest;
import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.model.TTTaskInfo;
import com.solletia.tuitui.sdk.model.TTTaskInfo.TaskStatus;
import com.solletia.tuitui.sdk.parser.TTHttpDecoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * HTTP 协议解码器
 * 
 */
class HttpDecoder extends TTHttpDecoder
{
    /**
     * Back reference used for the client task manager, for closing connections and for the
     * auto-delete flag.
     */
    final TTHttpService service;

    /**
     * 构造解码器
     * 
     * @param service
     *            传入的service
     */
    HttpDecoder(TTHttpService service)
    {
        this.service = service;
    }

    @Override
    public void onNewRequest(TTConnection conn, NetRequest req)
    {
        TTLogger.debug(TTHttpService.TAG, "HTTP服务器接收到新的HTTP请求头");
        // The service does all the work here, avatar or resource lookup included; the decoder
        // itself only logs.
        service.sendHttpResponse(conn, req);
    }

    @Override
    public void onClientRecvData(TTConnection conn, ReceivedData rsp)
    {
        // clientStartDonwload sets the TTTaskInfo as the request's tag, and the cast here expects
        // that same kind of object.
        TTTaskInfo task = (TTTaskInfo) rsp.getTag();

        BufferedOutputStream ostream = task.ostream;

        // Only the first chunk for a task opens the stream; it is stored on the task so later
        // chunks append to the same temp file.
        if (ostream == null)
        {
            try
            {
                String tmpFileOfSave = task.saveFilePath + ".tmp";
                File f = new File(tmpFileOfSave);
                if (!f.exists())
                    f.getParentFile().mkdirs();
                // The message records the final path rather than the .tmp path, since that is
                // where the file ends up after the rename.
                task.msg.setResourcePathOnDisk(new String[] { task.saveFilePath });
                ostream = new BufferedOutputStream(new FileOutputStream(tmpFileOfSave));
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                // When the stream can't be opened, the task is marked failed, the connection is
                // dropped and listeners are notified; no stream was stored, so there is nothing to
                // clean up.
                task.status = TaskStatus.FAILED;
                TTLogger.error(TTHttpService.TAG, "无法创建写入文件流，关闭连接 savePath:" + task.saveFilePath);
                service.closeConnection(conn);
                service.mClientTaskManager.notifyTaskStatusChanged(task);
                return;
            }
            task.ostream = ostream;
        }

        try
        {
            // 本次转发，任务变化了没有，变化了再通知界面，否则就不通知
            boolean progressChanged = false;
            // Progress is sampled before and after the counters change, so many small chunks that
            // leave getProgress unchanged trigger no callback.
            int oldProgress = task.getProgress();
            task.current += rsp.getLength();
            task.total = rsp.getContentLength();
            // 注意，这里是有可能前后的progress是一样的
            int curProgress = task.getProgress();
            if (curProgress != oldProgress)
                progressChanged = true;

            ostream.write(rsp.getData(), rsp.getOffset(), rsp.getLength());

            task.status = TaskStatus.RUNNING;
            if (progressChanged)
            {
                service.mClientTaskManager.notifyTaskStatusChanged(task);
                // Cleared after the first reported progress; the IOException branch uses the flag
                // to send one RUNNING notice before FAILED when none was sent yet.
                task.isFirstRecv = false;
            }

            // 如果传送完毕，就通知
            if (task.current == rsp.getContentLength())
            {
                TTLogger.debug(TTHttpService.TAG, "HTTP 客户端传输完成，接收字节:" + task.current);
                task.status = TaskStatus.SUCESS;
                // The stream is flushed and closed before the rename so the final file holds every
                // buffered byte.
                task.ostream.flush();
                task.ostream.close();
                FileNameUtil.renameFile(task.saveFilePath + ".tmp", task.saveFilePath);
                service.mClientTaskManager.notifyTaskStatusChanged(task);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if (task.isFirstRecv)
            {
                task.status = TaskStatus.RUNNING;
                service.mClientTaskManager.notifyTaskStatusChanged(task);
                task.isFirstRecv = false;
            }
            TTLogger.error(TTHttpService.TAG, "无法写入文件流，关闭连接");
            // A write error drops the connection, marks the task failed and removes the partial
            // file.
            service.closeConnection(conn);
            task.status = TaskStatus.FAILED;
            service.mClientTaskManager.notifyTaskStatusChanged(task);

            // 删除临时文件
            checkDeleteFile(task);
        }
    }

    @Override
    public void onTranFailed(TTConnection conn, TTTaskInfo task, boolean canceledByServer)
    {
        // The canceledByServer flag chooses CANCELD_BY_SERVER, otherwise the transfer counts as
        // FAILED.
        task.status = canceledByServer == true ? TaskStatus.CANCELD_BY_SERVER : TaskStatus.FAILED;
        TTLogger.error(TTHttpService.TAG, "传输失败 task:" + task);
        service.mClientTaskManager.notifyTaskStatusChanged(task);

        // 删除临时文件
        checkDeleteFile(task);
    }

    /**
     * Closes the task's stream if one is open, then removes the temp file, but only when the save
     * path is non-empty and the service's auto-delete flag is set; the delete runs on a new thread
     * so the callback does not wait on file I/O.
     */
    private void checkDeleteFile(TTTaskInfo task)
    {
        if (task != null && task.ostream != null)
        {
            try
            {
                task.ostream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // Cleared so that any later chunk for this task opens a fresh stream instead of
            // writing to a closed one.
            task.ostream = null;
        }
        if (task != null && !TTStringUtils.isEmpty(task.saveFilePath) && service.mAutoDeleteFileWhenFailed)
        {
            final String fileName = task.saveFilePath + ".tmp";
            TTLogger.debug(TTHttpService.TAG, "delete file:" + fileName);
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    FileNameUtil.deleteFile(fileName);
                }
            }).start();
        }
    }
}
