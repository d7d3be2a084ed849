package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.SendHandle;
import com.solletia.tuitui.network.message.UdpPacket;

/**
 * Sessions are named by long ids handed out by connect or onConnected; start and session outcomes
 * arrive through the TransportListener.
 */
public interface TransportService {


	
	/**
     * 启动传输服务，需要指定本地地址（不是Internet上地址，一般是LocalAddress），
     * 启动结果通过onStarted回调
     * 
     * @param localAddr 本地地址{@link EndpointAddress}
     *
     */
    public void start(EndpointAddress localAddr);
    
    /**
     * 与目标端建立连接
     * 
     * 返回值为唯一Session ID，如果返回-1，表示有错误发生。
     *
     * @param remoteAddress target endpoint to connect
     * @return unique connection id, -1 on error
     */
    public long connect(EndpointAddress remoteAddress);
    
    
    /**
     * 发送数据
     * 
     * @param id connection id
     * @param msg data to send
     * @return 发送请求句柄
     */
    public SendHandle send(long id, EncodedPacket msg);
    
    /**
     * 发送UDP数据
     * 
     * @param msg data to send
     * @return 发送请求句柄
     */
    public SendHandle sendUdp(UdpPacket msg);

    /**
     * 关闭指定的会话
     *
     * @param id id of the session to be closed.
     */
    public void close(long id);
    
    /**
     * 立即停止传输服务
     */
    public void stop();

    /**
     * 设置消息监听
     */
    public void setListener(TransportListener listener);
    
    /**
     * 返回localAddress
     */
    public EndpointAddress getLocalAddress();
    
    /**
     * 传输类型：1为NioTcp服务端，2为HttpClient
     */
    public int getType();
    
    /**
     * NioTcpServer reports its run flag; HttpClientService always returns true.
     */
    public boolean isRunning();


}
