package com.solletia.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solletia.game.IdRes;
import com.solletia.game.LayoutRes;
import com.solletia.game.download.GameDetailLoader;
import com.solletia.game.install.GameInstallHelper;
import com.solletia.game.widget.GradeView;
import com.solletia.game.widget.MyListView;
import com.solletia.game.widget.OnRefreshListener;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.player.core.api.mapping.game.GameData;
import com.solletia.player.core.api.mapping.game.JsonGameData;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.downloadmanager.DownloadTaskParam;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏页: the game hall's games a page at a time, pulled down to reload and up for more; a game
 * opens its GameDetailActivity.
 */
public class KuaiWanMainFragment extends BasePageFragment {

	private static final String TAG = "KuaiWanMainFragment";
	static final int PAGE_SIZE = 20;

	/** ask before a download over the mobile network */
	public static boolean confirmMobileDownload = true;
	/** download over the mobile network without asking (once the user said yes) */
	public static boolean allowMobileDownload = false;

	private final List<GameData> games = new ArrayList<GameData>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MyListView listView;
	private GameAdapter adapter;
	private int loadedPages = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.fragment_kuaiwan_main, container, false);
		listView = (MyListView) view.findViewById(IdRes.game_list);
		adapter = new GameAdapter(inflater);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof GameData) {
					Intent intent = new Intent(getActivity(), GameDetailActivity.class);
					intent.putExtra("gameDetail", (GameData) item);
					startActivity(intent);
				}
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				loadPage(1);
			}

			public void onLoadMore() {
				loadPage(loadedPages + 1);
			}

			public void onTouchIgnored() {
			}
		});
		loadPage(1);
		return view;
	}

	/** the page's title bar: the menu button and the page's name */
	@Override
	public ActionBarConfig createActionBarConfig() {
		ActionBarConfig config = new ActionBarConfig();
		config.title = getResString(com.solletia.player.R.string.game_list_title);
		config.leftItem = new ListItemData(0, 0);
		return config;
	}

	/** fetches page num (from 1) off the main thread; page 1 replaces the list */
	void loadPage(final int num) {
		new Thread(TAG) {
			public void run() {
				final JsonGameData result = fetch(num);
				handler.post(new Runnable() {
					public void run() {
						showPage(num, result);
					}
				});
			}
		}.start();
	}

	private void showPage(int num, JsonGameData result) {
		listView.finishRefresh();
		if (result == null || !result.resultSuc || result.data == null || result.data.games == null) {
			return;
		}
		if (num == 1) {
			games.clear();
		}
		for (GameData g : result.data.games) {
			// where its apk goes, and whether it is installed, downloaded or downloading
			DownloadTaskParam param = GameInstallHelper.createTaskParam(g.httpUrl);
			g.installPath = param.saveFolder + File.separator + param.fileName;
			GameInstallHelper.updateInstallState(getActivity(), g);
			games.add(g);
		}
		loadedPages = num;
		adapter.notifyDataSetChanged();
		listView.setFooterStatus(result.data.games.size() < PAGE_SIZE ? 2 : 1);
	}

	private static JsonGameData fetch(int num) {
		try {
			String url = KWNetUtils.serverUrl(Config.URL_RECOMMEND) + "?pagenum=" + num + "&pagesize=" + PAGE_SIZE;
			return GameDetailLoader.getJson(url, JsonGameData.class);
		} catch (Exception e) {
			Log.w(TAG, "page " + num + ": " + e);
			return null;
		}
	}

	private class GameAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		GameAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		public int getCount() {
			return games.size();
		}

		public Object getItem(int position) {
			return games.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView : inflater.inflate(LayoutRes.game_list_item, parent, false);
			GameData g = games.get(position);
			((TextView) v.findViewById(IdRes.game_item_name)).setText(g.name);
			((TextView) v.findViewById(IdRes.game_item_size)).setText(g.size);
			((GradeView) v.findViewById(IdRes.game_item_rating)).setRating(g.rating);
			return v;
		}
	}
}
