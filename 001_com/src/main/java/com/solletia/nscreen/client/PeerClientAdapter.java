/*
 * Exposes a process-wide singleton for controlling a paired peer device. Each public call does one
 * of three things: it forwards to the Peer held in peerService; it encodes a command with
 * PeerMessage.Header and PeerMessage.Builder and passes the bytes to one of two private send
 * helpers; or, for the two app lists, it makes a plain HTTP GET to the attached peer's IP on port
 * 8080. getInstance must be called first, and it builds a PeerClientIP, in auto mode when no IP is
 * given. When peerService is absent or a call throws, most methods return -1 for int results and
 * null for object results rather than raising. release tears down the peer and clears the
 * singleton.
 */
package com.solletia.nscreen.client;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEvent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class PeerClientAdapter
{
	private static final String TAG = "PeerClientAdapter";
	/** singleton class **/
	private static PeerClientAdapter instance;
	/** use service to connect peer **/
	private Peer peerService;
	
	/**
	 * Holds the most recent receiver passed to setMediaNotice; it is stored before the peer is
	 * checked, so it is kept even when that setter returns -1.
	 */
	private IRemoteMediaNotice mediaNotice;
	/**
	 * Most recent listener passed to setPeerListener, recorded the same way as the media
	 * receivers.
	 */
	private IPeerListener peerListener;
	
	/**
	 * Most recent receiver passed to setMediaNotice2, stored before the peer check like the other
	 * two.
	 */
	private IRemoteMediaNotice2 mediaNotice2;
	
	/**
	 * Returns the shared adapter, creating it on first use with no IP and auto set to true. Once
	 * an instance exists, it is returned as is, whichever overload or arguments later callers use,
	 * until release clears it.
	 */
	public static PeerClientAdapter getInstance(Context context)
	{
		if (null == instance)
		{
			instance = new PeerClientAdapter(context, null, true);	
		}
		return instance;	
	}
	
	/**
	 * Same as the one-argument form, but a new instance gets the given address and auto false. If
	 * an instance already exists, ipAddr is ignored, so a different address only takes effect
	 * after release.
	 */
	public static PeerClientAdapter getInstance(Context context, 
			String ipAddr)
	{
		if (null == instance)
		{
			instance = new PeerClientAdapter(context, ipAddr, false);	
		}
		
		return instance;	
	}
	
	/**
	 * Private so that construction goes through getInstance; the peer object is created at once
	 * here, and peerService stays non-null until release.
	 */
	private PeerClientAdapter(Context context, String ipAddr, boolean auto)
	{
		peerService = new PeerClientIP(context, ipAddr, auto);
	}
	
	/**
	 * Shared path for commands sent through Peer.sendMessage. It returns -1 without sending once
	 * peerService is null, and also returns -1 if the peer call throws; the stack trace is printed
	 * and nothing is rethrown.
	 */
	private int sendMessage(int peerID, byte[] msg, int timeout)
	{
		int ret = -1;
		if (null == peerService)
		{
			return ret;
		}
		
		try
		{
			ret = peerService.sendMessage(peerID, msg, timeout);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Counterpart of sendMessage routed to Peer.sendMessageNoWait, with the same -1 result on a
	 * null peer or an exception; each public command picks one of these two helpers.
	 */
	private int sendMessageNoWait(int peerID, byte[] msg, int timeout)
	{
		int ret = -1;
		if (null == peerService)
		{
			return ret;
		}
		
		try
		{
			ret = peerService.sendMessageNoWait(peerID, msg, timeout);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public int attachPeer(String peerID, String peerName, String ip)
	{
		int ret = -1;
		
		if (null == peerService)
		{
			return ret;
		}
		
		try
		{
			ret = peerService.attachPeer(peerID, peerName, ip);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Commands built with buildDefault carry only the header code; peer ID 0 is used here, as in
	 * every command except sendUserData.
	 */
	public int cancelConfigAP()
	{
		PeerMessage.Header header = new PeerMessage.Header(61474);
		byte[] msg = PeerMessage.Builder.buildDefault(header);
	   	return sendMessageNoWait(0, msg, msg.length);
	}
	
	/**
	 * Encodes both strings into one message and goes through sendMessage, so the result is
	 * whatever Peer.sendMessage returns, or -1.
	 */
	public int configAP(String ssid, String pwd)
	{
		PeerMessage.Header header = new PeerMessage.Header(61473);
		byte[] msg = PeerMessage.Builder.buildCommand_configAP(header, ssid, pwd);
		return sendMessage(0, msg, msg.length);
	}
	
	public int detachPeer()
	{
		int ret = -1;
		if (null == peerService)
		{
			return ret;
		}

		try
		{
			ret = peerService.detachPeer();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public int forgetWifi(String ssid, String bssid)
	{
		PeerMessage.Header header = new PeerMessage.Header(61475);
		byte[] msg = PeerMessage.Builder.buildCommand_forget_wifi(header, ssid, bssid);
		return sendMessage(0, msg, msg.length);
	}
	
	/**
	 * get remote application version
	 * @param packageName
	 */
	public String getAppVersion(String packageName)
	{
		if (null == peerService)
		{
			return null;
		}
		
		// Unlike most forwards here, this call is not wrapped in try/catch, so any exception from
		// the peer reaches the caller.
		return peerService.getAppVersion(packageName);
	}

	public String getAttachedPeerID()
	{
		String id = null;
		if (null == peerService)
		{
			return id;
		}
		
		try
		{
			id = peerService.getAttachedPeerID();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * Also used by the two HTTP list methods to build their request address; it is null when the
	 * adapter has been released or the peer throws.
	 */
	public String getAttachedPeerIP()
	{
		String ip = null;
		if (null == peerService)
		{
			return ip;
		}
		
		try
		{
			ip = peerService.getAttachedPeerIP();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ip;
	}
	
	public String getFirmwareVersion()
	{
		String firmwareVersion = null;
		if (null == peerService)
		{
			return firmwareVersion;
		}
		
		try
		{
			firmwareVersion = peerService.getFirmwareVersion();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return firmwareVersion;
	}
	
	public String getHardwareVersion()
	{
		String hardwareVersion = null;
		if (null == peerService)
		{
			return hardwareVersion;
		}
		
		try
		{
			hardwareVersion = peerService.getHardwareVersion();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return hardwareVersion;
	}
	
	
	/**
	 * This interface use for getting HOT APP variable.
	 * @param key
	 */
	
	public String getHotApp(String key)
	{
		String result = null;
		
		// A null or empty key returns null before the peer is consulted, so the peer only ever
		// sees non-empty keys.
		if (null == key || "".equals(key))
		{
			return result;
		}
		
		if (null == peerService)
		{
			return result;
		}
		
		try
		{
			result = peerService.getHotApp(key);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	public String getHotAppList()
	{
		// The address joins the attached peer IP, port 8080 and a query naming the list; this
		// request bypasses peerService entirely.
		String url = "http://" + getAttachedPeerIP() + ":8080" + "/" + "nplus?m=get_hot_app_list";
		
		// BasicResponseHandler returns the body as a string for a 2xx status and otherwise throws
		// HttpResponseException, a ClientProtocolException, which lands in the first catch.
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		// A new client is made per call, and the finally block shuts its connection manager down
		// on every path, including the successful return.
		HttpClient client = new DefaultHttpClient();
		try
		{
			HttpGet getMethod = new HttpGet(url);
			String list = client.execute(getMethod, responseHandler);
			Log.v(TAG, "getHotAppList=" + list);
			return list;
		} 
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
		// Reached only after a caught exception, since the success path returns inside the try.
		return null;
	}
	
	public String getInstallAppList()
	{
		// Same request pattern as getHotAppList with a different query value; any HTTP status
		// error or I/O failure yields null.
		String url = "http://" + getAttachedPeerIP() + ":8080" + "/" + "nplus?m=get_install_app_list";
		
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		HttpClient client = new DefaultHttpClient();
		try
		{
			HttpGet getMethod = new HttpGet(url);
			String list = client.execute(getMethod, responseHandler);
			Log.v(TAG, "getInstallAppList=" + list);
			return list;
		} 
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
		return null;
	}	
	
	public String getPeerIP()
	{
		String ip = null;
		if (null == peerService)
		{
			return ip;
		}
		
		try
		{
			ip = peerService.getPeerIP();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ip;
	}
	
	public int getProtocolVersion()
	{
		int ver = -1;
		if (null == peerService)
		{
			return ver;
		}
		
		try
		{
			ver = peerService.getProtocolVersion();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ver;
	}
	
	public String getRemoteAllWiFiList()
	{
		String wifiList = null;
		if (null == peerService)
		{
			return wifiList;
		}
		
		try
		{
			wifiList = peerService.getRemoteAllWiFiList();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return wifiList;
	}

	@Deprecated
	public int getRemoteMediaNotice()
	{
		PeerMessage.Header header = new PeerMessage.Header(61454);
		byte[] msg = PeerMessage.Builder.buildDefault(header);
    	return sendMessageNoWait(0, msg, msg.length);
	}
	
	/**
	 * used for request remote media, 
	 * if successed, it will receive a result from callback.
	 */
	public int getRemoteMediaNotice2()
	{
		// Uses a different header code from the int overload and encodes no parameter, only the
		// header.
		PeerMessage.Header header = new PeerMessage.Header(61455);
		byte[] msg = PeerMessage.Builder.buildDefault(header);
			return sendMessageNoWait(0, msg, msg.length);
	}
	
	/**
	 * used for request remote media, 
	 * if successed, it will receive a result from callback.
	 */
	public int getRemoteMediaNotice2(int param)
	{
		PeerMessage.Header header = new PeerMessage.Header(61470);
		byte[] msg = PeerMessage.Builder.buildCommand_remoteMediaNotice(header, param);
			return sendMessageNoWait(0, msg, msg.length);
	}
	
	/**
	 * Returns the peer's array as given, or null when the peer is missing or throws, so callers
	 * must check for null before indexing.
	 */
	public int[] getRemoteVolume()
	{
		int[] ret = null;
		
		if (null == peerService)
		{
			return ret;
		}
		
		try
		{
			ret = peerService.getRemoteVolume();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * 
	 * @return -1 unknown
	 */
	public int getRemoteWiFiConfiged()
	{
		// -1 is returned directly only when peerService is null; the peer call below is not in a
		// try, so its exceptions propagate.
		if (null == peerService)
		{
			return -1;
		}
		
		return peerService.getRemoteWiFiConfiged();
	}
	
	public String getRemoteWiFiList()
	{
		String wifiList = null;
		if (null == peerService)
		{
			return wifiList;
		}
		
		try
		{
			wifiList = peerService.getRemoteWiFiList();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return wifiList;
	}
	
	public String getRemoteWiFiSSID()
	{
		if (null == peerService)
		{
			return null;
		}
		
		// Like getRemoteWiFiConfiged, no try/catch surrounds this call, so peer exceptions reach
		// the caller.
		return peerService.getRemoteWiFiSSID();
	}
	
	public String getSoftwareVersion()
	{
		String softwareVersion = null;
		if (null == peerService)
		{
			return softwareVersion;
		}
		
		try
		{
			softwareVersion = peerService.getSoftwareVersion();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return softwareVersion;
	}
	
	public int getWiFiMode()
	{
		int ret = -1;
		if (null == peerService)
		{
			return ret;
		}
		
		try
		{
			ret = peerService.getWiFiMode();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * 查询Wifi是否打开
	 */
	public int getWifiEnabled()
	{
		PeerMessage.Header header = new PeerMessage.Header(61477);
    	byte[] msg = PeerMessage.Builder.buildDefault(header);
    	// The int returned comes straight from Peer.sendMessage, or is -1 on a null peer or an
    	// exception.
    	return sendMessage(0, msg, msg.length);		
	}
	
	/**
	 * 安装应用软件
	 * @param file
	 * @param timeout 安装包下载超时时间
	 */
	public int installApp(String file, int timeout)
	 {
		int ret = -1;
		
		if (null == peerService)
		{
			return ret;
		}
		
		try
		{
			// Passes a null callback, making this the three-argument form without progress
			// reporting.
			ret = peerService.installApp(file, timeout, null);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	 }
	
	/**
	 * 安装应用软件
	 * @param file 安装包地址
	 * @param timeout 安装包下载超时时间
	 * @param callback 回调
	 */
	public int installApp(String file, int timeout, IProgressCallback callback)
	 {
		int ret = -1;
		
		if (null == peerService)
		{
			return ret;
		}
		
		try
		{
			ret = peerService.installApp(file, timeout, callback);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	 }
	
	public int killApp(String pkg)
	{
		PeerMessage.Header header = new PeerMessage.Header(61469);
		byte[] msg = PeerMessage.Builder.buildCommand_startApp(header, pkg);
		return sendMessage(0, msg, msg.length);		
	}
	
	/**
	 * 此方法用于应用关系结束时被调用
	 */
	public void release(Context context)
	{
		// The singleton is cleared before the peer is released, so the next getInstance builds a
		// fresh adapter and PeerClientIP. This object, if still referenced, then returns -1 or
		// null from its peer-backed calls.
		instance = null;
		if (null != peerService)
		{
			peerService.release();
			peerService = null;
		}
	}
	
	public int remoteExit(int exitCode, String data)
	{	
		// A null data string becomes empty, so the builder always receives a non-null value;
		// exitCode is encoded as given.
		String exitData = null == data ? "" : data;
		PeerMessage.Header header = new PeerMessage.Header(61452);
		byte[] msg = PeerMessage.Builder.buildCommand_exit(header, exitCode, exitData);
		return sendMessageNoWait(0, msg, msg.length);
	}
	
	public int remoteForward()
	{
		// The KeyEvent constructor takes down time, event time, action, key code and repeat count.
		// All zeros make a single ACTION_DOWN press with zero timestamps and no matching up event,
		// and the other media-key helpers below follow the same pattern.
		KeyEvent key = new KeyEvent(0, 0, 0, 
				KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, 0);
		return sendKeyEvent(key);
	}
	
	public int remoteHidePhoto()
	{
		PeerMessage.Header header = new PeerMessage.Header(61459);
		// Encodes the constant 0 as the command argument.
		byte[] msg = PeerMessage.Builder.buildCommand(header, 0);
		return sendMessage(0, msg, msg.length);
	}
	
	public int remoteMute()
	{
		KeyEvent key = new KeyEvent(0, 0, 0, 
				KeyEvent.KEYCODE_MUTE, 0);
		return sendKeyEvent(key);
	}
	
	/**
	 * This overload encodes an explicit on value, whereas remoteMute() sends a KEYCODE_MUTE key
	 * press through sendKeyEvent.
	 */
	public int remoteMute(int on)
	{
		PeerMessage.Header header = new PeerMessage.Header(
				61468);
		byte[] msg = PeerMessage.Builder.buildCommand_mute(header, on);
		return sendMessageNoWait(0, msg, msg.length);			
	}
	
	public int remoteNext()
	{
		KeyEvent key = new KeyEvent(0, 0, 0, 
				KeyEvent.KEYCODE_MEDIA_NEXT, 0);
		return sendKeyEvent(key);
	}
	
	public int remotePause()
	{
		PeerMessage.Header header = new PeerMessage.Header(
				61450);
		byte[] msg = PeerMessage.Builder.buildDefault(header);
    	return sendMessageNoWait(0, msg, msg.length);
	}
	
	public int remotePlay()
	{
		PeerMessage.Header header = new PeerMessage.Header(
				61444);
		byte[] msg = PeerMessage.Builder.buildDefault(header);
    	return sendMessageNoWait(0, msg, msg.length);
	}
	
	public int remotePlayPause()
	{
		KeyEvent key = new KeyEvent(0, 0, 0, 
			KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
		return sendKeyEvent(key);
	}
	
	public int remotePrevious()
	{
		KeyEvent key = new KeyEvent(0, 0, 0, 
				KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
		return sendKeyEvent(key);
	}
	
	public int remoteRewind()
	{
		KeyEvent key = new KeyEvent(0, 0, 0, 
				KeyEvent.KEYCODE_MEDIA_REWIND, 0);
		return sendKeyEvent(key);
	}
	
	public int remoteRotate(int rotation)
	{
		PeerMessage.Header header = new PeerMessage.Header(61461);
		byte[] msg = PeerMessage.Builder.buildCommand(header, rotation);
		return sendMessageNoWait(0, msg, msg.length);
	}
	
	public int remoteSeek(int position)
	{
		PeerMessage.Header header = new PeerMessage.Header(61449);
		byte[] msg = PeerMessage.Builder.buildResponse(header, position);
		return sendMessageNoWait(0, msg, msg.length);
	}
	
	public int remoteShowPhoto(int screen, String path)
	{
		PeerMessage.Header header = new PeerMessage.Header(61458);
		byte[] msg = PeerMessage.Builder.buildCommand_show_photo(header, screen, path);
		// Goes through sendMessage, while rotate and zoom use the no-wait helper.
		return sendMessage(0, msg, msg.length);
	}
	
	public int remoteStop()
	{
		KeyEvent key = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_MEDIA_STOP, 0);
		return sendKeyEvent(key);
	}
	
	public int remoteVolume(int volume)
	{
		PeerMessage.Header header = new PeerMessage.Header(61463);
		byte[] msg = PeerMessage.Builder.buildCommand_volume(header, volume);
		return sendMessageNoWait(0, msg, msg.length);		
	}
	
	public int remoteVolumeDown()
	{
		KeyEvent key = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_VOLUME_DOWN, 0);
		return sendKeyEvent(key);		
	}
	
	public int remoteVolumeUp()
	{
		KeyEvent key = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_VOLUME_UP, 0);
		return sendKeyEvent(key);
	}
	
	public int remoteZoom(int zoom)
	{
		PeerMessage.Header header = new PeerMessage.Header(61460);
		byte[] msg = PeerMessage.Builder.buildCommand(header, zoom);
		return sendMessageNoWait(0, msg, msg.length);
	}
	
	/**
	 * 请求安卓版本获取随机码
	 */
	public int requestRandomCode()
	{
		PeerMessage.Header header = new PeerMessage.Header(
				61472);
   		byte[] msg = PeerMessage.Builder.buildDefault(header);
   		return sendMessage(0, msg, msg.length);			
	}
	
	public int scanRemoteWiFi()
	{
		int ret = -1;
		if (null == peerService)
		{
			return ret;
		}
		
		try
		{
			ret = peerService.scanRemoteWiFi();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public int searchPeer()
	{
		int ret = -1;
	
		if (null == peerService)
		{
			return ret;
		}
		
		try
		{
			ret = peerService.searchPeer();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * 发送一个字符串信息到对接端
	 * @param charset
	 */
	public int sendInputCharset(String charset)
	{
		// charset must not be null: charset.length() is evaluated first and throws
		// NullPointerException before anything is sent. It shares its header code with
		// sendInputCode, and the builder overload chosen shapes the payload.
		PeerMessage.Header header = new PeerMessage.Header(32773);
    	byte[] msg = PeerMessage.Builder.build(header, charset.length(), charset);
    	return sendMessageNoWait(0, msg, msg.length);		
	}
	
	public int sendInputCode(int code)
	{
		PeerMessage.Header header = new PeerMessage.Header(32773);
    	byte[] msg = PeerMessage.Builder.build(header, code);
    	return sendMessageNoWait(0, msg, msg.length);		
	}
	
	public int sendKeyEvent(KeyEvent keyEvent)
	{
		// Every one-argument media-key helper above ends up here, so all of them take the no-wait
		// path under this header code.
		PeerMessage.Header header = new PeerMessage.Header(32769);
	   	byte[] msg = PeerMessage.Builder.build(header, keyEvent);
	   	return sendMessageNoWait(0, msg, msg.length);
	}
	
	public int sendKeyEvent(KeyEvent keyEvent, boolean repeat)
	{
		PeerMessage.Header header = new PeerMessage.Header(32774);
	   	// The repeat flag is encoded as 1 or 0 under a different header code from the one-argument
	   	// overload.
	   	byte[] msg = PeerMessage.Builder.build(header, keyEvent, repeat?1:0);
	   	return sendMessageNoWait(0, msg, msg.length);
	}
	
	public int sendMotionEvent(MotionEvent motionEvent)
	{
		PeerMessage.Header header = new PeerMessage.Header(32770);
	   	byte[] msg = PeerMessage.Builder.build(header, motionEvent);
	   	return sendMessageNoWait(0, msg, msg.length);
	}
	
	public int sendMouseEvent(int x, int y, int type)
	{
		PeerMessage.Header header = new PeerMessage.Header(32771);
	   	byte[] msg = PeerMessage.Builder.build(header, x, y, type);
	   	return sendMessageNoWait(0, msg, msg.length);
	}

	public int sendSensorEvent(SensorEvent sensorEvent)
	{
		PeerMessage.Header header = new PeerMessage.Header(32772);
	   	byte[] msg = PeerMessage.Builder.build(header, sensorEvent);
	   	return sendMessageNoWait(0, msg, msg.length);
	}
	
	/**
	 * The only command sent to a caller-chosen peer ID; the userData bytes are passed to the
	 * builder together with the header.
	 */
	public int sendUserData(int peerID, byte[] userData)
	{
		PeerMessage.Header header = new PeerMessage.Header(61440);
		byte[] msg = PeerMessage.Builder.build(header, userData);
		return sendMessage(peerID, msg, msg.length);
	}
	
	/**
	 * This interface use for setting HOT APP variable.
	 * @param key
	 * @param value
	 */
	public int setHotApp(String key, String value)
	{
		int result = -1;
	
		// Both key and value must be non-empty; otherwise -1 is returned before the peer is even
		// checked.
		if (null == key || "".equals(key) || null == value 
				|| "".equals(value))
		{
			return result;
		}
		
		if (null == peerService)
		{
			return result;
		}
		
		try
		{
			result = peerService.setHotApp(key, value);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;		
	}
	
	/**
	 * 设置远程多媒体播放通知回调
	 * @param receiver
	 */
	public int setMediaNotice(IRemoteMediaNotice receiver)
	{
		// The receiver is stored before the peer check, so it is kept even when -1 is returned;
		// otherwise the peer's own result is returned.
		mediaNotice = receiver;
		return null == peerService ? -1 : peerService
				.setMediaNotice(receiver);
	}
	
	/**
	 * 设置远程多媒体播放通知回调
	 * @param receiver
	 */
	public int setMediaNotice2(IRemoteMediaNotice2 receiver)
	{
		// Same storing order and return rule as setMediaNotice, for the second receiver type.
		mediaNotice2 = receiver;
		return null == peerService ? -1 : peerService
				.setMediaNotice2(receiver);
	}
	
	/**
	 * 设置对接段信息监听器
	 * @param listener
	 */
	public int setPeerListener(IPeerListener listener)
	{
		// Passes the field rather than the parameter; both hold the same listener at this point.
		peerListener = listener;
		return null == peerService ? -1 : peerService
				.setListener(peerListener);
	}
	
	public int setWifiEnabled(boolean enabled)
	{
		PeerMessage.Header header = new PeerMessage.Header(61476);
   		// true is encoded as 1 and false as 0, and the send waits through sendMessage.
   		byte[] msg = PeerMessage.Builder.buildCommand(header, enabled? 1:0);
   		return sendMessage(0, msg, msg.length);
	}
	
	public int startApp(Intent intent)
	{
		// The Intent and package-name overloads use different header codes and builders, and both
		// go through sendMessage.
		PeerMessage.Header header = new PeerMessage.Header(36867);
		byte[] msg = PeerMessage.Builder.build(header, intent);
		return sendMessage(0, msg, msg.length);
	}
	
	public int startApp(String packageName)
	{
		PeerMessage.Header header = new PeerMessage.Header(36868);
		byte[] msg = PeerMessage.Builder.buildCommand_startApp(header, packageName);
		return sendMessage(0, msg, msg.length);
	}
	
	public int startWiFi(String name, String key, String mode)
	{
		int ret = -1;
		
		if (null == peerService)
		{
			return ret;
		}
		
		try
		{
			ret = peerService.startWiFi(name, key, mode);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	public int systemUpgrade()
	{
		int ret = -1;
		if (null == peerService)
		{
			return ret;
		}
		
		try
		{
			ret = peerService.systemUpgrade();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public int uninstallApp(String pkg)
	{
		int ret = -1;
		if (null == peerService)
		{
			return ret;
		}
		
		try
		{
			ret = peerService.uninstallApp(pkg);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;		
	}	
	
}
