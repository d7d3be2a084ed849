/*
 * Runs each request on a new daemon thread, numbered by a running count that the shown code uses
 * only in the thread name.
 */
package com.solletia.tuitui.network.serveable;

public class ThreadRequestRunner implements RequestRunner
{
    private long requestCount;
    
    @Override
    public void execute(Runnable code)
    {
        ++requestCount;
        Thread t = new Thread(code);
        t.setDaemon(true);
        t.setName("NanoHttpd Request Processor (#" + requestCount + ")");
        t.start();
    }
}
