/*
 * Drives a remote peer over UDP: it finds peers by broadcast, attaches to one, sends it commands
 * and waits for replies matched by sequence, and tracks whether the attachment is still alive. A
 * UDPMessageLooper thread owns the receive side. It creates the shared socket, starts the
 * heartbeat timer and routes each incoming frame by type, either to a waiting request through
 * notifyResultObject or to the registered listeners. Request methods build a packet with
 * PeerMessage.Builder and block in sendAndWaitForResult, which holds a lock and waits on a shared
 * monitor until the looper records a reply with the same sequence. Attachment state lives in
 * attachIP and attachID and is kept in step with sticky STATE_CHANGE broadcasts, which this class
 * sends and, when heartbeats are on, also listens to.
 */
package com.solletia.nscreen.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.solletia.nscreen.client.PeerMessage.Builder;
import com.solletia.nscreen.client.PeerMessage.Resolver;
import com.solletia.nscreen.client.net.NanoHTTPD;
import com.solletia.nscreen.client.net.WifiAp;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every command goes to port 5998 on the attached peer's address, and most commands return -1 or
 * null when nothing is attached or the exchange fails.
 */
public class PeerClientIP implements Peer {

	private static final String TAG = "PeerClientIP";
	/**
	 * Shared by the looper, the heartbeat task and every sender. It is created on the looper
	 * thread, so it is null for a short time after construction, or for good if creation failed.
	 * Sends that check for null are then skipped, and sendAndWaitForResult throws, which its
	 * callers catch.
	 */
	DatagramSocket socket = null;
	Context mContext;
	IPeerListener peerListener;
	IRemoteMediaNotice mediaNotice = null;
	IRemoteMediaNotice2 mediaNotice2 = null;
	/**
	 * Address and id of the current peer, both null when detached. They are written on several
	 * threads (attachPeer, detachPeer, reConnect, the heartbeat task, the looper, the broadcast
	 * receiver) and read by every command to pick its target.
	 */
	String attachIP = null;
	String attachID = null;
	/**
	 * Sequence of the last reply the looper recorded; sendAndWaitForResult compares it with the
	 * sequence it sent. It is guarded, together with resultObj, by the semaphore monitor.
	 */
	private int recvSequence = -1;
	/**
	 * Keeps to one request/reply exchange at a time, since every reply lands in the single
	 * resultObj slot.
	 */
	private Lock lock = new ReentrantLock();
	private Object semaphore = new Object();
	/**
	 * Single slot for the latest reply payload, an Integer, a String or whatever the Resolver
	 * returns for that type; a waiter clears it once taken.
	 */
	private Object resultObj = null;
	/**
	 * Heartbeat countdown in milliseconds. -1 means not counting; each heartbeat reply or
	 * rediscovery of the last peer resets it to 30000, and each timer tick takes off 5000.
	 */
	int heartbeatTimeout = -1;
	/**
	 * Version from the header of the last attach reply; attachPeer resets it to -1 before trying.
	 */
	int remoteProtocolVer = -1;
	WifiAp wifiAp;
	/**
	 * Set only by the broadcast receiver, which is registered only when keepHeartbeat is true.
	 */
	boolean wifiConnected;
	boolean keepHeartbeat;
	private BroadcastReceiver mBroadcastReceiver = null;
	private Timer timer = null;
	/**
	 * Counts heartbeat replies so that sendSystemUpgrade broadcasts only on every 25th one.
	 */
	private int sendSystemUpgradeCounter = 0;

	private UDPMessageLooper udpMessageLooper;

	/**
	 * Receive loop on its own thread. It also creates the socket, so sends work only after run has
	 * begun.
	 */
	class UDPMessageLooper extends Thread {
		boolean exit = false;
		public UDPMessageLooper() {
			super("UDPMessageLooper");
		}

		@Override
		public void run() {
			try {
				// Broadcast is enabled so searchPeer and the heartbeat task can send to broadcast
				// addresses. Replies are received on whatever local port this socket binds.
				socket = new DatagramSocket();
				socket.setBroadcast(true);
				socket.setReuseAddress(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The timer starts only after the socket exists, so its sends are not skipped by the
			// null checks.
			if (keepHeartbeat) {
				scheduleHeartbeatTimerTask();
			}

			// release sets exit after closing the socket. The blocked receive then throws, the
			// exception is logged, and the loop checks exit again before the next receive.
			while (exit == false) {
				if (socket == null)
					return;

				// A fresh 4096-byte buffer for each datagram; DatagramSocket truncates a longer
				// datagram to this size.
				byte[] inData = new byte[0x1000];
				DatagramPacket result = new DatagramPacket(inData, inData.length);

				try {
					result.setLength(inData.length);
					socket.receive(result);
					inData = result.getData();

					// The header's data type selects the handling below. Most reply types just
					// pass their payload and sequence to notifyResultObject, which wakes a waiting
					// request.
					PeerMessage.Header header = PeerMessage.Resolver.getHeader(inData);

					switch (header.getDataType()) {
					// Reply to the discovery broadcast sent by searchPeer and the heartbeat task.
					// The payload is a semicolon-separated peer description whose second field is
					// the peer id; the packet's sender address is used as the peer's IP.
					case 36865:
						try {
							String peerInfo = Resolver.getPeerInfo(inData);
							String[] strArray = peerInfo.split(";");
							String ip = result.getAddress().getHostAddress();
							String peerid = strArray[1];

							// This may restore an attachment that the heartbeat countdown or a
							// Wi-Fi loss dropped, if the reply comes from the same peer at the
							// same address.
							reConnect(ip, peerid);

							SharedPreferences sharedPreferences = mContext.getSharedPreferences("peer_config",
									Context.MODE_PRIVATE);

							if (sharedPreferences.contains(peerid)) {
								String savedPeer = sharedPreferences.getString(peerid, "");
								if (!"".equals(savedPeer)) {
									String[] savedFields = savedPeer.split(";");
									if (savedFields.length > 4) {
										if (savedFields[1].equals(ip) == false) {
											StringBuilder strBuild = new StringBuilder();
											strBuild.append(savedFields[0]).
												append(";").append(ip).
												append(";").append(savedFields[2]);
											strBuild.append(";").append(savedFields[3]).
												append(";").append(savedFields[4]);

											sharedPreferences.edit().putString(peerid, strBuild.toString()).commit();

										}
									}
								}
							}
							// the sender's address replaces the first field of the reported peer info
							String replyString = new StringBuilder(ip).append(";")
									.append(peerInfo.substring(peerInfo.indexOf(";") + 1)).toString();
							byte[] replyData = Builder.build(header, replyString);
							if (peerListener != null) {
								try {
									peerListener.onMessage(24577, replyData, replyData.length);
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					case 36866:
						// The attach reply also carries the peer's protocol version, which
						// getProtocolVersion later reports.
						remoteProtocolVer = header.getVersion();
						notifyResultObject(header.getSequence(), new Integer(Resolver.getResultCode(inData)));
						break;
					case 36867:
						notifyResultObject(header.getSequence(), new Integer(Resolver.getResultCode(inData)));
						break;
					case 36868:
						notifyResultObject(header.getSequence(), new Integer(Resolver.getResultCode(inData)));
						break;
					case 36869:
						// After this reply the peer is treated as gone. The reply is first handed
						// to startWiFi; then the attachment is cleared and PEER_DETACH is
						// broadcast with result -1.
						notifyResultObject(header.getSequence(), new Integer(Resolver.getResultCode(inData)));
						Log.d(TAG,"startWiFi rev PEER_MESSAGE_SETUP_WIFI");
						attachID = null;
						attachIP = null;
						Intent stateIntent = new Intent("QVOD.NSCREEN.ACTION.STATE_CHANGE");
						stateIntent.putExtra("QVOD_NSCREEN_EXTRA_PEER_STATE", "PEER_DETACH");
						stateIntent.putExtra("RESULT_CODE", -1);
						mContext.sendStickyBroadcast(stateIntent);
						break;
					case 36871:
						notifyResultObject(header.getSequence(), new Integer(Resolver.getResultCode(inData)));
						break;
					case 36872:
						notifyResultObject(header.getSequence(), new Integer(Resolver.getResultCode(inData)));
						break;
					case 36873:
						notifyResultObject(header.getSequence(), new Integer(Resolver.getResultCode(inData)));
						break;
					case 36875:
						notifyResultObject(header.getSequence(), Resolver.getResultString(inData));
						break;
					case 36877:
						notifyResultObject(header.getSequence(), Resolver.getResultString(inData));
						break;
					case 36879:
						notifyResultObject(header.getSequence(), Resolver.getResultString(inData));
						break;
					case 36881:
						notifyResultObject(header.getSequence(), Resolver.getResultString(inData));
						break;
					case 36891:
						notifyResultObject(header.getSequence(), new Integer(Resolver.getResultCode(inData)));
						break;
					case 61440: {
						// A zero code completes the waiting request. A non-zero code is not given
						// to any waiter, whose loop then keeps resending until its timeout; the
						// raw frame goes to the listener instead.
						int error = PeerMessage.Resolver.getResultCode(inData);
						if (error == 0) {
							notifyResultObject(header.getSequence(), new Integer(error));
						} else {
							if (peerListener != null) {
								try {
									Log.e(TAG, "[sequence] start onMessage....");
									peerListener.onMessage(24577, inData, inData.length);
									Log.e(TAG, "[sequence] end onMessage....");
								}catch(Exception e) {
									Log.e(TAG, "peerListener.onMessage error.... ",e);
								};
								
							}

						}

						break;
					}
					case 61441:
						notifyResultObject(header.getSequence(), new Integer(Resolver.getResultCode(inData)));
						break;
					case 61443:
						// Heartbeat reply from the attached peer. It restarts the 30-second
						// countdown, which is six 5-second ticks, and checks the payload for an
						// upgrade version.
						heartbeatTimeout = 30000;
						sendSystemUpgrade(inData);
						break;
					case 61444:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61449:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61450:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61451:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61452:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61453:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61454:
						// Unsolicited notice, delivered to the first notice callback if one is
						// set. Any exception from the callback is ignored so the loop keeps
						// running.
						if (mediaNotice == null)
							break;
						try {
							String message = Resolver.getResultString(inData);
							mediaNotice.onInfoReceive(0, message);
						}catch(Exception e){
						};
						break;
					case 61455:
						// Same handling for the second notice callback; 61470 frames go there too.
						if (mediaNotice2 == null)
							break;
						try {
							String message = Resolver.getResultString(inData);
							mediaNotice2.onInfoReceive(0, message);
						}catch(Exception e){
						};
						break;
					case 61456:
						notifyResultObject(header.getSequence(), Resolver.getResultString(inData));
						break;
					case 61458:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61459:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61460:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61461:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61462:
						notifyResultObject(header.getSequence(), new Integer(Resolver.getResultCode(inData)));
						break;
					case 61464:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61465:
						notifyResultObject(header.getSequence(), Resolver.getResultString(inData));
						break;
					case 61466:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61467:
						notifyResultObject(header.getSequence(), Resolver.getResultString(inData));
						break;
					case 61469:
						notifyResultObject(header.getSequence(), new Integer(Resolver.getResultCode(inData)));
						break;
					case 61470:
						if (mediaNotice2 == null)
							break;
						try {
							String message = Resolver.getResultString(inData);
							mediaNotice2.onInfoReceive(0, message);
						}catch(Exception e){
						};
						break;
					case 61471:
						// This reply is read with an extra argument to getResultCode;
						// getRemoteVolume casts the result to int[].
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData, 2));
						break;
					case 61472:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61473:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61475:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61476:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61477:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61478:
						notifyResultObject(header.getSequence(), Resolver.getResultString(inData));
						break;
					case 61479:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					case 61480:
						notifyResultObject(header.getSequence(), Resolver.getResultString(inData));
						break;
					case 61481:
						notifyResultObject(header.getSequence(), Resolver.getResultCode(inData));
						break;
					default:
						// Unknown types are only logged; no waiter is woken.
						Log.e(TAG, "Unknown UDP frame type!!!");
						break;
					}

				} catch (Exception e) {
					// A failure in one frame, including receive on a closed socket, is logged and
					// the loop goes on.
					e.printStackTrace();
				}
			}

			// Reached only after exit is set; cancelling here means no further heartbeat packets
			// are sent on the closed socket.
			stopHeartbeatTimerTask();
		}

	}

	/**
	 * attachIP may preset an attachment. keepHeartbeat turns on both the Wi-Fi/state receiver and
	 * the periodic heartbeat. The looper starts last, so the socket may not exist yet when the
	 * constructor returns.
	 */
	public PeerClientIP(Context context, String attachIP, boolean keepHeartbeat) {
		mContext = context;
		this.attachIP = attachIP;
		this.keepHeartbeat = keepHeartbeat;
		wifiAp = new WifiAp(context);
		if (udpMessageLooper != null)
			release();

		if (keepHeartbeat) {
			registerBroadcastReceiver();
		}

		udpMessageLooper = new UDPMessageLooper();
		udpMessageLooper.start();
	}

	/**
	 * Called from the looper thread. It stores the payload and sequence in the shared slot and
	 * wakes every waiter. A reply nobody waits for just overwrites the slot, and only the waiter
	 * whose sequence matches takes it.
	 */
	final void notifyResultObject(int sequence, Object result) {
		synchronized (semaphore) {
			resultObj = result;
			recvSequence = sequence;
			Log.i(TAG, "notifyResultObject : " + resultObj);
			semaphore.notifyAll();
		}

	}

	/**
	 * Runs for each discovery reply. It reattaches only when nothing is attached and the reply
	 * comes from the address and id of the last successful attachPeer. It then restarts the
	 * countdown at 30000 and broadcasts PEER_ATTACH with the full peer string saved at that
	 * attach.
	 */
	final void reConnect(String ip, String peerId) {
		if (attachIP == null && ip != null && lastAttachIP != null && lastAttachIP.equals(ip)) {
			if (peerId != null && lastAttachID != null && lastAttachID.equals(peerId)) {
				Log.d(TAG, "heartbeat timeout but re-connect again... ");
				heartbeatTimeout = 30000;
				attachID = lastAttachID;
				attachIP = lastAttachIP;

				Intent stateIntent = new Intent("QVOD.NSCREEN.ACTION.STATE_CHANGE");
				stateIntent.putExtra("QVOD_NSCREEN_EXTRA_PEER_STATE", "PEER_ATTACH");
				stateIntent.putExtra("PEER_INFO", lastPeerId);
				mContext.sendStickyBroadcast(stateIntent);
			}
		}
	}

	/**
	 * Keeps attachIP and attachID in step with STATE_CHANGE broadcasts, including the ones this
	 * class sends, and tracks Wi-Fi state for the heartbeat task.
	 */
	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("QVOD.NSCREEN.ACTION.STATE_CHANGE");
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("QVOD.NSCREEN.ACTION.STATE_CHANGE".equals(action)) {
					String peerState = intent.getStringExtra("QVOD_NSCREEN_EXTRA_PEER_STATE");
					if ("PEER_DETACH".equals(peerState)) {
						attachIP = null;
						attachID = null;
					} else if ("PEER_ATTACH".equals(peerState)) {
						String info = intent.getStringExtra("PEER_INFO");
						// PEER_INFO has the same form attachPeer accepts: address in field 0, id
						// in field 1.
						String[] strArray = info.split(";");
						attachIP = strArray[0];
						attachID = strArray[1];
					}
				} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
					NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					State nwState = networkInfo.getState();
					if (nwState == State.CONNECTED) {
						wifiConnected = true;
					} else if (nwState == State.DISCONNECTED) {
						wifiConnected = false;
					}
				} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
					// A missing extra counts as enabled.
					int extra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED);
					if (extra == WifiManager.WIFI_STATE_ENABLED) {
						wifiConnected = true;
					} else if (extra == WifiManager.WIFI_STATE_DISABLED) {
						wifiConnected = false;
					}
				}
			}

		};

		mContext.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Daemon timer: first tick after 1 s, then every 5 s. Calling this again while a timer exists
	 * does nothing.
	 */
	final void scheduleHeartbeatTimerTask() {
		Log.i(TAG, "start Heartbeat timer task");
		if (timer == null) {
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// while wifi is disconnected, end the watching immediately
					if (!wifiConnected && !wifiAp.IsWifiApEnabled()) {
						heartbeatTimeout = 0;
						if (heartbeatTimeout <= 0) {
							Log.w(TAG, "wifi disconnect !");

							attachIP = null;
							attachID = null;
							Intent stateIntent = new Intent("QVOD.NSCREEN.ACTION.STATE_CHANGE");
							stateIntent.putExtra("QVOD_NSCREEN_EXTRA_PEER_STATE", "PEER_DETACH");
							stateIntent.putExtra("RESULT_CODE", -1);
							mContext.sendStickyBroadcast(stateIntent);
						}
					} else {
						try {
							// Local copy, so a detach on another thread between the check and the
							// send cannot null the address in use.
							String peerIP = attachIP;
							if (peerIP != null) {
								byte[] data = Builder.build(new PeerMessage.Header(61443));
								DatagramPacket sendPacket = new DatagramPacket(data, data.length,
										InetAddress.getByName(peerIP), 5998);
								if (socket != null)
									socket.send(sendPacket);
							}

							// Every tick also repeats the discovery broadcast, to the subnet
							// broadcast address and to 255.255.255.255. The replies keep feeding
							// reConnect and the listener.
							byte[] data = Builder.build(new PeerMessage.Header(36865));
							DatagramPacket sendPacket = new DatagramPacket(data, data.length,
									InetAddress.getByName(PeerTools.getBcastAddress()), 5998);
							DatagramPacket limitedBroadcastPacket = new DatagramPacket(data, data.length,
									InetAddress.getByName("255.255.255.255"), 5998);
							if (socket != null)
							{
								socket.send(sendPacket);
								socket.send(limitedBroadcastPacket);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// From 30000 the countdown reaches 0 after six ticks with no heartbeat
						// reply (30 s), and the attachment is then dropped. While the value is -1
						// nothing is counted.
						if (heartbeatTimeout > 0) {
							heartbeatTimeout -= 5000;
							if (heartbeatTimeout <= 0) {
								Log.e(TAG, "Heartbeat timeout!!!");

								attachIP = null;
								attachID = null;
								Intent stateIntent = new Intent("QVOD.NSCREEN.ACTION.STATE_CHANGE");
								stateIntent.putExtra("QVOD_NSCREEN_EXTRA_PEER_STATE", "PEER_DETACH");
								stateIntent.putExtra("RESULT_CODE", -1);
								mContext.sendStickyBroadcast(stateIntent);
							}
						}
					}
				}
			}, 1000, 5000);
		}
	}

	/**
	 * Uses a 4000 ms timeout.
	 */
	private Object sendAndWaitForResult(int sequence, DatagramPacket packet) throws IOException, InterruptedException,
			TimeoutException {
		return sendAndWaitForResult(sequence, packet, 4000L);
	}

	/**
	 * The lock keeps exchanges one at a time. The monitor is held across the send, so the looper
	 * cannot record the reply before wait starts; wait releases the monitor so notifyResultObject
	 * can run. Each wake without a match resends the packet. With 4000 ms the peer gets a copy
	 * about every second until more than 4000 ms have passed, and then TimeoutException is thrown.
	 */
	private Object sendAndWaitForResult(int sequence, DatagramPacket packet, long timeout) throws IOException,
			InterruptedException, TimeoutException {
		lock.lock();

		Object object;

		try {
			synchronized (semaphore) {
				long millis = SystemClock.uptimeMillis();
				socket.send(packet);

				while (recvSequence != sequence) {
					semaphore.wait(1000L);
					long now = SystemClock.uptimeMillis();
					if (now - millis > timeout) {
						Log.e(TAG, "waitForResultObject timeout!!!");
						throw new TimeoutException();
					}

					if (recvSequence != sequence) {
						Log.w(TAG, "resend...");
						socket.send(packet);
					}
				}

				// The slot is cleared, but recvSequence keeps this sequence until the next reply
				// arrives.
				object = resultObj;
				resultObj = null;
				return object;
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Broadcasts SYSTEM_UPGRADE_EVENT on the first heartbeat reply and on every 25th after it
	 * (counts 0, 25, 50 …), but only when the reply carries a non-empty version. The counter
	 * advances on every reply either way.
	 */
	final void sendSystemUpgrade(byte[] data) {
		String upgradeVersion = Resolver.getResultString(data);
		if (sendSystemUpgradeCounter == 0 || sendSystemUpgradeCounter % 25 == 0) {
			if (upgradeVersion != null && !"".equals(upgradeVersion)) {
				Intent upgradeIntent = new Intent("QVOD.NSCREEN.ACTION.SYSTEM_UPGRADE_EVENT");
				upgradeIntent.putExtra("SYSTEM_UPGRADE_VERSION", upgradeVersion);
				mContext.sendBroadcast(upgradeIntent);
			}
		}

		sendSystemUpgradeCounter++;
	}

	/**
	 * 总是在UDPMessageLooper里面执行
	 */
	final void stopHeartbeatTimerTask() {
		// Dropping the reference lets a later scheduleHeartbeatTimerTask create a new timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void unregisterBroadcastReceiver() {
		if (mBroadcastReceiver != null) {
			try {
				// Exceptions from unregistering, such as for a receiver that is no longer
				// registered, are ignored.
				mContext.unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public int attachPeer(String peerID, String vcode, String url) {
		int error = -1;
		Log.i(TAG, "attachPeer peerId:" + peerID + ", vcode:" + vcode + ", extra:" + url);

		remoteProtocolVer = -1;

		if (peerID == null)
			return error;

		String[] strArray = peerID.split(";");

		if (strArray.length < 3) {
			return error;
		}

		Log.i(TAG, "attachPeer >> peerId=" + peerID);
		String ip = strArray[0];
		String vc = strArray[1];

		if (ip == null) 
			return error;

		try {
			PeerMessage.Header header = new PeerMessage.Header(36866);
			// A null url is sent as an empty string.
			byte[] data = Builder.buildCommand_attach(header, vc, url == null ? "" : url);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(ip), 5998);

			// A timeout or a non-Integer reply throws here and lands in the catch, leaving error
			// at -1.
			error = (Integer) sendAndWaitForResult(header.getSequence(), sendPacket);
			if (error == 0) {
				Intent stateIntent = new Intent("QVOD.NSCREEN.ACTION.STATE_CHANGE");
				stateIntent.putExtra("QVOD_NSCREEN_EXTRA_PEER_STATE", "PEER_ATTACH");
				stateIntent.putExtra("PEER_INFO", peerID);
				mContext.sendStickyBroadcast(stateIntent);

				attachIP = ip;
				attachID = vc;
				lastAttachIP = attachIP;
				lastAttachID = attachID;
				lastPeerId = peerID;
				
			}

		} catch (Exception e) {
			attachIP = null;
			attachID = null;
			e.printStackTrace();
		}

		// A failed exchange broadcasts PEER_DETACH carrying the code, or -1 when an exception
		// occurred; the early returns above broadcast nothing.
		if (error != 0) {
			Intent stateIntent = new Intent("QVOD.NSCREEN.ACTION.STATE_CHANGE");
			stateIntent.putExtra("QVOD_NSCREEN_EXTRA_PEER_STATE", "PEER_DETACH");
			stateIntent.putExtra("RESULT_CODE", error);
			mContext.sendStickyBroadcast(stateIntent);
		}

		return error;
	}

	@Override
	public int detachPeer() {
		Log.i(TAG, "detachPeer>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		attachIP = null;
		attachID = null;

		synchronized (semaphore) {
			semaphore.notifyAll();
		}

		Intent stateIntent = new Intent("QVOD.NSCREEN.ACTION.STATE_CHANGE");
		stateIntent.putExtra("QVOD_NSCREEN_EXTRA_PEER_STATE", "PEER_DETACH");
		stateIntent.putExtra("RESULT_CODE", -1);
		mContext.sendStickyBroadcast(stateIntent);

		return 0;
	}

	@Override
	public String getAppVersion(String pkgName) {
		String result = null;

		String peerIP = attachIP;
		Log.i(TAG, "--------------------getAppVersion");
		if (peerIP == null) {
			return result;
		}

		try {
			PeerMessage.Header header = new PeerMessage.Header(36875);
			byte[] data = Builder.buildCommand_QueryAppVersion(header, pkgName);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);

			result = (String) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public String getAttachedPeerID() {
		return attachID;
	}

	@Override
	public String getAttachedPeerIP() {
		return attachIP;
	}

	@Override
	public String getFirmwareVersion() {
		String result = null;

		String peerIP = attachIP;
		if (peerIP == null) {
			return result;
		}

		try {
			PeerMessage.Header header = new PeerMessage.Header(36879);
			byte[] data = Builder.buildCommand_QueryFirmwareVersion(header);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);

			result = (String) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public String getHardwareVersion() {
		String result = null;

		String peerIP = attachIP;
		if (peerIP == null) {
			return result;
		}

		try {
			PeerMessage.Header header = new PeerMessage.Header(36877);
			byte[] data = Builder.buildCommand_QueryHardwareVersion(header);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);

			result = (String) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getHotApp(String key) {
		String result = null;

		String peerIP = attachIP;
		if (peerIP == null) {
			return result;
		}

		try {
			PeerMessage.Header header = new PeerMessage.Header(61480);
			byte[] data = Builder.buildCommand_getHotApp(header, key);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);

			result = (String) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getPeerIP() {
		String result = null;

		String peerIP = attachIP;
		if (peerIP == null) {
			return result;
		}

		try {
			PeerMessage.Header header = new PeerMessage.Header(36881);
			byte[] data = Builder.buildCommand_QueryIP(header);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);

			result = (String) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public int getProtocolVersion() {
		return remoteProtocolVer;
	}

	@Override
	public String getRemoteAllWiFiList() {

		String result = null;

		String peerIP = attachIP;
		if (peerIP == null)
			return result;

		try {
			PeerMessage.Header header = new PeerMessage.Header(61478);

			byte[] data = Builder.buildDefault(header);

			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP),
					5998);

			result = (String) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public int[] getRemoteVolume() {

		int[] result = null;
		String peerIP = attachIP;
		if (peerIP == null)
			return result;

		try {
			PeerMessage.Header header = new PeerMessage.Header(61471);

			byte[] data = Builder.buildDefault(header);

			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP),
					5998);

			result = (int[]) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public int getRemoteWiFiConfiged() {
		int result = -1;

		String peerIP = attachIP;
		if (peerIP == null)
			return result;

		try {
			PeerMessage.Header header = new PeerMessage.Header(61462);

			byte[] data = Builder.buildDefault(header);

			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP),
					5998);

			result = (Integer) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public String getRemoteWiFiList() {
		String result = null;

		String peerIP = attachIP;
		if (peerIP == null)
			return result;

		try {
			PeerMessage.Header header = new PeerMessage.Header(61465);

			byte[] data = Builder.buildDefault(header);

			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP),
					5998);

			result = (String) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public String getRemoteWiFiSSID() {
		String result = null;

		String peerIP = attachIP;
		if (peerIP == null) {
			return result;
		}

		try {
			PeerMessage.Header header = new PeerMessage.Header(61456);
			byte[] data = Builder.buildCommand_QuerySSID(header);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);

			result = (String) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public String getSoftwareVersion() {
		String result = null;

		String peerIP = attachIP;
		if (peerIP == null) {
			return result;
		}

		try {
			PeerMessage.Header header = new PeerMessage.Header(61467);
			byte[] data = Builder.buildCommand_QueryHardwareVersion(header);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);

			result = (String) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int getWiFiMode() {
		int result = -1;

		String peerIP = attachIP;
		if (peerIP == null) {
			return result;
		}

		try {
			PeerMessage.Header header = new PeerMessage.Header(36891);
			byte[] data = Builder.buildCommand_QueryWiFiMode(header);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);

			result = (Integer) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int installApp(String pkgUrl, int timeout, IProgressCallback callback) {
		boolean startedHttpServer = false;
		String oldRootDir = null;
		int error = -1;

		String peerIP = attachIP;
		Log.i(TAG, "--------------------installApp");
		if (peerIP == null) {
			return error;
		}

		try {
			String pkgDownloadUrl = pkgUrl;
			if (!pkgUrl.toLowerCase().startsWith("http://")) {
				Log.i(TAG, "--------------------installApp  startHttpServer");
				File pkgFile = new File(pkgUrl).getAbsoluteFile();
				String pkgDir = pkgFile.getParent();
				if (pkgDir == null) {
					pkgDir = "/";
				}
				// A server started here on port 8033 is stopped in finally. An existing server is
				// instead pointed at the package directory and set back afterwards.
				if (NanoHTTPD.getInstance() == null) {
					startHttpServer(pkgDir, 8033);
					startedHttpServer = true;
				} else {
					oldRootDir = NanoHTTPD.getInstance().getDocumentDir();
					NanoHTTPD.getInstance().setDocumentDir(pkgDir);
				}

				pkgDownloadUrl = "http://" + PeerTools.getLocalIpAddress(mContext) + ":" + NanoHTTPD.getInstance().getPort()
						+ "/" + pkgFile.getName();
			}

			PeerMessage.Header header = new PeerMessage.Header(36871);
			byte[] data = Builder.buildCommand_InstallAPK(header, pkgDownloadUrl);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);
			error = (Integer) sendAndWaitForResult(header.getSequence(), sendPacket, timeout);

			if (error != 0) {
				return error;
			}

			// Polls every 2 s and passes each reply, a progress value, to the callback. A negative
			// value ends the install with that error; 100 or more ends it with 0.
			while (true) {
				PeerMessage.Header progressHeader = new PeerMessage.Header(36872);
				byte[] progressData = Builder.buildCommand_InstallAPK(progressHeader, pkgDownloadUrl);
				DatagramPacket progressPacket = new DatagramPacket(progressData, progressData.length, InetAddress.getByName(peerIP),
						5998);
				error = (Integer) sendAndWaitForResult(progressHeader.getSequence(), progressPacket, timeout);

				if (callback != null) {
					callback.onProgress(error);
				}

				if (error < 0) {
					return error;
				}

				if (error >= 100) {
					break;
				}

				Thread.sleep(2000);

			}

			error = 0;
		} catch (Exception e) {
			// An exception leaves error at the last value assigned: -1 if the first exchange
			// failed, otherwise the last progress value.
			e.printStackTrace();
		} finally {
			if (startedHttpServer) {
				Log.i(TAG, "--------------------installApp  stopHttpServer");
				stopHttpServer();
			} else if (oldRootDir != null && NanoHTTPD.getInstance() != null) {
				NanoHTTPD.getInstance().setDocumentDir(oldRootDir);
			}
		}

		return error;
	}

	@Override
	public int release() {
		if (socket != null) {
			socket.close();
		}

		if (udpMessageLooper != null) {
			udpMessageLooper.exit = true;
			udpMessageLooper = null;
		}

		if (keepHeartbeat) {
			unregisterBroadcastReceiver();
		}

		return 0;
	}

	@Override
	public int scanRemoteWiFi() {
		Log.i(TAG, "scanRemoteWiFi...");
		int result = -1;

		String peerIP = attachIP;
		if (peerIP == null) {
			return result;
		}

		try {
			PeerMessage.Header header = new PeerMessage.Header(61464);
			byte[] data = Builder.buildDefault(header);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);

			result = (Integer) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int searchPeer() {
		try {
			byte[] data = Builder.build(new PeerMessage.Header(36865));
			DatagramPacket sendPacket = new DatagramPacket(data, data.length,
					InetAddress.getByName(PeerTools.getBcastAddress()), 5998);
			DatagramPacket limitedBroadcastPacket = new DatagramPacket(data, data.length,
					InetAddress.getByName("255.255.255.255"), 5998);
			if (socket != null)
			{
				socket.send(sendPacket);
				socket.send(limitedBroadcastPacket);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public int sendMessage(int msgId, byte[] data, int timeout) {
		int error = -1;

		String peerIP = attachIP;
		if (peerIP == null)
			return error;

		int sequence = 0;

		try {
			// the sequence is the first four bytes of the message, big-endian
			for (int i = 0; i < 4; i++) {
				// For example, bytes 00 00 01 02 give 0x102 = 258.
				sequence <<= 8;
				sequence |= data[i] & 0xff;
			}

			DatagramPacket sendPacket = new DatagramPacket(data, data.length,
					InetAddress.getByName(peerIP), 5998);
			error = (Integer) sendAndWaitForResult(sequence, sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return error;
	}

	@Override
	public int sendMessageNoWait(int msgId, byte[] data, int timeout) {
		int error = -1;

		String peerIP = attachIP;
		if (peerIP == null)
			return error;

		try {
			DatagramPacket sendPacket = new DatagramPacket(data, data.length,
					InetAddress.getByName(peerIP), 5998);
			if (socket != null)
				socket.send(sendPacket);
			error = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}

	@Override
	public int setHotApp(String key) {
		int result = -1;

		String peerIP = attachIP;
		if (peerIP == null) {
			return result;
		}

		try {
			PeerMessage.Header header = new PeerMessage.Header(61481);
			byte[] data = Builder.buildCommand_setHotApp(header, key);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);

			result = (Integer) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int setHotApp(String key, String value) {
		int result = -1;

		String peerIP = attachIP;
		if (peerIP == null) {
			return result;
		}

		try {
			PeerMessage.Header header = new PeerMessage.Header(61479);
			byte[] data = Builder.buildCommand_setHotApp(header, key, value);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);

			result = (Integer) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int setHttpServerRootDir(String rootDir) {
		int error = -1;
		if (nanoHTTPD != null) {
			error = 0;
			nanoHTTPD.setDocumentDir(new File(rootDir));
		}

		return error;
	}

	/**
	 * Set by startHttpServer and cleared by stopHttpServer.
	 */
	private NanoHTTPD nanoHTTPD;
	/**
	 * Remembered from the last successful attachPeer and kept after a detach, so reConnect can
	 * recognise that peer in a later discovery reply.
	 */
	private String lastAttachID;
	private String lastAttachIP;
	private String lastPeerId;

	@Override
	public int setListener(IPeerListener listener) {
		peerListener = listener;
		return 0;
	}

	@Override
	public int setMediaNotice(IRemoteMediaNotice notice) {
		mediaNotice = notice;
		return 0;
	}

	@Override
	public int setMediaNotice2(IRemoteMediaNotice2 notice) {
		mediaNotice2 = notice;
		return 0;
	}

	@Override
	public int startHttpServer(String docRoot, int port) {
		int error = 0;
		try {
			nanoHTTPD = NanoHTTPD.startServer(port, new File(docRoot));
		} catch (IOException e) {
			e.printStackTrace();
			error = -1;
		}

		return error;
	}

	@Override
	public int startWiFi(String ssid, String pwd, String encryptionType) {
		int error = -1;

		String peerIP = attachIP;
		if (peerIP == null) {
			return error;
		}

		try {
			PeerMessage.Header header = new PeerMessage.Header(36869);
			byte[] data = Builder.buildCommand_SetupWiFi(header, ssid, pwd, encryptionType);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);
			Log.d(TAG,"startWiFi send start....");
			error = (Integer) sendAndWaitForResult(header.getSequence(), sendPacket);
			Log.d(TAG,"startWiFi send end result="+error);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}

	@Override
	public int stopHttpServer() {
		NanoHTTPD.stopServer();
		nanoHTTPD = null;
		return 0;
	}

	@Override
	public int systemUpgrade() {
		int result = -1;

		String peerIP = attachIP;
		if (peerIP == null) {
			return result;
		}

		try {
			PeerMessage.Header header = new PeerMessage.Header(61466);
			byte[] data = Builder.buildDefault(header);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);

			result = (Integer) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int uninstallApp(String pkgName) {
		int error = -1;

		String peerIP = attachIP;
		Log.i(TAG, "--------------------uninstallApp");
		if (peerIP == null) {
			return error;
		}

		try {
			PeerMessage.Header header = new PeerMessage.Header(36873);
			byte[] data = Builder.buildCommand_UninstallAPK(header, pkgName);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(peerIP), 5998);

			error = (Integer) sendAndWaitForResult(header.getSequence(), sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return error;
	}
}
