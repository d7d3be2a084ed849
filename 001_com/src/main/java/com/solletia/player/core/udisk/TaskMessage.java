/*
 * Message carried through a TaskDispatcher; post submits it to the dispatcher set by createTask,
 * the only place owner is assigned.
 */
package com.solletia.player.core.udisk;

public class TaskMessage {

    TaskDispatcher owner;
    public int what;
    public int arg1;
    public int arg2;
    public Object obj1;
    public Object obj2;

    /**
     * 发送消息 key 标记只添加不存在的消息
     */
    public void post(boolean key) {
        owner.submitTask(this, key);
    }
}
