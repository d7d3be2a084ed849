package com.solletia.player.activity.tuitui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.file.GalleryActivity;
import com.solletia.player.activity.tuitui.TTUIController;
import com.solletia.player.activity.tuitui.room.TTRoomType;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTTaskInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The room screen of a LAN room: received rows open through the app's handlers, a video message is recorded from it. */
@RunWith(RobolectricTestRunner.class)
public class TTChatActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TTChatActivity activity;
	private TTChatFragment fragment;
	private ListView list;

	@Before
	public void openRoom() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TTUIController.init(host, 0);
		Intent intent = new Intent().putExtra("room_type", TTRoomType.LANSERVER.ordinal());
		activity = Robolectric.buildActivity(TTChatActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		fragment = activity.chatFragment;
		list = (ListView) activity.findViewById(R.id.chat_list);
	}

	@After
	public void close() {
		TTUIController.getInstance().destroy();
	}

	private TTChatMessage received(int type, String title, String path) {
		TTChatMessage msg = new TTChatMessage(false);
		msg.setType(type);
		msg.setTitle(title);
		msg.setContent(title);
		msg.setResourcePathOnDisk(new String[] { path });
		fragment.appendMessage(msg, false);
		return msg;
	}

	private void tap(int position) {
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void receivedAppOpensTheInstaller() throws Exception {
		File apk = tmp.newFile("game.apk");
		received(26, "game.apk", apk.getAbsolutePath());
		assertEquals("game.apk", ((android.widget.TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		tap(0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("application/vnd.android.package-archive", started.getType());
		assertEquals("file://" + apk.getAbsolutePath(), started.getData().toString());
	}

	/** a received picture opens in the gallery, which shows it */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void receivedPictureOpensInTheGallery() throws Exception {
		File pic = tmp.newFile("p.png");
		Bitmap red = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(pic);
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		received(24, "p.png", pic.getAbsolutePath());
		tap(0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
		ImageView image = (ImageView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(120, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(60, 45));
		Screenshot.save(gallery.getWindow().getDecorView(), "tt-chat-picture");
	}

	/** text rows, files still arriving, and files that no handler can open start nothing */
	@Test
	public void rowsThatCannotOpenStartNothing() throws Exception {
		TTChatMessage text = new TTChatMessage(false);
		text.setType(1);
		text.setContent("hello");
		fragment.appendMessage(text, false);
		tap(0);
		assertNull(shadowOf(activity).getNextStartedActivity());

		File apk = tmp.newFile("late.apk");
		received(26, "late.apk", apk.getAbsolutePath());
		TTTaskInfo task = new TTTaskInfo();
		task.status = TTTaskInfo.TaskStatus.RUNNING;
		((com.solletia.player.activity.tuitui.chat.model.ChatItem) list.getAdapter().getItem(1)).task = task;
		tap(1);
		assertNull(shadowOf(activity).getNextStartedActivity());

		received(26, "gone.apk", new File(tmp.getRoot(), "gone.apk").getAbsolutePath());
		tap(2);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("无法打开", ShadowToast.getTextOfLatestToast());
	}

	/** turned, the room screen holds one chat page, still of its room */
	@Test
	public void turningKeepsOneChatPage() {
		Intent intent = new Intent().putExtra("room_type", TTRoomType.LANSERVER.ordinal());
		TTChatActivity turned = Robolectric.buildActivity(TTChatActivity.class, intent).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.chat_container)).getChildCount());
		assertEquals(TTRoomType.LANSERVER, ((TTChatFragment) turned.getSupportFragmentManager().findFragmentById(R.id.chat_container)).roomType);
	}

	/** the send button works only while the input holds text */
	@Test
	public void sendWorksOnlyWithText() {
		android.widget.EditText input = (android.widget.EditText) activity.findViewById(R.id.chat_input);
		android.view.View send = activity.findViewById(R.id.chat_send);
		assertFalse(send.isEnabled());
		input.setText("hi");
		assertTrue(send.isEnabled());
		input.setText("");
		assertFalse(send.isEnabled());
	}

	/** the member list of a room this device runs closes the room */
	@Test
	public void memberListClosesTheRoom() {
		activity.findViewById(R.id.chat_members).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TTChatMemberListFragment members = (TTChatMemberListFragment) activity.getSupportFragmentManager().findFragmentByTag("members");
		android.widget.Button close = (android.widget.Button) members.getDialog().findViewById(R.id.primary_button);
		assertEquals("解散房间", close.getText().toString());
		close.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/** the plug-in asks the recorder for a video; its answer reaches the chat, which needs the TuiTui service to send it */
	@Test
	public void videoMessageIsRecordedFromThePluginPanel() {
		activity.findViewById(R.id.chat_plugin_toggle).performClick();
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.chat_plugin_panel).getVisibility());
		activity.findViewById(R.id.chat_plugin_video).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.solletia.tt.VIDEO_MSG", asked.intent.getAction());
		assertEquals(com.solletia.player.tuitui.setting.AppSetting.getTuiTuiRoot(), asked.intent.getStringExtra("TT_ROOT_PATH"));

		// a recorder answer without a path is refused
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
		assertEquals("无法获取视频路径", ShadowToast.getTextOfLatestToast());
		// a recorded video, with no TuiTui service running
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putExtra("TT_FILE_PATH", "/sdcard/v.mp4").putExtra("TT_PREVIEW_PATH", "/sdcard/v.jpg"));
		assertEquals("服务没有初始化", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
	}
}
