package com.solletia.player.core.log.associate;

import android.content.Context;

import com.solletia.player.core.helper.CoreHelper;
import com.solletia.player.core.log.model.AssociateItem;
import com.solletia.player.core.website.QvodAssociator;

import java.util.ArrayList;
import java.util.List;

/**
 * 网站联想: looks the typed key up in the site table on the helper's thread and hands the sites
 * to the listener on the main thread. Only the latest query is answered.
 */
public class AssociateLoader {

	private final CoreHelper helper;
	private final QvodAssociator associator;
	private OnAssociateListener listener;
	private int querySeq;

	public AssociateLoader(Context context, CoreHelper helper) {
		this.helper = helper;
		this.associator = new QvodAssociator(context);
	}

	public void setAdapter(OnAssociateListener listener) {
		this.listener = listener;
	}

	public void query(final String key, final int count) {
		final int seq = ++querySeq;
		helper.runInBackground(new Runnable() {
			@Override
			public void run() {
				final AssociateResult result = new AssociateResult();
				result.keyword = key;
				List<AssociateItem> found = (key == null || key.length() == 0) ? null
						: associator.queryKeys(key, count);
				if (found != null) {
					result.items = new ArrayList<SiteAssociateItem>();
					for (AssociateItem item : found) {
						SiteAssociateItem site = new SiteAssociateItem();
						site.type = AssociateItem.TYPE_SITE;
						site.source = item.source;
						site.text = item.text;
						site.domain = item.text;
						result.items.add(site);
					}
				}
				helper.runOnMain(new Runnable() {
					@Override
					public void run() {
						if (seq == querySeq && listener != null) {
							listener.onAssociateFinished(result);
						}
					}
				});
			}
		});
	}

	public void release() {
		listener = null;
		helper.destroy();
	}
}
