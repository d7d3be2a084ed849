package com.solletia.player.activity.tuitui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.tuitui.TTFragment;
import com.solletia.player.activity.tuitui.TTUIController;
import com.solletia.player.activity.tuitui.chat.model.TTMovieResItem;
import com.solletia.player.core.api.mapping.result.TTRspGetUserInfoData;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.platform.LoginActivity;
import com.solletia.player.core.p2p.service.P2PJniWrapper;
import com.solletia.player.core.p2p.service.P2PService;
import com.solletia.player.core.proxy.AccountManager;
import com.solletia.player.core.proxy.AccountProxyListener;
import com.solletia.player.core.proxy.FileTaskManager;
import com.solletia.player.core.proxy.FileTaskProxyListener;
import com.solletia.player.core.proxy.IQvodFileController.QvodFile;
import com.solletia.player.core.tuitui.webtt.WebTTRoomInfo;
import com.solletia.player.core.tuitui.webtt.WebTTService;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.tuitui.setting.WebTTSwitch;
import com.solletia.player.vip.cloud.CloudManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.AccountHandlers;
import stubs.server.CloudHandlers;
import stubs.server.StubServer;
import stubs.server.WebTTRoomServer;

/**
 * The web chat room over the room stand-in on 127.0.0.1: the app joins through its WebTTService,
 * a second member talks through a raw socket.
 */
@RunWith(RobolectricTestRunner.class)
public class TTWebChatActivityTest {
	private WebTTRoomServer server;
	private Socket peer;
	private FragmentActivity host;

	@Before
	public void setUp() throws Exception {
		server = WebTTRoomServer.start();
		// the TuiTui page starts the controller, as in the app
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TTFragment()).commit();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() throws Exception {
		if (peer != null) {
			peer.close();
		}
		TTUIController.getInstance().getWebTTService().disconnect();
		TTUIController.getInstance().destroy();
		server.stop();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
		assertTrue(condition.call());
	}

	private void post(String json) throws Exception {
		byte[] b = json.getBytes(StandardCharsets.UTF_8);
		OutputStream out = peer.getOutputStream();
		out.write(("POST / HTTP/1.1\r\nContent-length: " + b.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(b);
		out.flush();
	}

	/** The app joins the room, the peer joins as member 2, and the chat screen opens on the room */
	private TTWebChatActivity openChat() throws Exception {
		final WebTTService service = TTUIController.getInstance().getWebTTService();
		service.connect("127.0.0.1", server.getPort());
		// the controller asks to join once connected
		waitFor(() -> service.getRoomInfo() != null && service.getRoomInfo().connectionID == 1);

		peer = new Socket("127.0.0.1", server.getPort());
		peer.setSoTimeout(10000);
		post("{\"cmd\":100,\"seq\":1,\"info\":{\"data\":[{\"11\":\"Ann\"}]}}"); // joins with its nick, as the room's user info will tell
		assertTrue(WebTTRoomServer.readRequest(peer.getInputStream()).contains("{\"2\":2,"));

		WebTTRoomInfo info = service.getRoomInfo();
		TTRspGetUserInfoData ann = new TTRspGetUserInfoData();
		ann.connectionID = 2;
		ann.nickName = "Ann";
		info.clients.put(2, ann);
		Intent intent = new Intent().putExtra("RoomInfo", info).putExtra("UserName", "me");
		TTWebChatActivity activity = Robolectric.buildActivity(TTWebChatActivity.class, intent).setup().get();
		final TTWebChatFragment fragment = (TTWebChatFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.chat_fragment);
		// the room listener is registered once the emotions have loaded
		waitFor(() -> fragment.roomListener != null && fragment.inputFragment.getEditText().length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return activity;
	}

	/** the player's tasks hold one downloaded film */
	private static void offerDownloadedFilm() {
		FileTaskManager.getInstance().setListener(new FileTaskProxyListener() {
			@Override
			public List<QvodFile> getFiles(boolean isLogin, int type) {
				QvodFile film = new QvodFile();
				film.hash = "0123456789ABCDEF0123456789ABCDEF01234567";
				film.name = "film.mp4";
				film.size = 4096;
				return type == DOWNLOADED ? Collections.singletonList(film) : Collections.<QvodFile>emptyList();
			}
		});
	}

	private static String rowText(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		return ((TextView) adapter.getView(position, null, list).findViewById(R.id.chat_item_content))
				.getText().toString();
	}

	@Test
	public void messageFromMemberShowsInList() throws Exception {
		TTWebChatActivity activity = openChat();
		final ListView list = (ListView) activity.findViewById(R.id.chat_list_view);
		post("{\"cmd\":102,\"seq\":2,\"info\":{\"im\":0,\"data\":[{\"2\":2,\"23\":1,\"24\":\"hi from Ann\"}]}}");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("hi from Ann", rowText(list, 0));
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.chat_item_name);
		assertEquals("Ann", name.getText().toString());
	}

	@Test
	public void sentTextReachesMember() throws Exception {
		TTWebChatActivity activity = openChat();
		ListView list = (ListView) activity.findViewById(R.id.chat_list_view);
		EditText input = (EditText) activity.findViewById(R.id.chat_input_text);
		input.setText("hello room");
		activity.findViewById(R.id.chat_input_send).performClick();
		assertEquals("", input.getText().toString());
		assertEquals("hello room", rowText(list, 0));

		InputStream in = peer.getInputStream();
		String forwarded = WebTTRoomServer.readRequest(in);
		assertNotNull(forwarded);
		assertTrue(forwarded, forwarded.contains("\"24\":\"hello room\""));
		assertTrue(forwarded, forwarded.contains("{\"2\":1,"));
		// the room's answer marks the row sent
		final com.solletia.player.activity.tuitui.chat.model.ChatMessage row =
				(com.solletia.player.activity.tuitui.chat.model.ChatMessage) list.getAdapter().getItem(0);
		waitFor(() -> row.sendState == 0);
		assertFalse(row.isPrivate);
	}

	/** the share button offers the downloaded videos to the members the user picks; the room tells them */
	@Test
	public void sharedVideosReachTheMembersPicked() throws Exception {
		offerDownloadedFilm();
		final TTWebChatActivity activity = openChat();
		activity.findViewById(R.id.chat_input_share).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.solletia.tt.chooseusers", asked.intent.getAction());
		ArrayList<Integer> picked = new ArrayList<Integer>(Collections.singletonList(2));
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("chooseUsers", picked));

		final InputStream in = peer.getInputStream();
		waitFor(() -> in.available() > 0);
		String told = WebTTRoomServer.readRequest(in);
		assertTrue(told, told.contains("\"cmd\":109") && told.contains("{\"2\":1,\"31\":1,"));
		ListView list = (ListView) activity.findViewById(R.id.chat_list_view);
		assertEquals(1, list.getAdapter().getCount());
	}

	/** Back asks to leave; confirmed, the chat closes on the TuiTui page and the room no longer holds the app */
	@Test
	public void leavingTheRoomEndsOnTheTuiTuiPage() throws Exception {
		TTWebChatActivity activity = openChat();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定退出房间吗？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ask.findViewById(android.R.id.button2).performClick();
		assertTrue(activity.isFinishing());
		// the other member asks the room for its users until the app (id 1) is gone
		final InputStream in = peer.getInputStream();
		waitFor(() -> {
			post("{\"cmd\":101,\"seq\":9}");
			return !WebTTRoomServer.readRequest(in).contains("{\"2\":1,");
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(host.isFinishing());
		assertTrue(host.findViewById(R.id.search_button).isShown());
	}

	/**
	 * A member's share row first asks the app to share its own; once it has, the row opens the
	 * member's shared files, and one over 2 GB is added to the download tasks.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void memberShareRowOpensTheirFilesAndOneBecomesATask() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		P2PService engine = Robolectric.buildService(P2PService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, P2PService.class), engine.onBind(new Intent()));
		for (int i = 0; i < 100 && P2PJniWrapper.initState != 2; i++) {
			Thread.sleep(50);
		}
		P2PManager.getInstance();
		offerDownloadedFilm();
		final TTWebChatActivity activity = openChat();
		final String hash = "89ABCDEF0123456789ABCDEF0123456789ABCDEF";
		post("{\"cmd\":108,\"seq\":2,\"info\":{\"im\":0,\"data\":[{\"20\":\"" + hash + "\",\"21\":\"big.mkv\",\"22\":3000000000}]}}");
		final ListView list = (ListView) activity.findViewById(R.id.chat_list_view);
		waitFor(() -> list.getAdapter().getCount() == 1);

		list.getAdapter().getView(0, null, list).findViewById(R.id.chat_item_content).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(activity.getString(R.string.share_first_message), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ask.findViewById(android.R.id.button2).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_OK,
				new Intent().putExtra("chooseUsers", new ArrayList<Integer>(Collections.singletonList(2))));
		waitFor(() -> WebTTSwitch.hasShareFile);

		list.getAdapter().getView(0, null, list).findViewById(R.id.chat_item_content).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(TTMovieResDetailActivity.class.getName(), opened.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(TTMovieResDetailActivity.class, opened).setup().get();
		final android.widget.GridView grid = (android.widget.GridView) detail.findViewById(R.id.grid_view);
		waitFor(() -> grid.getCount() == 1 && grid.isShown());
		assertEquals("big.mkv", ((TTMovieResItem) grid.getItemAtPosition(0)).fileName);
		Screenshot.save(detail.getWindow().getDecorView(), "tt-member-shared-files");

		detail.findViewById(R.id.add_task_button).performClick();
		waitFor(() -> P2PManager.getInstance().getNetTaskInfo(hash) != null);
		assertEquals(3000000000L, P2PManager.getInstance().getNetTaskInfo(hash).filelen);
	}

	private static android.widget.GridView findGrid(android.view.View v) {
		if (v instanceof android.widget.GridView && v.isShown() && ((android.widget.GridView) v).getCount() > 0) {
			return (android.widget.GridView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	private static boolean hasImage(CharSequence text) {
		return text instanceof android.text.Spanned
				&& ((android.text.Spanned) text).getSpans(0, text.length(), android.text.style.ImageSpan.class).length > 0;
	}

	/** an emotion picked from the panel goes out as its code and shows as a picture; one received shows the same way */
	@Test
	public void emotionsSentAndReceivedShowAsPictures() throws Exception {
		TTWebChatActivity activity = openChat();
		ListView list = (ListView) activity.findViewById(R.id.chat_list_view);
		activity.findViewById(R.id.chat_input_emotion).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// the classic faces, second in the panel's tab row (after the text phrases)
		android.widget.AdapterView<?> tabs = (android.widget.AdapterView<?>) activity.findViewById(R.id.emotion_module_list);
		tabs.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		android.widget.GridView grid = findGrid(activity.getWindow().getDecorView());
		assertNotNull(grid);
		EditText input = (EditText) activity.findViewById(R.id.chat_input_text);
		input.setText("");
		grid.performItemClick(null, 0, 0);
		String code = input.getText().toString();
		assertTrue(code, code.startsWith("[") && code.endsWith("]"));
		assertTrue(hasImage(input.getText()));
		activity.findViewById(R.id.chat_input_send).performClick();
		String forwarded = WebTTRoomServer.readRequest(peer.getInputStream());
		assertTrue(forwarded, forwarded.contains("\"24\":\"" + code + "\""));
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.chat_item_content);
		assertTrue(hasImage(row.getText()));

		post("{\"cmd\":102,\"seq\":3,\"info\":{\"im\":0,\"data\":[{\"2\":2,\"23\":1,\"24\":\"" + code + "\"}]}}");
		waitFor(() -> list.getAdapter().getCount() == 2);
		row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.chat_item_content);
		assertTrue(hasImage(row.getText()));
	}

	/** a set of 25 faces on 7x3 pages keeps every face, a delete key closing each page */
	@Test
	public void everyFaceOfASetStaysInThePanel() {
		com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionTab tab = new com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionTab();
		tab.columns = 7;
		tab.rows = 3;
		tab.entries = new ArrayList<com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionFace>();
		for (int i = 0; i < 25; i++) {
			com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionFace face = new com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionFace();
			face.text = "[" + i + "]";
			tab.entries.add(face);
		}
		com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionAdapter adapter = new com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionAdapter(host);
		adapter.setPageInfo(tab);
		android.support.v4.view.ViewPager pager = new android.support.v4.view.ViewPager(host);
		List<String> shown = new ArrayList<String>();
		for (int p = 0; p < adapter.getCount(); p++) {
			android.widget.GridView grid = (android.widget.GridView) ((android.view.View) adapter.instantiateItem(pager, p)).findViewById(R.id.emotion_grid);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				shown.add(((com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionFace) grid.getAdapter().getItem(i)).text);
			}
		}
		assertEquals(27, shown.size());
		assertEquals("[19]", shown.get(19));
		assertEquals("[DELETE]", shown.get(20));
		assertEquals("[20]", shown.get(21));
		assertEquals("[24]", shown.get(25));
		assertEquals("[DELETE]", shown.get(26));
	}

	private static boolean showsText(android.view.View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			if (showsText(((android.view.ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A member's three films imported to the cloud (the user signs in on the way): the space, nearly
	 * full, takes the two small ones; the toast tells both counts and the member's films stay shown.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void memberFilmsPartlyTakenByTheCloud() throws Exception {
		StubServer stub = StubServer.start();
		try {
			AccountHandlers accounts = AccountHandlers.register(stub);
			accounts.addUser("alice", "secret", "Alice");
			CloudHandlers.register(stub, accounts).addFile("alice", CloudManager.ID_ROOT, "old.mkv", "HASH-OLD", 1000L << 20, 600, 1700000000);
			AccountManager.getInstance().setListener(new AccountProxyListener()); // as the main screen does
			offerDownloadedFilm();
			final TTWebChatActivity activity = openChat();
			post("{\"cmd\":108,\"seq\":2,\"info\":{\"im\":0,\"data\":[{\"20\":\"1111111111111111111111111111111111111111\",\"21\":\"a.mkv\",\"22\":10485760},"
					+ "{\"20\":\"2222222222222222222222222222222222222222\",\"21\":\"b.mkv\",\"22\":10485760},"
					+ "{\"20\":\"3333333333333333333333333333333333333333\",\"21\":\"c.mkv\",\"22\":104857600}]}}");
			final ListView list = (ListView) activity.findViewById(R.id.chat_list_view);
			waitFor(() -> list.getAdapter().getCount() == 1);
			list.getAdapter().getView(0, null, list).findViewById(R.id.chat_item_content).performClick();
			ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick(); // share first
			waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
			shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().putExtra("chooseUsers", new ArrayList<Integer>(Collections.singletonList(2))));
			waitFor(() -> WebTTSwitch.hasShareFile);
			list.getAdapter().getView(0, null, list).findViewById(R.id.chat_item_content).performClick();
			Activity detail = Robolectric.buildActivity(TTMovieResDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
			final android.widget.GridView grid = (android.widget.GridView) detail.findViewById(R.id.grid_view);
			waitFor(() -> grid.getCount() == 3);

			detail.findViewById(R.id.import_button).performClick();
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
			((EditText) login.findViewById(R.id.login_user)).setText("alice");
			((EditText) login.findViewById(R.id.login_password)).setText("secret");
			login.findViewById(R.id.login_button).performClick();
			waitFor(login::isFinishing);
			ShadowToast.reset();
			detail.findViewById(R.id.import_button).performClick();
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("已添加2个到云端，1个失败", ShadowToast.getTextOfLatestToast());
			assertFalse(detail.isFinishing());
			assertTrue(grid.isShown());
			assertTrue(showsText(detail.getWindow().getDecorView(), "影片详情: Ann"));
			Screenshot.save(detail.getWindow().getDecorView(), "tt-member-films-imported");
		} finally {
			AccountManager.release();
			VipManager.release();
			stub.stop();
		}
	}
}
