package com.solletia.player;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackManagerTest {

	@Test
	public void feederInsideGetAudioDataAtPauseEndsWhenPlayResumes() throws Exception {
		final AtomicReference<Thread> first = new AtomicReference<Thread>();
		final CountDownLatch entered = new CountDownLatch(1);
		final CountDownLatch proceed = new CountDownLatch(1);
		// Decoded audio is always there; the first read waits, like the native read, ignoring interrupts.
		IPlayer player = (IPlayer) Proxy.newProxyInstance(IPlayer.class.getClassLoader(),
				new Class<?>[] { IPlayer.class }, (proxy, method, args) -> {
					if (!method.getName().equals("getAudioData")) {
						return null;
					}
					if (first.compareAndSet(null, Thread.currentThread())) {
						entered.countDown();
						boolean interrupted = false;
						while (true) {
							try {
								proceed.await();
								break;
							} catch (InterruptedException e) {
								interrupted = true;
							}
						}
						if (interrupted) {
							Thread.currentThread().interrupt();
						}
					}
					return (Integer) args[1];
				});
		AudioTrackManager manager = new AudioTrackManager(player);
		try {
			manager.play();
			entered.await();
			manager.pause();
			manager.play();
			proceed.countDown();

			first.get().join(5000);
			assertFalse(first.get().isAlive());
		} finally {
			manager.release();
		}
	}
}
