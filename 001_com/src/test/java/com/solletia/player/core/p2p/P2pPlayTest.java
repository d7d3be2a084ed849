package com.solletia.player.core.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.core.p2p.service.P2PJniWrapper;
import com.solletia.player.core.p2p.service.P2PService;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.core.player.NativePlayerWrapper;
import com.solletia.player.core.player.PlayAllowChecker;
import com.solletia.player.core.player.PlayExtraInfo;
import com.solletia.player.core.player.PlayerCallback;
import com.solletia.player.core.player.PlayerMediator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class P2pPlayTest {

	private static void waitFor(boolean[] flag) throws InterruptedException {
		for (int i = 0; i < 300 && !flag[0]; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * A qvod address as the play screen gets it: the allow check hands it to P2PService, whose
	 * engine lists the task; the local server address it gives plays on the software renderer.
	 */
	@Test
	public void qvodAddressBecomesATaskAndPlays() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		P2PService service = Robolectric.buildService(P2PService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, P2PService.class), service.onBind(new Intent()));
		for (int i = 0; i < 100 && P2PJniWrapper.initState != 2; i++) {
			Thread.sleep(50);
		}
		P2pManager manager = P2PManager.getInstance();
		ShadowLooper.idleMainLooper();

		String hash = "0123456789ABCDEF0123456789ABCDEF01234567";
		String path = HashUtil.toPlayPath("qvod://320000|" + hash + "|film.rmvb|");
		final String[] answer = new String[2];
		PlayAllowChecker checker = new PlayAllowChecker(app);
		checker.setP2pManager(manager);
		checker.setCallback(new PlayerCallback() {
			@Override
			public void onPrepareToPlay(int allowType, String playPath, String refUrl) {
				answer[0] = String.valueOf(allowType);
				answer[1] = playPath;
			}
		});
		checker.check(path);
		ShadowLooper.idleMainLooper();

		assertEquals("0", answer[0]);
		assertTrue(answer[1], answer[1].startsWith(HashUtil.P2P_SERVER));
		NetTaskInfo task = manager.getNetTaskInfo(hash);
		assertNotNull(task);
		assertEquals(320000L, task.filelen);

		final boolean[] prepared = new boolean[1];
		final int[] duration = new int[1];
		NativePlayerWrapper player = new NativePlayerWrapper(app, false);
		player.setPlayerMediator(new PlayerMediator() {
			@Override
			public void onPlayPrepared(int width, int height, int d) {
				duration[0] = d;
				prepared[0] = true;
			}
		});
		player.initPlayer(false);
		PlayExtraInfo extra = new PlayExtraInfo();
		extra.playPath = answer[1];
		player.startPlay(extra);
		waitFor(prepared);

		assertTrue(player.isStartPlay());
		// the renderer stand-in plays 16000 bytes a second
		assertEquals(20000, duration[0]);
		player.close(true);
	}
}
