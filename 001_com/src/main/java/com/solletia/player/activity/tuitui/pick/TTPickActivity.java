package com.solletia.player.activity.tuitui.pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.model.SelectionItemBase;
import com.solletia.player.activity.model.SelectionItemContainer;

import java.util.List;

/**
 * Shows the pick page (apps, pictures) that the chat names in "fragment"; the send button hands
 * the picked items back to the chat in "items".
 */
public class TTPickActivity extends FragmentActivity {
	BasePageFragment page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_pick_activity);
		page = (BasePageFragment) Fragment.instantiate(this, getIntent().getStringExtra("fragment"));
		getSupportFragmentManager().beginTransaction().replace(R.id.pick_content, page).commit();
		findViewById(R.id.pick_send).setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressWarnings("unchecked")
			public void onClick(View v) {
				List<SelectionItemBase> picked = page.getSelectedItems();
				if (picked == null || picked.isEmpty()) {
					Toast.makeText(TTPickActivity.this, R.string.pick_nothing_tip, Toast.LENGTH_SHORT).show();
					return;
				}
				SelectionItemContainer container = new SelectionItemContainer();
				container.items.addAll(picked);
				setResult(Activity.RESULT_OK, new Intent().putExtra("items", container));
				finish();
			}
		});
	}

	/** the page's view is made now: the page is entered, as the main screen enters its pages */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		page.onIntoPage(this);
	}
}
