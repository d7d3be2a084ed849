package com.solletia.player.activity.tuitui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.solletia.player.activity.tuitui.chat.model.TaskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The chat's task popup: its height follows the tasks, and dismissing it clears its showing state. */
@RunWith(RobolectricTestRunner.class)
public class TaskListPopupTest {
	@Test
	public void heightFollowsTheTasksAndDismissEndsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Button anchor = new Button(activity);
		activity.setContentView(anchor, new FrameLayout.LayoutParams(90, 40));
		TaskListPopup popup = new TaskListPopup(activity);

		popup.show(anchor);
		assertTrue(popup.isShowing());
		assertEquals(180, popup.popupWindow.getHeight());

		popup.setTasks(1, Arrays.asList(new TaskItem("发送文件"), new TaskItem("接收文件"), new TaskItem("视频留言")));
		popup.show(anchor);
		View child = popup.adapter.getView(0, null, null);
		int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
		child.measure(spec, spec);
		int row = child.getMeasuredHeight();
		assertTrue(row > 0);
		assertEquals(row * 4, popup.popupWindow.getHeight());
		assertEquals(1, popup.selectedPosition);

		popup.dismiss();
		assertFalse(popup.isShowing());
	}
}
