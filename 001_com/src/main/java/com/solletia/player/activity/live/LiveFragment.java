package com.solletia.player.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.platform.live.AnchorTag;
import com.solletia.platform.live.AttentionManager;
import com.solletia.platform.live.LiveRoomLauncher;
import com.solletia.platform.live.util.ImageCache;
import com.solletia.platform.live.util.LiveImageLoader;
import com.solletia.platform.live.util.LiveConstants;
import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.core.api.live.LiveApi;
import com.solletia.player.core.api.mapping.result.AddAnchorListData;
import com.solletia.player.core.api.mapping.result.Anchor;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.adapter.AnchorListAdapter;

import java.util.List;

/**
 * 直播: the page of the live module. The anchors come from the live server a page at a time (the
 * next page when the list is scrolled to its end); a row opens the anchor's room, its button
 * follows or unfollows the anchor for the logged-in user.
 */
public class LiveFragment extends BasePageFragment implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, View.OnClickListener, OnRequestListener, AttentionManager.Listener {

	ListView anchorListView;
	TextView loadingText;
	AnchorListAdapter adapter;
	private LiveImageLoader imageLoader;
	private AttentionManager attentionManager;

	/** the pages loaded so far, merged */
	private AddAnchorListData anchors = new AddAnchorListData();
	private boolean loading = false;
	private boolean loaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageCache imageCache = new ImageCache(getActivity(), "avatars");
		imageCache.setMemoryCachePercent(getActivity(), 0.1f);
		imageLoader = new LiveImageLoader(getActivity(), 150);
		imageLoader.setLoadingImage(R.drawable.empty_photo);
		imageLoader.setImageCache(imageCache, null);
		attentionManager = new AttentionManager(getActivity());
		attentionManager.init();
		attentionManager.setListener(this);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live, container, false);
		anchorListView = (ListView) view.findViewById(R.id.live_anchor_list);
		loadingText = (TextView) view.findViewById(R.id.txt_loading);
		loadingText.setText(R.string.loading);
		adapter = new AnchorListAdapter(getActivity(), imageLoader);
		adapter.setOnAttentionClickListener(this);
		anchorListView.setAdapter(adapter);
		anchorListView.setOnItemClickListener(this);
		anchorListView.setOnScrollListener(this);
		if (isIntoCalled() && !loaded) {
			// entered before its view was made: the list loads now that it can be shown
			loadPage(1);
		}
		return view;
	}

	/** the page's title bar: the menu button, the module's name and the anchors the user follows */
	@Override
	public ActionBarConfig createActionBarConfig() {
		ActionBarConfig config = new ActionBarConfig();
		config.title = getResString(R.string.live);
		config.leftItem = new ListItemData(0, 0);
		config.rightItem = new ListItemData(1, 4);
		config.rightItem.title = getResString(R.string.my_attention);
		return config;
	}

	/** the right item (1) opens "my attention" */
	@Override
	public void onActionClick(ListItemData item) {
		if (item.getId() == 1) {
			startActivity(new Intent(getActivity(), FollowersActivity.class));
		}
	}

	@Override
	public void onIntoPage(Context context) {
		super.onIntoPage(context);
		if (!loaded) {
			loadPage(1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		attentionManager.setListener(null);
		imageLoader.closeCache();
	}

	private String userId() {
		String name = VipManager.getInstance().getUserName();
		return name == null ? "" : name;
	}

	/** page 1 is the first page, a later one is added to those loaded */
	final void loadPage(int page) {
		if (loading) {
			return;
		}
		loading = true;
		String version = DeviceUtils.getVersionName(PlayerApplication.getAppContext()); // the page may be entered before it is attached
		if (page == 1) {
			LiveApi.getLiveAnchors(userId(), 1, 0, true, version, this);
		} else {
			LiveApi.getMoreAnchors(userId(), page, anchors.getUpdataTime(), version, this);
		}
	}

	@Override
	public void onResponse(String url, final int state, final Object result, final int requestType) {
		Activity activity = getActivity();
		if (activity == null) {
			loading = false;
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onAnchors(state, result);
			}
		});
	}

	final void onAnchors(int state, Object result) {
		loading = false;
		if (loadingText == null) {
			return;
		}
		if (state == 1 && result instanceof AddAnchorListData) {
			AddAnchorListData page = (AddAnchorListData) result;
			// the first page brings the total; later pages are added to it
			if (page.getPage() <= 1) {
				anchors = page;
			} else {
				anchors.addAnchorList(page);
			}
			loaded = true;
			loadingText.setVisibility(View.GONE);
			adapter.setList(anchors.getAnchorList());
		} else if (adapter.getCount() == 0) {
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(R.string.live_load_failed);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// the last row is shown and the server has more: the next page
		if (loaded && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount < anchors.getTotals()) {
			loadPage(anchors.getPage() + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.live_no_network), Toast.LENGTH_SHORT).show();
			return;
		}
		Anchor anchor = adapter.getAnchor(position);
		// sites that are not supported open the live home page instead of a room
		if (LiveConstants.isSupportedSite(anchor.siteId)) {
			LiveRoomLauncher.openRoom(getActivity(), anchor.siteId, anchor.id);
		} else {
			LiveRoomLauncher.openLiveHome(getActivity());
		}
	}

	/** a row's follow button */
	@Override
	public void onClick(View view) {
		if (!VipManager.getInstance().isLoggedIn()) {
			Toast.makeText(getActivity(), getString(R.string.live_toast_login), Toast.LENGTH_SHORT).show();
			LiveRoomLauncher.openLogin(getActivity());
		} else if (view.getTag() instanceof AnchorTag) {
			attentionManager.toggleAttention(VipManager.getInstance().getUserInfo(), (AnchorTag) view.getTag());
		}
	}

	@Override
	public void onAttentions(List<Anchor> list) {
		// the followed row has changed its state in place
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** a follow or unfollow failed: the row keeps its state */
	@Override
	public void onFailed() {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), R.string.live_follow_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
