package android.a_udisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DiskManagerTest {

	@Test
	public void aSecondCardNamedAfterTheFirstGetsItsOwnEntry() {
		Context context = RuntimeEnvironment.getApplication();
		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("card", new File("/mnt/sdcard"), "card",
				UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsRemovable(false).build());
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("card2", new File("/mnt/sdcard2"), "card 2",
				UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
		DiskManager manager = new DiskManager(context);
		assertEquals(2, manager.directVolumes.length);
		assertEquals("/mnt/sdcard2", manager.directVolumes[0].getPath());
		assertEquals("/mnt/sdcard", manager.directVolumes[1].getPath());
		assertFalse(manager.directVolumes[1].isRemovable());
	}
}
