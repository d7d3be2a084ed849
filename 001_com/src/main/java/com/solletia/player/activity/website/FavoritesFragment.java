/*
 * Shows the user's saved web bookmarks as a draggable grid, with a trailing "add" tile (viewType
 * 1) that stays last whenever the page is neither in edit nor in selection mode. The fragment
 * registers itself with the BookmarkController2 instance for add, edit, list-load and per-item
 * load callbacks, and each callback rewrites the shared bookmarks list in place and then refreshes
 * the adapter. Edit mode is entered from the action bar item with id 1 or by a long press that
 * also starts a drag; leaving it writes changed positions back through updateBookmarks. When the
 * controller reports bookmarks to import automatically, a one-time tip dialog comes first, then an
 * optional dialog offering to move pending sites to the private favorites, and the choice is
 * applied in handlePrivateResult.
 */
package com.solletia.player.activity.website;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.model.SelectionItemBookmark;
import com.solletia.player.core.settings.ConfigStore;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.stat.StatReporter;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.core.website.BookmarkChangeListener;
import com.solletia.player.core.website.BookmarkController2;
import com.solletia.player.core.website.BookmarkListLoadListener;
import com.solletia.player.core.website.BookmarkLoadListener;
import com.solletia.player.core.website.BookmarkResultListener;
import com.solletia.player.core.website.BookmarkUpdateListener;
import com.solletia.player.core.website.IndexChangeListener;
import com.solletia.player.core.website.converter.BookmarkConverter;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.DragGridViewLayout;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.adapter.BookmarkGridAdapter;
import com.solletia.player.widget.adapter.BookmarkItemListener;
import com.solletia.player.widget.adapter.data.BookmarkModel;
import com.solletia.player.widget.dialog.ActionMenu;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends BasePageFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, BookmarkResultListener, BookmarkUpdateListener, IndexChangeListener, BookmarkChangeListener, BookmarkListLoadListener, BookmarkLoadListener, BookmarkItemListener {

	private static final String TAG = "FavoritesFragment";

	Activity activity;
	
	private View rootView;
	
	/**
	 * Placeholder model for the "add bookmark" tile; the same instance is removed and re-added as
	 * modes change, so List.remove finds it by identity.
	 */
	private BookmarkModel addItem;
	
	private DragGridViewLayout gridLayout;
	private View emptyView;
	/** 选择模式标志 */
	private boolean selectMode = false;
	private BookmarkGridAdapter adapter;
	BookmarkController2 manager;
	
	/**
	 * Holds real bookmarks followed by addItem when shown; the adapter receives this instance in
	 * initView, so every update mutates it in place rather than replacing it.
	 */
	private List<BookmarkModel> bookmarks;
	/**
	 * While true, addItem is kept out of bookmarks so that only real items can be dragged and
	 * edited.
	 */
	private boolean editMode = false;
	
	/** 是否需要确认删除 */
	boolean confirmDelete = true;
	
	/** 是否需要显示自动添加的提示框 */
	private boolean showAutoAddDialog = true;
	/** 是否已经自动添加收藏夹 */
	private boolean autoAdded = false;
	
	/** 是否转移至隐私收藏夹 */
	boolean toPrivate = false;
	
	private PlatformHelper platformHelper;
	
	/** 删除项, 删除前需要确认 */
	private BookmarkModel pendingDelete;
	
	/**
	 * Child page to switch to in onMainMenuClose when imports are pending and this page is not the
	 * current one; set through setChildIndex.
	 */
	private int childIndex = 1;
	
	private ActionMenu menu;
	
	/**
	 * Created in onCreatePageView, so it posts to the thread that built the view.
	 */
	Handler handler;
	
	/**
	 * addItem gets viewType 1, which the click and long-click handlers use to tell it apart from
	 * real bookmarks (viewType 0).
	 */
	private void initData(){
		bookmarks=new ArrayList<BookmarkModel>();
		addItem=new BookmarkModel();
		addItem.viewType=1;
		if(!selectMode){
			bookmarks.add(addItem);
		}
	}
	
	/**
	 * The controller keeps one listener list per event kind; each registration here is undone in
	 * onDestroy so callbacks stop reaching a destroyed fragment.
	 */
	private void initController(){
		Logger.debug(TAG, "initContoller context:" + activity);
		manager=BookmarkController2.getInstance(activity);
		manager.addAddListener((BookmarkResultListener)this);
		manager.addCorrectListener((BookmarkUpdateListener)this);
		manager.addDeleteListener((IndexChangeListener)this);
		manager.addEditListener((BookmarkChangeListener)this);
		manager.addLoadListener((BookmarkListLoadListener)this);
		manager.addUpdateListener((BookmarkLoadListener)this);
		int count = manager.getAutoAddCount();
		Logger.debug(TAG, "init loadBookmark");
		// With imports pending, the import flow runs instead of reloadBookmarks; in both cases a
		// full sync is started afterwards.
		if (count > 0){
			checkAutoAddBookmarks();
		}else{
			manager.reloadBookmarks();
		}
		manager.syncAllAsync();
	}
	
	private void reportStat() {
		StatReporter.getInstance().report(StatReporter.FAVORITES_PAGE);
	}
	
	/**
	 * 检测是否需要自动导入浏览器收藏夹
	 */
	private void checkAutoAddBookmarks() {
		int count = manager.getAutoAddCount();
		Logger.debug(TAG, "AutoAddBookmarksCount : " + count);
		// Sync is paused while the import dialogs are shown, and autoAdded marks that items with
		// status 2 must be cleared when the page is left.
		if (count > 0){
			manager.pauseSyncIfActive();
			autoAdded = true;
			// The flag is persisted under key 19 before the tip is shown and read back in
			// onCreatePageView, so the tip appears once across launches; later imports skip
			// straight to the private check.
			if (showAutoAddDialog){
				showAutoAddDialog = false;
				ConfigStore.putBoolean(activity, 19, false);
				showAutoAddTip(count);
			}else{
				checkPrivateBookmarks();
			}
		}
	}
	
	/**
	 * The dialog is offered only when the controller's auto-save setting is on and it returns at
	 * least one pending URL; this also guarantees buildPrivateMessage a non-empty list.
	 */
	final void checkPrivateBookmarks(){
		boolean isPrivate = manager.isAutoSaveEnabled();
		List<String> msgSensNames = manager.getPendingUrls();
		if (isPrivate && msgSensNames != null && msgSensNames.size() > 0){
			showToPrivateDialog(msgSensNames);
		}
	}
	
	/**
	 * Runs when the page is left; status 2 marks freshly imported items, and it is cleared both
	 * here and in the controller, only after an import happened.
	 */
	private void resetNewStatus() {
		if (autoAdded){
			for (BookmarkModel model : bookmarks) {
				if (model.status == 2){
					model.status = 0;
				}
			}
			adapter.notifyDataSetChanged();
			manager.resetPendingStatus();
			autoAdded = false;
		}
	}
	
	/**
	 * Removing addItem first leaves only real bookmarks in the grid; page sliding is disabled so
	 * drags are not taken as page swipes.
	 */
	private void enterEditMode() {
		editMode = true;
		getTitleBarView().getRightView().setText(R.string.complete);
		bookmarks.remove(addItem);
		adapter.setEditMode(editMode);
		adapter.notifyDataSetChanged();
		setSlideEnabled(false, true);
	}
	
	/**
	 * addItem goes back at the end before the order is saved, so it does not shift any real
	 * bookmark's position.
	 */
	private void exitEditMode() {
		editMode = false;
		getTitleBarView().getRightView().setText(R.string.edit);
		if (!selectMode){
			bookmarks.add(addItem);
		}
		adapter.setEditMode(editMode);
		adapter.notifyDataSetChanged();
		setSlideEnabled(true, true);
		saveBookmarkOrder();
	}
	
	/**
	 * A bookmark's index is set to its list position, and only items whose stored index changed
	 * are sent. Example: [A(0), C(2), B(1)] after a drag sends C with index 1 and B with index 2,
	 * while A is left out.
	 */
	private void saveBookmarkOrder() {
		List<BookmarkModel> adjustList = new ArrayList<BookmarkModel>();
		for (int i = 0; i < bookmarks.size(); i++) {
			BookmarkModel model = bookmarks.get(i);
			if (model.viewType == 0 && model.index != i){
				model.index = i;
				adjustList.add(model);
			}
		}
		manager.updateBookmarks(adjustList);
	}
	
	/**
	 * The grid is made visible up front outside selection mode; in selection mode visibility is
	 * left to onBookmarkListLoaded, which shows the empty panel for an empty result.
	 */
	private void initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_favorites, null);
		
		gridLayout = (DragGridViewLayout) rootView
				.findViewById(R.id.fav_grid_view_layout);
		emptyView=rootView.findViewById(R.id.view_empty_panel);
		
		((TextView) rootView.findViewById(R.id.tv_media_empty))
		.setText(R.string.favorites_empty);
		((TextView) rootView.findViewById(R.id.tv_tip_click))
		.setText(R.string.favorites_empty_action);
		
		adapter = new BookmarkGridAdapter(activity);
		adapter.setData(bookmarks);
		adapter.setItemListener(this);
		adapter.setSelectMode(selectMode);
		Logger.debug(TAG, "initView mIsSelectMode: " + selectMode);
		gridLayout.setAdapter(adapter);
		gridLayout.setOnItemClickListener((AdapterView.OnItemClickListener) this);
		gridLayout.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) this);
		if (!selectMode){
			gridLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Button codes 0 and 1 are handled by dialogListener, where 1 runs performDelete; checking "no
	 * need to tip again" turns confirmation off and persists that under key 258.
	 */
	private void showDeleteConfirmDialog() {
		DialogHelper.showCheckDialog(activity, getString(R.string.confirm_delete_bookmark), getString(R.string.cancel), 0, getString(R.string.confirm), 1, getString(R.string.no_need_tip_again), false);
		DialogHelper.setClickListener(dialogListener);
		DialogHelper.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (DialogHelper.isNoTipChecked()){
					confirmDelete = false;
					ConfigStore.putBoolean(activity, 258, false);
				}
			}
		});
	}
	
	/**
	 * 移动到私有收藏夹
	 */
	final void handlePrivateResult(){
		// A move to private is scheduled only for a logged-in user; otherwise a login toast is
		// shown and nothing is scheduled. Declining or dismissing schedules the pending items as
		// non-private, and toPrivate is reset so the next dialog starts undecided.
		if (toPrivate){
			if (VipManager.getInstance().isLoggedIn()){
				manager.scheduleApplyPending(true);
			}else{
				Toast.makeText(activity, R.string.login_first, Toast.LENGTH_SHORT).show();
			}
		}else{
			manager.scheduleApplyPending(false);
		}
		toPrivate = false;
	}
	
	/**
	 * 执行删除操作
	 */
	final void performDelete() {
		// The item leaves the local list before the controller is asked to delete it, so the grid
		// updates without waiting for the result.
		if (pendingDelete != null){
			boolean result = bookmarks.remove(pendingDelete);
			Logger.debug(TAG, "performDelete: " + result);
			// The grid layout is told when the list empties; in edit mode addItem is not in the
			// list, so deleting the last bookmark reaches zero here.
			if (bookmarks.size() <= 0){
				gridLayout.onAllItemsRemoved();
			}
			adapter.notifyDataSetChanged();
			manager.deleteBookmark(pendingDelete);
		}
	}
	
	/**
	 * 新增收藏夹
	 */
	private void startAddBookmark() {
		Intent intent = new Intent();
		intent.setClass(activity, AddBookmarkActivity.class);
		// Request code 0 is shared with the edit screen; results are passed to platformHelper in
		// onActivityResult, and added bookmarks come back through onBookmarkResult.
		startActivityForResult(intent, 0);
	}
	
	private String buildAutoAddMessage(int count){
		return String.format(getResString(R.string.msg_auto_add_bookmarks), count);
	}
	
	/**
	 * 构建隐私收藏夹消息
	 * @param names 隐私收藏夹列表
	 */
	private String buildPrivateMessage(List<String> names) {
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			sb.append(name).append(",");
		}
		// Strips the trailing comma, so "a","b" becomes "a,b"; at least one name must be present,
		// which checkPrivateBookmarks ensures.
		sb.replace(sb.length() - 1, sb.length(), "");
		return String.format(getResString(R.string.msg_sens_bookmark_to_private), sb.toString());
	}
	
	private void updateBookmark(BookmarkModel bookmark){
		if (bookmark == null || bookmarks == null){
			return;
		}
		for (BookmarkModel old : bookmarks) {
			// Matches by id and copies the editable fields into the existing instance the adapter
			// already shows.
			if (old != null && old.id == bookmark.id){
				old.name = bookmark.name;
				old.url = bookmark.url;
				old.owner = bookmark.owner;
				boolean isVip=((PlayerApplication)getActivity().getApplication()).isPrivateMode();
				// Outside private mode, a bookmark changed from property 2 to 1 is no longer
				// shown, in line with onBookmarkResult. The break right after keeps the for-each
				// iterator from advancing past the removal.
				if((!isVip)&&old.property==2&&bookmark.property==1){
					bookmarks.remove(old);
				}
				old.property=bookmark.property;
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	private void editBookmark(BookmarkModel bookmark){
		if (bookmark != null){
			Logger.debug(TAG, "editBookmark: " + bookmark.realName + " " + bookmark);
			Intent intent = new Intent();
			intent.setClass(activity, EditBookmarkActivity.class);
			intent.putExtra("bookmark", bookmark);
			startActivityForResult(intent, 0);
		}
	}
	
	private void showToPrivateDialog(List<String> msgSensNames) {
		String msg = buildPrivateMessage(msgSensNames);
		// Button codes 2 (cancel) and 3 (set private) only record the choice in toPrivate; the
		// dismiss listener then applies it through handlePrivateResult.
		DialogHelper.showCheckDialog(activity, msg, getString(R.string.cancel), 2, getString(R.string.set_to_private_bookmark), 3, getString(R.string.no_need_tip_again), false);
		DialogHelper.setClickListener(dialogListener);
		DialogHelper.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (DialogHelper.isNoTipChecked()){
					// "No need to tip again" turns off the controller's auto-save setting and
					// persists it under key 20; the current choice is still applied.
					manager.setAutoSaveEnabled(false);
					ConfigStore.putBoolean(activity, 20, false);
				}
				handlePrivateResult();
			}
		});
	}
	
	private void openBookmark(BookmarkModel bookmark){
		if (bookmark != null){
			// Opening a freshly imported bookmark clears its "new" mark locally and in the
			// controller.
			if (bookmark.status == 2){
				bookmark.status = 0;
				adapter.notifyDataSetChanged();
				manager.resetBookmarkStatus(bookmark);
			}
			// platformHelper gets the first chance at the URL; only when it declines is the page
			// opened in the built-in web view.
			if (!platformHelper.handleUrl(bookmark.url)){
				openWebPage(bookmark.url);
			}
		}
	}
	
	private void toggleSelection(BookmarkModel bookmark){
		bookmark.isSelected = !bookmark.isSelected;
		adapter.notifyDataSetChanged();
	}
	
	private void showAutoAddTip(int count) {
		String msg = buildAutoAddMessage(count);
		DialogHelper.showTipDialog(activity, msg,
				getString(R.string.confirm), 4);
		DialogHelper.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Posting runs the private-bookmark check after the dismiss callback returns, so
				// the next dialog is not opened from inside the previous one's dismissal.
				handler.post(new Runnable() {
					@Override
					public void run() {
						checkPrivateBookmarks();
					}
				});
			}
		});
	}
	
	@Override
	public void onLogout() {
		super.onLogout();
		Logger.debug(TAG, "onLogout");
		if (platformHelper != null){
			platformHelper.logout();
		}
	}
	
	@Override
	public boolean isAvailable() {
		return true;
	}
	
	/**
	 * 获取选择结果
	 */
	@Override
	public List<SelectionItemBookmark> getSelectedItems() {
		List<SelectionItemBookmark> result=new ArrayList<SelectionItemBookmark>();
		// Only bookmarks toggled in selection mode are returned, each converted through
		// BookmarkConverter; addItem is absent in that mode.
		for (BookmarkModel bookmark : bookmarks) {
			if (bookmark != null && bookmark.isSelected){
				result.add(BookmarkConverter.toSelectionItem(bookmark));
			}
		}
		return result;
	}
	
	@Override
	public String getTitle() {
		return "网址";
	}
	
	/**
	 * 确认对话框选择结果监听器
	 */
	DialogClickListener dialogListener = new DialogClickListener() {
		@Override
		public boolean onClick(DialogInterface dialog, int which) {
			// The dialog is dismissed before the choice is recorded; 1 confirms deletion, and 2
			// and 3 set the move-to-private choice read later by handlePrivateResult.
			dialog.dismiss();
			switch (which) {
			case 1:
				performDelete();
				break;

			case 2:
				toPrivate = false;
				break;
				
			case 3:
				toPrivate = true;
				break;
				
			default:
				break;
			}
			return true;
		}
	};
	
	@Override
	public View onCreatePageView(LayoutInflater inflater, @SuppressWarnings("unused") ViewGroup container,
			@SuppressWarnings("unused") Bundle savedInstanceState){
		// Order matters: initData creates the list that initView hands to the adapter, and the
		// adapter and views must exist before initController can trigger callbacks that refresh
		// them.
		activity = getActivity();
		Logger.debug(TAG, "onCreatePageView context:" + activity);
		handler = new Handler();
		confirmDelete = ConfigStore.getBoolean(activity, 258, true);
		showAutoAddDialog = ConfigStore.getBoolean(activity, 19, true);
		initData();
		initView(inflater);
		initController();
		Logger.debug(TAG, "onCreatePageView mShowAutoAddDialog: " + showAutoAddDialog);
		platformHelper = new PlatformHelper(this);
		return rootView;
	}

	@Override
	public void onBookmarkResult(int result, BookmarkModel url) {
		Logger.info(TAG, "add result: " + url);
		// Result 0 is success. A new bookmark is shown if it has property 2, or property 1 while
		// the app is in private mode. addItem is moved behind it: [A, add] becomes [A, new, add].
		if (result == 0 && url != null){
			boolean isVip=((PlayerApplication)getActivity().getApplication()).isPrivateMode();
			if((url.property==1&&isVip)||url.property==2){
				bookmarks.remove(addItem);
				bookmarks.add(url);
				if (!editMode && !selectMode){
					bookmarks.add(addItem);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onIndexChanged(int result) {
		Logger.info(TAG, "delete: " + result);
	}
	
	@Override
	public void onItemDeleteClick(int position) {
		Logger.info(TAG, "onItemDeleteClick: " + position);
		// The deleted item is kept in pendingDelete so the confirmation dialog's callback can
		// delete it later.
		if (bookmarks != null && position < bookmarks.size()){
			pendingDelete = bookmarks.get(position);
			if (confirmDelete){
				showDeleteConfirmDialog();
			}else{
				performDelete();
			}
		}
	}
	
	@Override
	public void onItemEditClick(int position) {
		if (bookmarks != null && position < bookmarks.size()){
			editBookmark(bookmarks.get(position));
		}
	}
	
	@Override
	public void onBookmarkLoaded(BookmarkModel url) {
		// Updates the first bookmark whose URL equals the loaded one, copying the icon and names.
		if (url != null){
			Logger.info(TAG, "onUpdated: " + url.iconUrl + " url: " + url.url);
			for (BookmarkModel bookmark : bookmarks) {
				if (url.url.equals(bookmark.url)){
					bookmark.iconUrl = url.iconUrl;
					bookmark.name = url.name;
					bookmark.realName = url.realName;
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	@Override
	public void onActionClick(ListItemData data) {
		super.onActionClick(data);
		// Id 1 is the right action-bar item built in getActionBarConfig, and it toggles edit mode.
		switch (data.getId()) {
		case 1:
			if (editMode){
				exitEditMode();
			}else{
				enterEditMode();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBookmarkListLoaded(List<BookmarkModel> urls) {
		// A non-empty result replaces the contents of the existing list. An empty one leaves the
		// list unchanged and only switches to the empty panel in selection mode.
		if (urls != null && urls.size() > 0){
			Logger.info(TAG, "onLoaded: " + urls.size());
			bookmarks.clear();
			bookmarks.addAll(urls);
			if (!editMode && !selectMode){
				bookmarks.add(addItem);
			}
			adapter.notifyDataSetChanged();
			gridLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}else{
			if(selectMode){
				gridLayout.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 处理回退事件.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In edit mode, back only leaves edit mode and consumes the key; otherwise an open
			// menu is closed and the key still goes to the base handling.
			if (editMode){
				exitEditMode();
				handled = true;
				break;
			}
			if (menu != null && menu.isShowing()) {
				menu.dismiss();
			}
			// fall through to the default handling
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	
	@Override
	public void onBookmarkChanged(int result, BookmarkModel bookmark) {
		if (result == 0 && bookmark != null){
			updateBookmark(bookmark);
		}
	}
	
	@Override
	public void onMainMenuClose() {
		Logger.debug(TAG, "onMainMenuClose context: " + activity);
		super.onMainMenuClose();
		boolean isCurr = isCurrentPage();
		boolean isCurrGroup = isCurrentGroup();
		// Uses the application-wide controller instance instead of the manager field. Imports
		// pending in this page group are handled here when this is the current page; otherwise the
		// page switches to childIndex.
		int count = BookmarkController2.getInstance(PlayerApplication.getInstance()).getAutoAddCount();
		Logger.debug(TAG, "onMainMenuClose isCurr: " + isCurr + " isCurrGroup: " + isCurrGroup + " count: " + count + " mChildIndex: " + childIndex);
		if (count > 0//有浏览器书签
				&& isCurrGroup) {
			if (isCurr){
				checkAutoAddBookmarks();
			}else{
				switchToChild(childIndex);
			}
		}
	}
	
	@Override
	public void onBookmarkUpdated(int result, BookmarkModel url) {
		// Only logs bookmarks whose realName matches the updated one; the list is not changed.
		if (result == 0 && url != null){
			Logger.info(TAG, "onCorrectted url: " + url.url + " realName:" + url.realName + " size:" + bookmarks.size());
			for (BookmarkModel b : bookmarks) {
				Logger.info(TAG, "onCorrectted bookmark: " + b + " url:" + b.url + " realName:" + b.realName);
				if (url.realName.equals(b.realName)){
					Logger.info(TAG, "onCorrectted bookmark find ");
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logger.info(TAG, "size:" + bookmarks.size());
		if(position<bookmarks.size()){
		BookmarkModel bookmark = bookmarks.get(position);
		Logger.info(TAG, "onItemClick bookmark: " + bookmark + " url:" + bookmark.url + " realName:" + bookmark.realName);
		if(bookmark!=null){
		// Handled in priority order: selection mode toggles the item, the add tile opens the add
		// screen, edit mode opens the editor only for bookmarks whose property is not 0, and
		// otherwise the bookmark opens.
		if (selectMode){
			toggleSelection(bookmark);
		}else{
			if (bookmark.viewType == 1){
				startAddBookmark();
			}else if (editMode){
				if (bookmark.property!=0 ) {
					editBookmark(bookmark);
				}
			}else{				
				openBookmark(bookmark);
			}
		}
		}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(bookmarks!=null){
		if(position<bookmarks.size()){
          if(!selectMode){
          BookmarkModel bookmark = bookmarks.get(position);
          if(bookmark!=null){
			// Only real bookmarks can be dragged, and only when the page is not busy;
			// enterEditMode removes just the trailing addItem, so position still points at the
			// pressed item.
			if(bookmark.viewType==0){
				if(!isBusy()){
					if(editMode){						
						gridLayout.startDrag(position);
					}else{
						enterEditMode();
						gridLayout.startDrag(position);
					}
				}
			}
          }
		}
		}
		}
		// Returning true consumes the long press, so AdapterView does not also deliver a click.
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean result = platformHelper.handleActivityResult(requestCode, resultCode, data);
		Logger.debug(TAG, "onActivityResult platformResult: " + result);
	}
	
	@Override
	public ActionBarConfig getActionBarConfig() {
		ActionBarConfig config = new ActionBarConfig();
		config.style = 1;
		config.title = getResString(R.string.favorites);
		config.leftItem = new ListItemData(0, 0);
		// Id 1 on the right item is the one onActionClick handles to toggle edit mode.
		config.rightItem = new ListItemData(1, 4);
		config.rightItem.title = getResString(R.string.edit);
		config.titleIcon = R.drawable.top_arrow_right;
		return config;
	}
	
	public void setChildIndex(int index){
		childIndex = index;
	}
	
	/**
	 * 设置是否选择模式
	 */
	@Override
	public void setSelectionMode(boolean selectionMode){
		Logger.debug(TAG, "setSelectionMode : " + selectionMode);
		this.selectMode=selectionMode;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each listener registered in initController is removed; manager is nulled afterwards, and
		// the private-mode handlers check it before using it.
		if (manager != null){
			manager.removeAddListener((BookmarkResultListener)this);
			manager.removeCorrectListener((BookmarkUpdateListener)this);
			manager.removeDeleteListener((IndexChangeListener)this);
			manager.removeEditListener((BookmarkChangeListener)this);
			manager.removeLoadListener((BookmarkListLoadListener)this);
			manager.removeUpdateListener((BookmarkLoadListener)this);
			manager=null;
		}
		if(adapter!=null){
			adapter.release();
		}
		if(bookmarks!=null){
			bookmarks.clear();
			bookmarks=null;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isCurrentPage()){
			reportStat();
		}
	}
	
	@Override
	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public void onIntoPage(Context context) {
		super.onIntoPage(context);
		Logger.debug(TAG, "onIntoPage : ");
		// Leaves edit mode like exitEditMode but does not call saveBookmarkOrder, so positions
		// changed in edit mode are not written when the page is entered again.
		if (editMode){
			editMode = false;
			getTitleBarView().getRightView().setText(R.string.edit);
			if (!selectMode){
				bookmarks.add(addItem);
			}
			adapter.setEditMode(editMode);
			adapter.notifyDataSetChanged();
			setSlideEnabled(true, true);
		}
		// the page may be entered before it is attached: the controller is the app-wide one
		manager = BookmarkController2.getInstance(context);
		// Each entry re-runs the import check, so imports that arrived while another page was
		// shown are offered here.
		checkAutoAddBookmarks();
		reportStat();
	}
	
	@Override
	public void onLeavePage(Context context) {
		super.onLeavePage(context);
		Logger.debug(TAG, "onLeavePage : ");
		resetNewStatus();
	}
	
	@Override
	public void onIntoPrivateMode() {
		if (manager != null){
			Logger.debug(TAG, "onIntoPrivateMode loadBookmark");
			// Reloading brings in bookmarks with property 1, which are shown only in private mode.
			manager.reloadBookmarks();
		}
	}
	
	@Override
	public void onLeavePrivateMode() {
		if (manager != null){
			List<BookmarkModel> removeList = new ArrayList<BookmarkModel>();
			// Property 1 bookmarks are collected first and removed afterwards, so the list is not
			// changed while it is being iterated.
			for (BookmarkModel bookmark : bookmarks) {
				if (bookmark.property == 1){
					removeList.add(bookmark);
				}
			}
			bookmarks.removeAll(removeList);
			adapter.notifyDataSetChanged();
		}
	}
}
