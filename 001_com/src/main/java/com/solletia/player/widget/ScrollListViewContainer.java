package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solletia.player.widget.adapter.data.HotsiteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 网址大全的滚动列表: a list of sites that scrolls slowly by itself; a chosen site goes to the
 * item listener. A full round of the list takes ROUND_MS, and a scroll continued after a pause
 * picks up where the round would be by then.
 */
public class ScrollListViewContainer extends FrameLayout {

	/** 一轮滚动的时间 (ms) */
	static final long ROUND_MS = 60000L;
	/** 每步间隔 (ms) */
	static final long STEP_MS = 50L;

	private final ListView listView;
	private final List<HotsiteItem> items = new ArrayList<HotsiteItem>();
	private final ArrayAdapter<String> adapter;
	private HotsiteSelectListener itemListener;
	private boolean scrolling = false;
	private long elapsed = 0;

	private final Runnable stepTask = new Runnable() {
		@Override
		public void run() {
			if (!scrolling) {
				return;
			}
			elapsed = (elapsed + STEP_MS) % ROUND_MS;
			scrollToElapsed();
			postDelayed(this, STEP_MS);
		}
	};

	public ScrollListViewContainer(Context context) {
		this(context, null);
	}

	public ScrollListViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemListener != null && position < items.size()) {
					itemListener.onItemSelected(items.get(position));
				}
			}
		});
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setItemListener(HotsiteSelectListener listener) {
		this.itemListener = listener;
	}

	public void setItems(List<HotsiteItem> list) {
		items.clear();
		items.addAll(list);
		adapter.clear();
		for (HotsiteItem item : items) {
			adapter.add(item.name);
		}
		adapter.notifyDataSetChanged();
	}

	public void startScroll() {
		if (!scrolling) {
			scrolling = true;
			postDelayed(stepTask, STEP_MS);
		}
	}

	public void stopScroll() {
		scrolling = false;
		removeCallbacks(stepTask);
	}

	public boolean isScrolling() {
		return scrolling;
	}

	/** 从头开始 */
	public void reset() {
		elapsed = 0;
		listView.setSelection(0);
	}

	/** 暂停了 passed ms 后继续滚动 */
	public void continueScroll(long passed) {
		elapsed = (elapsed + passed) % ROUND_MS;
		scrollToElapsed();
		startScroll();
	}

	private void scrollToElapsed() {
		if (!items.isEmpty()) {
			listView.setSelection((int) (items.size() * elapsed / ROUND_MS));
		}
	}
}
