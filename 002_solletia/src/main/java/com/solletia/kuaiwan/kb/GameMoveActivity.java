package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.ExpandableListView;

import com.solletia.kuaiwan.kb.components.FileUpdate;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.LocalApp;
import com.solletia.kuaiwan.kb.ui.adapter.GameMoveAdapter;

import java.util.Vector;

/**
 * App move: the installed apps in two groups, in the phone and on the SD card; each item's
 * button opens the system page where the app is moved.
 */
public class GameMoveActivity extends Activity {

	private ExpandableListView listView;
	private GameMoveAdapter adapter;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == ServiceConstants.MSG_GET_LOCALAPP_LIST) {
				showApps();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ExpandableListView(this);
		setContentView(listView);
		adapter = new GameMoveAdapter(this);
		listView.setAdapter(adapter);
		FileUpdate.getInstance(this).getLocalAppList(handler);
	}

	private void showApps() {
		Vector<LocalApp> inPhone = new Vector<LocalApp>();
		Vector<LocalApp> inSdcard = new Vector<LocalApp>();
		PackageManager pm = getPackageManager();
		for (LocalApp app : FileUpdate.getInstance(this).localAppList) {
			try {
				ApplicationInfo ai = pm.getApplicationInfo(app.packageName, 0);
				app.locationSDSard = (ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}
			(app.locationSDSard ? inSdcard : inPhone).add(app);
		}
		adapter.clearData();
		adapter.setInPhoneAppList(inPhone);
		adapter.setInSdcardAppList(inSdcard);
		adapter.notifyDataSetChanged();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	/** Opens the system's details page of the package, where it can be moved. */
	public void showInstalledAppDetails(String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
		startActivity(intent);
	}
}
