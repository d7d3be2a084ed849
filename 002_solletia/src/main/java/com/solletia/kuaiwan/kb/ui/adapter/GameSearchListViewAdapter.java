/*
 * Backs a search result list that shows either game assets or guides, depending on the search type
 * set by setSearchType; getCount, getItem and getView all branch on that one field. Callers append
 * results with addAssetList or addGuideList and empty both lists with clearData. Each game row
 * shows a state-dependent action button whose click launches, installs, starts or pauses a
 * download. Download requests go to the listener set by setButtonClickListener as a DownloadApp
 * with a state code. updateDownloadingAppList writes progress percentages into matching assets and
 * refreshes the list.
 */
package com.solletia.kuaiwan.kb.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.adapter.IUiInterface;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.Asset;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.data.Guide;
import com.solletia.kuaiwan.kb.flash.FlashRomUtils;
import com.solletia.kuaiwan.kb.flash.FlashUtils;
import com.solletia.kuaiwan.kb.flash.RomUtils;
import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.store.KuaiWanPrefs;
import com.solletia.kuaiwan.kb.ui.view.GameIconView;
import com.solletia.kuaiwan.kb.ui.view.KwRatingBar;
import com.solletia.kuaiwan.kb.ui.view.SystemMsgDialogThreeButton;
import com.solletia.kuaiwan.kb.utils.AppInstallUtil;
import com.solletia.kuaiwan.kb.utils.AppStateUtils;
import com.solletia.kuaiwan.kb.utils.Nutils;

import java.util.ArrayList;
import java.util.List;

public class GameSearchListViewAdapter extends BaseAdapter {
	
	/**
	 * Selects which list backs the adapter; it starts as SEARCHTYPE_GAME, and any other value
	 * makes the adapter show guides.
	 */
	private int searchType;

	private LayoutInflater mInflater;
	
	private ArrayList<Asset> assetList;
	
	private ArrayList<Guide> guideList;
	
	private Context mContext;
	
	private IUiInterface uiInterface;
	
	private DownloaderByHTTP httpDownloader;

	private OnDownloadButtonClickListener listener;
	
	/**
	 * Image options shared by every game icon load: the same placeholder on loading, on an empty
	 * URL and on failure, cached in memory and on disc.
	 */
	DisplayImageOptions option = null;

	public GameSearchListViewAdapter(Context ctx, IUiInterface uiInterface) {
		this.assetList = null;
		this.guideList = null;
		this.searchType = ServiceConstants.SEARCHTYPE_GAME;
		this.option = null;
		this.mInflater = LayoutInflater.from(ctx);
		this.mContext = ctx;
		this.uiInterface = uiInterface;
		// Both lists start empty, so getCount returns 0 until results are added.
		assetList = new ArrayList<Asset>();
		guideList = new ArrayList<Guide>();
		option = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_game_icon)
		.showImageForEmptyUri(R.drawable.bg_game_icon)
		.showImageOnFail(R.drawable.bg_game_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}

	/**
	 * Appends the given assets in order while holding a lock on the adapter's own list; null or
	 * empty input changes nothing. It does not call notifyDataSetChanged, so the new rows only
	 * show once that is called.
	 */
	public void addAssetList(ArrayList<Asset> assetList) {
		if(null == assetList || assetList.size() == 0){
			return;
		}
		synchronized(this.assetList){
			for(Asset asset : assetList){
				this.assetList.add(asset);
			}
		}
	}
	
	
	/**
	 * Works like addAssetList for guides, locking the guide list instead.
	 */
	public void addGuideList(ArrayList<Guide> guideList) {
		if(null == guideList || guideList.size() == 0){
			return;
		}
		synchronized(this.guideList){
			for(Guide guide : guideList){
				this.guideList.add(guide);
			}
		}
	}
	
	/**
	 * Empties both lists whatever the search type, without notifying the view.
	 */
	public void clearData(){
		assetList.clear();
		guideList.clear();
	}
	
	/**
	 * Changing the type switches which list getCount, getItem and getView read; nothing is redrawn
	 * here.
	 */
	public void setSearchType(int type){
		this.searchType = type;
	}

	@Override
	public int getCount() {
		if(this.searchType == ServiceConstants.SEARCHTYPE_GAME){
			return assetList.size();
		} else {
			return guideList.size();
		}
		
	}

	/**
	 * Returns null, rather than throwing, when the position lies past the end of the current list.
	 */
	@Override
	public Object getItem(int position) {
		Object object = null;
		if(this.searchType == ServiceConstants.SEARCHTYPE_GAME){
			if(assetList.size() > position){
				object = assetList.get(position);
			}
		} else {
			if(guideList.size() > position){
				object = guideList.get(position);
			}
		}
		return object;
	}

	/**
	 * The row position doubles as the id, so an id follows the position and not the item when the
	 * data changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.searchType == ServiceConstants.SEARCHTYPE_GAME ? 
				generateGameView(position, convertView, parent) : generateGuideView(position, convertView, parent);
	}
	
	private View generateGameView(int position, View convertView, ViewGroup parent){
		GameViewHolder holder = null;
		// A recycled row is reused only if it carries a GameViewHolder under the game layout key.
		// Guide rows are stored under a different key, so after the search type flips they fail
		// this check and a fresh row is inflated.
		if (convertView == null || !(convertView.getTag(R.layout.listitem_game) instanceof GameViewHolder)) {
			convertView = mInflater.inflate(R.layout.listitem_game, null);
			holder = new GameViewHolder();
			holder.icon = (GameIconView) convertView
					.findViewById(R.id.gamelist_item_icon);
			holder.flashRomIcon = (ImageView) convertView.findViewById(R.id.gamelist_flash_rom_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.gamelist_item_name);
			holder.size = (TextView) convertView
					.findViewById(R.id.gamelist_item_size);
			holder.rating = (KwRatingBar) convertView
					.findViewById(R.id.gamelist_item_ratingBar);
			holder.btn = (Button) convertView.findViewById(R.id.gamelist_item_btn);
			convertView.setTag(R.layout.listitem_game ,holder);
		} else {
			holder = (GameViewHolder) convertView.getTag(R.layout.listitem_game);
		}
		
		// Reads the asset by position straight from the list, without the bounds check that
		// getItem makes.
		final Asset asset = assetList.get(position);
		Nutils.handleAppName(asset.appName,holder.name);
		holder.size.setText(asset.size);
		holder.rating.setRatingInt(asset.rating);
		holder.icon.setTag(asset.iconUrl);
		
		ImageLoader.getInstance().displayImage(asset.iconUrl, holder.icon.getImageView(), option);
		
		convertView.setBackgroundResource(R.drawable.listitem_1);
		holder.icon.setWhiteBg();
		
		// appState[0] holds the numeric state code as text and appState[1] the button label. While
		// downloading, the label is replaced by the progress string that updateDownloadingAppList
		// stores on the asset.
		final String[] appState = AppStateUtils.getAppStateTextByPackageName(asset);
		final int appStateFlag = Integer.parseInt(appState[0]);
		if (appStateFlag == Constants.APP_STATE_DOWNLOADING) { 
			holder.btn.setText(asset.downloadPercent);
		} else {
			holder.btn.setText(appState[1]);
		}
		AppStateUtils.changeButtonStyle(holder.btn, appStateFlag);
		
		// Only flash and rom games get a separate enabled check. For any other class, enable stays
		// false and is passed on as such.
		boolean enable = false;
		if(asset.game_class.equals("flash")){
			enable = FlashUtils.checkButtonState(mContext);
		} else if(asset.game_class.equals("rom")){
			enable = RomUtils.checkButtonState(mContext);
		}
		
		AppStateUtils.changeButtonStyle(holder.btn, asset.game_class, enable);
		FlashRomUtils.setIcon(asset.game_class, holder.flashRomIcon, true);
		
		holder.btn.setTag(asset.p2pUrl);
		// appStateFlag is captured at bind time, so a click acts on the state shown when the row
		// was last drawn, not on the state at click time.
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Rom and flash games always go to their launcher screen whatever their state;
				// only other games reach the state checks below.
				if(asset.game_class.equals("rom")){
					RomUtils.startRomLauncherActivity(mContext,new DownloadApp(asset));
					return;
				} else if(asset.game_class.equals("flash")){
					FlashUtils.startFlashLauncherActivity(mContext, new DownloadApp(asset));
					return;
				}
				
				// Absent or paused apps start or resume a download. With the Wi‑Fi-only setting on
				// and no Wi‑Fi, a dialog is shown on the parent of mContext instead, which
				// requires mContext to be an Activity.
				if (appStateFlag == Constants.APP_STATE_NON_EXISTENT || appStateFlag == Constants.APP_STATE_PAUSE) {
					// 是否只允许 WIFI 网络下载操作
					boolean bOnlyDownInWIFI = KuaiWanPrefs
							.getInstance(mContext).getBooleanValueForSetting(
									"only_wifi_download");
					if (bOnlyDownInWIFI && !KWNetUtils.wiFiIsValiable()) { 
						// 弹出提示框
						Context contextRon = ((Activity) mContext).getParent();
						SystemMsgDialogThreeButton dialog = new SystemMsgDialogThreeButton(contextRon);
						dialog.show();
						return;
					}
					startDownload(asset, appStateFlag);
					return;
				} else if (appStateFlag == Constants.APP_STATE_INSTALLED) {
					// Installed apps are opened through their launch intent. When the package has
					// no launch intent, the click does nothing.
					PackageManager packageManager = Config.currentContext.getPackageManager();
					Intent intent = packageManager.getLaunchIntentForPackage(asset.pkgName);
					if (intent != null) {
						Config.currentContext.startActivity(intent);
						return;
					}
				} else if (appStateFlag == Constants.APP_STATE_DOWNLOADED
						|| appStateFlag == Constants.APP_STATE_EXTRACTED) {
					// Downloaded or extracted apps are installed from the file path stored in the
					// database for this app id; with no stored path, nothing happens.
					String filePath = KuaiWanDb.getInstance(mContext)
							.getFileUrlByAppId(asset.appId);
					if (filePath != null)
						AppInstallUtil.install(Config.currentContext, filePath);
				} else if (appStateFlag == Constants.APP_STATE_DOWNLOADING) {
					// A click on a downloading app sends a pause request through the listener.
					pauseDownload(asset);
				} else if (appStateFlag == Constants.APP_STATE_NOT_EXTRACT) {
					
				}

			}
		});
		
		return convertView;
	}
	
	private View generateGuideView(int position, View convertView, ViewGroup parent){
		GuideViewHolder holder;
		// Guide rows use the same holder check as game rows, keyed by the guide layout.
		if (convertView == null || !(convertView.getTag(R.layout.listitem_guide_gamesearch) instanceof GuideViewHolder)) {
			convertView = mInflater.inflate(R.layout.listitem_guide_gamesearch, null);
			holder = new GuideViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.guide_title);
			holder.readTimes = (TextView) convertView.findViewById(R.id.guide_readtimes);
			holder.publishDate = (TextView) convertView.findViewById(R.id.guide_date);
			convertView.setTag(R.layout.listitem_guide_gamesearch, holder);
		} else {
			holder = (GuideViewHolder) convertView.getTag(R.layout.listitem_guide_gamesearch);
		}

		Guide guide = guideList.get(position);
		holder.title.setText(guide.title);
		// Prefixes the read count with a localised label.
		holder.readTimes.setText(mContext.getString(R.string.read_times) + guide.readTimes);
		holder.publishDate.setText(guide.createTime);
		convertView.setBackgroundResource(R.drawable.listitem_1);
		
		return convertView;
	}
	
	/**
	 * For each asset, takes the first download entry with the same appId and stores its progress
	 * as a whole-percent string. For example, currentSize 3 and totalSize 8 give 100.0 * 3 / 8 =
	 * 37.5, cast to 37, so "37%". The list is redrawn only when at least one asset matched.
	 */
	public void updateDownloadingAppList(List<DownloadApp> list) {
		boolean bUpdateUI = false;
		for (int i = 0; i < assetList.size(); i++) {
			for (DownloadApp app : list) {
				if (assetList.get(i).appId == app.appId) {
					assetList.get(i).downloadPercent = ((int) (100.0 * app.currentSize/app.totalSize))+ "%";
					bUpdateUI = true;
					break;
				}
			}
		}

		if (bUpdateUI == true) {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 初使化HTTP下载类
	 */
	public void setHttpDownloader(DownloaderByHTTP httpDownloader) {
		this.httpDownloader = httpDownloader;
	}
	
	/**
	 * Wraps the asset in a DownloadApp and forwards it with the state it was in; without a
	 * listener the click has no effect.
	 */
	private void startDownload(Asset asset, int state) {
		DownloadApp downloadApp = new DownloadApp(asset);
		if (listener != null) {
			listener.onDownloadButtonClick(downloadApp, state);
		}
    }
	
	/**
	 * Reports the state as APP_STATE_DOWNLOADING, the same code a click on a downloading row
	 * produces.
	 */
	public void pauseDownload(Asset asset) {

		
		DownloadApp downloadApp = new DownloadApp(asset);
		if (listener != null) {
			listener.onDownloadButtonClick(downloadApp,
					Constants.APP_STATE_DOWNLOADING);
		}
	}
	
	/**
	 * Caches a game row's child views so a recycled row skips the findViewById lookups.
	 */
	private final class GameViewHolder {
		public GameIconView icon;
		public ImageView flashRomIcon;
		public TextView name;
		public TextView size;
		public KwRatingBar rating;
		public Button btn;
	}
	
	private final class GuideViewHolder {
		public TextView title;
		public TextView readTimes;
		public TextView publishDate;
	}

	/**
	 * Receives the app to act on and its state code at click time. The code is non-existent or
	 * paused for a download start and downloading for a pause.
	 */
	public interface OnDownloadButtonClickListener {
		public void onDownloadButtonClick(DownloadApp downloadApp,
				int appState);
	}
	
	public void setButtonClickListener(OnDownloadButtonClickListener listener) {
		this.listener = listener;
	}
}
