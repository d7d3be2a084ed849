package com.solletia.tuitui.sdk.service;

import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.network.serveable.EndpointAddress;
import com.solletia.tuitui.sdk.parser.ITTDecoder;

/**
 * 业务层的伪接口，继承该类，才能被成为业务层，特征有:<br>
 * <ul>
 * <li>拥有一个解码器，能够收发解码消息
 * <li>支持连接建立、接收数据
 * <li>内部可创建服务提供客户端连接
 * <li>可创建客户端连接到服务端</>
 * </ul>
 * <p>
 * 使用者利用收发消息接口，或者HTTP服务，完成上层的业务，如群发，发送图片，打开文件、语音等.
 * <p>
 * 
 */
public abstract class TTServiceBase
{

    /**
     * 解码器
     */
    ITTDecoder mDecoder;

    /**
     * 创建客户端连接，和服务端建立连接，创建一个可用的连接.<br>
     * 连接的类型和参数由地址的内容决定.
     * 
     * @param addr
     *            连接远端的地址
     * @return 建立的连接，如果创建失败，返回null
     */
    public abstract TTConnection connect(EndpointAddress addr);

    /**
     * 获取客户端连接数的状况
     * 
     * @return 连接数
     */
    public abstract int getClientsCount();

    /**
     * 获取本地服务地址对象
     * 
     * @return 服务端地址对象
     */
    public abstract EndpointAddress getLocalServerAddr();

    /**
     * 是否服务开启
     * 
     * @return true：已经开启
     */
    public abstract boolean isServerStarted();

    /**
     * 连接服务器失败时，回调
     * 
     */
    public void onConnectSvrFailed()
    {
        // to nothing
    }

    /**
     * 启动服务完毕
     */
    public void onServerStartFinish(boolean success)
    {

    }

    /**
     * 创建成功后，要设置解码器
     * 
     * @param decoder
     *            解码器，不能为null
     */
    public void setDecoder(ITTDecoder decoder)
    {
        // Null is rejected so that mDecoder is never null after a successful call. Subclasses set
        // the decoder in their constructor, before any connection can deliver data.
        if (decoder == null)
            throw new IllegalArgumentException("parser cant not null");
        // A later call replaces the current decoder for all later traffic.
        mDecoder = decoder;
    }

    /**
     * 启动服务端，服务端能够接收创建连接、断开连接连接.
     */
    public abstract void startServer();

    /**
     * 停止未被关闭的连接
     */
    public abstract void stopClientConnections();

    /**
     * 关闭服务端，同时断开连接，解放一切连接资源
     */
    public abstract void stopServer();
}
