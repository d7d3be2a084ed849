package com.solletia.player.utils.downloadmanager.executor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 任务队列：等待中的任务按次序排队，取出的任务进入活动列表，结束时离开。
 */
public class TaskQueue<T> {

    private final LinkedList<T> waiting = new LinkedList<T>();
    private final List<T> active = new ArrayList<T>();

    /** 排到队尾；已在队列中的任务不再加入 */
    public synchronized boolean offer(T task) {
        if (task == null || contains(task)) {
            return false;
        }
        waiting.addLast(task);
        notifyAll();
        return true;
    }

    /** 取出队首任务放入活动列表，队列空时等待 */
    public synchronized T take() throws InterruptedException {
        while (waiting.isEmpty()) {
            wait();
        }
        T task = waiting.removeFirst();
        active.add(task);
        return task;
    }

    /** 任务结束，离开活动列表 */
    public synchronized void finish(T task) {
        active.remove(task);
    }

    /** 停下的任务离开活动列表，重新排到队首 */
    public synchronized void requeue(T task) {
        active.remove(task);
        if (!waiting.contains(task)) {
            waiting.addFirst(task);
            notifyAll();
        }
    }

    public synchronized void moveToFront(T task) {
        if (waiting.remove(task)) {
            waiting.addFirst(task);
        }
    }

    public synchronized boolean removeTask(T task) {
        boolean w = waiting.remove(task);
        boolean a = active.remove(task);
        return w || a;
    }

    /** 按 getTasks 的次序移除 */
    public synchronized void removeAt(int index) {
        if (index >= 0 && index < active.size()) {
            active.remove(index);
        } else if (index >= active.size() && index < active.size() + waiting.size()) {
            waiting.remove(index - active.size());
        }
    }

    public synchronized boolean isWaiting(T task) {
        return waiting.contains(task);
    }

    public synchronized boolean isActive(T task) {
        return active.contains(task);
    }

    public synchronized boolean contains(T task) {
        return waiting.contains(task) || active.contains(task);
    }

    /** 队列中与 task 相等的对象，没有时为 null */
    public synchronized T find(T task) {
        int i = active.indexOf(task);
        if (i >= 0) {
            return active.get(i);
        }
        i = waiting.indexOf(task);
        return i >= 0 ? waiting.get(i) : null;
    }

    /** 活动的任务在前，等待的在后 */
    public synchronized List<T> getTasks() {
        List<T> ret = new ArrayList<T>(active);
        ret.addAll(waiting);
        return ret;
    }

    public List<T> getAllTasks() {
        return getTasks();
    }

    public synchronized List<T> getWaitingTasks() {
        return new ArrayList<T>(waiting);
    }

    public synchronized List<T> getActiveTasks() {
        return new ArrayList<T>(active);
    }

    public synchronized int getTaskCount() {
        return active.size() + waiting.size();
    }

    public synchronized boolean isEmpty() {
        return active.isEmpty() && waiting.isEmpty();
    }
}
