package com.solletia.player.activity.live;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.solletia.platform.live.LiveRoomLauncher;
import com.solletia.platform.live.util.LiveImageLoader;
import com.solletia.player.R;
import com.solletia.player.core.api.live.LiveApi;
import com.solletia.player.core.api.mapping.result.Anchor;
import com.solletia.player.core.api.mapping.result.SearchListData;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.widget.adapter.AnchorListAdapter;

/**
 * 搜索主播: the keywords go to the live server, the anchors found are listed and one opens its room
 */
public class LiveSearchActivity extends Activity implements OnClickListener, OnItemClickListener,
		OnRequestListener {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private EditText keywords;
	AnchorListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_search);
		keywords = (EditText) findViewById(R.id.edit_search);
		findViewById(R.id.btn_search).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.list_search);
		LiveImageLoader loader = new LiveImageLoader(this, 150);
		loader.setLoadingImage(R.drawable.empty_photo);
		adapter = new AnchorListAdapter(this, loader);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String keys = keywords.getText().toString().trim();
		if (keys.length() > 0) {
			String user = VipManager.getInstance().getUserName();
			LiveApi.search(user == null ? "" : user, keys, DeviceUtils.getVersionName(this), this);
		}
	}

	@Override
	public void onResponse(String url, int state, final Object result, int requestType) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (result instanceof SearchListData) {
					SearchListData data = (SearchListData) result;
					data.setAttType();
					adapter.setList(data.getAnchorList());
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Anchor anchor = adapter.getAnchor(position);
		LiveRoomLauncher.openRoom(this, anchor.siteId, anchor.id);
	}
}
