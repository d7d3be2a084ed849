/*
 * Adapts the NanoHTTPD-based server to the transport interfaces. start builds an HttpServerImpl on
 * the given host and port, and that object fills sessions and calls listener as clients connect,
 * send requests and disconnect. Connection ids are the keys of sessions. send looks up the session
 * by id, attaches a ResponseSendHandle to the response and registers this object as its progress
 * listener, so NanoHTTPD later reports progress, completion or failure through finish,
 * updateProgress and reportError. stop closes every known session, then stops and clears the
 * server, after which start can run again.
 */
package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.ResponseMessage;
import com.solletia.tuitui.network.message.ResponseSendHandle;
import com.solletia.tuitui.network.message.SendHandle;
import com.solletia.tuitui.network.message.UdpPacket;
import com.solletia.tuitui.network.serveable.NanoHTTPD.HttpSession;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpServerService implements Server, TransportService
{
    private HttpServerImpl           server;
    /**
     * Keyed by connection id; HttpServerImpl adds an entry when a session opens and removes it
     * when the session closes.
     */
    HashMap<Long, HttpSession> sessions = new HashMap<Long, HttpSession>();
    TransportListener        listener;
    private EndpointAddress      localAddress;
  
    
    /**
     * Linear search by identity over sessions, returning -1 when the session is not registered;
     * onSessionClosed treats -1 as an invalid id.
     */
    protected long getId(HttpSession session)
    {
        TTLogger.i("TTHttpServer", "getId session:" + session + " mClients size:" + sessions.size());
        for(Map.Entry<Long, HttpSession> entry : sessions.entrySet())
        {
            if(entry.getValue() == session)
                return entry.getKey();
        }
        
        return -1;
    }
    
    @Override
    public int getType()
    {
        // Transport type 2 identifies this HTTP service; UdpBroadcaster returns 0.
        return 2;
    }
    @Override
    public long connect(EndpointAddress address)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close(long connid)
    {
       TTLogger.i("TTHttpServer", "close:" + connid);
       if(server == null)
       {
           TTLogger.e("TTHttpServer", "close but mNano is null");
           return;
       }
       
       HttpSession session = sessions.get(connid);
       if(session == null)
       {
           TTLogger.e("TTHttpServer", "close session null for id:" + connid);
           return;
       }
       
       // The map entry is not removed here; HttpServerImpl removes it in onSessionClosed.
       server.closeSession(session);
    }

    @Override
    public SendHandle send(long connid, EncodedPacket msg)
    {
        TTLogger.i("TTHttpServer", "send id:" + connid);
        // Only a ResponseMessage can be sent, because the NanoHTTPD response it wraps carries the
        // send handle and the progress listener.
        if(!(msg instanceof ResponseMessage))
            throw new IllegalArgumentException("msg must typeof Response");

        ResponseMessage resp = (ResponseMessage)msg;
        HttpSession session = sessions.get(connid);
        if(session == null)
        {
            TTLogger.e("TTHttpServer", "send error, session is null");
            throw new RuntimeException("session is null");
        }
        
        ResponseSendHandle handle = new ResponseSendHandle(connid, msg);
        // The handle and listener are set before sendResponse so that progress and completion
        // callbacks can find the handle through resp.sendHandle.
        resp.getResponse().sendHandle = handle;
        resp.getResponse().progressListener = this;
        session.sendResponse(resp.getResponse());
        // Keeping the handle on the session lets onSessionClosed fail this send if the client
        // disconnects.
        session.sendHandle = handle;
        
        return handle;
    }

    @Override
    public SendHandle sendUdp(UdpPacket msg)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized void stop()
    {
        if(server == null)
        {
            TTLogger.e("TTHttpServer", "stop but not started");
            return;
        }
        
        TTLogger.i("TTHttpServer", "stop");
        // The loop runs over a copy, so entries removed from sessions while closing do not disturb
        // the iteration.
        HashMap<Long, HttpSession> sessionsCopy = new HashMap<Long,HttpSession>(sessions);
        for(Map.Entry<Long, HttpSession> entry : sessionsCopy.entrySet())
        {
            close(entry.getKey());
        }
        
        server.stop();
        // Clearing the reference makes isRunning false and allows start to be called again.
        server = null;
    }

    @Override
    public boolean isRunning()
    {
        return server != null;
    }

    @Override
    public void setListener(TransportListener l)
    {
        listener = l;
    }

    @Override
    public EndpointAddress getLocalAddress()
    {
        return localAddress;
    }

    @Override
    public void start(EndpointAddress localAddr)
    {
        TTLogger.i("TTHttpServer", "start local:" + localAddr);
        if(server !=  null)
        {
            TTLogger.e("TTHttpServer", "http server already started");
            // A second start throws instead of restarting; stop must be called first.
            throw new RuntimeException("already started");
        }
        
        localAddress = localAddr;
        String host = localAddr.getHost();
        int port = localAddr.getPort();
        server = new HttpServerImpl(this, host, port);
        try
        {
            server.start();
            TTLogger.i("TTHttpServer", "http server start ok");
            if(listener != null)
                listener.onStarted(true);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            TTLogger.e("TTHttpServer", "start http server failed:" + e.getMessage());
            if(listener != null)
                listener.onStarted(false);
            // After an IOException the reference is cleared, so isRunning stays false and start
            // can be retried.
            server = null;
        }
    }

    /**
     * resp.sendHandle holds the handle set by send. A response not sent through send throws here on the
     * cast or on null.
     */
    @Override
    public void finish(NanoHTTPD.Response resp)
    {
        SendHandle handle = (SendHandle)resp.sendHandle;
        handle.onComplete();
    }

    @Override
    public void updateProgress(NanoHTTPD.Response resp, long total, long sent)
    {
        SendHandle handle = (SendHandle)resp.sendHandle;
        // Passes NanoHTTPD's total and sent byte counts to the handle that send attached.
        handle.onProgress(total, sent);
    }

    @Override
    public void reportError(NanoHTTPD.Response resp, Throwable exp)
    {
        SendHandle handle = (SendHandle)resp.sendHandle;
        // A failure while writing the response is reported through the same handle.
        handle.onError(exp);
    }
}
