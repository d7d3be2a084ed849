/*
 * Holds a task's status code and pause flag; a new state starts at STATUS_IDLE.
 */
package com.solletia.player.utils.downloadmanager.executor;

public class TaskState {
    public static final int STATUS_IDLE = -2;
    public static final int STATUS_WAITING = 4;

    public int status;
    public boolean paused;

    public TaskState() {
        this.status = STATUS_IDLE;
    }
}
