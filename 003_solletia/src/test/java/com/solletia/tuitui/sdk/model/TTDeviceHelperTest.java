package com.solletia.tuitui.sdk.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TTDeviceHelperTest {

	@Test
	public void deviceModelGivesItsBrandNameFromTheAppResources() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("Samsung", context.getString(TTDeviceHelper.findDeviceName("Samsung GT-I9300")));
		assertEquals("Other", context.getString(TTDeviceHelper.findDeviceName("Acme X1")));
		assertEquals("Other", context.getString(TTDeviceHelper.findDeviceName(null)));
	}
}
