package com.solletia.player.activity.website;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.core.website.BookmarkController2;
import com.solletia.player.core.website.BookmarkResultListener;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.adapter.data.BookmarkModel;

/**
 * 新增收藏: the favourites page's add tile opens it; a name and an address are saved as a new
 * bookmark, as the edit screen saves them. The page's list gets the new bookmark from the
 * controller's add listeners.
 */
public class AddBookmarkActivity extends BaseActionBarActivity implements BookmarkResultListener {

	private EditText nameEdit;
	private EditText urlEdit;
	private CheckBox privateCheck;
	private BookmarkController2 bookmarkManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_bookmark);
		nameEdit = (EditText) findViewById(R.id.bk_name);
		urlEdit = (EditText) findViewById(R.id.bk_url);
		privateCheck = (CheckBox) findViewById(R.id.bk_check_pri);
		privateCheck.setVisibility(VipManager.getInstance().isVip() ? View.VISIBLE : View.GONE);
		findViewById(R.id.associate_list).setVisibility(View.GONE);
		// the address's delete button clears it, as on the edit screen
		findViewById(R.id.url_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				urlEdit.setText("");
				urlEdit.requestFocus();
			}
		});
		bookmarkManager = BookmarkController2.getInstance(this);
		bookmarkManager.addAddListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bookmarkManager.removeAddListener(this);
	}

	/** 保存: an address that is no site is refused; an empty name takes the site's own */
	private void saveBookmark() {
		String url = urlEdit.getText().toString();
		if (!StringUtils.isValidUrl(url)) {
			Toast.makeText(this, R.string.input_site_error, Toast.LENGTH_SHORT).show();
			return;
		}
		BookmarkModel bookmark = new BookmarkModel();
		bookmark.url = StringUtils.toHttpUrl(url);
		bookmark.name = nameEdit.getText().toString();
		bookmark.property = 2;
		if (VipManager.getInstance().isVip()) {
			bookmark.owner = VipManager.getInstance().getUserId();
			bookmark.property = privateCheck.isChecked() ? 1 : 2;
		}
		bookmarkManager.addBookmark(bookmark);
	}

	@Override
	public void onBookmarkResult(int result, BookmarkModel model) {
		switch (result) {
		case 0:
			Toast.makeText(this, R.string.add_bookmark_success, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
			break;
		case -3:
			Toast.makeText(this, R.string.add_bookmark_failure_site_exist, Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, R.string.add_bookmark_failure, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public ActionBarConfig createActionBarConfig() {
		ActionBarConfig config = new ActionBarConfig();
		config.style = 1;
		config.title = getString(R.string.add_bookmark);
		// 0 goes back, 1 saves (onActionBarItemClicked)
		config.leftItem = new ListItemData(0, 3);
		config.leftItem.title = getString(R.string.back);
		config.rightItem = new ListItemData(1, 4);
		config.rightItem.title = getString(R.string.save);
		return config;
	}

	@Override
	public void onActionBarItemClicked(ListItemData item) {
		switch (item.getId()) {
		case 0:
			finish();
			break;
		case 1:
			saveBookmark();
			break;
		default:
			break;
		}
	}
}
