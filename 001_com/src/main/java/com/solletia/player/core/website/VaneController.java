/*
 * Starts two requests, one for vanes and one for ad vanes, and acts as the listener for both. Each
 * reply is converted into a VaneItem list with BookmarkConverter and handed to the VaneListener on
 * the main thread through VaneResultPoster, tagged 0 for vanes and 1 for ads.
 */
package com.solletia.player.core.website;

import android.content.Context;

import com.solletia.player.core.api.client.VanesApi;
import com.solletia.player.core.api.client.VanesListener;
import com.solletia.player.core.api.ad.AdVanesListener;
import com.solletia.player.core.api.ad.AdVanesRequester;
import com.solletia.player.core.api.mapping.result.AdVane;
import com.solletia.player.core.api.mapping.result.Vane;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.website.converter.BookmarkConverter;
import com.solletia.player.utils.TaskRunner;
import com.solletia.player.widget.adapter.data.VaneItem;

import java.util.List;

public class VaneController extends TaskRunner implements AdVanesListener,
		VanesListener {
	VaneListener listener;
	private Context context;
	private VanesApi vaneRequester;
	private AdVanesRequester adRequester;

	public VaneController(Context context) {
		super(context);
		this.context = context;
		vaneRequester = new VanesApi();
		vaneRequester.setListener(this);

		adRequester = new AdVanesRequester();
		adRequester.setListener(this);
	}

	/**
	 * 请求数据
	 */
	public void start() {
		// The two requests report separately, so the listener may see type 0 and type 1 in either
		// order.
		vaneRequester.fetchVanes();
		adRequester.fetchAds(context);
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 *            监听器
	 */
	public void setListener(VaneListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAdVanesLoaded(List<AdVane> ads) {
		// 将AdVane转换为VaneItem
		List<VaneItem> items = BookmarkConverter.toAdItems(ads);
		// Ad replies that convert to null are not posted.
		if (items != null) {
			VaneResultPoster poster = new VaneResultPoster(this);
			poster.items = items;
			poster.type = 1;
			runOnMain(poster);
		}
	}

	@Override
	public void onVanesLoaded(List<Vane> details) {
		if (details != null) {
			Logger.log("VaneController", "onGetVanes " + details.size());
		} else {
			Logger.log("VaneController", "onGetVanes null");
		}
		// Vane replies are posted even when the converted list is null, so the listener receives a
		// null list with type 0.
		List<VaneItem> items = BookmarkConverter.toVaneItems(details);
		VaneResultPoster poster = new VaneResultPoster(this);
		poster.items = items;
		poster.type = 0;
		runOnMain(poster);
	}
}
