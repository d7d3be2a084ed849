/*
 * Shows an ad wall list. onCreate starts and binds AdDownloadService; once it connects, the binder
 * is used as an AdWallPresenter, this activity registers for item updates, and refresh runs on a
 * worker thread. refresh first shows ads cached as JSON on disk, then replaces them with the
 * presenter's freshly loaded list, and onDestroy writes the fragment's current list back to that
 * cache. Clicks on ads already obtained open the app or a live room directly; other clicks go to
 * the presenter. Item changes are relayed through messageHandler to update the fragment.
 */
package com.solletia.player.activity.ads;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.ad.adwall.AdDownloadService;
import com.solletia.player.core.ad.adwall.AdItem;
import com.solletia.player.core.ad.adwall.AdItemListener;
import com.solletia.player.core.ad.adwall.AdListCallback;
import com.solletia.player.core.ad.adwall.AdTaskService;
import com.solletia.player.core.ad.adwall.AdWallPresenter;
import com.solletia.player.core.api.live.LiveNavigator;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

import java.io.File;
import java.util.List;

public class AdListActivity extends BaseActionBarActivity
		implements AdRefreshListener, AdItemListener {

	AdListContract adFragment;
	AdWallPresenter fullAdController;
	/**
	 * Set in finish; the ad-list callback checks it to drop results that arrive while the activity
	 * is closing.
	 */
	boolean finished = false;
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.log("AdListActivity", "onServiceConnected");
			// Cleared in onServiceDisconnected, so every use checks it for null.
			fullAdController = (AdWallPresenter) service;
			fullAdController.setListener(AdListActivity.this);
			fullAdController.launchActivity(1, AdListActivity.class);
			fullAdController.startDownloadService(AdTaskService.class);
			// refresh reads the cache file from disk, so it runs on a worker thread rather than in
			// this callback.
			ThreadUtils.execute(new Runnable() {

				@Override
				public void run() {
					refresh();
				}
			});

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.log("AdListActivity", "onServiceDisconnected");
			fullAdController = null;
		}
	};

	private void bindDownloadService() {
		Logger.log("AdListActivity", "bindDownloadService");
		Intent intent = new Intent(this, AdDownloadService.class);
		startService(intent);
		// With flags 0 a bind does not create the service, which is why startService runs first;
		// being started also keeps the service alive after unbindService.
		bindService(intent, conn, 0);
	}

	/**
	 * Returns null when there is no cache path, no file content, or content that does not parse;
	 * an unparsable file is deleted so it is not read again.
	 */
	private List<AdItem> loadCachedAds() {
		List<AdItem> cachedAds = null;
		String cachePath = AppConfig.getAdCachePath();
		if (cachePath != null) {
			String data = FileUtils.readFile(new File(cachePath));
			if (data != null) {
				List<AdItem> ads = JacksonUtils.shareJacksonUtils().parseJson2List(
						data, AdItem.class);
				if (ads == null) {
					FileUtils.deleteFile(cachePath);
				}else{
					cachedAds = ads;
				}
			}
		}
		return cachedAds;
	}

	private void saveCachedAds() {
		// A null list writes nothing; otherwise the JSON is written on a worker thread.
		final List<AdItem> ads = adFragment.getAds();
		if (ads != null) {
			ThreadUtils.execute(new Runnable() {

				@Override
				public void run() {
					FileUtils.writeFile(
							JacksonUtils.shareJacksonUtils().parseObj2Json(ads),
							AppConfig.getAdCachePath(), false);
				}
			});
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_wall);
		adFragment = (AdListContract) getSupportFragmentManager()
				.findFragmentById(R.id.ad_list_fragment);
		adFragment.setRefreshListener(this);
		adFragment.setAdapterListener(new AdItemClickListener() {

			@Override
			public void onItemClicked(AdItem item) {
				Logger.log("AdListActivity", "ad clicked:" + item);
				if (item.got) {
					// For partner apps, app_url holds a numeric source type. A value that does not
					// parse ends the click without reaching the presenter.
					boolean isPartner = "partner_app".equals(item.type);
					Logger.log("AdListActivity", "app is got isPartner:" + isPartner);
					if (isPartner) {
						int sourceType;
						try {
							sourceType = Integer.parseInt(item.app_url);
						} catch (Exception e) {
							Logger.d("AdListActivity", "cant convert sourceType from:" + item.app_url);
							e.printStackTrace();
							return;
						}
						Bundle bundle = new Bundle();
						// Source type 100 also reports an event and opens the live screen, and
						// passes LAUNCHER_TYPE 1 to the room.
						if (sourceType == 100) {
							CloudService service = (CloudService) PlatformRegistry
									.getService(PlatformRegistry.CLOUD_SERVICE_ID);
							service.reportEvent(1, 2);
							LiveNavigator.openLive(AdListActivity.this);
							bundle.putInt("LAUNCHER_TYPE", 1);
						}
						LiveNavigator.openRoom(AdListActivity.this,
								sourceType, -1, bundle);
						return;
					} else {
						try {
							Intent launchIntent = getPackageManager()
									.getLaunchIntentForPackage(item.app_pkg);
							startActivity(launchIntent);
							return;
						} catch (Exception e) {
							Logger.log("AdListActivity", "cant start " + item + " e:" + e.getMessage());
							e.printStackTrace();
						}
					}
				}
				// Before the service connects, or after it disconnects, a click is only logged.
				if (fullAdController == null) {
					Logger.log("AdListActivity", "ad clicked controller is null");
				} else {
					// Any type other than app or partner_app is treated as a web ad, identified by
					// its id and URL.
					if ("app".equals(item.type)
							|| "partner_app".equals(item.type)) {
						fullAdController.onAppClicked(item);
					} else {
						fullAdController.onWebAdClicked(item.id, item.app_url);
					}
				}
			}
		});
		bindDownloadService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fullAdController != null) {
			fullAdController.detach();
		}
		// The controller is detached before unbinding, and the cache is saved last from the
		// fragment's current list.
		unbindService(conn);
		saveCachedAds();
	}

	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 0 carries an AdItem to update in place; what 1 carries toast text under the key
			// "Msg".
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				AdItem item = (AdItem) bundle.getSerializable("AdItem");
				adFragment.updateItemStatus(item); // 更新单项
				break;
			case 1:
				Toast.makeText(AdListActivity.this, msg.getData().getString("Msg"),
						Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	@Override
	public void onItemChanged(AdItem item) {
		String msg = null;
		// Only status 1 (download failed) and status 10 (MD5 check failed) produce a toast; every
		// status still sends an item update, queued after any toast message.
		switch (item.downloadStatus) {
		case 1: // 下载失败
			msg = getString(R.string.ad_app_download_failed) + ":"
					+ item.name;
			break;
		case 10: // MD5校验失败
			msg = getString(R.string.ad_app_md5_check_failed);
			break;
		}
		if (msg != null) {
			Bundle bundle = new Bundle();
			bundle.putString("Msg", msg);
			Message message = messageHandler.obtainMessage();
			message.setData(bundle);
			message.what = 1;
			messageHandler.sendMessage(message);
		}
		Logger.e("AdListActivity", "onAppDownloadStateChanged "
				+ item.downloadStatus + " - " + item.name);

		Bundle bundle = new Bundle();
		bundle.putSerializable("AdItem", item);
		Message message = messageHandler.obtainMessage();
		message.setData(bundle);
		message.what = 0;
		messageHandler.sendMessage(message);
	}

	@Override
	public void onItemApplyResult(AdItem app, int applyStatus) {
		Logger.e("AdListActivity", "onAppApplyResult " + applyStatus + " - "
				+ app.name);

		adFragment.updateItemStatus(app);
	}

	@Override
	public ActionBarConfig getActionBarConfig() {
		ActionBarConfig config = new ActionBarConfig();
		config.homeItem = new ListItemData(0, 3);
		config.homeItem.title = getString(R.string.back);
		config.title = getString(R.string.ad_module_name);
		return config;
	}

	@Override
	public void finish() {
		finished = true;
		super.finish();
	}

	@Override
	public void refresh() {
		// A local copy keeps this call working if a disconnect nulls the field partway through.
		final AdWallPresenter controller = fullAdController;
		if (controller != null) {
			adFragment.showLoading();
			final List<AdItem> list = loadCachedAds();
			// Cached ads are shown at once and reported as a successful load, before the network
			// result arrives.
			if (list != null) {
				messageHandler.post(new Runnable() {

					@Override
					public void run() {
						adFragment.setAds(list);
						adFragment.setLoadResult(true);
						controller.notifyTaskStatus();
					}
				});
			}
			controller.loadAdList(new AdListCallback() {

				@Override
				public void onAdListLoaded(final List<AdItem> ads) {
					 // The field is read again because the callback can arrive after a disconnect
					 // or after finish; in either case the result is dropped.
					 final AdWallPresenter presenter = fullAdController;
					 if (presenter == null || finished) {
						 return;
					 }
		 			// The load result is set from this callback only when nothing was cached. With
		 			// a cache, a failed load keeps the cached list and only shows the toast.
		 			if(list == null){
						boolean loadResult = (ads != null);
						adFragment.setLoadResult(loadResult);
					}
					presenter.onHomepageShown();
					messageHandler.post(new Runnable() {

						@Override
						public void run() {
							if (ads == null) {
								Logger.log("AdListActivity", "cant get ad list");
								Toast.makeText(AdListActivity.this, getString(R.string.ad_cant_get_ads), Toast.LENGTH_SHORT).show();
							} else {
								adFragment.setAds(ads);
								presenter.notifyTaskStatus();
							}
						}
					});

				}
			});
		}
	}

	@Override
	public void onActionBarItemClicked(ListItemData item) {
		super.onActionBarItemClicked(item);
		switch (item.getId()) {
		case 0:
			finish();
			break;
		}
	}
}
