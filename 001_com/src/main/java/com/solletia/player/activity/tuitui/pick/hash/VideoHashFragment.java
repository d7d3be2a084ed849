/*
 * Page that wraps a VideoFragment for choosing videos and offers public, private and to-target
 * sends. createPageView reads its options from the ExtraHolder bundle, picks which send panels
 * show, and adds the child VideoFragment. Each send button runs sendHelper.checkCansendFiles on a
 * worker thread with a snapshot of selectedItems, then posts back to the handler to hide its
 * progress view; the sending flag stops a second tap from starting another check. Chosen users
 * come back from WebTTChooseUserActivity in onActivityResult, and finishWithResult returns the
 * final picks to the calling activity and finishes it.
 */
package com.solletia.player.activity.tuitui.pick.hash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.ExtraHolder;
import com.solletia.player.activity.file.VideoFragment;
import com.solletia.player.activity.model.SelectionItemContainer;
import com.solletia.player.activity.model.SelectionItemVideo;
import com.solletia.player.core.api.mapping.params.TTUserInfo;
import com.solletia.player.core.tuitui.webtt.control.VideoHashSendHelper;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.widget.ActionBarConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoHashFragment extends BasePageFragment implements OnClickListener {

	/**
	 * Progress views for the private, public and to-target sends, shown while a check runs and
	 * hidden through the handler afterwards.
	 */
	View privateProgress;
	View publicProgress;
	View taProgress;//发给TA的进度条

	VideoFragment videoFragment;
	CheckBox selectAllCheck;
	View allPanel;

	/**
	 * Filled by setSelectAll; sendTo and sendPrivate copy it before leaving the UI thread.
	 */
	LinkedList<SelectionItemVideo> selectedItems = new LinkedList<SelectionItemVideo>();

	/**
	 * Set when a send check starts, and cleared when it ends or is refused for an empty selection;
	 * a tap while it is set returns at once.
	 */
	boolean sending = false;

	/**
	 * Created in createPageView, so its posts run on the thread that built the view.
	 */
	Handler handler;
	VideoHashSendHelper sendHelper;

	// 当前待发送真正文件的列表
	List<SelectionItemVideo> pendingItems;

	/**
	 * From the bundle key "tuiTarget"; -1 means none, which shows the public and private panels
	 * instead of the to-target one.
	 */
	private int tuiTarget;

	/**
	 * This and the next three flags are read once from the bundle in createPageView, and each
	 * defaults to false.
	 */
	boolean isChooseAllFile;

	boolean needCheckSensKey;
	
	boolean cloudHasConfineFile; 
	
	boolean isLogin;

	private void toggleSelectAll() {
		// Inverts the current box state; the box itself ignores touches, so clicks on allPanel
		// come here.
		boolean isCheck = selectAllCheck.isChecked();
		setSelectAll(!isCheck);
	}

	private void sendPrivate() {
		if (sending) {
			return;
		}
		sending = true;

		// With select-all on, an empty selectedItems is allowed; otherwise an empty selection
		// shows a toast and releases the sending flag.
		final boolean checked = selectAllCheck.isChecked();
		if (!checked) {
			List<SelectionItemVideo> list = selectedItems;
			if (list == null || list.size() == 0) {
				Toast.makeText(getActivity(),
						getString(R.string.pick_nothing_tip), Toast.LENGTH_SHORT)
						.show();
				sending = false;
				return;
			}
		}

		privateProgress.setVisibility(View.VISIBLE);
		// The copy gives the worker a fixed snapshot while the UI thread goes on changing
		// selectedItems.
		final LinkedList<SelectionItemVideo> itemsToSend = new LinkedList<SelectionItemVideo>(selectedItems);
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				// Compared with sendTo, this passes false and null in the allUsers and targets
				// positions, false for the sensitive-key flag and true in the isSendToTarget
				// position, with SendFilesReadyListener as the callback.
				sendHelper.checkCansendFiles(false, null, checked, itemsToSend, 
						isLogin, false , cloudHasConfineFile, true , new SendFilesReadyListener(
						VideoHashFragment.this));

				// The progress view is hidden through the handler because views must be changed on
				// the thread that built them; sending is cleared only after checkCansendFiles
				// returns.
				handler.post(new Runnable() {

					@Override
					public void run() {
						privateProgress.setVisibility(View.INVISIBLE);
					}
				});
				sending = false;
			}
		});
	}

	/**
	 * 生成一个标记
	 */
	private static String buildTag(int containerId) {
		// For example, container id 5 gives "VideoHashFragment:5".
		return "VideoHashFragment" + ":" + containerId;
	}

	/**
	 * 选择全部
	 */
	private void setSelectAll(boolean checked) {
		// The state is read back from the box before use, and selectedItems is rebuilt from
		// scratch: left empty when unchecked, or filled with whatever the video page reports as
		// selected after selectAllItems.
		selectAllCheck.setChecked(checked);
		boolean isSel = selectAllCheck.isChecked();
		videoFragment.selectAllItems(isSel);
		selectedItems.clear();
		if (!isSel) {
			return;
		}

		List<SelectionItemVideo> items = videoFragment.getSelectedItems();
		if (items == null || items.size() <= 0) {
			return;
		}
		selectedItems.addAll(items);
	}

	@Override
	public List<SelectionItemVideo> getSelectedItems() {
		// Delegates to the child page; videoFragment exists only if createPageView found an extras
		// bundle.
		return videoFragment.getSelectedItems();
	}

	@Override
	public String getTitle() {
		return videoFragment.getTitle();
	}

	/**
	 * The private send: the checked items (pendingItems) go to the users picked next.
	 */
	void sendPendingItems() {
		// Posts chooseTargetUsers to the handler so it runs on the handler's thread even when
		// called from a worker.
		handler.post(new Runnable() {
			@Override
			public void run() {
				chooseTargetUsers();
			}
		});
	}

	/**
	 * 发送至TA
	 */
	public void chooseTargetUsers() {
		// Refuses with a toast when select-all is off and the video page reports nothing selected;
		// otherwise it forwards the bundle's user list, last targets and all-users flag to the
		// chooser under request code 1, which onActivityResult matches.
		final boolean checked = selectAllCheck.isChecked();
		final List<SelectionItemVideo> selectedItems = getSelectedItems();

		if (!checked && (selectedItems == null || selectedItems.size() == 0)) {
			Toast.makeText(getActivity(),
					getString(R.string.pick_nothing_tip), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		ExtraHolder extra = getExtraHolder();
		// Missing keys are forwarded as null.
		final ArrayList<TTUserInfo> userList = extra.bundle
				.containsKey("userList") ? (ArrayList<TTUserInfo>) extra.bundle
				.getSerializable("userList") : null;
		final ArrayList<Integer> lastSelectTargets = extra.bundle
				.containsKey("lastSelectTargets") ? (ArrayList<Integer>) extra.bundle
				.get("lastSelectTargets") : null;
		final boolean isChooseAllUsers = extra.bundle.getBoolean(
				"isChooseAllUsers", false);
		Intent intent = new Intent();
		intent.setClass(getActivity(), WebTTChooseUserActivity.class);
		intent.putExtra("userList", userList);
		intent.putExtra("lastSelectTargets", lastSelectTargets);
		intent.putExtra("isChooseAllUsers", isChooseAllUsers);
		startActivityForResult(intent, 1);
	}

	@Override
	public View createPageView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// The handler binds to the thread running this method; worker threads post back to it.
		handler = new Handler();
		View root = inflater.inflate(R.layout.web_tt_choose_movie_hash, null);

		View publicPanel = root
				.findViewById(R.id.panel_tui_pub);
		View privatePanel = root
				.findViewById(R.id.panel_tui_pri);
		View taPanel = root
				.findViewById(R.id.panel_tui_ta);
		privatePanel.setOnClickListener(this);
		publicPanel.setOnClickListener(this);
		taPanel.setOnClickListener(this);
		publicProgress = root
				.findViewById(R.id.progress_public_tui);
		privateProgress = root
				.findViewById(R.id.progress_private_tui);
		taProgress = root.findViewById(R.id.progress_tui_ta);

		selectAllCheck = (CheckBox) root
				.findViewById(R.id.panel_select_all_video);
		// The box takes no touches and is disabled, so its state changes only in code, driven by
		// allPanel clicks and the bundle.
		selectAllCheck.setClickable(false);
		selectAllCheck.setEnabled(false);

		allPanel = root.findViewById(R.id.panel_all);
		allPanel.setOnClickListener(this);
		
		ExtraHolder extra = getExtraHolder();
		if (extra != null && extra.bundle != null) {
			
			// -1 when the key is missing; any other value shows only the to-target panel. Panels
			// not made visible here keep the visibility the layout gives them.
			tuiTarget = extra.bundle.getInt("tuiTarget", -1);
			if (tuiTarget == -1) {//有tuiTarget，则只显示tuiTo按钮
				publicPanel.setVisibility(View.VISIBLE);
				privatePanel.setVisibility(View.VISIBLE);
			} else {
				taPanel.setVisibility(View.VISIBLE);
			}

			isChooseAllFile = extra.bundle.getBoolean("isChooseAllFile", false);
			selectAllCheck.setChecked(isChooseAllFile);
			needCheckSensKey = extra.bundle.getBoolean("needCheckSensKey", false);
			cloudHasConfineFile = extra.bundle.getBoolean("cloudHasConfineFile", false);
			isLogin = extra.bundle.getBoolean("isLogin", false);
			// When logged out with all files chosen, isAutoCheckAllItem is set in the same bundle
			// the video page receives through setExtraHolder below; logged-out users also lose the
			// select-all panel.
			if(!isLogin && isChooseAllFile){
				extra.bundle.putBoolean("isAutoCheckAllItem", true);
			}
			if(!isLogin){
				allPanel.setVisibility(View.GONE);
			}
			videoFragment = new VideoFragment();
			videoFragment.setSelectionListener(new SelectionChangeListener(
					VideoHashFragment.this));
			videoFragment.setFilterCallback(new SelectAllListener(
					VideoHashFragment.this));
			videoFragment.setExtraHolder(extra);
			videoFragment.setLocked(true);//先加锁

			int pageType = getPageType();
			videoFragment.setPageType(pageType);

			FragmentTransaction trans = getFragmentManager()
					.beginTransaction();
			// The transaction is committed asynchronously, so the child page is not yet attached
			// when this method returns.
			trans.add(R.id.panel_video_content, videoFragment,
					buildTag(container.getId()));
			trans.commit();

			// Like videoFragment, sendHelper exists only when the bundle was present, and the send
			// methods rely on it.
			sendHelper = new VideoHashSendHelper(getActivity(), handler);
		}
		return root;
	}

	@Override
	public ActionBarConfig getActionBarConfig() {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("VideoHashFragment", "onActivityResult");
		// A cancelled chooser returns no data, so only pendingItems is cleared. Otherwise the
		// chosen positions or all-users flag, plus the select-all state, go straight to
		// finishWithResult with isSendPrivate true.
		if (requestCode == 1 && data != null) {
			boolean isChooseAllUser = data.getBooleanExtra("isChooseAllUsers",
					false);
			ArrayList<Integer> chooseUsers = (ArrayList<Integer>) data
					.getSerializableExtra("chooseUsers");
			boolean checked = selectAllCheck.isChecked();
			finishWithResult(pendingItems, chooseUsers, isChooseAllUser,
					checked, true);
		}
		// Cleared on every result, whatever the request code.
		pendingItems = null;
	}

	@Override
	public void onClick(View v) {
		ArrayList<Integer> targets;
		
		switch (v.getId()) {
		case R.id.panel_all:
			toggleSelectAll();
			break;
		case R.id.panel_tui_pub:
			// Public send: all users, no target list, whole-file mode on, and the public progress
			// view.
			sendTo(true, null, true, false);
			break;
		case R.id.panel_tui_pri:
			sendPrivate();
			break;
		case R.id.panel_tui_ta:
			// With tuiTarget 7 the target list is [7]; with -1 it stays null. Whole-file mode is
			// off and the to-target progress view is used.
			targets = null;
			if (tuiTarget != -1) {
				targets = new ArrayList<Integer>();
				targets.add(tuiTarget);
			}
			sendTo(false, targets, false, true);
			break;
		default:
			break;
		}
	}

	/**
	 * 向上一页面回传选择结果
	 */
	final void finishWithResult(List<SelectionItemVideo> result,
			ArrayList<Integer> targets, boolean chooseAll, boolean allFile , boolean isSendPrivate) {
		SelectionItemContainer container = new SelectionItemContainer();
		// A null result still yields an empty container.
		if(result!=null){
			container.items.addAll(result);
		}
		// 经过这里接收的选择，就是最终选择列表
		Intent intent = new Intent();
		intent.putExtra("items", container);
		intent.putExtra("targets", targets);
		// isCheckResult is the inverse of isSendAllFile; e.g. allFile true gives isCheckResult
		// false and isSendAllFile true.
		intent.putExtra("isCheckResult", !allFile);
		intent.putExtra("isSendAllFile", allFile);
		intent.putExtra("isSendAllUser", chooseAll);
		intent.putExtra("isSendPrivate", isSendPrivate);
		// Sets RESULT_OK and finishes the host activity, so the caller receives these extras.
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	/**
	 * 发送整理好的列表；若是发送给“好友”，则targets为指定好友列表，allUsers为false；
	 * 若是发送给所有人，则targets为null，allUsers为true
	 */
	private void sendTo(final boolean allUsers,
			final ArrayList<Integer> targets, final boolean allFile,
			final boolean isSendToTarget) {
		// Same guard as sendPrivate: a tap while a check runs is ignored.
		if (sending) {
			return;
		}

		sending = true;
		final boolean checked = selectAllCheck.isChecked();

		// 不是发全部文件，也没有选择任何文件
		if (!checked) {
			List<SelectionItemVideo> list = selectedItems;
			if (list == null || list.size() == 0) {
				Toast.makeText(getActivity(),
						getString(R.string.pick_nothing_tip),
						Toast.LENGTH_SHORT).show();
				sending = false;
				return;
			}
		}
		// 发送给TA的进度条
		if (isSendToTarget) {
			taProgress.setVisibility(View.VISIBLE);
		} else {
			publicProgress.setVisibility(View.VISIBLE);
		}
		final LinkedList<SelectionItemVideo> itemsToSend = new LinkedList<SelectionItemVideo>(selectedItems);

		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				
				// The sensitive-key check is asked for only when the bundle requested it and this
				// is a whole-file send; of the buttons above, only the public send passes allFile
				// true.
				boolean needCheckSenskey = allFile && needCheckSensKey;
				
				sendHelper.checkCansendFiles(allUsers, targets, checked,
						itemsToSend,  isLogin, needCheckSenskey, 
						cloudHasConfineFile, isSendToTarget, new SendFileCheckListener(
								VideoHashFragment.this));

				// Hides whichever progress view was shown, chosen by the same isSendToTarget flag.
				handler.post(new Runnable() {

					@Override
					public void run() {
						// 发给TA的进度条
						if (isSendToTarget) {
							taProgress.setVisibility(View.INVISIBLE);
						} else {
							publicProgress.setVisibility(View.INVISIBLE);
						}
					}
				});
				sending = false;
			}
		});
	}
}
