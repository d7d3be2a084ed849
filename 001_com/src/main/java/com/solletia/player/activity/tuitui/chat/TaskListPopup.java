/*
 * Shows the task list in a popup placed next to an anchor view. The list view and adapter are
 * built once in the constructor, and setTasks refills the adapter. show creates the popup on first
 * use, sizes it from one measured row and places it above or below the anchor. The showing flag is
 * set by show and cleared by dismiss or by the popup's dismiss listener.
 */
package com.solletia.player.activity.tuitui.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solletia.player.activity.DrawableRes;
import com.solletia.player.activity.tuitui.chat.adapter.TaskListAdapter;
import com.solletia.player.activity.tuitui.chat.model.TaskItem;
import com.solletia.player.utils.Log;

import java.util.List;

public class TaskListPopup {
	private static final String TAG = "TTChatTaskListPopup";
	PopupWindow popupWindow;
	ListView listView;
	Context context;
	
	TaskListAdapter adapter;
	boolean showing = false;
	
	/**
	 * Stored by setTasks for callers; nothing here passes it to the adapter.
	 */
	public int selectedPosition;
	
	public TaskListPopup(Context context) {
		this.context = context;
		
		listView = new ListView(context);
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setScrollingCacheEnabled(false);
		listView.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, -1));
		adapter = new TaskListAdapter(context);
		listView.setAdapter(adapter);
		
	}

	/**
	 * Example: 3 tasks with 50 px rows give 50 * (3 + 1) = 200 px, one row more than there are
	 * tasks. An empty list uses a fixed 180 px.
	 */
	private void measureListHeight() {
		Log.d(TAG, "measureListHeight");
		int taskLen = adapter.getCount();
		int height = 0;
		if ( taskLen == 0 ) {
			height = 180;
			Log.d(TAG, "计算显示列表高度，taskCount 为 0，使用默认180");
		} else {
			View child = adapter.getView(0, null, null);
		    child.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
		                  View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
		    
		    int itemHeight = child.getMeasuredHeight();
		    height = itemHeight * (taskLen + 1);
		    Log.d(TAG, "计算显示列表高度,itemHeight:" + itemHeight + " height:" + height
		    		+ " taskCount:" + taskLen);
		}
		popupWindow.setHeight(height);
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			showing = false;
		}
	}
	
	public void setTasks(int selectedPos, List<TaskItem> tasks) {
		adapter.setTasks(tasks);
		this.selectedPosition = selectedPos;
	}
	
	public void show(View anchor) {
		Log.d(TAG, "show anchor:" + anchor);
		// The 180 dp width and the outside-touch setting are applied only when the popup is first
		// created, using the first anchor's context.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
			popupWindow.setContentView(listView);
			int width = (int) (180 * 
					anchor.getContext().getResources().getDisplayMetrics().density);
			popupWindow.setWidth(width);
			popupWindow.setOutsideTouchable(false);
		}
		// The height has to be set before placing, because the above-anchor branch subtracts
		// popupWindow.getHeight().
		measureListHeight();
		int[] anchorPos = new int[2];
		anchor.getLocationInWindow(anchorPos);
		
		// The anchor's context is cast to Activity to reach the decor view, which is used both for
		// the half-height test and for showAtLocation.
		View decorView = ((Activity) anchor.getContext()).getWindow().getDecorView();
		
		// below the anchor when it sits in the upper half, above it otherwise
		int y, x;
		if ( anchorPos[1] <= decorView.getHeight() / 2) {
			x = anchorPos[0] - (anchor.getWidth() / 3);
			y = anchorPos[1] + anchor.getHeight();
			Log.d(TAG, "显示在下半部分,x:" + x + " y:" + y);
			Drawable d = context.getResources().getDrawable(DrawableRes.task_popup_bg_below);
			popupWindow.setBackgroundDrawable(d);
		} else {
			x = anchorPos[0] - (anchor.getWidth() / 3);
			// Example: an anchor top at 900 with a 200 px popup places the popup at y 696.
			y = anchorPos[1] - popupWindow.getHeight() - 4;
			Log.d(TAG, "显示在上半部分,x:" + x + " y:" + y);
			Drawable d = context.getResources().getDrawable(DrawableRes.task_popup_bg_above);
			popupWindow.setBackgroundDrawable(d);
		}
		showing = true;
		
		popupWindow.showAtLocation(decorView, 
				Gravity.TOP | Gravity.LEFT, x, y);
		
		// The listener resets the flag however the popup closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Log.d(TAG, "onDismiss");
				showing = false;
			}
		});
		
	}

	public boolean isShowing() {
		return showing;
	}
}
