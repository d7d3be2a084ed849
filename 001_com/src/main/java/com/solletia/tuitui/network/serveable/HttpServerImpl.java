package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.message.RequestMessage;
import com.solletia.tuitui.network.message.SendHandle;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

/**
 * Forwards NanoHTTPD session events to the owning HttpServerService, which keeps the session map and the
 * listener.
 */
class HttpServerImpl extends NanoHTTPD
{
    final HttpServerService owner;
    
    public HttpServerImpl(HttpServerService owner,  String host, int port)
    {
        super(host, port);
        this.owner = owner;
    }
    
    // hands the request to the listener; the response is sent later through the owner
    @Override
    public Response serve(HttpSession session, String uri, Method method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files)
    {
        if(owner.listener != null)
        {
            // connid is -1 if the session was never registered.
            long connid = owner.getId(session);     
            RequestMessage request = new RequestMessage();
            request.files = files;
            request.uri = uri;
            request.method = method.toString();
            request.headers = headers;
            request.parms = parms;
            owner.listener.onReceived(connid, request); 
        }

        return null;
    }
    
    // a client connected: register its session under a new id
    @Override
    public void onSessionOpened(HttpSession session)
    {
        TTLogger.i("TTHttpServer", "onConnected");
        // Ids start from the connect-time milliseconds and are moved past any id already in use,
        // so sessions connecting in the same millisecond each get their own entry in the map.
        long connid;
        synchronized(this)
        {
            connid = System.currentTimeMillis();
            while(owner.sessions.containsKey(connid))
                connid++;
            owner.sessions.put(connid, session);
        }
        
        if(owner.listener != null)
        {
            Socket sock = session.getSocket();
            InetSocketAddress addr = new InetSocketAddress(sock.getInetAddress(), sock.getPort());
            InetEndpointAddress address = new InetEndpointAddress(addr);
            owner.listener.onConnected(connid, true, address);
        }
    }
    
    // a session ended: fail its pending send and unregister it
    @Override
    public synchronized void onSessionClosed(HttpSession session)
    {
        long connid = owner.getId(session);
        
        TTLogger.i("TTHttpServer", "onDisconnect:" + connid);
        // A session that was never registered ends without notifying the listener.
        if(connid == -1L)
        {
            TTLogger.e("TTHttpServer", "INVALID_ID");
            return;
        }
        
        SendHandle handle = session.sendHandle;
        if(handle != null)
        {
            TTLogger.i("TTHttpServer", "mf not null");
            handle.onError(new Throwable("Connection disconnected"));
        }
        
        if(owner.listener != null)
            owner.listener.onClosed(connid);
        // The session is removed only after onClosed, so close(connid) still finds it during that
        // callback.
        owner.sessions.remove(connid);
    }
}
