/*
 * Screen for choosing which users receive a send. onCreate wires the list to a ChooseUserAdapter,
 * and loadUsers fills it from the intent's user list, pre-checking everyone or the last targets.
 * Row taps, the all-users panel and refreshSendButton keep the select-all box and the submit
 * button's text and enabled state in step with the checked count. submitSelection returns either
 * an all-users flag or the checked positions, while both back paths return RESULT_CANCELED.
 */
package com.solletia.player.activity.tuitui.pick.hash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.core.api.mapping.params.TTUserInfo;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

import java.util.ArrayList;
import java.util.List;

public class WebTTChooseUserActivity extends BaseActionBarActivity implements
		OnClickListener, OnItemClickListener {
	private ListView listView;
	private CheckBox allCheck;
	private Button sendButton;
	private ChooseUserAdapter userAdapter;

	private void loadUsers() {
		Intent intent = this.getIntent();
		// A missing intent or user list leaves the list empty, and the send button is not
		// refreshed.
		if (intent == null) {
			return;
		}

		if (!intent.hasExtra("userList")) {
			return;
		}

		ArrayList<TTUserInfo> items = (ArrayList<TTUserInfo>) intent
				.getSerializableExtra("userList");
		if (items == null) {
			return;
		}

		boolean isChooseAllUser = intent.getBooleanExtra("isChooseAllUsers", false);

		ArrayList<Integer> lastSelectTargets = null;
		if (intent.hasExtra("lastSelectTargets")) {
			lastSelectTargets = (ArrayList<Integer>) intent
					.getSerializableExtra("lastSelectTargets");
		}

		List<TTUserItem> userItems = new ArrayList<TTUserItem>(items.size());
		for (TTUserInfo userInfo : items) {
			TTUserItem item = new TTUserItem();
			item.address = userInfo.address;
			item.connectionId = userInfo.connectionId;
			item.manufacturerResId = userInfo.deviceManufacturerResId;
			item.headIconUrl = userInfo.headIconUrl;
			item.name = userInfo.name;
			item.sex = userInfo.sex;
			// A user is pre-checked when all users were chosen or when its connectionId, boxed and
			// compared by equals, is in lastSelectTargets; e.g. connectionId 3 matches an entry of
			// 3.
			if (isChooseAllUser || (lastSelectTargets != null && lastSelectTargets.contains(userInfo.connectionId))) {
				item.checked = true;
			}
			userItems.add(item);
		}

		userAdapter.setItems(userItems);
		// The box follows the incoming flag; refreshSendButton may then override it from the
		// actual checked count.
		allCheck.setChecked(isChooseAllUser);
		refreshSendButton();
	}

	private void toggleAllUsers() {
		// Reads the box after onClick has already flipped it, then checks or clears every row.
		boolean checked = allCheck.isChecked();
		if (checked) {
			userAdapter.selectAll();
		} else {
			userAdapter.clearSelection();
		}
		userAdapter.notifyDataSetChanged();
	}

	private void submitSelection() {
		ArrayList<Integer> chooseUsers = null;
		boolean isChooseAllUsers = false;

		boolean checked = allCheck.isChecked();

		// With the box on, chooseUsers stays null and only the all-users flag is set; otherwise
		// the adapter's checked positions are returned, and an empty set keeps the screen open
		// with a toast.
		if (checked) {
			isChooseAllUsers = true;
		} else {
			chooseUsers = userAdapter.getCheckedPositions();
			if (chooseUsers.size() == 0) {
				Toast.makeText(WebTTChooseUserActivity.this,
						R.string.pick_tt_need_choose_user, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		Intent intent = new Intent();
		// VideoHashFragment.onActivityResult reads these two extras.
		intent.putExtra("chooseUsers", chooseUsers);
		intent.putExtra("isChooseAllUsers", isChooseAllUsers);
		WebTTChooseUserActivity.this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	private void refreshSendButton() {
		// The box is forced on when every row is checked, and off when it was on but some row is
		// not. An empty list counts as all checked, yet its zero count still disables the button.
		// With 3 rows, 0 checked disables it, 3 shows the all-users text, and 1 or 2 show the
		// selected-users text.
		int count = userAdapter.getCheckedCount();
		if (count == userAdapter.getCount()) {
			allCheck.setChecked(true);
		} else if (allCheck.isChecked()) {
			allCheck.setChecked(false);
		}
		if (count <= 0) {
			String text = this.getString(R.string.pick_tt_send_files_none_user);
			sendButton.setText(text);
			sendButton.setEnabled(false);
		} else if (count == userAdapter.getCount()) {
			String text = this.getString(R.string.pick_tt_send_all_users);
			sendButton.setText(text);
			sendButton.setEnabled(true);
		} else {
			String text = this.getString(R.string.pick_tt_send_selected_users);
			sendButton.setText(text);
			sendButton.setEnabled(true);
		}
	}

	@Override
	public ActionBarConfig getActionBarConfig() {
		ActionBarConfig config = new ActionBarConfig();
		config.mode = 1;
		config.title = getString(R.string.pick_tt_module_title);
		// Id 0 on the left item is what onActionBarItemClicked treats as back, which cancels the
		// screen.
		config.leftItem = new ListItemData(0,
				3);
		config.leftItem.title = getString(R.string.back);
		return config;
	}

	@Override
	public void onActionBarItemClicked(ListItemData item) {
		switch ((item.getId())) {
		case 0:
			this.setResult(RESULT_CANCELED);
			this.finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submitSelection();
			break;
		case R.id.panel_all_user:
			// The box ignores touches, so the panel flips it here, then applies it to every row
			// and refreshes the button.
			allCheck.setChecked(!allCheck.isChecked());
			toggleAllUsers();
			refreshSendButton();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tt_choose_users);

		findViewById(R.id.panel_all_user).setOnClickListener(this);
		allCheck = (CheckBox) findViewById(R.id.check_all);
		allCheck.setClickable(false);

		sendButton = (Button) findViewById(R.id.btn_submit);
		sendButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		userAdapter = new ChooseUserAdapter(this);
		listView.setAdapter(userAdapter);

		// loadUsers uses userAdapter, allCheck and sendButton, so it must come after they are set
		// up.
		loadUsers();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		userAdapter.toggleItem(position);
		// Redraws only the tapped row, then recounts for the box and the button.
		userAdapter.refreshItemView(position, listView);
		refreshSendButton();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// The back key cancels like the back item, so the caller gets no data and no selection.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			this.finish();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
}
