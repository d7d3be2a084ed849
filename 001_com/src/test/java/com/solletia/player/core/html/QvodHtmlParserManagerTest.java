package com.solletia.player.core.html;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QvodHtmlParserManagerTest {

	@Test
	public void destroyEndsBothParseThreadsWaitingOnEmptyQueues() throws Exception {
		QvodHtmlParserManager manager = new QvodHtmlParserManager();
		Thread.sleep(100);

		manager.destroy();
		manager.activeThread.join(2000);
		manager.webThread.join(2000);

		assertFalse(manager.activeThread.isAlive());
		assertFalse(manager.webThread.isAlive());
	}
}
