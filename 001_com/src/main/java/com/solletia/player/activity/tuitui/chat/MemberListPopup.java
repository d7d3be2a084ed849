/*
 * Shows the room's member devices in a drop-down popup sized to its rows. Each showAsDropDown
 * builds a fresh popup and list, fills the adapter from the stored devices and room type, and then
 * sizes the popup through measureHeight. Once an adapter exists, setDevices refreshes it and
 * resizes the popup. dismiss discards the popup, so isShowing reports false until the next show.
 */
package com.solletia.player.activity.tuitui.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;
import com.solletia.player.activity.tuitui.chat.adapter.MemberAdapter;
import com.solletia.player.activity.tuitui.room.TTRoomType;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

public class MemberListPopup {

	private static final String TAG = "TTChatMemeberListFragment";
	private PopupWindow popupWindow;

	private ListView listView;

	private List<TTDevice> devices;

	private MemberAdapter adapter;

	private TTRoomType roomType;

	private Context context;
	
	private View anchorView;

	public MemberListPopup(Context context) {
		super();
		this.context = context;

	}

	private void setupListView(View v) {
		listView = (ListView) v.findViewById(IdRes.member_list);
		adapter = new MemberAdapter(context);
		
		if (devices != null) {
			// The adapter flag is true only for APSERVER and LANSERVER rooms.
			adapter.setDevices(devices, roomType == TTRoomType.APSERVER
					|| roomType == TTRoomType.LANSERVER);
			measureHeight();
		}
		
		listView.setAdapter(adapter);
	}

	public void createPopup() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindow = new PopupWindow(context);

		View layout = inflater.inflate(LayoutIds2.member_list_popup, null);

		popupWindow.setContentView(layout);

		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		popupWindow.setOutsideTouchable(true);

		popupWindow.setFocusable(true);

		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		setupListView(layout);

	}

	public void showAsDropDown(View anchor) {
		AppLog.debug(TAG, "showAsDropDown");
		// The anchor must be stored before createPopup, because measureHeight, run from
		// setupListView, updates the popup against it.
		this.anchorView = anchor;
		createPopup();
		popupWindow.showAsDropDown(anchor);

	}
	
	public void setRoomType(TTRoomType roomType) {
		this.roomType = roomType;
	}

	/**
	 * Before the first popup is built there is no adapter, so only the list is kept, and the room
	 * type used later is the one from setRoomType.
	 */
	public void setDevices(List<TTDevice> devices, TTRoomType roomType) {
		this.devices = devices;
		if (adapter == null) {
			AppLog.debug(TAG, "devices empty");
		} else {
			this.roomType = roomType;
			adapter.setDevices(
					devices,
					this.roomType == TTRoomType.APSERVER
							|| this.roomType == TTRoomType.LANSERVER);
			measureHeight();
		}

	}

	/**
	 * The height is one measured row times the row count plus 10 px, with 40 dp added; the width
	 * is 230 dp. Any exception is logged and leaves the popup size unchanged.
	 */
	public void measureHeight() {
		AppLog.debug(TAG, "measureHeight");
		try {
			int itemHeight;

			View child = adapter.getView(0, null, null);

			int widthSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE,
					View.MeasureSpec.AT_MOST);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(1000,
					View.MeasureSpec.AT_MOST);

			child.measure(widthSpec, heightSpec);

			itemHeight = child.getMeasuredHeight();

			AppLog.debug(TAG, "measure height:" + itemHeight);

			// list 加补偿
			int height = itemHeight * adapter.getCount() + 10;

			AppLog.debug(TAG, "list height:" + height + " item count:"
					+ adapter.getCount());

			// popwindow加补偿
			height += (int) (40 * context.getResources().getDisplayMetrics().density);

			AppLog.debug(TAG, "popupWindow setheight:" + height);

			// Example: rows of 60 px, 3 members and density 2 give 60*3+10 = 190, plus 80, so the
			// popup is 270 px high and 460 px wide.
			popupWindow.setHeight(height);

			int width = (int) (230 * context.getResources().getDisplayMetrics().density);

			popupWindow.setWidth(width);

			popupWindow.update(anchorView, 0, 0, width, height);

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(TAG, "measureHeight e:" + e.getMessage());
		}

	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

	}

}
