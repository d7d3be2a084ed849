package com.solletia.kuaiwan.kb.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solletia.kuaiwan.kb.GameFolderActivity;
import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.data.AppInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The game folder's home-screen shortcut and what it remembers: the server's list of my games
 * and the packages of the first four apps the shortcut shows.
 */
public class ShortcutsUtil {

	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String PREFS = "kuaiwan_shortcuts";
	private final Context context;
	private final SharedPreferences prefs;

	public ShortcutsUtil(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void saveGameList(List<AppInfoBean> games) {
		JSONArray arr = new JSONArray();
		if (games != null) {
			for (AppInfoBean g : games) {
				JSONObject o = new JSONObject();
				try {
					o.put("id", g.getAppid());
					o.put("name", g.getName());
					o.put("package_name", g.getPkgName());
				} catch (JSONException e) {
					continue;
				}
				arr.put(o);
			}
		}
		prefs.edit().putString("game_list", arr.toString()).commit();
	}

	/** The list saveGameList stored, or null when none was stored. */
	public List<AppInfoBean> getGameList() {
		String s = prefs.getString("game_list", null);
		if (s == null) {
			return null;
		}
		List<AppInfoBean> games = new ArrayList<AppInfoBean>();
		try {
			JSONArray arr = new JSONArray(s);
			for (int i = 0; i < arr.length(); i++) {
				games.add(new AppInfoBean(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			return null;
		}
		return games;
	}

	public String getShortcutList() {
		return prefs.getString("shortcut_list", "");
	}

	public void saveShortcutList(String list) {
		prefs.edit().putString("shortcut_list", list).commit();
	}

	/** The packages of the first four apps, joined with ",". */
	public String getShortcutTopFourPackage(List<AppInfoBean> apps) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < apps.size() && i < 4; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(apps.get(i).getPkgName());
		}
		return sb.toString();
	}

	public boolean getCreatedSc() {
		return prefs.getBoolean("shortcut_created", false);
	}

	/** Asks the launcher for a shortcut that opens the game folder, and remembers its first four apps. */
	public void addShortcuts(List<AppInfoBean> apps) {
		Intent open = new Intent(context, GameFolderActivity.class);
		open.setAction(Intent.ACTION_MAIN);
		Intent add = new Intent(ACTION_INSTALL_SHORTCUT);
		add.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.mygame));
		add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
		add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
		add.putExtra("duplicate", false);
		context.sendBroadcast(add);
		prefs.edit().putBoolean("shortcut_created", true).putString("shortcut_list", getShortcutTopFourPackage(apps)).commit();
	}
}
