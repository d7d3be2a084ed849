/*
 * Shows the ad wall as one list whose adapter also receives a separate grid section, and
 * implements AdListContract so a presenter can push data and load state. setAds splits incoming
 * ads: up to eight with got set go to the grid, and any further ones are sorted and appended after
 * the rest. Icons load through a BitmapLoader backed by a 20-entry ImageCache whose eviction asks
 * canRemove, which keeps entries near the rows the scroll listener last reported. The adapter and
 * views exist only after onCreateView, so contract calls that touch them must come after it.
 */
package com.solletia.player.activity.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.ads.adapter.AdListAdapter;
import com.solletia.player.core.ad.adwall.AdImageUtils;
import com.solletia.player.core.ad.adwall.AdItem;
import com.solletia.player.core.ad.adwall.AdItemComparator;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.transfer.util.BitmapLoader;
import com.solletia.player.core.transfer.util.ImageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AdListFragment extends Fragment implements OnClickListener, OnScrollListener, AdListContract {
    private static final String		TAG		= "AdsListFragment";
    private AdListAdapter			adapter;
    private BitmapLoader<AdImageKey>	bitmapLoader;
    private ImageCache<AdImageKey>	adCache;
    /**
     * Capacity passed to the ImageCache for decoded ad images.
     */
    private static final int		cacheSize	= 20;
    private AdRefreshListener		refreshListener;
    /**
     * When true, canRemove lets every cached image be evicted; it starts false.
     */
    private boolean					keepAll		= false;
    /**
     * Copy of the last list passed to setAds, returned by getAds and patched in place by
     * updateItemStatus.
     */
    private List<AdItem>			ads;
    ViewGroup						noNetworkPanel;
    ListView						listView;
    /** 第一个可见列表项 */
    private int						firstVisible;
    /** 最后一个可见列表项 */
    private int						lastVisible;
    private ProgressBar				progressBar;

    private View setupView(LayoutInflater inflater) {
	Logger.v(TAG, "setupView");
	View rootView = inflater.inflate(R.layout.ads_wall_list, null);
	listView = (ListView) rootView.findViewById(R.id.list_ads);
	noNetworkPanel = (ViewGroup) rootView.findViewById(R.id.panel_no_network);
	TextView error = (TextView) rootView.findViewById(R.id.no_network_info);
	error.setText(R.string.data_netwrok_error_retry);
	View refresh = rootView.findViewById(R.id.btn_refresh);
	refresh.setOnClickListener(this);

	progressBar = (ProgressBar) rootView.findViewById(R.id.ads_wall_progress);

	// The cache refuses to evict images for rows near the visible range, as judged by canRemove at
	// eviction time.
	adCache = new ImageCache<AdImageKey>(getActivity(), "AdsAallAppCache", cacheSize) {
	    @Override
	    public boolean canEvict(AdImageKey key) {
		return canRemove(key);
	    }
	};

	// Cache misses are decoded from the key's source by AdImageUtils.
	bitmapLoader = new BitmapLoader<AdImageKey>(getActivity(), adCache) {
	    @Override
	    public Bitmap loadBitmap(AdImageKey key) {
		return AdImageUtils.decodeBitmap(key.source);
	    }
	};

	bitmapLoader.setDefaultDrawable(getResources().getDrawable(R.drawable.ic_logo_android));
	// The adapter receives both the ListView and, below, the bitmap loader.
	adapter = new AdListAdapter(getActivity(), listView);
	listView.setAdapter(adapter);
	listView.setOnScrollListener(this);
	// Row clicks are only logged here; the adapter is handed its own AdItemClickListener through
	// setAdapterListener.
	listView.setOnItemClickListener(new OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.v(TAG, "onItemClick");
	    }
	});
	adapter.setBitmapLoader(bitmapLoader);

	return rootView;
    }

    /**
     * Replaces the first element whose id equals ad.id and returns true if one was found, false
     * otherwise; if that element is already the same object, the list is left as is. Each
     * element's id must be non-null, because equals is called on it.
     */
    public static boolean replaceAd(List<AdItem> ads, AdItem ad) {
	boolean result = false;
	for (int i = 0; i < ads.size(); i++) {
	    AdItem current = ads.get(i);
	    if (current.id.equals(ad.id)) {
		// replace if not the same object
		if (current != ad) {
		    ads.set(i, ad);
		}
		result = true;
		break;
	    }
	}
	return result;
    }

    /**
     * Both progress helpers are null-safe, so they do nothing before setupView has run.
     */
    final void showProgress() {
	if (progressBar != null) {
	    progressBar.setVisibility(View.VISIBLE);
	}
    }

    final void hideProgress() {
	if (progressBar != null) {
	    progressBar.setVisibility(View.GONE);
	}
    }

    @Override
    public List<AdItem> getAds() {
	return this.ads;
    }

    @Override
    public void setRefreshListener(AdRefreshListener listener) {
	refreshListener = listener;
    }

    @Override
    public void setAdapterListener(AdItemClickListener listener) {
	// adapter is created in setupView, so this must be called after onCreateView.
	adapter.setListener(listener);
    }

    @Override
    public void updateItemStatus(AdItem item) {
	// A null item is ignored, as is any call before setAds has stored a list.
	if (item != null) {
	    Logger.e(TAG, "notifyStatusChanged " + item.downloadStatus + " - " + item.got);
	    // put into ads grid
	    if (ads != null) {
		// A downloaded item (got with a nonzero status) reruns the whole grid and list split in
		// setAds; any other change is patched into the adapter directly.
		if (item.got && item.downloadStatus != 0) {
		    replaceAd(ads, item);
		    // Notify the data set status has changed.
		    setAds(ads);
		} else {
		    adapter.updateItem(item);
		}

	    }
	}
    }

    @Override
    public void setAds(List<AdItem> newAds) {
	if (newAds != null) {
	    // The stored copy keeps all ads, while newAds itself is modified below, so the caller's
	    // list ends up holding only the list-section items.
	    List<AdItem> adsCopy = new ArrayList<AdItem>();
	    adsCopy.addAll(newAds);
	    ads = adsCopy;

	    List<AdItem> adGrids = new ArrayList<AdItem>();
	    List<AdItem> downloadedAds = null;
	    // An explicit Iterator is used so that got items can be removed from newAds in place.
	    Iterator<AdItem> iter = newAds.iterator();
	    while (iter.hasNext()) {
		AdItem ad = iter.next();
		if (ad.got) {
		    iter.remove();
		    // ad just 8 in grids
		    if (adGrids.size() >= 8) {
			if (downloadedAds == null) {
			    downloadedAds = new ArrayList<AdItem>();
			}
			downloadedAds.add(ad);
			continue;
		    }
		    adGrids.add(ad);
		}
	    }

	    // 如果普通广告区的下载完成项大于8个，则应该把下载完成的广告放到下面的广告区，
	    // 并且按一定顺序显示下载完成广告
	    if (downloadedAds != null && !downloadedAds.isEmpty()) {
		// The overflow is sorted by AdItemComparator and appended after the ads without got; for
		// example, five such ads plus two overflow ads give a list of seven.
		Collections.sort(downloadedAds, new AdItemComparator());
		newAds.addAll(downloadedAds);
	    }

	    Logger.e(TAG, "setAds adGrids:" + adGrids.size() + " - ads:" + newAds.size());
	    // The list goes to the adapter before the grid, and both are replaced on every call.
	    adapter.setAds(newAds);
	    adapter.setGridAds(adGrids);
	}

    }

    @Override
    public void setLoadResult(boolean result) {
	// View changes are posted to the UI thread; with no attached activity, the result is dropped.
	final Activity activity = getActivity();
	if (activity != null) {
	    activity.runOnUiThread(new Runnable() {
		@Override
		public void run() {
		    hideProgress();
		}
	    });
	    // A failed load swaps the list for the no-network panel, whose refresh button is handled
	    // in onClick.
	    if (!result) {
		getActivity().runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			// 显示出错界面
			noNetworkPanel.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			hideProgress();
		    }
		});
	    }
	}
    }

    /**
     * Eviction check for adCache. Example: firstVisible 3 and lastVisible 10 widen to 2 and 11, so
     * keys at positions 2 to 11 are kept and all others may be evicted.
     */
    public boolean canRemove(AdImageKey key) {
	boolean result = true;
	if (!keepAll) {
	    int first = firstVisible - 1;
	    int last = lastVisible + 1;
	    // save the bitmap pair in screen for fast refresh
	    if (key.position >= first && key.position <= last) {
		result = false;
	    }
	    Logger.d(TAG, "canRemove key pos:" + key.position + " first:" + first + " last:" + last + " canRemove:" + result);
	}
	return result;
    }

    @Override
    public void showLoading() {
	// Skipped when detached, because the progress bar is shown through the activity's UI thread.
	final Activity activity = getActivity();
	if (activity == null) {
	    return;
	}
	activity.runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		showProgress();
	    }
	});
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.btn_refresh:
	    // Without a refresh listener, the button does nothing and the error panel stays.
	    if (refreshListener != null) {
		noNetworkPanel.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		showProgress();
		refreshListener.refresh();
	    }
	    break;
	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return setupView(inflater);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
    }

    @Override
    public void onResume() {
	super.onResume();
	// Rebinds all rows on each resume; skipped if no adapter has been built.
	if (adapter != null) {
	    adapter.notifyDataSetChanged();
	}
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int total) {
	// lastVisible is first plus the count, one past the last visible index; for example, first 3
	// with 7 visible gives 10.
	firstVisible = first;
	lastVisible = first + visibleCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
