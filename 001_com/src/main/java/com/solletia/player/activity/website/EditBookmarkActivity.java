/*
 * Edits one bookmark passed in the launching intent and saves it through the shared
 * BookmarkController2. onCreate binds the views, reads the bookmark, fills and locks the fields,
 * and registers this activity as an edit listener. The save action compares the fields with the
 * stored bookmark, normalizes the URL and calls updateBookmark. The result returns through
 * onBookmarkChanged, which shows a toast and closes the screen on success. While the URL field is
 * used, an AssociateLoader fills a suggestion list, and picking an entry writes its domain into
 * the field. onDestroy unregisters the listener and releases the loader.
 */
package com.solletia.player.activity.website;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.core.helper.CoreHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.associate.AssociateLoader;
import com.solletia.player.core.log.associate.SiteAssociateItem;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.core.website.BookmarkChangeListener;
import com.solletia.player.core.website.BookmarkController2;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.UrlTextWatcher;
import com.solletia.player.utils.ActionBarItemListener;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.adapter.SiteAssociateAdapter;
import com.solletia.player.widget.adapter.data.BookmarkModel;

/**
 * 编辑书签的activity
 * 
 */

public class EditBookmarkActivity extends BaseActionBarActivity implements
		View.OnClickListener, View.OnFocusChangeListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, BookmarkChangeListener, ActionBarItemListener {

	private static final String TAG = "EditBookmarkActivity";

	private EditText nameEdit;

	private EditText urlEdit;

	private CheckBox privateCheck;

	/**
	 * Stays null when the intent carries no "bookmark" extra, and saveBookmark then does nothing.
	 */
	private BookmarkModel bookmark;

	private BookmarkController2 bookmarkManager;

	private ImageButton urlDeleteButton;

	private ListView associateList;

	private AssociateLoader associateLoader;

	private SiteAssociateAdapter associateAdapter;

	private InputMethodManager inputMethodManager;

	/**
	 * Starts true and becomes false only when the loaded bookmark has property 3, which locks both
	 * text fields.
	 */
	private boolean editable = true;

	/**
	 * 判断隐私属性是否改变
	 * 
	 * @param isPrivate
	 *            隐私选择
	 * @return 是否改变
	 */
	private boolean isPrivateChanged(boolean isPrivate) {
		// Property 1 stands for private. For example, with property 2 and the box checked, this
		// returns true.
		return isPrivate != (bookmark.property == 1);
	}

	/**
	 * 判断书签名字是否改变
	 * 
	 * @param name
	 *            编辑后的书签名字
	 * @return 是否改变
	 */
	private boolean isNameChanged(String name) {
		// Compares case-sensitively with the stored name, so changing only the letter case still
		// counts as a change.
		return !bookmark.name.equals(name);
	}

	/**
	 * 判断书签分享的网址是否改变
	 * 
	 * @param url
	 *            编辑后的url
	 * @return 是否改变
	 */
	private boolean isUrlChanged(String url) {
		return !bookmark.url.equals(url);
	}

	/**
	 * 当界面启动时，加载收藏夹的数据
	 */
	private void loadBookmark() {
		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is absent, updateViews leaves the fields empty and editable stays true.
			bookmark = intent.getParcelableExtra("bookmark");
		}
	}

	/**
	 * 绑定资源中的ui控件
	 */
	private void bindViews() {
		nameEdit = (EditText) findViewById(R.id.bk_name);
		urlEdit = (EditText) findViewById(R.id.bk_url);
		privateCheck = (CheckBox) findViewById(R.id.bk_check_pri);
		urlDeleteButton = (ImageButton) findViewById(R.id.url_delete);
		associateList = (ListView) findViewById(R.id.associate_list);
	}

	/**
	 * 当控件加载完毕之后，刷新加载过的数据
	 */
	private void updateViews() {
		if (bookmark != null) {
			nameEdit.setText(bookmark.name);
			urlEdit.setText(bookmark.url);
			privateCheck.setChecked(bookmark.property == 1);
			// Only property 3 locks the editor. Properties 1 and 2 both leave it editable.
			editable = bookmark.property != 3;
		}
		nameEdit.setEnabled(editable);
		nameEdit.setCursorVisible(editable);
		nameEdit.setFocusable(editable);
		nameEdit.setFocusableInTouchMode(editable);
		urlEdit.setEnabled(editable);
		urlEdit.setCursorVisible(editable);
		urlEdit.setFocusable(editable);
		urlEdit.setFocusableInTouchMode(editable);

		// URL listeners are attached only when editable, so a locked bookmark never shows
		// suggestions from clicks or focus.
		if (editable) {
			urlEdit.addTextChangedListener(new UrlTextWatcher(this));
			urlEdit.setOnFocusChangeListener(this);
			urlEdit.setOnClickListener(this);
			urlDeleteButton.setOnClickListener(this);
		} else {
			urlDeleteButton.setVisibility(View.GONE);
		}

		// Non-VIP users cannot see the private box, but it is still checked from the stored
		// property, so saving leaves that flag as it was.
		boolean vipUser = isVipUser();
		privateCheck.setVisibility(vipUser ? View.VISIBLE : View.GONE);

	}

	/**
	 * 结束activity
	 */
	private void exitEditor() {
		this.finish();
	}

	private String getOwner() {
		VipManager vipManager = VipManager.getInstance();
		return vipManager.getUserId();
	}

	private boolean isVipUser() {
		VipManager vipManager = VipManager.getInstance();
		return vipManager.isVip();
	}

	/**
	 * 保存收藏夹的信息
	 */
	private void saveBookmark() {
		if (bookmark != null) {
			String name = nameEdit.getText().toString();
			String url = urlEdit.getText().toString();
			boolean isPrivate = privateCheck.isChecked();
			boolean nameChanged = isNameChanged(name);
			boolean urlChanged = isUrlChanged(url);
			boolean propertyChanged = isPrivateChanged(isPrivate);
			// If nothing differs, saving does nothing at all: no toast, no update and the screen
			// stays open.
			if (nameChanged || urlChanged || propertyChanged) {
				if (StringUtils.isValidUrl(url)) {
					String httpUrl = StringUtils.toHttpUrl(url);
					// Recomputed after normalization. If the normalized form equals the stored
					// URL, urlChanged becomes false even though the typed text differed.
					urlChanged = !httpUrl.equals(bookmark.url);
					bookmark.url = httpUrl;
					bookmark.name = name;
					Logger.log(TAG, "real name: " + bookmark.realName + " "
							+ bookmark);
					// Owner and property are rewritten only for VIP users. For others the stored
					// owner and property are kept.
					if (isVipUser()) {
						bookmark.owner = getOwner();
						bookmark.property = isPrivate ? 1 : 2;
					}
					// The outcome comes back through onBookmarkChanged, which works only because
					// onCreate registered this activity with the controller.
					bookmarkManager.updateBookmark(bookmark, urlChanged,
							propertyChanged);
				} else {
					Toast.makeText(this, R.string.input_site_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Shows the list before querying, so it is already visible while the loader fills the shared
	 * adapter with up to 10 entries.
	 */
	private void requestSuggestions() {
		String firstKey = urlEdit.getText().toString();
		showAssociateList();
		associateLoader.query(firstKey, 10);
	}

	private void showAssociateList() {
		if (associateList.getVisibility() != View.VISIBLE) {
			associateList.setVisibility(View.VISIBLE);
		}
	}

	private void hideAssociateList() {
		if (associateList.getVisibility() == View.VISIBLE) {
			associateList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBookmarkChanged(int errcode, BookmarkModel bookmark) {
		// Code 0 shows a toast and closes the editor. Code -1 keeps it open so the user can retry.
		// Any other code is ignored.
		switch (errcode) {
		case 0:
			// 编辑收藏夹成功
			Toast.makeText(this, R.string.edit_success, Toast.LENGTH_SHORT)
					.show();
			exitEditor();
			break;
		case -1:
			// 编辑收藏夹失败
			Toast.makeText(this, R.string.edit_error, Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}

	@Override
	public ActionBarConfig createActionBarConfig() {
		ActionBarConfig config = new ActionBarConfig();

		config.style = 1;

		config.title = getString(R.string.edit_bookmark);
		// The ids 0 and 1 are the values onActionBarItemClicked switches on for back and save.
		config.leftItem = new ListItemData(0, 3);
		config.leftItem.title = getString(R.string.back);

		config.rightItem = new ListItemData(1, 4);
		config.rightItem.title = getString(R.string.save);

		return config;
	}

	@Override
	public void finish() {
		// Each finish variant below adds the same slide-right transition, so every way of closing
		// animates the same.
		super.finish();
		this.overridePendingTransition(R.anim.push_right_in_no_alpha,
				R.anim.push_right_out_no_alpha);
	}

	@Override
	public void finishActivity(int requestCode) {
		super.finishActivity(requestCode);
		this.overridePendingTransition(R.anim.push_right_in_no_alpha,
				R.anim.push_right_out_no_alpha);
	}

	@Override
	public void finishActivityFromChild(Activity child, int requestCode) {
		super.finishActivityFromChild(child, requestCode);
		this.overridePendingTransition(R.anim.push_right_in_no_alpha,
				R.anim.push_right_out_no_alpha);
	}

	@Override
	public void finishFromChild(Activity child) {
		super.finishFromChild(child);
		this.overridePendingTransition(R.anim.push_right_in_no_alpha,
				R.anim.push_right_out_no_alpha);
	}

	@Override
	public void onUnsupportedUrl() {
		Toast.makeText(this, R.string.only_support_domain, Toast.LENGTH_SHORT)
				.show();
		// After the warning, the cursor moves to the end of the current text so typing can
		// continue.
		Editable editable = urlEdit.getText();
		urlEdit.setSelection(editable.length());
	}

	@Override
	public void onUrlInputRequested() {
		requestSuggestions();
	}

	@Override
	public void onActionBarItemClicked(ListItemData item) {
		int id = item.getId();
		switch (id) {
		case 0:
			exitEditor();
			break;
		case 1:
			saveBookmark();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.url_delete:
			// Clearing the text keeps focus in the field, so focus-driven suggestions stay active.
			urlEdit.setText("");
			urlEdit.requestFocus();
			break;
		case R.id.bk_url:
			urlEdit.requestFocus();
			// A click on a field that already has focus fires no focus change, so suggestions are
			// requested here directly.
			requestSuggestions();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_bookmark);
		bindViews();
		loadBookmark();
		updateViews();
		// The listener added here must be removed in onDestroy, or the controller keeps calling
		// back into a closed activity.
		bookmarkManager = BookmarkController2.getInstance(this);
		bookmarkManager.addEditListener((BookmarkChangeListener) this);

		CoreHelper coreHelper = new CoreHelper(this);
		associateAdapter = new SiteAssociateAdapter(this);
		associateLoader = new AssociateLoader(this, coreHelper);
		associateList.setAdapter(associateAdapter);
		// The list view and the loader share one adapter: the loader writes results into it and
		// the list displays them.
		associateLoader.setAdapter(associateAdapter);
		associateList.setOnItemClickListener(this);
		associateList.setOnScrollListener(this);
		associateList.setSelector(new ColorDrawable(0xFFFFFF));

		// Used by the item-click and scroll handlers to hide the keyboard. Both run only after
		// onCreate has set it.
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bookmarkManager != null) {
			// Setting the field to null after removing the listener makes a repeated teardown skip
			// this block.
			bookmarkManager.removeEditListener(this);
			bookmarkManager = null;
		}

		if (associateLoader != null) {
			associateLoader.release();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the URL field's focus drives the suggestion list. Focus changes from other views
		// are ignored.
		boolean found = (v.getId() == urlEdit.getId());
		if (found) {
			if (hasFocus) {
				showAssociateList();
			} else {
				hideAssociateList();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SiteAssociateItem siteAssociateItem = associateAdapter
				.getSiteAt(position);
		if (siteAssociateItem != null) {
			String domain = siteAssociateItem.domain;
			// Entries with a null or empty domain are ignored, leaving the field and the list
			// unchanged.
			if (domain != null && domain.length() > 0) {
				urlEdit.setText(domain);
				urlEdit.setSelection(domain.length());
				hideAssociateList();
				// The keyboard is hidden once a suggestion is chosen, since the URL is now filled.
				inputMethodManager.hideSoftInputFromWindow(
						urlEdit.getWindowToken(), 0);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Logger.log(TAG, "onScrollStateChanged scrollState: " + scrollState);
		// Any scroll state change hides the keyboard, so more suggestions are visible while
		// browsing the list.
		inputMethodManager.hideSoftInputFromWindow(urlEdit.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always hides a visible list. It is consumed only when the list had entries.
			// With an empty list, the same press also falls through and closes the activity.
			if (associateList.getVisibility()== View.VISIBLE) {
				associateList.setVisibility(View.GONE);
				// 联想列表有内容时，返回键只关闭列表
				if (associateAdapter.getCount() > 0) {
					return true;
				}
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
