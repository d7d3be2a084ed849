package com.solletia.nscreen.client;

/**
 * 向PEER客户端发送消息，并可获取返回结果
 *
 */
public interface Peer {
	/**
	 * Interface fields are implicitly public static final, so every implementation and caller sees
	 * these same values.
	 */
	int SERVER_UDP_PORT = 5998;
	/**
	 * 8033 lies inside the 1024-65535 range the startHttpServer doc gives for ports.
	 */
	int HTTP_PORT = 8033;
	int HEART_BEAT_PERIOD = 5000; // ms
	/**
	 * 30000 equals six HEART_BEAT_PERIOD intervals of 5000.
	 */
	int MAX_HEARTBEAT_TIMEOUT = 30000;
	int PEER_CLIENT_IP = 0x6001;
	
	/**
	 * 请求发现网络中的Peer客户端，在一定范围内发现的PEER客户端可能不止一个，需要用户进行选择。
	 * @return 网络中的Peer个数，-1表示失败
	 */
	int searchPeer();

	/**
	 * 释放相关的资源，包括广播UDP端口、HTTP端口以及与其连接的Peer。
	 * @return 0表示成功，-1表示失败
	 */
	int release();
	/**
	 * 获取发现的Peer的IP列表
	 * @return IP列表，以;隔开 形如:192.168.0.1;192.168.1.1;
	 */
	String getPeerIP();
	/**
	 * 获取已连接的PEER的IP地址
	 * @return PEER的IP列表，以;隔开 形如:192.168.0.1;192.168.1.1;
	 */
	String getAttachedPeerIP();
	
	/**
	 * 连接到Peer服务端
	 * @param peerID Peer的ID，可传入null表示默认连接方式
	 * @param peerIP Peer的IP，可中searchPeer中缓存的获取也可向用户提供列表选择
	 * @param appID 此APPID一般为包名
	 * @return 0表示成功，-1表示失败
	 */
	int attachPeer(String peerID, String peerIP, String appID);
	
	/**
	 * 获取注册的PEER ID
	 * @return 注册的PEER ID
	 */
	String getAttachedPeerID();
	
	/**
	 * 断开与Peer的连接，客户端与服务端之间的关系不再通知对方。
	 * @return 0表示成功，-1表示失败
	 */
	int detachPeer();
	
	/**
	 * 在获取远程的PEER状态更新和安装结果的时候可以通过设置相应的IPeerListener接口。
	 * @param listener 调用此处的代码需要实现获取返回结果的接口
	 * @return 0表示成功，-1表示失败
	 */
	int setListener(IPeerListener listener);
	
	
	/**
	 * 在获取远程点播状态的时候可以通过设置相应的IRemoteMediaNotice接口。
	 * @param inofNotice 调用此处的代码需要实现获取返回结果的接口
	 * 
	 */
	int setMediaNotice(IRemoteMediaNotice inofNotice);
	
	/**
	 * Counterpart of setMediaNotice that takes the non-deprecated IRemoteMediaNotice2 callback.
	 */
	int setMediaNotice2(IRemoteMediaNotice2 inofNotice);
	
	/**
	 * 获取PEER设备的协议版本号
	 * @return 协议版本号
	 */
	int getProtocolVersion();
	
	/**
	 * 获取Peer当前的wifi模式
	 * @return AP, STA或ERROR
	 */
	int getWiFiMode();
	
	/**
	 * 让Peer开启wifi热点
	 * @param ssid wifi的名称
	 * @param password wifi的密码
	 * @param security wifi的安全类型
	 * @return 0表示成功，-1表示失败
	 */
	int startWiFi(String ssid, String password, String security);

	/**
     * 获取PEER设备的硬件版本号
     * @return Peer客户端返回的版本号
     */
	String getHardwareVersion();
	
	/**
     * 获取PEER设备的软件版本号
     * @return Peer客户端返回的版本号
     */
	String getSoftwareVersion();
	
	/**
     * 获取PEER设备的固件版本号
     * @return Peer客户端返回的版本号
     */
	String getFirmwareVersion();
	
	/**
	 * 启动HTTP服务器
	 * @param root HTTP服务器的根路径，<strong>请一定要以远程在线服务结合使用而不是直接使用本地文件路径</strong>；
	 * @param port HTTP服务器开启的端口，空闲范围在1024-65535之间
	 * @return 0表示成功，-1表示失败
	 */
	int startHttpServer(String root, int port);
	
	/**
	 * 设置HTTP服务的RootDir
	 * @param root HTTP服务器的根路径，<strong>请一定要以远程在线服务结合使用而不是直接使用本地文件路径</strong>；
	 * @return 0表示成功，-1表示失败
	 */
	int setHttpServerRootDir(String root);
	
	/**
	 * 关闭HTTP服务器
	 * @return 0表示成功，-1表示失败
	 */
	int stopHttpServer();
	
	/**
	 * 发送自定义消息，并等待消息结果的返回
	 * @param type 自定义给下位机的消息代码
	 * @param data 发送给下位机的消息内容
	 * @param len 发送消息的内容长度
	 * @return &gt=0 为正确执行，结果由IPeerListener接口返回；-1为网络失败，-2数据错误，-3无注册数据不允许发送消息，-4接收到PEER端的反馈消息
	 */
	int sendMessage(int type, byte[] data, int len);
	
	/**
	 * 发送自定义消息，不等待消息的返回 
	 * @param type 自定义给下位机的消息代码
	 * @param data 发送给下位机的消息内容
	 * @param len 发送消息的内容长度
	 * @return &gt=0 为正确执行，结果由IPeerListener接口返回；-1为网络失败，-2数据错误，-3无注册数据不允许发送消息，-4接收到PEER端的反馈消息
	 */
	int sendMessageNoWait(int type, byte[] data, int len);
	
	/**
	 * 由URI或者APPID来安装远程设备。
	 * @param pkg 以URI的格式或者APPID形式来指定所要安装的文件
	 * @param mode 安装的模式 local,network ,覆盖安装，先卸载后安装，其他参见SDMessage中关于应用安装的定义
	 * @param callback 通知安装的进度
	 * @return 0表示成功，-1表示失败
	 */
	int installApp(String pkg, int mode, IProgressCallback callback);

	/**
	 * 由APPID来卸载远程设备。
	 * @param pkg 以APPID的格式来指定所要卸载的文件
	 * @return 0表示成功，-1表示失败
	 */
	int uninstallApp(String pkg);
	
	/**
     * 设置热应用
     * @param message 热应用信息
     * @return 0表示成功，-1表示失败
     */
	int setHotApp(String message);
	
	/**
     * 由URI和缩略图来确定热应用
     * @param url 热应用的URI
     * @param thumbnail 热应用的缩略图
     * @return 0表示成功，-1表示失败
     */
	int setHotApp(String url, String thumbnail);
	
	/**
     * 获取PEER设备上当前的音量,即发送音量的内容
     * @return 返回一个int数组，前一个为当前设备，后一个为最大值
     */
	int[] getRemoteVolume();
	
	/**
     * 发送扫描远程无线网络的指令，不等待信息的返回
     */
	int scanRemoteWiFi();
	
	
    /**
     * 从客户端获取扫描的WIFI名称列表
     */
	String getRemoteWiFiList();
	
	/**
	 * 从客户端获取扫描的WIFI热点详细信息
	 */
	String getRemoteAllWiFiList();

	/**
     * 从客户端获取当前的连接WI FI的名称
     */
	String getRemoteWiFiSSID();
	
	/**
     * 从客户端获取所有连接过配置信息的WIFI列表
     */
	int getRemoteWiFiConfiged();
	
	/**
     * 获取远程的版本更新信息
     */
	String getAppVersion(String type);
	
	/**
     * 系统在线升级
     */
	int systemUpgrade();
	
	/**
     * 获取远程版热应用信息
     */
	String getHotApp(String type);
}
