/*
 * Backs a list of downloadable game assets. Each row shows an asset's name, size, rating and icon,
 * plus an action button whose label and style follow the app's current state. Each row's holder
 * remembers the httpUrl of the asset it shows. Progress updates use it to find and repaint only
 * the visible rows, without rebuilding the list. A button click reads the asset back from the
 * button's tag and recomputes its state. Rom and flash assets go to their launchers; other apps
 * are downloaded, paused, unzipped, installed or opened. The download listener, the KuaiWanAdapter
 * and the HTTP downloader are set after construction, and the downloader must be set before a
 * click on an unzip-state row.
 */
package com.solletia.kuaiwan.kb.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.RecommendActivity;
import com.solletia.kuaiwan.kb.adapter.IUiInterface;
import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.data.Asset;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.flash.FlashRomUtils;
import com.solletia.kuaiwan.kb.flash.FlashUtils;
import com.solletia.kuaiwan.kb.flash.RomUtils;
import com.solletia.kuaiwan.kb.flash.StatisticUtils;
import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.store.KuaiWanPrefs;
import com.solletia.kuaiwan.kb.ui.view.GameIconView;
import com.solletia.kuaiwan.kb.ui.view.KwRatingBar;
import com.solletia.kuaiwan.kb.ui.view.SystemMsgDialogThreeButton;
import com.solletia.kuaiwan.kb.utils.AppInstallUtil;
import com.solletia.kuaiwan.kb.utils.AppStateUtils;
import com.solletia.kuaiwan.kb.utils.LogUtil;
import com.solletia.kuaiwan.kb.utils.Nutils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameListAdapter extends BaseAdapter implements View.OnClickListener {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "GameListAdapter";

	/**
	 * Caches a row's views. httpUrl names the asset the row currently shows, because recycled rows
	 * are rebound to other assets; findViewByItem matches rows on it.
	 */
	static class ViewHolder {
		LinearLayout layout;
		GameIconView icon;
		TextView name;
		Button btn;
		TextView size;
		KwRatingBar rating;
		String httpUrl;
		ImageView flashRomIcon;
	}

	private ArrayList<Asset> dataList = null;
	private LayoutInflater inflater = null;
	private OnDownloadButtonClickListener listener;
	private IUiInterface kuaiwanAdapter = null;
	private DownloaderByHTTP httpDownloader;
	private AbsListView parentListView;
	private boolean mShowFlashRomIcon = true;

	/**
	 * Shared image options: bg_game_icon is shown while loading, for an empty URI and on failure,
	 * and images are cached in memory and on disc.
	 */
	DisplayImageOptions option = null;

	private Context mContext;

	public GameListAdapter(AbsListView list) {
		this(list, new ArrayList<Asset>());
	}

	/**
	 * The given list is kept by reference, so addData and refresh change the caller's list. The
	 * context comes from the list view, and onClick casts it to Activity.
	 */
	public GameListAdapter(AbsListView list, ArrayList<Asset> data) {
		parentListView = list;
		mContext = list.getContext();
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dataList = data;
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_game_icon)
				.showImageForEmptyUri(R.drawable.bg_game_icon)
				.showImageOnFail(R.drawable.bg_game_icon).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * 设置，是否显示flash、rom图标
	 * 
	 * @param bool
	 */
	public void setIsShowFlashRomIcon(boolean showIcon) {
		mShowFlashRomIcon = showIcon;
	}

	public void setKuaiWanAdapter(KuaiWanAdapter kuaiwanAdapter) {
		this.kuaiwanAdapter = kuaiwanAdapter;
	}

	public void setHttpDownloader(DownloaderByHTTP downloader) {
		httpDownloader = downloader;
	}

	/**
	 * Appends in order and then notifies the list view once; data must not be null.
	 */
	public void addData(ArrayList<Asset> data) {
		for (Asset asset : data) {
			dataList.add(asset);
		}
		notifyDataSetChanged();
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// With a null or empty list, returns without notifying. Otherwise it copies, clears and
		// re-adds the same assets in the same order, so the only visible effect is the
		// notifyDataSetChanged inside addData.
		if (dataList == null || dataList.size() <= 0) {
			return;
		}
		
		int size = dataList.size();
		ArrayList<Asset> tempList = new ArrayList<Asset>();
		for (int i = 0; i < size; i++) {
			tempList.add(dataList.get(i));
		}

		dataList.clear();
		addData(tempList);
	}

	public void updateDownloadingAppList(List<DownloadApp> downloadingAppList) {
		notifyDownloadingChange(downloadingAppList);
	}

	/**
	 * For each downloading app, it updates the first asset with an equal httpUrl and stops looking
	 * because of the break. The percent is truncated: 3 of 8 bytes gives (int) 37.5 = 37, stored
	 * as "37%". The text is kept on the Asset, so a row scrolled off screen shows it when rebound.
	 */
	public void notifyDownloadingChange(List<DownloadApp> downloadingAppList) {

		for (DownloadApp downloadingApp : downloadingAppList) {
			for (int i = 0; i < dataList.size(); i++) {
				Asset asset = dataList.get(i);
				if (downloadingApp.httpUrl.equals(asset.httpUrl)) {
					asset.downloadPercent = ((int) (100.0 * downloadingApp.currentSize / downloadingApp.totalSize))
							+ "%";
					notifyItem(asset);
					break;
				}
			}
		}
	}

	public void notifyItem(Asset asset) {
		View view = findViewByItem(asset);
		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			updateNormalItem(holder, asset);
		}
	}

	/**
	 * Scans only the children currently attached to the list view. It returns null when the
	 * asset's row is off screen, and notifyItem then does nothing.
	 */
	public View findViewByItem(Asset asset) {

		int count = parentListView.getChildCount();

		for (int i = 0; i < count; i++) {
			View view = this.parentListView.getChildAt(i);
			Object viewTag = view.getTag();
			if (viewTag != null) {
				ViewHolder tag = (ViewHolder) viewTag;
				if (asset.httpUrl.equals(tag.httpUrl)) {
					return view;
				}
			}
		}
		return null;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates with a null parent. The adapter itself is the click listener, attached once when
	 * the row is created; recycled rows reuse the holder from their tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.listitem_game, null);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.gamelist_item_layout);
			holder.icon = (GameIconView) convertView
					.findViewById(R.id.gamelist_item_icon);
			holder.flashRomIcon = (ImageView) convertView
					.findViewById(R.id.gamelist_flash_rom_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.gamelist_item_name);
			holder.size = (TextView) convertView
					.findViewById(R.id.gamelist_item_size);
			holder.rating = (KwRatingBar) convertView
					.findViewById(R.id.gamelist_item_ratingBar);
			holder.btn = (Button) convertView.findViewById(R.id.gamelist_item_btn);
			holder.btn.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Asset asset = dataList.get(position);
		updateNormalItem(holder, asset);

		return convertView;
	}

	private void updateNormalItem(ViewHolder holder, Asset asset) {
		if (asset == null || holder == null)
			return;
		// Set first so findViewByItem can link this row to the asset even if a later step throws.
		holder.httpUrl = asset.httpUrl;
		Nutils.handleAppName(asset.appName, holder.name);
		holder.size.setText(asset.size);
		holder.rating.setRatingInt(asset.rating);
		holder.icon.setWhiteBg();
		holder.layout.setBackgroundResource(R.drawable.listitem_1);
		ImageLoader.getInstance().displayImage(asset.iconUrl,
				holder.icon.getImageView(), option);

		// The button carries its asset so that onClick can recover which row was pressed.
		holder.btn.setTag(asset);
		// Any exception from the state lookup, parsing or the flash/rom helpers is only logged.
		// The row keeps the fields already bound above.
		try {
			String[] appState = AppStateUtils
					.getAppStateTextByPackageName(asset);
			// appState[0] is the numeric state flag as text; appState[1] is the button label.
			int appStateFlag = Integer.parseInt(appState[0]);
			holder.btn.setText(appState[1]);
			// 下载中显示下载进度
			if (appStateFlag == Constants.APP_STATE_DOWNLOADING) {
				holder.btn.setText(asset.downloadPercent);
			}
			AppStateUtils.changeButtonStyle(holder.btn, appStateFlag);

			// 获取flash、rom按钮状态
			boolean emulatorReady = false;
			if (asset.game_class.equals("flash")) {
				emulatorReady = FlashUtils.checkButtonState(mContext);
			} else if (asset.game_class.equals("rom")) {
				emulatorReady = RomUtils.checkButtonState(mContext);
			}
			AppStateUtils.changeButtonStyle(holder.btn, asset.game_class, emulatorReady);

			// 显示flash和rom的Icon图标
			FlashRomUtils.setIcon(asset.game_class, holder.flashRomIcon, mShowFlashRomIcon);
		} catch (Exception e) {
			LogUtil.e(TAG, "getView", e.toString());
		}
	}

	/**
	 * Passes the state seen at click time, so the listener can tell a new download from a resumed
	 * one.
	 */
	private void startDownload(Asset asset, int appStateFlag) {
		DownloadApp downloadApp = new DownloadApp(asset);
		if (listener != null)
			listener.onDownloadButtonClick(downloadApp, appStateFlag);
	}

	/**
	 * Always reports APP_STATE_DOWNLOADING, which the listener receives as the state the button
	 * was in when pressed.
	 */
	public void pauseDownload(Asset asset) {
		DownloadApp downloadApp = new DownloadApp(asset);
		if (listener != null)
			listener.onDownloadButtonClick(downloadApp, Constants.APP_STATE_DOWNLOADING);
	}

	public void setButtonClickListener(OnDownloadButtonClickListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		Asset asset = (Asset) v.getTag();
		// The state is recomputed at click time rather than taken from the button label, which may
		// be out of date.
		String[] appState = AppStateUtils
				.getAppStateTextByPackageName(asset);
		int appStateFlag = Integer.parseInt(appState[0]);
		
		// 如果是rom
		if (asset.game_class.equals("rom")) {
			RomUtils.startRomLauncherActivity(mContext, new DownloadApp(asset));
			return;
		} 
		

		// 如果是flash
		if (asset.game_class.equals("flash")) {
			FlashUtils.startFlashLauncherActivity(mContext,
					new DownloadApp(asset));
			return;
		} 
		

		// 一般应用
		switch (appStateFlag) {
		case Constants.APP_STATE_NON_EXISTENT:
		case Constants.APP_STATE_PAUSE:{
			// If the wifi-only setting is on and wifi is unavailable, a dialog is shown on the
			// parent activity and nothing is downloaded.
			if (KuaiWanPrefs.getInstance(mContext).getBooleanValueForSetting("only_wifi_download") 
					&& !KWNetUtils.wiFiIsValiable()) {
				Context parentContext = ((Activity) mContext).getParent();
				new SystemMsgDialogThreeButton(parentContext).show();
				break;
			} 
			// 正常下载
			startDownload(asset, appStateFlag);
			
			// The download is reported to statistics only when started from RecommendActivity, and
			// any failure building or sending the report is ignored.
			if (mContext instanceof RecommendActivity) {
				try {
					JSONObject json = new JSONObject();
					json.put("doc_type", "GameDownload");
					json.put("game_id", asset.appId + "");
					json.put("recommend_id", "AH_04");
					String semantic = json.toString();
					StatisticUtils.executeHttpPost(semantic);
				} catch (Exception e) {
				}
				
			}
			
			break;
			}
		case Constants.APP_STATE_DOWNLOADING:
			pauseDownload(asset);
			break;
		case Constants.APP_STATE_NOT_EXTRACT:
		case Constants.APP_STATE_EXTRACTING:
			// Opens the stored archive for this app id with a null third argument.
			DownloadApp downloadApp = new DownloadApp(asset);
			String filePath = KuaiWanDb.getInstance(mContext).getFileUrlByAppId(
					asset.appId);

			httpDownloader.openDownloadZip(filePath, downloadApp, null);
			break;
		case Constants.APP_STATE_DOWNLOADED:
		case Constants.APP_STATE_EXTRACTED:
			// A null path from the database skips the install silently.
			String installUrl = KuaiWanDb.getInstance(mContext)
					.getFileUrlByAppId(asset.appId);
			if(installUrl != null){
				AppInstallUtil.install(Config.currentContext, installUrl);
			}

			break;

		case Constants.APP_STATE_INSTALLED: {
			// Apps with no launch intent are not opened and give no feedback.
			PackageManager packageManager = Config.currentContext
					.getPackageManager();
			Intent intent = packageManager
					.getLaunchIntentForPackage(asset.pkgName);
			if (intent != null) {
				Config.currentContext.startActivity(intent);
			}
			break;
		}
		}
	}

	public interface OnDownloadButtonClickListener {
		void onDownloadButtonClick(DownloadApp app, int buttonState);
	}
}
