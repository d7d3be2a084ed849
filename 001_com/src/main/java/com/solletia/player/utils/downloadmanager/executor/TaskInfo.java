/*
 * Carries a status snapshot passed to TaskListener.onStatus: numeric state, file name, total size,
 * speed, progress, retry count, error code and a message. Each is a plain field set and read
 * through accessors.
 */
package com.solletia.player.utils.downloadmanager.executor;

public class TaskInfo {
    private int state;
    private String fileName;
    /**
     * A long, so sizes beyond the int range of about 2 GiB fit.
     */
    private long totalSize;
    private int speed;
    private int progress;
    private int retryCount;
    private int errorCode;
    private String message;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSpeed() {
        return speed;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getMessage() {
        return message;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

}
