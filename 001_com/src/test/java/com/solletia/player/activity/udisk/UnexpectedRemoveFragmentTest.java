package com.solletia.player.activity.udisk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.solletia.player.R;
import com.solletia.player.core.udisk.component.DiskConnectStatusService;
import com.solletia.player.core.udisk.component.StartServiceReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnexpectedRemoveFragmentTest {

	/** A disk pulled out without unmounting replaces the U disk page with the removal page. */
	@Test
	public void aDiskPulledOutShowsTheUnexpectedRemovePage() throws Exception {
		MainUDiskFragmentTest.put(MainUDiskFragmentTest.disk(), "song.mp3", 100);
		FragmentActivity activity = MainUDiskFragmentTest.openModule();
		Application app = RuntimeEnvironment.getApplication();
		// the media broadcast starts the disk status service, which tells the page of the disk
		new StartServiceReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED));
		Robolectric.buildService(DiskConnectStatusService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);
		Uri usb = Uri.parse("file:///mnt/usb_storage");
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, usb));
		MainUDiskFragmentTest.run(activity, 2);
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PAGE_TAG_HOME").isVisible());

		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BAD_REMOVAL, usb));
		MainUDiskFragmentTest.run(activity, 2);
		Fragment removed = activity.getSupportFragmentManager().findFragmentByTag("PAGE_TAG_UNEXPECTED_REMOVE");
		assertTrue(removed instanceof UnexpectedRemoveFragment);
		assertTrue(removed.isVisible());
		assertTrue(removed.getView().findViewById(R.id.confirm_button).isShown());
	}
}
