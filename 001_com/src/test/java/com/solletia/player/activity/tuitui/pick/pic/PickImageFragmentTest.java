package com.solletia.player.activity.tuitui.pick.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.model.SelectionItemContainer;
import com.solletia.player.activity.model.SelectionItemLocalFile;
import com.solletia.player.activity.tuitui.pick.TTPickActivity;
import com.solletia.player.core.MediaLoadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The TuiTui picture picker: pictures found on the card are listed in groups, picked and handed back to the chat. */
@RunWith(RobolectricTestRunner.class)
public class PickImageFragmentTest {

	private static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	@After
	public void stop() {
		MediaLoadManager.destroyInstance();
	}

	/** where the view lies in the grid */
	private static Rect rect(View view, View grid) {
		Rect r = new Rect(0, 0, view.getWidth(), view.getHeight());
		for (View v = view; v != grid; v = (View) v.getParent()) {
			r.offset(v.getLeft(), v.getTop());
		}
		return r;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void picturesOnTheCardAreListedAndPicked() throws Exception {
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		for (String name : new String[] { "a.jpg", "b.png" }) {
			FileOutputStream out = new FileOutputStream(new File(camera, name));
			Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.BLUE);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		MediaLoadManager.getInstance().startScan(RuntimeEnvironment.getApplication());
		idle(50);
		// the chat's picture button opens the page in the pick screen
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TTPickActivity.class)
				.putExtra("fragment", PickImageFragment.class.getName());
		TTPickActivity activity = Robolectric.buildActivity(TTPickActivity.class, open).setup().get();
		PickImageFragment page = (PickImageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.pick_content);
		idle(100);
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		PickPictureAdapter adapter = (PickPictureAdapter) grid.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals(1, adapter.getHeaderCount());
		assertEquals(activity.getString(R.string.pick_pic_mypic), ((TextView) adapter.getHeaderView(0, null, grid)).getText().toString());
		// the two pictures side by side below the group's title, each thumbnail above its size
		View header = adapter.getHeaderView(0, null, grid);
		header.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY), 0);
		assertTrue(header.getMeasuredHeight() <= grid.getPaddingTop());
		Rect first = rect(grid.getChildAt(0), grid);
		assertTrue(first.right <= rect(grid.getChildAt(1), grid).left && first.top == rect(grid.getChildAt(1), grid).top);
		for (int i = 0; i < 2; i++) {
			Rect thumb = rect(grid.getChildAt(i).findViewById(R.id.imgMain), grid);
			Rect size = rect(grid.getChildAt(i).findViewById(R.id.txtSize), grid);
			assertTrue(thumb.height() > 0 && thumb.bottom <= size.top && size.height() > 0);
		}
		Screenshot.save(activity.getWindow().getDecorView(), "tt-pick-pictures");

		// a tap picks the picture; the page hands it on as a local file to send
		int b = new File(adapter.getItemAt(0).filePath).getName().equals("b.png") ? 0 : 1;
		grid.performItemClick(null, b, b);
		List<SelectionItemLocalFile> picked = page.getSelectedItems();
		assertEquals(1, picked.size());
		assertEquals("b.png", picked.get(0).name);
		assertEquals(new File(camera, "b.png").getAbsolutePath(), picked.get(0).filePath);
		// sent: the screen hands the picture back to the chat
		activity.findViewById(R.id.pick_send).performClick();
		SelectionItemContainer back = (SelectionItemContainer) shadowOf(activity).getResultIntent().getSerializableExtra("items");
		assertEquals(picked.get(0).filePath, ((SelectionItemLocalFile) back.items.get(0)).filePath);
	}
}
