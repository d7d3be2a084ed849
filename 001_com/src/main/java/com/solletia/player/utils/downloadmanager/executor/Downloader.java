package com.solletia.player.utils.downloadmanager.executor;

import android.os.Process;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 一个任务的 HTTP 下载：续传已有的部分，把状态报给监听器（消息为任务的 taskKey）。
 * 状态 1 为进度，0 为完成，-1 为停止（进度 -1 为网络错误，-2 为文件错误，其余为被取消）。
 */
public class Downloader {

    public static final int STATE_STOPPED = -1;
    public static final int STATE_DONE = 0;
    public static final int STATE_PROGRESS = 1;

    private static final int BUFFER_SIZE = 16 * 1024;
    private static final long REPORT_INTERVAL = 500L;
    private static final int TIMEOUT = 15000;

    private final DownloadTask task;
    private TaskListener listener;
    private volatile boolean running;
    private volatile boolean cancelled;
    private volatile long position;
    private volatile int speed = -1;

    public Downloader(DownloadTask task) {
        this.task = task;
        this.position = task.position;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        cancelled = true;
    }

    public long getPosition() {
        return position;
    }

    public int getSpeed() {
        return speed;
    }

    /** 在调用线程中下载，结束（完成、出错或取消）后返回 */
    public void download() {
        running = true;
        int threadPriority = Process.getThreadPriority(Process.myTid());
        if (task.priority < 0) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND); // 后台下载
        }
        File file = new File(task.filePath, task.fileName);
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        int result = STATE_DONE;
        int code = 0;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new FileError();
            }
            long done = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (task.referer != null) {
                conn.setRequestProperty("Referer", task.referer);
            }
            if (task.headers != null) {
                for (Map.Entry<String, String> h : task.headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_PARTIAL) {
                task.totalLength = done + conn.getContentLengthLong();
            } else if (status == HttpURLConnection.HTTP_OK) {
                done = 0; // 服务器不支持续传，从头开始
                task.totalLength = conn.getContentLengthLong();
            } else if (status == 416 && done > 0) {
                done = file.length(); // 已经下完
                task.totalLength = done;
            } else {
                throw new IOException("http " + status);
            }
            task.mimeType = conn.getContentType();
            position = done;
            try {
                out = new RandomAccessFile(file, "rw");
                out.setLength(done);
                out.seek(done);
            } catch (IOException e) {
                throw new FileError();
            }
            if (status != 416) {
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[BUFFER_SIZE];
                long lastTime = System.currentTimeMillis();
                long lastPos = position;
                int n;
                while (!cancelled && (n = in.read(buf)) != -1) {
                    try {
                        out.write(buf, 0, n);
                    } catch (IOException e) {
                        throw new FileError();
                    }
                    position += n;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= REPORT_INTERVAL) {
                        speed = (int) ((position - lastPos) * 1000L / (now - lastTime));
                        lastTime = now;
                        lastPos = position;
                        report(STATE_PROGRESS, percent());
                    }
                }
                in.close();
            }
            if (cancelled) {
                result = STATE_STOPPED;
                code = percent();
            } else {
                task.totalLength = position;
            }
        } catch (FileError e) {
            result = STATE_STOPPED;
            code = -2;
        } catch (IOException e) {
            result = STATE_STOPPED;
            code = -1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // 忽略
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        task.position = position;
        if (result == STATE_DONE) {
            task.progress = 100;
        } else {
            task.progress = percent();
            task.errorCode = code < 0 ? code : 0;
        }
        Process.setThreadPriority(threadPriority);
        running = false;
        report(result, result == STATE_DONE ? 100 : code);
    }

    private int percent() {
        return task.totalLength > 0 ? (int) (position * 100L / task.totalLength) : 0;
    }

    private void report(int state, int progress) {
        task.progress = state == STATE_STOPPED ? task.progress : Math.max(0, progress);
        TaskInfo info = new TaskInfo();
        info.setState(state);
        info.setProgress(progress);
        info.setFileName(task.fileName);
        info.setTotalSize(task.totalLength);
        info.setSpeed(speed);
        info.setRetryCount(task.retryCount);
        info.setErrorCode(task.errorCode);
        info.setMessage(task.taskKey);
        TaskListener l = listener;
        if (l != null) {
            l.onStatus(info);
        }
    }

    /** 本地文件无法写入 */
    private static class FileError extends IOException {
        private static final long serialVersionUID = 1L;
    }
}
