/*
 * Page that lets the user pick installed apps from a grid. createPageView wires the grid to an
 * adapter that is kept across view rebuilds, then starts LoadAppsTask, which fills the adapter and
 * hides the progress view. Each tap toggles an app's checked state and writes its icon to the
 * thumbnail cache, so a picked entry can carry a thumbPath. getSelectedItems passes the adapter's
 * selection out, and onDestroy drops the loader's cached list.
 */
package com.solletia.player.activity.tuitui.pick.app;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.model.SelectionItemApp;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.BitmapUtils;
import com.solletia.player.widget.ActionBarConfig;

import java.io.File;
import java.util.List;

/**
 * 应用选择Fragment
 */
public class PickAppFragment extends BasePageFragment implements
		OnItemClickListener {
	private static final String TAG = "PickAppFragment";

	private GridView appGrid;
	private View progressContainer;

	/**
	 * Package-visible so LoadAppsTask can fill it; created once in initViews and reused if the
	 * view is rebuilt.
	 */
	AppListAdapter adapter;

	private void showProgress() {
		progressContainer.setVisibility(View.VISIBLE);
	}

	final void hideProgress() {
		progressContainer.setVisibility(View.GONE);
	}

	private void loadApps() {
		// Runs only after initViews has created the adapter; the progress view stays visible until
		// LoadAppsTask's onPostExecute hides it.
		if (adapter != null) {
			showProgress();
			// 异步加载应用列表
			LoadAppsTask task = new LoadAppsTask(this);
			task.execute();
		}
	}

	private void initViews(View root) {
		appGrid = (GridView) root.findViewById(R.id.gridApps);
		progressContainer = root.findViewById(R.id.progressContainer);

		if (adapter == null) {
			adapter = new AppListAdapter(getActivity());
		}

		appGrid.setAdapter(adapter);
		appGrid.setOnItemClickListener(this);
	}

	@Override
	public List<SelectionItemApp> getSelectedItems() {
		if (adapter == null) {
			// Null before any view has been built.
			return null;
		}
		return adapter.getSelectedItems();
	}

	@Override
	public String getTitle() {
		return "应用";
	}

	@Override
	public View createPageView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		Logger.info( TAG, "onCreateView");
		View root = inflater.inflate(
				R.layout.fragment_tt_pick_app, null);
		initViews(root);
		loadApps();
		return root;
	}

	/**
	 * Returns at once when a thumbnail path is already known, so repeat taps on the same entry do
	 * no file work.
	 */
	public void cacheIcon(AppEntry app) {
		if (app.thumbPath != null) {
			return;
		}
		
		String path = AppConfig.getThumbCacheDir();
		if (null == path) {
			Logger.error(TAG, "checkPreview sdcard not found");
			return;
		}
		// The package name is appended to the cache directory with no separator added, giving one
		// thumbnail file per package.
		String thumbPath = path + app.packageName;
		Logger.info( TAG, "app icon thumb path:" + thumbPath);
		File file = new File(thumbPath);
		// An existing file is reused as it is.
		if (file.exists()) {
			Logger.info( TAG, "thumb exist");
			app.thumbPath = thumbPath;
		} else {
			try {
				Logger.info( TAG, "begin save");
				long time = System.currentTimeMillis();
				// Casts the icon to BitmapDrawable; any other drawable type throws, the catch logs
				// it and thumbPath stays null, so the next tap tries again.
				BitmapUtils.saveBitmap(((BitmapDrawable) app.icon).getBitmap(), thumbPath,
						100);
				app.thumbPath = thumbPath;
				Logger.info( TAG, "end save cost:"
						+ (System.currentTimeMillis() - time));
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(TAG, "saveBmpErr :" + e.getMessage());
			}
		}
	}
	
	@Override
	public ActionBarConfig getActionBarConfig() {
		return null;
	}


	@Override
	public void onDestroy() {
		// Clearing the static app cache once this page is destroyed makes the next page instance
		// rescan installed packages.
		super.onDestroy();
		// 清除缓存
		InstalledAppLoader.clearCache();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.info( TAG, "onDestoryView");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Runs on checks and unchecks alike, so unchecking an app still caches its icon.
		AppEntry app = adapter.toggleItem(position);
		cacheIcon(app );
	}
}
