package com.solletia.player.core.tuitui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The TuiTui chat history in its database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTHistoryManagerTest {

	private static TTChatMessage message(boolean sent, String guid, String content) {
		TTChatMessage m = new TTChatMessage(sent);
		m.setId(7);
		TTDevice d = new TTDevice();
		d.setGuid(guid);
		m.setRemoteDevice(d);
		m.setContent(content);
		return m;
	}

	@Test
	public void deletingAMessageKeepsOthersWithTheSameId() {
		TTHistoryManager history = new TTHistoryManager(RuntimeEnvironment.getApplication());
		history.save(message(true, "phone-b", "sent to b"));
		history.save(message(false, "phone-a", "from a"));
		history.save(message(false, "phone-c", "from c"));

		assertTrue(history.delete(Collections.singletonList(message(false, "phone-a", "from a")).iterator()));
		List<TTChatMessage> left = new ArrayList<TTChatMessage>();
		history.getMessages(left);
		assertEquals(2, left.size());
		assertEquals("from c", left.get(0).getContent());
		assertEquals("sent to b", left.get(1).getContent());
	}
}
