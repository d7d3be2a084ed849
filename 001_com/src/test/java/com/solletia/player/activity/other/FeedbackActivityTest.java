package com.solletia.player.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.solletia.player.R;
import com.solletia.player.Screenshot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	private StubServer server;
	private ApiHandlers api;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		api = ApiHandlers.register(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void sendsTheTextAndRefusesAnEmptyOne() throws Exception {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.contact)).setText("user@example.com");

		// empty text: refused before anything is sent
		activity.findViewById(R.id.actionbar_rightbutton).performClick();
		assertEquals(activity.getString(R.string.input_content), ShadowToast.getTextOfLatestToast());
		assertTrue(api.feedbacks.isEmpty());

		((EditText) activity.findViewById(R.id.content)).setText("字幕不同步");
		activity.findViewById(R.id.actionbar_rightbutton).performClick();
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(activity.isFinishing());
		assertEquals(1, api.feedbacks.size());
		assertEquals("字幕不同步", api.feedbacks.get(0).getString("content"));
		assertEquals("user@example.com", api.feedbacks.get(0).getString("contact"));
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.submit_feedback_success), ShadowToast.getTextOfLatestToast());
	}

	/** the empty contact and text fields each show their own hint */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bothFieldsShowTheirHint() throws Exception {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		Screenshot.save(activity.getWindow().getDecorView(), "feedback-hints");
		EditText contact = (EditText) activity.findViewById(R.id.contact);
		EditText content = (EditText) activity.findViewById(R.id.content);
		assertEquals("", contact.getText().toString() + content.getText());
		assertTrue(contact.getHint().length() > 0 && content.getHint().length() > 0);
		assertNotEquals(contact.getHint().toString(), content.getHint().toString());
	}
}
