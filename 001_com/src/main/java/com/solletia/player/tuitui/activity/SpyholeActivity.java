/*
 * Hosts a full-screen screen that shows one of three sub-fragments in a single container: a
 * recorder, an observer of one recording device, or a list of recording devices. The choice
 * follows how many devices UserDeviceManager reports as recording. onCreate initialises the
 * manager, registers a broadcast receiver and, for the SPIDER_HOLE action, seeds the manager from
 * CatProxy before choosing the first fragment. Device broadcasts update the manager and then go
 * through onReceiveDeviceEvent, which shows toasts, refreshes or swaps the visible fragment, or
 * finishes. Fragments call back through ControlListener to switch views, request remote
 * screenshots or close.
 */
package com.solletia.player.tuitui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.solletia.player.tuitui.spyhole.fragment.ControlListener;
import com.solletia.player.tuitui.spyhole.fragment.SpyholeListFragment;
import com.solletia.player.tuitui.spyhole.fragment.SpyholeObserverFragment;
import com.solletia.player.tuitui.spyhole.fragment.SpyholeRecorderFragment;
import com.solletia.player.tuitui.spyhole.fragment.SpyholeSubFragment;
import com.solletia.player.tuitui.spyhole.manager.UserDeviceManager;
import com.solletia.player.tuitui.utils.Settings;
import com.solletia.player.tuitui.videomsg.R;
import com.solletia.player.utils.Log;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.spiderhole.CatProxy;

import java.util.List;

public class SpyholeActivity extends FragmentActivity implements ControlListener {
	private static final String TAG = "SpyholeActivity";

	private static final boolean isUseActivityForObserver = false;

	/**
	 * These tags are used to add fragments in showSubFragment and to find the visible one again in
	 * onReceiveDeviceEvent and handleBackKeyEvent; the list and observer tags also force
	 * landscape.
	 */
	private static final String FRAG_TAG_LIST = "FRAG_TAG_LIST";
	private static final String FRAG_TAG_RECORDER = "FRAG_TAG_RECORDER";
	private static final String FRAG_TAG_OBSERVER = "FRAG_TAG_OBSERVER";

	/**
	 * Set at the start of onDestroy so that the receiver drops broadcasts that are still delivered
	 * before unregistration.
	 */
	boolean isOnDestroyed = false;
	
	private static final boolean IS_MOCK_LIST_FRAG = false;

	/**
	 * Handles the four actions registered in registerReceiver. Each recognised event is applied to
	 * UserDeviceManager first, so the counts and recorder lists read later in onReceiveDeviceEvent
	 * already include it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive>>>intent.getAction()="+intent.getAction());

			if(isOnDestroyed) {
                Log.w(TAG, "onReceive>>>isOnDestroyed="+isOnDestroyed);
                return;
            }
			
			// Broadcasts without a TT_DEVICE extra are dropped before the manager is even looked
			// up.
			if (intent.getParcelableExtra("TT_DEVICE") == null) {
                Log.w(TAG, "onReceive>>>device is null");
                return;
			}

			TTDevice device = null;

			UserDeviceManager userDeviceManager = UserDeviceManager.getInstance(context);

			if (userDeviceManager == null) {
                Log.w(TAG, "onReceive>>>userDeviceManager is null");
                return;
			}
			
			Log.i(TAG, "onReceive>>>judge intent.getAction()=" + intent.getAction());
			if ("com.solletia.tt.DEVICE_CONNECTED".equals(intent.getAction())) {
                device = intent.getExtras().getParcelable("TT_DEVICE");
				userDeviceManager.onDeviceConnected(device);
			} else if ("com.solletia.tt.DEVICE_DISCONNECTED".equals(intent.getAction())) {
                device = intent.getExtras().getParcelable("TT_DEVICE");
				userDeviceManager.onDeviceDisconnected(device);
                Log.i(TAG, "onReceive>>>ACTION_TT_DEVICE_DISCONNECTED "+" device.isRoomOwner()=" + device.isRoomOwner());
                // When the room owner disconnects, the whole session ends: the user is told,
                // onBtnCloseClick resets the local status and finishes, and onReceiveDeviceEvent
                // is skipped.
                if(device.isRoomOwner()) {
                    Log.w(TAG, "onReceive>>>房间被解散，退出。");
                    notifyUserRoomDissolved(device);
                    onBtnCloseClick();
                    return;
                }
			} else if ("com.solletia.tt.CAT_STATUS_CHANGED".equals(intent.getAction())) {
                device = intent.getExtras().getParcelable("TT_DEVICE");
				userDeviceManager.onDeviceChanged(device);
			} else if ("comd.qvod.tt.CAT_RECV_TAKE_PIC".equals(intent.getAction())) {
                device = intent.getExtras().getParcelable("TT_DEVICE");
			}

            Log.i(TAG,"onReceive>>>intent.getAction()="+intent.getAction()+ "," + device);
			// device stays null for any action other than the four handled above, so only those
			// reach onReceiveDeviceEvent.
			if (device != null) {
				onReceiveDeviceEvent(intent.getAction(), device);
			} else {
                Log.w(TAG, "onReceive>>>device is null");
			}
		}
	};

	@Override
	public void onCameraError(final int what, final int extra, 
            final String path) {
		// Any camera error shows the same toast and closes the activity without resetting the
		// local device status.
		Toast.makeText(getApplicationContext(), R.string.sh_tip_camera_error, 
                Toast.LENGTH_SHORT).show();
		super.finish();
	}

	/**
	 * Only logs the current Wi-Fi IPv4 address for diagnostics; the result is not stored.
	 */
	private void displayIpAddress() {
		WifiManager wifiMan = (WifiManager) super
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		// A network id of -1 means Wi-Fi is not on a configured network, so no address is logged.
		if (wifiInfo == null || wifiInfo.getNetworkId() <= -1) {
            Log.i(TAG, "Unknown IP");
		} else {
			// The int stores the address low byte first, so 0x0101A8C0 is printed as 192.168.1.1.
			int ipAddress = wifiInfo.getIpAddress();
			String ip = String.format("%d.%d.%d.%d", (ipAddress & 0xff),
					(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
					(ipAddress >> 24 & 0xff));
            Log.i(TAG, "IP is " + ip);
		}
	}

	private FragmentManager getTheFragmentManager() {
		return getSupportFragmentManager();
	}
	
	/**
	 * 
	 * @param removeRecorderFragment true - show the recorder fragment when no recorder is found.
	 * @return true 若成功切换页面，则true.
	 */
	private boolean displaySuitableFragment(boolean removeRecorderFragment) {
		// ret becomes false only when there is no recorder and the flag is false.
		// onReceiveDeviceEvent treats that result as nothing left to show and finishes.
		boolean ret = false;

		List<TTDevice> recorderList = findRecorderList();
		
		// Examples: with 0 recorders and true, the recorder fragment is shown; with 1 recorder,
		// the observer for that device; with 3 recorders, the list.
		if(recorderList == null || recorderList.size() == 0) {
			if(removeRecorderFragment) {
                Log.i(TAG, "displaySuitableFragment>>>showRecorderFragment");
				showRecorderFragment();
				ret = true;
			}
			else {
                Log.i(TAG, "displaySuitableFragment>>>no fragment to be show.");
			}
		}
		else if(recorderList.size() == 1) {
            Log.i(TAG, "displaySuitableFragment>>>showObserverFragment");
			showObserverFragment(recorderList.get(0));
			ret = true;
		}
		else {
            Log.i(TAG, "displaySuitableFragment>>>showListFragment");
			showListFragment(recorderList);
			ret = true;
		}
		
		return ret;
	}

	@Override
	public void onBtnCloseClick() {
		// Resets the local device to STATUS_NORMAL before finishing; the room-dissolved path in
		// the receiver also uses this method to close.
		UserDeviceManager.getInstance(this).updateLocalDeviceStatus(
				UserDeviceManager.STATUS_NORMAL);
		super.finish();
	}

	@Override
	public void onBtnSwitchToObserverMode() {
		// Uses the same one-or-many split as displaySuitableFragment, but with no recorders it
		// only shows a toast and keeps the current fragment.
		List<TTDevice> recorderList = findRecorderList();
		if(recorderList == null || recorderList.size() == 0) {
			Toast.makeText(this, R.string.sh_tip_no_recorders, Toast.LENGTH_SHORT).show();
		}
		else if(recorderList.size() == 1) {
			showObserverFragment(recorderList.get(0));
		}
		else if(recorderList.size() > 1) {
			showListFragment(recorderList);
		}
	}

	@Override
	public void onClickScreenshotContinuous(TTDevice targetDevice) {
		// Screenshot requests are passed to UserDeviceManager, which sends them over HTTP; a null
		// target is only logged.
		if (targetDevice == null) {
            Log.w(TAG, "onClickScreenshotContinuous>>>targetDevice is null");
			return;
		}
        Log.w(TAG, "onClickScreenshotContinuous>>>call http");
		UserDeviceManager.getInstance(this).requestRemoteScreenshotContinuousByHttp(
				targetDevice);
	}
	
	@Override
	public void onClickScreenshotSingle(TTDevice targetDevice) {
		if (targetDevice == null) {
            Log.w(TAG, "onClickScreenshotSingle>>>targetDevice is null");
			return;
		}
        Log.w(TAG, "onClickScreenshotSingle>>>call http");
		UserDeviceManager.getInstance(this).requestRemoteScreenshotByHttp(
				targetDevice);
	}
	
	@Override
	public void onClickScreenshotMore(List<TTDevice> targetDevices) {
        Log.w(TAG, "onClickScreenshotMore>>>");
		if (targetDevices == null) {
            Log.w(TAG, "onClickScreenshotMore>>>targetDevices is null");
			return;
		}
		UserDeviceManager.getInstance(this).requestRemoteComplexScreenshotByHttp(
				targetDevices);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "onConfigurationChanged>>>");
		super.onConfigurationChanged(newConfig);
		
	    // The orientation is only logged; each fragment's orientation is set in showSubFragment,
	    // not here.
	    Configuration config = getResources().getConfiguration();

	    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        //land
	    	Log.i(TAG, "onConfigurationChanged>>>ORIENTATION_LANDSCAPE");
	    } 
	    else if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
	        //port
	    	Log.i(TAG, "onConfigurationChanged>>>ORIENTATION_PORTRAIT");
	    }
	    else {
	    	Log.i(TAG, "onConfigurationChanged>>>config.orientation="+config.orientation);
	    }

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window flags and the no-title feature must be requested before setContentView, because
		// the platform rejects feature requests once content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_spyhole);

		// The manager is initialised before the receiver is registered and a fragment is chosen,
		// since both look it up through getInstance.
		UserDeviceManager.init(this);

		registerReceiver();

		final Intent intent = getIntent();

		Settings.updateTuituiRootFolderPath(intent);

		TTDevice localDevice = null;
		List<TTDevice> connectedDeviceList = null;
		
		if (intent != null) {
			// Only the SPIDER_HOLE action seeds the manager with CatProxy's connected devices and
			// local device; other actions skip this seeding but still choose a fragment.
			if ("com.solletia.tt.SPIDER_HOLE".equals(intent.getAction())) {
				connectedDeviceList = CatProxy.getInstance()
						.getConnectedDevices();
				printDevices(connectedDeviceList);
				UserDeviceManager.getInstance(this).refreshList(
						connectedDeviceList);
				localDevice = CatProxy.getInstance().getLocalDevice();
				if (localDevice == null) {
					Log.e(TAG, "onCreate>>>localDevice is null");
				}
				// The local device is stored even when it is null; onReceiveDeviceEvent then logs
				// a warning and leaves the counts without the local device.
				UserDeviceManager.getInstance(this).setLocalDevice(localDevice);
			} else {
				Log.w(TAG, "Other action=" + intent.getAction());
			}
		} else {
            Log.w(TAG, "onCreate>>>intent is null");
		}
		
		// true means a device that finds no recorder opens the recorder fragment itself instead of
		// showing nothing.
		displaySuitableFragment(true);

		displayIpAddress();
	}

	@Override
	protected void onDestroy() {
		Log.w(TAG,"onDestroy>>>");
		// Set first, so that broadcasts still delivered during teardown are ignored by the
		// receiver.
		isOnDestroyed = true;
		// The status reset runs while the manager still exists; the manager is released only after
		// super.onDestroy.
		if(UserDeviceManager.getInstance(this) != null) {
			UserDeviceManager.getInstance(this).updateLocalDeviceStatus(
					UserDeviceManager.STATUS_NORMAL);
		}
		unregisterReceiver();

		super.onDestroy();
		
		UserDeviceManager.destroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleBackKeyEvent is asked first for every key code; when it returns true, the event is
        // consumed and super.onKeyDown is not called.
        return (handleBackKeyEvent() || super.onKeyDown(keyCode, event));
	}

	private static String getNickname(TTDevice targetDevice) {
		// Uses the user name unless it is null or blank (for example "  "), in which case the
		// device model is used; the toast messages are built from this value.
		return (targetDevice.getUserName() == null || targetDevice
				.getUserName().trim().equals("")) ? targetDevice
				.getDeviceModel() : targetDevice.getUserName();
	}

	public void onReceiveDeviceEvent(String action, TTDevice device) {
		
		// A picture request goes only to a visible recorder fragment; if no recorder fragment is
		// shown, it is dropped.
		if("comd.qvod.tt.CAT_RECV_TAKE_PIC".equals(action)) {
			SpyholeRecorderFragment fragment = (SpyholeRecorderFragment) getTheFragmentManager()
					.findFragmentByTag(FRAG_TAG_RECORDER);
			if(fragment != null) {
				fragment.requestPhoto(device);
			}
			return;
		}
		
		// notify the user when some devices disconnect or terminate.
		boolean shouldNotifyUser = false;
		// The user is told only when a device that was in a cat mode disconnects, or when a
		// device's status changes back to STATUS_NORMAL.
		if("com.solletia.tt.DEVICE_DISCONNECTED".equals(action) && UserDeviceManager.isInCatModeStatus(device.getCatStatus())) { 
            Log.i(TAG, "onReceiveDeviceEvent>>>a) ACTION_TT_DEVICE_DISCONNECTED");
			shouldNotifyUser = true;
		}
		else if("com.solletia.tt.CAT_STATUS_CHANGED".equals(action) && device.getCatStatus() == UserDeviceManager.STATUS_NORMAL) {
            Log.i(TAG, "onReceiveDeviceEvent>>>b) ACTION_TT_CHANGE_CAT_STATUS");
			shouldNotifyUser = true;
		}
		if(shouldNotifyUser) {
			int recorderNum = UserDeviceManager.getInstance(this).countDeviceNumberInStatus(UserDeviceManager.STATUS_RECORDING);
			int watcherNum = UserDeviceManager.getInstance(this).countDeviceNumberInStatus(UserDeviceManager.STATUS_WATCHING);
			int listNum = UserDeviceManager.getInstance(this).countDeviceNumberInStatus(UserDeviceManager.STATUS_LIST);
			
			// The local device's own status is added to the manager's counts before deciding.
			TTDevice self = UserDeviceManager.getInstance(this).getLocalDevice();
			if(self == null) {
                Log.w(TAG, "onReceiveDeviceEvent>>>localDevice is null");
			}
			else {
				if(self.getCatStatus() == UserDeviceManager.STATUS_RECORDING) {
					recorderNum++;
				}
				else if(self.getCatStatus() == UserDeviceManager.STATUS_WATCHING) {
					watcherNum++;
				}
				else if(self.getCatStatus() == UserDeviceManager.STATUS_LIST) {
					listNum++;
				}
			}
            Log.i(TAG,"onReceiveDeviceEvent>>>recorderNum="+recorderNum+",watcherNum="+watcherNum+",listNum="+listNum);
			
			boolean shouldNotifyTerminate = true; // true - notifyTerminate, false - notifyQuit;
			// Example: with 1 recorder and 0 watchers or list viewers, the session is terminated
			// and the activity finishes. With 1 recorder and 1 watcher, only a quit toast is shown
			// and the code goes on to update the fragment.
			if(recorderNum > 0 && (watcherNum > 0 || listNum > 0)) {
				shouldNotifyTerminate = false;
			}
			
			if(shouldNotifyTerminate) {
				// no recorder left, or no one left to watch
				notifyUserTerminateSpyhole(device);
				super.finish();
				return;
			}
			else { // recorders and watchers remain
				notifyUserQuitSpyhole(device);
			}
		}
		
		
		// Only one fragment is handled, checked in the order recorder, observer, list; each branch
		// returns after acting.
		SpyholeRecorderFragment fragmentRecorder = (SpyholeRecorderFragment) getTheFragmentManager()
				.findFragmentByTag(FRAG_TAG_RECORDER);

		if (fragmentRecorder != null) {
			fragmentRecorder.notifyDataChanged();
			return;
		} else {
			SpyholeObserverFragment fragmentObserver = (SpyholeObserverFragment) getTheFragmentManager()
					.findFragmentByTag(FRAG_TAG_OBSERVER);
			if (fragmentObserver != null) {
				TTDevice currentDevice = fragmentObserver.getRecordingDevice();
				// The observer leaves the watched device only if that same device disconnected or
				// stopped recording; any other event just refreshes the observer.
				if ((currentDevice != null && device != null && currentDevice
						.getGuid().equals(device.getGuid()))
						&& ("com.solletia.tt.DEVICE_DISCONNECTED".equals(action) || device
								.getCatStatus() != UserDeviceManager.STATUS_RECORDING)) {
					// false means the recorder fragment is never chosen here, so with no recorders
					// left the activity finishes. A toast is shown only when the block above has
					// not already told the user.
					boolean displayedSucessfully = displaySuitableFragment(false);
					if(displayedSucessfully) {
						if(!shouldNotifyUser) {
							notifyUserQuitSpyhole(device);
						}
					}
					else {
						if(!shouldNotifyUser) {
							notifyUserTerminateSpyhole(device);
						}
					}
					if(!displayedSucessfully) {
						finish();
					}
				} else {
					fragmentObserver.notifyDataChanged();
				}
				return;
			}
		}
		
		SpyholeListFragment fragmentList = (SpyholeListFragment) getTheFragmentManager()
				.findFragmentByTag(FRAG_TAG_LIST);
		if(fragmentList != null) {
			List<TTDevice> recorderList = findRecorderList();
			// With fewer than two recorders, the list is replaced: one recorder switches to the
			// observer, and none finishes the activity.
			if(recorderList == null || recorderList.size() < 2) {
				boolean ret = displaySuitableFragment(false);
				if(!ret) { // no subFragment to be shown
					finish();
				}
			}
			else {
				fragmentList.setDeviceRecorderList(recorderList);
			}
		}
		else {
			Log.w(TAG, "onReceiveDeviceEvent>>>No subFragment~");
		}
	}
	
	/**
	 * Shows a toast with the device's nickname; events about the local device itself never produce
	 * a toast. The other two notify methods follow the same rule.
	 */
	private void notifyUserQuitSpyhole(final TTDevice targetDevice) {
		if(!targetDevice.isLocalDevice()) {

			String notify = String.format(getResources().getString(R.string.sh_tip_user_quit), getNickname(targetDevice));
			Toast.makeText(getApplicationContext(), 
					notify, 
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * recorder terminate the communication.
	 */
	private void notifyUserTerminateSpyhole(final TTDevice targetDevice) {
		if(!targetDevice.isLocalDevice()) {
			String notify = String.format(getResources().getString(R.string.sh_tip_user_terminate_connection), getNickname(targetDevice));
			
			Toast.makeText(getApplicationContext(), 
					notify, 
					Toast.LENGTH_SHORT).show();
		}
	}

	final void notifyUserRoomDissolved(final TTDevice targetDevice) {
		if(!targetDevice.isLocalDevice()) {
			String notification = String.format(getResources().getString(R.string.sh_tip_user_dissolve_room), getNickname(targetDevice));

			Toast.makeText(getApplicationContext(), 
					notification, 
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Logs the guid, model and cat status of each device for diagnostics only.
	 */
	private void printDevices(List<TTDevice> devices) {
		if (devices == null) {
			Log.w(TAG, "printDevices>>>devices is null");
		} else {
			Log.w(TAG, "printDevices>>>devices.size()=" + devices.size());
			for (int i = 0; i < devices.size(); i++) {
				TTDevice d = devices.get(i);
				Log.i(TAG, "printDevices>>>" + i + ","
						+ d.getGuid() + ","
						+ d.getDeviceModel() + ","
						+ d.getCatStatus());
			}
		}
	}
	
	private void registerReceiver() {
		// The filter covers exactly the actions the receiver handles. Passing the permission
		// limits delivery to senders that hold it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solletia.tt.DEVICE_CONNECTED");
		intentFilter.addAction("com.solletia.tt.DEVICE_DISCONNECTED");
		intentFilter.addAction("com.solletia.tt.CAT_STATUS_CHANGED");
		intentFilter.addAction("comd.qvod.tt.CAT_RECV_TAKE_PIC");
		registerReceiver(receiver, intentFilter, "com.solletia.player.permission.SUITE_BROADCAST", null);
	}

	private void unregisterReceiver() {
		// Must be paired with registerReceiver; it is called once, in onDestroy.
		unregisterReceiver(receiver);
	}

	private synchronized void showSubFragment(Fragment fragment, String tag) {

		// replace swaps out whatever sits in fragment_container, so at most one tagged
		// sub-fragment is present at a time; the tag lookups elsewhere rely on this.
		FragmentTransaction transaction = getTheFragmentManager()
				.beginTransaction();

		transaction.replace(R.id.fragment_container, fragment, tag);
		// commit only schedules the transaction, so findFragmentByTag may not see the new fragment
		// until it runs.
		transaction.commit();
		
		// The list and observer are shown in landscape and the recorder in portrait.
		if (tag.equals(FRAG_TAG_LIST) || tag.equals(FRAG_TAG_OBSERVER)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}


	@Override
	public void showListFragment(List<TTDevice> recorderList) {
		SpyholeListFragment listFrag = new SpyholeListFragment();
		listFrag.setDeviceRecorderList(recorderList);
		showSubFragment(listFrag, FRAG_TAG_LIST);
	}

	@Override
	public void showObserverFragment(TTDevice targetDevice) {
		// The watching device is stored in the manager before the fragment is shown;
		// onUserViewClick compares against it to avoid reloading the same device.
		UserDeviceManager.getInstance(this)
				.setWatchingDevice(targetDevice);

	    SpyholeObserverFragment recorderFrag = new SpyholeObserverFragment();
	    recorderFrag.setRecordingDevice(targetDevice);

	    showSubFragment(recorderFrag, FRAG_TAG_OBSERVER);
	}

	@Override
	public void showRecorderFragment() {
		showSubFragment(new SpyholeRecorderFragment(), FRAG_TAG_RECORDER);
	}

	@Override
	public void onUserViewClick(boolean isFromImgBtn, boolean isListType,
			TTDevice targetDevice) {
		
		// A list click ignores targetDevice and only opens the list when there is more than one
		// recorder.
		if (isListType) {
			List<TTDevice> recorderList = findRecorderList();
			if(recorderList != null && recorderList.size() > 1) {
				showListFragment(recorderList);
			}
			else {
                Log.w(TAG, "onUserViewClick>>>Can NOT showListFragment, caused by parameter list.");
			}
		} else if (targetDevice.getCatStatus() == UserDeviceManager.STATUS_RECORDING) {
				TTDevice currentRecordingDevice = UserDeviceManager.getInstance(
						this)
						.getCurrentWatchingDevice();
				if (currentRecordingDevice == null || !targetDevice.equals(currentRecordingDevice)) {
					// if the fragment to be shown is the same as the current
					// one, nothing is done.
					showObserverFragment(targetDevice);
				}
		}
	}

	private List<TTDevice> findRecorderList() {
		// Every caller treats a null result the same as an empty list.
		UserDeviceManager deviceManager = UserDeviceManager.getInstance(this);
		
		return deviceManager
				.findDeviceListInSpecifiedStatus(UserDeviceManager.STATUS_RECORDING);
	}
	
	private boolean handleBackKeyEvent() {
		// Only the recorder fragment intercepts key events; with the observer or list shown, they
		// fall through to default handling.
		SpyholeSubFragment fragmentRecorder = (SpyholeSubFragment) getTheFragmentManager()
				.findFragmentByTag(FRAG_TAG_RECORDER);

		if (fragmentRecorder != null) {
			return fragmentRecorder.onBackKeyClick();
		}
        return false;
	}

}
