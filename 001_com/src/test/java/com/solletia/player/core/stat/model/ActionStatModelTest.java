package com.solletia.player.core.stat.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionStatModelTest {

	/** The report carries the time it was taken under "tm". */
	@Test
	public void reportCarriesItsTimestamp() throws Exception {
		ActionStatModel model = new ActionStatModel();
		model.setTimestamp(1400000000L);
		JSONObject json = new JSONObject(model.toString());
		assertEquals(1400000000L, json.getLong("tm"));
	}
}
