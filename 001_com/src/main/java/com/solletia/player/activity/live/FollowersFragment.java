/*
 * Shows the followed anchors in a list and opens an anchor's live room when a row is tapped.
 * onCreate builds the avatar image loader and an AttentionManager whose listener holds this
 * fragment; onCreateView wires AnchorListAdapter to the list, with this fragment handling both row
 * taps and the in-row attention buttons. A row tap passes a network check, then openAnchorRoom
 * either runs the LiveLoginManager check and registers a package receiver or calls enterRoom.
 * selectedAnchor and pendingReload carry the chosen anchor across a package install so onResume
 * can enter the room later, and onResume reloads attentions each time.
 */
package com.solletia.player.activity.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.platform.live.AnchorTag;
import com.solletia.platform.live.AttentionManager;
import com.solletia.platform.live.LoginCallback;
import com.solletia.platform.live.LiveLoginManager;
import com.solletia.platform.live.LiveRoomLauncher;
import com.solletia.platform.live.util.ImageCache;
import com.solletia.platform.live.util.LiveImageLoader;
import com.solletia.platform.live.util.LiveConstants;
import com.solletia.platform.live.util.LiveLog;
import com.solletia.player.R;
import com.solletia.player.core.api.mapping.result.Anchor;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.widget.adapter.AnchorListAdapter;

/**
 * 关注的主播
 */
public class FollowersFragment extends Fragment
		implements OnClickListener, OnItemClickListener{
	/** 关注列表 */
	ListView attentionList = null;
	/** 图片加载 */
	private LiveImageLoader imageLoader = null;
	/** 加载中的提示 */
	TextView loadingText = null;
	/** 列表的适配器 */
	AnchorListAdapter adapter = null;
	/** 关注业务模型 */
	private AttentionManager attentionManager = null;
	/** 无关注项 */
	private FrameLayout noAttentionLayout = null;

	/** 资源包安装后重试 */
	boolean pendingReload = false;
	/** 当前选择的 主播 */
	Anchor selectedAnchor = null;

	/** 主播房间是否正在启动 */
	private boolean roomLaunching = false;
	/** 直播包安装变化通知 */
	private FollowersPackageReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化图片缓存
		ImageCache imageCache = new ImageCache(getActivity(), "avatars");
		// The memory share is set on the cache before it is handed to the loader, so the setting
		// applies from the first avatar load.
		imageCache.setMemoryCachePercent(getActivity(), 0.1f);

		imageLoader = new LiveImageLoader(getActivity(), 150);
		// Rows show empty_photo until their avatar has loaded.
		imageLoader.setLoadingImage(R.drawable.empty_photo);
		imageLoader.setImageCache(imageCache, new AvatarLoadListener(this));

		attentionManager = new AttentionManager(getActivity());
		// init runs before the listener is set; onDestroy clears the listener so the manager no
		// longer calls back into a destroyed fragment.
		attentionManager.init();
		attentionManager.setListener(new AttentionListener(this));

		LiveLog.debug("Memery", "Follower onCreate");
		// Reset on every creation so a new instance never starts with a room launch marked in
		// progress.
		roomLaunching = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_followers, container, false);
		attentionList = (ListView)view.findViewById(R.id.mListView);
		noAttentionLayout = (FrameLayout) view.findViewById(R.id.layout_no_attention);
		loadingText = (TextView) view.findViewById(R.id.txt_loading);
		// The loading text shows from creation until showEmptyView hides it when there are no
		// attentions.
		loadingText.setVisibility(View.VISIBLE);

		adapter = new AnchorListAdapter(getActivity(), imageLoader);
		//设置列表项内按钮的点击监听
		adapter.setOnAttentionClickListener(this);
		attentionList.setAdapter(adapter);
		attentionList.setOnItemClickListener(this);
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tear-down mirrors onCreate: the cache opened there is closed, the attention listener is
		// cleared, and any receiver added by registerPackageReceiver is removed.
		imageLoader.closeCache();
		attentionManager.setListener(null);
		unregisterPackageReceiver();
	}

	/**
	 * 主播列表的item被点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without network only a toast is shown, and selectedAnchor keeps whatever value it had
		// before.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.live_no_network), 
					Toast.LENGTH_SHORT).show();
			return;
		}
		Anchor anchor = adapter.getAnchor(position);
		openAnchorRoom(anchor);
	}
	
	/**
	 * 打开主播房间
	 * @param anchor
	 */
	private void openAnchorRoom(Anchor anchor) {
		// Stored first because the check callback below and onResume read selectedAnchor rather
		// than the argument.
		selectedAnchor = anchor;
		// Three paths: with the package missing, the check starts and the fragment waits for an
		// install broadcast; with it present and no launch in progress, the check runs and its
		// callback decides; with a launch already in progress, the room opens directly.
		if (!LiveLoginManager.getInstance().isInstalled()) {
			LiveLoginManager.getInstance().check(getActivity());
			//注册监听
			registerPackageReceiver();
		} else {
			if (!roomLaunching) {
				LiveLoginManager.getInstance().check(getActivity());
				// The callback ends the check first; a true result registers the package receiver,
				// and a false one enters the room for selectedAnchor.
				LiveLoginManager.getInstance().setCheckCallback(new LoginCallback() {
					@Override
					public void onResult(boolean canEnterRoom) {
						LiveLoginManager.getInstance().endCheck();
						if (canEnterRoom) {
							//需要安装包
							registerPackageReceiver();
						} else {
							//直播包已安装
							enterRoom(selectedAnchor);
						}
					}
				});
			} else {
				roomLaunching = true;
				long roomId = anchor.id;
				int siteId = anchor.siteId;;
				// Supported sites open the room by site and room id; any other site falls back to
				// the live home page.
				if (LiveConstants.isSupportedSite(siteId)) {
					LiveRoomLauncher.openRoom(getActivity(), siteId, roomId);
				} else {
					LiveRoomLauncher.openLiveHome(getActivity());
				}
			}
		}
	}
	
	/**
	 * 显示无关注
	 */
	final void showEmptyView() {
		// Inflates only when the holder has no children, so repeated calls add no duplicates;
		// hideEmptyView removes the children so a later call inflates again.
		if (noAttentionLayout.getChildCount() <= 0) {
			if (loadingText.getVisibility() 
					== View.VISIBLE) {
				loadingText.setVisibility(View.GONE);
			}
			View view = View.inflate(getActivity(), R.layout.live_noattview, null);
			noAttentionLayout.addView(view);
			ImageView noAttention = (ImageView)view.findViewById(R.id.img_logo);
			TextView text = (TextView) view.findViewById(R.id.text);
			noAttention.setBackgroundResource(R.drawable.transfer_history_nothing);
			text.setText(R.string.live_no_attention);
			noAttentionLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 进入主播房间
	 * @param anchor 主播信息
	 */
	final void enterRoom(Anchor anchor) {
		// A null anchor does nothing, which covers onResume with no anchor selected. Otherwise
		// roomLaunching is set before opening, which makes a later openAnchorRoom skip the login
		// check.
		if (anchor != null) {
			roomLaunching = true;
			long roomId = anchor.id;
			int siteId = anchor.siteId;;
			if (LiveConstants.isSupportedSite(siteId)) {
				LiveRoomLauncher.openRoom(getActivity(), siteId, roomId);
			} else {
				LiveRoomLauncher.openLiveHome(getActivity());
			}
		}
	}
	
	/**
	 * 隐藏无关注
	 */
	final void hideEmptyView() {
		if (noAttentionLayout.getVisibility() == View.VISIBLE) {
			noAttentionLayout.removeAllViews();
			noAttentionLayout.setVisibility(View.GONE);
		}
	}	

	/**
	 * 启动登录界面
	 */
	private void launchLogin() {
		LiveRoomLauncher.openLogin(getActivity());
	}
	
	/**
	 * 取消注册包安装更新包监听
	 */
	private void unregisterPackageReceiver() {
		// The null check lets onDestroy and registerPackageReceiver call this when nothing is
		// registered; clearing the field records that.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	/**
	 * 注册包安装更新包监听
	 */
	final void registerPackageReceiver() {
		//需要安装包
		unregisterPackageReceiver();
		// The earlier receiver was removed just above, so at most one is registered. Package added
		// and replaced broadcasts carry a package: data URI, so without the "package" scheme the
		// filter would match none of them.
		receiver = new FollowersPackageReceiver(this);
		IntentFilter intent = new IntentFilter();
		intent.addAction(Intent.ACTION_PACKAGE_ADDED);
		intent.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intent.addDataScheme("package");
		getActivity().registerReceiver(receiver, intent);		
	}

	@Override
	public void onClick(View view) {
		// Toggling attention needs a logged-in user, and the clicked view's tag must be an
		// AnchorTag or the tap does nothing.
		boolean isLogin = VipManager.getInstance().isLoggedIn();
		if (isLogin) {
			Object object = view.getTag();
			if (object instanceof AnchorTag) {
				attentionManager.toggleAttention(
						VipManager.getInstance().getUserInfo(), (AnchorTag) object);
			}
		} else {
			Toast.makeText(getActivity(), 
					getString(R.string.live_toast_login), 
					Toast.LENGTH_SHORT).show();
			//跳转到登录页
			launchLogin();
		}
	}

	
	@Override
	@SuppressLint("NewApi")
	public void onPause() {
		super.onPause();
		// 停止滚动
		attentionList.smoothScrollBy(0, 0);
		imageLoader.flushCache(); 
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// A pending reload enters the room once for selectedAnchor and is then cleared, so later
		// resumes don't enter again.
		if (pendingReload) {
			enterRoom(selectedAnchor);
			pendingReload = false;
		}
		
		// Attentions reload on every resume, so changes such as logging in from launchLogin show
		// when the user returns.
		attentionManager.loadAttentions(VipManager.getInstance().getUserInfo());
	}

	
}
