package com.solletia.player.core.launcher;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.platform.pay.R;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

/**
 * 单页界面: shows the page that ActivityLauncher.startFragment names ("fragment"), with the
 * intent's extras as its arguments, under the page's own title bar; its left button goes back.
 */
public class PageActivity extends BaseActionBarActivity {

	BasePageFragment page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = (BasePageFragment) Fragment.instantiate(this, getIntent().getStringExtra("fragment"), getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.activity_actionbar_base_content, page).commit();
	}

	/** the page's view is made now: the page is entered, as the main screen enters its pages */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		ActionBarConfig config = page.getActionBarConfig();
		if (config != null) {
			getActionBarView().setConfig(config, false);
			getActionBarView().setVisibility(android.view.View.VISIBLE);
		}
		page.onIntoPage(this);
	}

	@Override
	public void onActionBarItemClicked(ListItemData data) {
		if (data == getActionBarView().getConfig().leftItem) {
			finish();
		} else {
			page.onActionBarItemClicked(data);
		}
	}
}
