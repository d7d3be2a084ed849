package com.solletia.player.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QvodServiceTest {

	@Test
	public void startsAndBindsThroughP2pServiceUtils() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<QvodService> service = Robolectric.buildService(QvodService.class).create();
		Intent intent = new Intent(app, QvodService.class);
		IBinder binder = service.get().onBind(intent);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QvodService.class), binder);

		final IP2pService[] bound = new IP2pService[1];
		P2pServiceUtils.ServiceToken token = new P2pServiceUtils().bindToService(app, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder b) {
				bound[0] = IP2pService.Stub.asInterface(b);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		});
		ShadowLooper.idleMainLooper();

		assertNotNull(token);
		assertTrue(bound[0] instanceof IP2pService);
		Intent started = shadowOf(app).getNextStartedService();
		assertTrue(started.getComponent().getClassName().equals(QvodService.class.getName()));
		new P2pServiceUtils().unbindFromService(token);
	}
}
