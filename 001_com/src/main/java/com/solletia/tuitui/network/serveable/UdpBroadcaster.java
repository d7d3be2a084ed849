/*
 * Listens for UDP on two sockets bound to the same port, one on the broadcast address and one on
 * the configured local host. start creates both sockets and one thread for each. Each thread runs
 * a blocking receive loop that copies every datagram and hands it to the listener through
 * dispatchPacket, flagged as broadcast or not by the socket that received it. sendUdp sends
 * outgoing datagrams on the unicast socket, either to a given host or to the broadcast address.
 * stop closes both sockets, which ends the blocking receives. If a loop ends with an IOException
 * when stop was not called, onTerminate stops the service and reports onStopped.
 */
package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.SendHandle;
import com.solletia.tuitui.network.message.UdpPacket;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

//udp 广播侦听服务， 提供广播侦听能力，发送能仅 提供发送接口能力
public class UdpBroadcaster extends AbstractTransportService
{
    /**
     * Set by stop and cleared by start; onTerminate uses it to tell a requested shutdown from a
     * receive failure.
     */
    private boolean    mStopCalled = false;

    /**
     * Shared by both receive loops: each loop clears it when it begins, and stop sets it.
     */
    boolean         mStopRequested  = false;
    /**
     * This flag and the next are each true while their receive loop runs; isRunning requires both.
     */
    boolean         mBroadcastListening  = false;
    boolean         mUdpListening  = false;
    DatagramSocket  mBroadcastSocket;
    DatagramSocket  mUdpSocket;

    Thread          mBroadcastThread;
    Thread           mSendThread;

    /**
     * Receive buffer size; DatagramSocket.receive truncates a datagram longer than 4096 bytes to
     * fit.
     */
    int             mBufferSize = 4*1024;
    
    final void listenBroadcast() throws IOException
    {
        TTLogger.i("TTUdpBroadcast", "listenBroadcast");
        // A second call while the loop is active returns at once instead of starting another
        // reader on the same socket.
        if(mBroadcastListening)
        {
            TTLogger.d("TTUdpBroadcast", "broadcast listening return");
            return;
        }
        
        mBroadcastListening = true;
        mStopRequested = false;
        // One buffer is reused for every receive, so each datagram is copied out before it is
        // dispatched.
        byte[] buffer = new byte[mBufferSize];
        while(!mStopRequested)
        {
            DatagramPacket packet = new DatagramPacket(buffer,  buffer.length);
            TTLogger.i("TTUdpBroadcast", "等待接收广播UDP");
            // Blocks until a datagram arrives; when stop closes the socket this throws, which is
            // how the loop normally ends.
            mBroadcastSocket.receive(packet);
            
            TTLogger.i("TTUdpBroadcast", "接收到广播UDP len:" + packet.getLength() + " from:" + packet.getAddress());
            
            //copy
            byte[] data = new byte[packet.getLength()];
            // Copies only the received length, for example a 12-byte datagram in the 4096-byte
            // buffer gives a 12-byte array, so the listener never sees bytes left from an earlier
            // packet.
            System.arraycopy(buffer, packet.getOffset(), data, 0, packet.getLength());
            
            dispatchPacket(packet.getAddress(), packet.getPort(), data, true);
        }
        
        // Reached only when a receive returns normally and mStopRequested is then seen as true.
        mBroadcastSocket.disconnect();
        mBroadcastListening = false;
    }
    
    final void listenUdp() throws IOException
    {
        TTLogger.i("TTUdpBroadcast", "listenUdp");
        if(mUdpListening)
        {
            TTLogger.i("TTUdpBroadcast", "udp listening return");
            return;
        }
        
        mUdpListening = true;
        mStopRequested = false;
        byte[] buffer = new byte[mBufferSize];
        while(!mStopRequested)
        {
            DatagramPacket packet = new DatagramPacket(buffer,  buffer.length);
            
            TTLogger.i("TTUdpBroadcast", "listenUdp wait receive");
            // Same blocking receive as the broadcast loop; closing mUdpSocket ends it with an
            // exception.
            mUdpSocket.receive(packet);
            
            TTLogger.i("TTUdpBroadcast", "接收到UDP len:" + packet.getLength() + " 来自:" + packet.getAddress());
            //copy
            byte[] data = new byte[packet.getLength()];
            System.arraycopy(buffer, packet.getOffset(), data, 0, packet.getLength());
            
            // Datagrams from the unicast socket are not marked as broadcast.
            dispatchPacket(packet.getAddress(), packet.getPort(), data, false);
        }
        
        mUdpSocket.disconnect();
        mUdpListening = false;
    }
    
    final synchronized void onTerminate()
    {
        TTLogger.i("TTUdpBroadcast", "onTerminate mStopCalled:" + mStopCalled);
        Thread current = Thread.currentThread();
        // Acts only when called on one of the two listener threads and only when stop was not the
        // cause, so sockets closed by stop do not lead to a second stop or an onStopped report.
        if(!mStopCalled && (current == mBroadcastThread || current == mSendThread))
        {
            // stop also closes the other socket, so the second loop ends too; its own onTerminate
            // then sees mStopCalled set and does nothing.
            stop();
            if(listener != null)
                listener.onStopped();
        }
    }
    
    @Override
    public int getType()
    {
        // Transport type 0 identifies this UDP service. HttpServerService returns 2.
        return 0;
    }
    @Override
    public long connect(EndpointAddress address)
    {
        throw new UnsupportedOperationException("udp do not support connect");
    }
    @Override
    public void close(long connid)
    {
        throw new UnsupportedOperationException("udp dont support close");
    }

    @Override
    public SendHandle send(long connid, EncodedPacket msg)
    {
        throw new UnsupportedOperationException("udp do not support send");
    }

    @Override
    public SendHandle sendUdp(UdpPacket msg)
    {
        TTLogger.i("TTUdpBroadcast", "sendUdp msg:" + msg);
        // The parameter is already declared as UdpPacket, so this check rejects only a null msg.
        if(!(msg instanceof UdpPacket))
        {
            TTLogger.e("TTUdpBroadcast", "sendUdp, msg must instance of UdpMessage");
            throw new IllegalArgumentException("msg must instance of UdpMessage");
        }
       
        if(msg.getRemoteAddress() == null)
        {
            throw new IllegalArgumentException("no remote addr");
        }
        
        // Needs start to have created the unicast socket, because every send, broadcast included,
        // goes through it.
        if(mUdpSocket == null)
        {
            throw new IllegalStateException("udpSocket is null");
        }
        
        TTLogger.i("TTUdpBroadcast", "sendUdp isBoradcast:" + msg.isBroadcast());
        try
        {
            // For a broadcast only the port of the remote address is used; the host is replaced by
            // 255.255.255.255.
            if(msg.isBroadcast())
            {
                broadcast(msg.getData(), msg.getRemoteAddress().getPort());
            }
            else
            {
                sendTo(msg.getRemoteAddress().getHost(), msg.getRemoteAddress().getPort(), msg.getData()) ;
            }
            
            // No handle is returned. sendTo logs and swallows socket send failures, so the catch
            // below sees errors such as an unresolvable host name rather than failed sends.
            return null;
        }
        catch(Exception e)
        {
            TTLogger.e("TTUdpBroadcast", "sendUdp msg:" + msg + " exp:" + e.getMessage());
            throw new RuntimeException("cant send:" + e.getMessage());
        }
   }

    @Override
    public synchronized void stop()
    {
        TTLogger.i("TTUdpBroadcast", "stop");
        // Both flags are set before the sockets are closed, so the receive loops and onTerminate
        // see a requested stop when their receive throws.
        mStopRequested = true;
        mStopCalled = true;
        
        try
        {
            // Each close has its own catch, so a failure on one socket, including one that was
            // never created, does not keep the other socket from closing.
            mUdpSocket.close();
        }
        catch(Exception e)
        {
            TTLogger.e("TTUdpBroadcast", "stop exp:" + e.getMessage());
        }
        
        try
        {
            mBroadcastSocket.close();
        }
        catch(Exception e)
        {
            TTLogger.e("TTUdpBroadcast", "stop exp:" + e.getMessage());
        }
        
        if(mBroadcastThread != null)
            mBroadcastThread.interrupt();
        
        if(mSendThread != null)
            mSendThread.interrupt();
        // Both flags are also cleared when the loops exit; clearing them here makes isRunning
        // false as soon as stop returns.
        mBroadcastListening = false;
        mUdpListening = false;
    }

    @Override
    public boolean isRunning()
    {
        // True only while both loops are active; if either has ended, start will create new
        // sockets.
        return mBroadcastListening && mUdpListening;
    }

    @Override
    public synchronized void start(EndpointAddress localAddr)
    {
        TTLogger.i("TTUdpBroadcast", "start:" + localAddr);
        // start does nothing while both loops are running.
        if(isRunning())
        {
            TTLogger.i("TTUdpBroadcast", "already started");
            return;
        }
        
        mStopCalled = false;
        localAddress = localAddr;
        
        try
        {
            //广播用
            InetAddress broadAddr = Inet4Address.getByName("255.255.255.255");
            // Bound to the limited broadcast address on the same port as the unicast socket.
            mBroadcastSocket = new DatagramSocket(localAddr.getPort(), broadAddr);
            mBroadcastSocket.setBroadcast(true);
            
            //普通UDP
            mUdpSocket = new DatagramSocket(localAddr.getPort(), InetAddress.getByName(localAddr.getHost()));
            
            
            // If the receive loop throws, onTerminate runs on this thread, so a socket failure
            // stops the whole service.
            mBroadcastThread = new Thread(){
                @Override
                public void run()
                {
                    try
                    {
                        listenBroadcast();
                    }
                    catch(IOException e)
                    {
                        onTerminate();
                        TTLogger.e("TTUdpBroadcast", "broadcast exp:" + e.getMessage());
                    }
                }
            };
            
            mBroadcastThread.setName("UDP Boradcast Listen Thread");
            mBroadcastThread.start();

            // mSendThread runs the unicast receive loop; datagrams are sent on whichever thread
            // calls sendUdp.
            mSendThread = new Thread(){
                @Override
                public void run()
                {
                    try
                    {
                        listenUdp();
                    }
                    catch(IOException e)
                    {
                        onTerminate();
                        TTLogger.e("TTUdpBroadcast", "udp exp:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            };
            
            mSendThread.setName("UDP Send Thread");
            mSendThread.start();
            
            // onStarted(true) is reported as soon as both threads are started, before either has
            // received anything.
            if(listener != null)
                listener.onStarted(true);
        }
        catch(Exception e)
        {
            TTLogger.e("TTUdpBroadcast", "start exp:" + e.getMessage());
            
            // Releases the broadcast socket's port if that socket was created before the failure.
            if(mBroadcastSocket != null)
                mBroadcastSocket.close();
            
            if(listener != null)
                listener.onStarted(false);
        }
    }
    
    void sendTo(String hostname, int remotePort, byte[] data) throws UnknownHostException
    {
        TTLogger.i("TTUdpBroadcast", "sendUdp to:" + hostname + " port:" + remotePort + " tid:" + Thread.currentThread().getId());
        DatagramPacket packet = new DatagramPacket(data, data.length);
        // The host name is resolved on every send; a name that cannot be resolved throws
        // UnknownHostException to the caller.
        packet.setAddress(InetAddress.getByName(hostname));
        packet.setPort(remotePort);
        
        try
        {
            mUdpSocket.send(packet);
        }
        catch(Exception e)
        {
             // A send failure is only logged and not rethrown, so sendUdp returns normally after a
             // failed send.
             TTLogger.e("TTUdpBroadcast", "sendUdp exp:" + e.getMessage());
             e.printStackTrace();
        }
    }
    
    /**
     * Runs on the receiving thread, so the next receive on that socket waits until the listener
     * callback returns.
     */
    public void dispatchPacket(InetAddress remote, int port, byte[] data, boolean broadcast) 
    {
        if(listener!= null)
        {
            UdpPacket udpMessage = new UdpPacket();
            udpMessage.setData(data);
            udpMessage.setBroadcast(broadcast);
            // The sender's address and port become the packet's remote address, so a reply can go
            // back to them through sendUdp.
            udpMessage.setRemoteAddress(new InetEndpointAddress(new InetSocketAddress(remote, port)));
            listener.onUdpReceived(udpMessage);
        }
    }
    
    void broadcast(byte[] data, int port) throws UnknownHostException
    {
        // Sends to the limited broadcast address at the given port through the unicast socket.
        sendTo("255.255.255.255", port, data);
    }
}
