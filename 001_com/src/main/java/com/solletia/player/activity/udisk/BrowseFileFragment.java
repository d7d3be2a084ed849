/*
 * Browses the folders of the storage cards reported by the file manager. clearSelection rebuilds
 * cardInfoList and the root, USB and internal entries. showPathAt matches a path to its card,
 * rebuilds the position bar from the card root down, and loads the folder. Loads go through
 * requestAsyncExecution to runInBackground and return in onDataChanged. currentPath is shared
 * state: nearly every navigation step reads or writes it. A folder click opens a password dialog,
 * which counts failed checks in pasteAttempts.
 */
package com.solletia.player.activity.udisk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solletia.player.core.udisk.CardBaseInfo;
import com.solletia.player.core.udisk.CardBaseInfo.StorageType;
import com.solletia.player.core.udisk.FileItem;
import com.solletia.player.core.udisk.Operation;
import com.solletia.player.core.udisk.viewholder.ActionDialog;
import com.solletia.player.core.udisk.viewholder.DialogHolder;
import com.solletia.player.core.udisk.viewholder.DialogListener;
import com.solletia.player.core.udisk.viewholder.PasswordDialogHolder;
import com.solletia.player.res.DrawableIds;
import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.UDiskPositionView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BrowseFileFragment extends FileListFragment {

	/**
	 * 文件分隔符
	 */
	private final static String SEPARATOR = File.separator;

	private List<String> pathStack = new ArrayList<String>();


	/**
	 * 当前的目录
	 */
	String currentPath = null;

	/**
	 * True until the first file operation result. Its value is passed to setDataListToAdapter with
	 * every data change.
	 */
	private boolean initialLoad = true;

	/**
	 * 密码输入对话框
	 */
	private ActionDialog operationDialog = null;

	/**
	 * 存储位置列表
	 */
	private List<CardBaseInfo> cardInfoList = null;

	/**
	 * 系统根目录、usb存储及内置存储
	 */
	private CardBaseInfo rootInfo=null,usbInfo=null,internalInfo=null;

	/**
	 * 目录选择监听器
	 */
	private DialogListener pathPickListener = new  DialogListener() {
		@Override
		public void onDialogAction(DialogHolder dialogHolder, int which,
				Object itemValue) {
			Log.i("BrowseFileFragment",
					"mDialogListener->onDialogClick>>>which="+which+",itemValue="+itemValue);

			String path = (String) itemValue;
			// Selecting the folder already shown does not reload; the dialog hides in every case.
			if ((itemValue != null) && (!itemValue.equals(currentPath))) {
				showPathAt(path, true);
			}
			dialogHolder.hide();
		}
	};

	/**
	 * 密码校验失败次数
	 */
	int pasteAttempts = 0;
	/**
	 * 密码输入对话框的监听器
	 */
	private DialogListener createFolderListener = new DialogListener() {
		@Override
		public void onDialogAction(DialogHolder dialogHolder, int which,
				Object itemValue) {
			// -1 is the button given the dismiss text in showOperationDialog.
			if (which == -1) {
				dialogHolder.hide();
				return;
			}

			PasswordDialogHolder operationDialog = (PasswordDialogHolder) dialogHolder;
			String input = operationDialog.getPassword();
			// Empty input only shows a prompt and leaves the dialog open; it does not count as a
			// failed attempt.
			if (input.length() == 0){
				Toast.makeText(getActivity(), StringIds.input_password_prompt,
						Toast.LENGTH_SHORT).show();
				return;

			}

			//失败三次之后改变校验方式
			boolean matched = false;
			// The first three checks pass false and later ones pass true. The counter goes 0, 1, 2
			// over three failures, so the fourth check is the first to use true.
			if (pasteAttempts<3){
				  matched = getFileManager().checkPrivateSpacePassword(input, false);
			} else {
				  matched = getFileManager().checkPrivateSpacePassword(input, true);
			}

			if (matched) {
				enterPrivateSpaceDirectory();
				 operationDialog.hide();
			} else {
				// Failures with the counter at 0 or 1 show a toast. From the third failure on, the
				// dialog switches to the retry hint and password input instead.
				if (pasteAttempts<2)
					Toast.makeText(getActivity(), StringIds.input_password_error,
						Toast.LENGTH_SHORT).show();
				else{
					operationDialog.setHintRes(StringIds.password_retry_hint);
					operationDialog.setPasswordInput();
				}
				pasteAttempts++;
				return;
			}
		}
	};

	private BrowseFileObserver pendingTask = null;

	private String getStorageLabel(StorageType type) {
		int labelResId = 0;
		if (type.equals(StorageType.External))
			labelResId = StringIds.storage_external;
		else if (type.equals(StorageType.Usb))
			labelResId = StringIds.storage_usb;
		else if (type.equals(StorageType.Internal)) {
			labelResId = StringIds.storage_internal;
		}
		if (labelResId != 0)
			return getResources().getString(labelResId);
		else
			return null;
	}

	/**
	 * 显示路径对应的名称
	 */
	private void showPathPosition(String rootName, String rootPath,
			String[] segArr) {
		boolean ready = true;
		// A fixed first child in the position bar is kept by removing from index 1; otherwise the
		// bar is cleared from index 0.
		if (getPositionBar().hasFixedFirstChild())
			ready = true;
		else
			ready = false;
		getPositionBar().removeChildrenFrom(ready ? 1 : 0,true,false);
		getPositionBar().addRootChild(rootName, true, rootPath);

		addPathButtons(rootPath,segArr);
	}

	private void addPathButtons(String rootPath, String[] segArr) {
		if (segArr != null) {
			// Each segment is appended to the running buffer, so every button carries the full
			// path up to that segment. For example, root "/mnt/usb" with segments "", "a", "b"
			// adds "/mnt/usb/a" and "/mnt/usb/a/b".
			StringBuffer sb = new StringBuffer(rootPath);
			for (int i = 0; i < segArr.length; i++) {
				String name = segArr[i];
				// Skips the empty segment that split leaves before a leading separator.
				if (name.trim().length() == 0)
					continue;
				String path = sb.append(SEPARATOR).append(name).toString();

				// The button for the private space folder shows the private space label instead of
				// the folder name.
				boolean isPrivate = getFileManager().isPrivateSpaceDir(path);
				if (isPrivate)
					name =  getResources().getString(
							StringIds.private_space);
				getPositionBar().addChild(name, path);
			}
		}
	}


	private void showDirectoryContent(String path, boolean force) {
		Log.i("BrowseFileFragment",
				"showContentOfPosition>>>path="+path);

		// force loads asynchronously through runInBackground. Otherwise the query runs on the
		// calling thread and the result goes straight to setDataList.
		if (force){
			requestAsyncExecution(true,path);
		} else {
			super.setDataList(getFileManager().queryMediaByPath(path), null);
		}
	}

	private static String[] splitPath(String path) {
		// String.split takes a regular expression and drops trailing empty strings, but keeps a
		// leading empty string.
		return path.split(SEPARATOR);
	}

	/**
	 * 根据当前的cardInfoList查询所在的空间
	 */
	private CardBaseInfo findCardInfoForPath(String currentPath) {

		if (cardInfoList != null) {
			for (int i = 0; i < cardInfoList.size(); i++) {
				CardBaseInfo info = cardInfoList.get(i);
				// rootInfo is skipped here so that a more specific card wins. The first card in
				// list order whose path is a prefix of currentPath is returned.
				if (info != rootInfo){
					String path=info.getPath();
					if ((path != null) && (currentPath != null) && (currentPath.startsWith(path)))
						return info;
				}
			}
			// With no matching card, the system root entry is used when one exists.
			if(rootInfo!=null)
				return rootInfo;
		}

		// Reached only when cardInfoList is null, or when nothing matched and there is no system
		// root.
		return CardBaseInfo.root;
	}

	/**
	 * 获取对应的根目录的路径
	 */
	private String getRootPathFor(String path) {
		CardBaseInfo info = findCardInfoForPath(path);
		if (info != null) {
			return info.getPath();
		} else {
			return null;
		}
	}

	/**
	 * 更新存储位置，删除之前的存储位置
	 */
	private void clearSelection() {
		Log.e("BrowseFileFragment",
				"updateStoragePositions>>>");

		// Rebuilds cardInfoList from the file manager. rootInfo, usbInfo and internalInfo are only
		// ever assigned here, and are cleared first so a removed storage leaves no old value.
		List<CardBaseInfo> list = getFileManager().listCards();
		// Counts external cards. Each one is first named by its path; if exactly one exists, it
		// gets the generic external label instead.
		int count = 0;
		CardBaseInfo sdcard = null;
		rootInfo = null;
		usbInfo = null;
		internalInfo = null;
		if(list!=null){
			List<CardBaseInfo> newList = new ArrayList<CardBaseInfo>(list.size());
	        for (int i = 0; i < list.size(); i++) {
	            CardBaseInfo cardInfo = list.get(i);

	            if (cardInfo.getPath() == null){
	            	continue;
	            }
	            newList.add(cardInfo);

	            // Each storage type keeps only its last card in the matching field. External cards
	            // are only counted.
	            if (cardInfo.getStorageType().equals(
						StorageType.SystemRoot)) {
	            	cardInfo.setName(cardInfo.getPath());
	            	rootInfo=cardInfo;
	            } else if (cardInfo.getStorageType().equals(
						StorageType.Internal)) {
					cardInfo.setName(getStorageLabel(cardInfo.getStorageType()));
					internalInfo = cardInfo;
				} else if (cardInfo.getStorageType().equals(
						StorageType.Usb)) {
					cardInfo.setName(getStorageLabel(cardInfo.getStorageType()));
					usbInfo = cardInfo;
				} else if (cardInfo.getStorageType().equals(
						StorageType.External)) {
					cardInfo.setName(cardInfo.getPath());
					count++;
					if (sdcard == null)
						sdcard = cardInfo;
				}
	            Log.i("BrowseFileFragment",
						"updateStoragePositions>>>cbi="+cardInfo.toString());
	        }

	        if (count == 1 && sdcard != null)
				sdcard.setName(getStorageLabel(sdcard.getStorageType()));

	        cardInfoList = newList;
		} else {
			cardInfoList = null;
		}
	}

	@Override
	protected Object runInBackground(Object... params) {
		String path = (String)params[0];

		Log.w("BrowseFileFragment",
				"onRunInBackground>>>directoryPath="+path);

		String dir = getFileManager().getPrivateSpacePath();
		// Pending deletions run only when the requested folder is the private space path.
		if(dir!=null && path !=null && dir.equals(path))
			getFileManager().executeDelete();
		return getFileManager().queryMediaByPath(path);
	}

	@Override
	protected void onOperationResult(Operation operation, String path,
			int status) {
		Log.i("BrowseFileFragment",
				"onFileOperationStatusChanged>>>operation="+operation+",status="+status);

		// After any file operation, later data changes pass false to the adapter.
		initialLoad = false;

		showDirectoryContent(currentPath, true);
		// Every operation except Delete also resets the action bar.
		if (!Operation.Delete.equals(operation))
			super.resetActionBar();
	}

	@Override
	protected void onFolderClicked(FileItem item) {
		// Folder clicks only open the password dialog when the private space is ready.
		if (super.isPrivateSpaceReady() ){
			showOperationDialog();
		}
	}

	/**
	 * Does nothing until the file manager has a private space manager. Storage is refreshed first,
	 * so the dialog lists the current cards.
	 */
	@Override
	public void onLeftIconClicked(UDiskPositionView v, View iconView) {

		//判断是否已经启动
		if (!getFileManager().hasPrivateSpaceManager())
			return;

		clearSelection();
		if(cardInfoList == null){
			Log.w("BrowseFileFragment",
					"onChildLeftIconOfPositionViewClicked>>>mCardBaseInfoList==null,return.");
			return;
		}
		//获取对应的根目录
		String currentRoot = getRootPathFor(currentPath);
		Log.i("BrowseFileFragment",
				"onChildLeftIconOfPositionViewClicked>>>mCurrentPath="+currentPath+",currentRoot="+currentRoot);

		//生成可选路径
		String[] pathArr = new String[cardInfoList.size()];
		String[] nameArr = new String[cardInfoList.size()];
		// Preselects the card whose path equals the root of currentPath, or the first entry when
		// none matches.
		int selection = 0;
		for (int i = 0; i < cardInfoList.size(); i++) {
			CardBaseInfo cardBaseInfo = cardInfoList.get(i);
			pathArr[i] = cardBaseInfo.getPath();
			nameArr[i] = cardBaseInfo.getName();
			if (pathArr[i].equals(currentRoot)) {
				selection = i;
			}
		}

		getNavigator().showStorageCardListDialog(nameArr, pathArr, selection,
				pathPickListener);
	}

	@Override
	protected void onDataChanged(Object object) {
		List<FileItem> dataList =(List<FileItem>) object;
		// Null and empty lists both show the waiting status. The list is passed on either way.
		if (dataList == null) {
			super.showWaitingStatus();
		} else {
			if (dataList.size() == 0) {
				super.showWaitingStatus();
			} else {
				super.hideStatus();
			}
		}

		super.setDataListToAdapter(dataList,null, initialLoad);
	}

	/**
	 * 外部直接设置起始路径
	 * @param path
	 */
	public void setCurrentPath(String path) {
		currentPath = path;
	}


	/**
	 * 根据路径显示到表示层
	 * @param path
	 * @param force 是否强制刷新
	 */
	public void showPathAt(String path, boolean force) {
		if (path == null){
			Log.w("BrowseFileFragment",
					"showPosition>>>path is null.");
			return;
		}

		// findCardInfoForPath never returns null, so this guard only logs.
		CardBaseInfo cardInfo = findCardInfoForPath(path);
		if (cardInfo == null) {
			Log.e("BrowseFileFragment",
					"showPosition>>>cbi is null");
			return;
		}

		String rootName = cardInfo.getName();
		String rootPath = cardInfo.getPath();
		// Cuts the card root off the path. Root "/mnt/usb" and path "/mnt/usb/a/b" give "/a/b",
		// which splits into "", "a", "b".
		String subPath = path.substring(rootPath.length());

		String[] segArr = null;
		if (subPath == null) {
			Log.w("BrowseFileFragment",
					"showPosition>>>subPath is null.");
		} else {
			segArr = splitPath(subPath);
		}

		showPathPosition(rootName, rootPath, segArr);

		showDirectoryContent(path, force);
		currentPath = path;
	}

	@Override
	protected void onPositionTagClicked(UDiskPositionView v, String positionTag) {
		// Tapping the current folder's tag does nothing. Other tags reload the folder without
		// changing the position bar.
		if (positionTag.equals(currentPath)) {
			Log.w("BrowseFileFragment",
					"processOnChildPositionViewSelect>>>Do nothing, just return. The positionTag is same to mCurrentPath="+
							currentPath);
			return;
		}
		currentPath = positionTag;
		showDirectoryContent(currentPath, true);
	}

	protected String initListeners() {
		return currentPath;
	}

	@Override
	protected void onFileItemOpened(FileItem item) {
		String path = item.getPath();

		// Reopening the current folder is ignored.
		if (path.equals(currentPath)) {
			Log.w("BrowseFileFragment",
					"enterNextDirectory>>>Return because same path:" + path);
			return;
		}
		// A descendant of the current folder only appends its new segments to the bar. Current
		// "/mnt/usb/a" and item "/mnt/usb/a/b" give "/b", which adds one button for
		// "/mnt/usb/a/b".
		if ((currentPath!= null) && path.startsWith(currentPath)) {
			String subPath = path.substring(currentPath.length());
			Log.i("BrowseFileFragment",
					"enterNextDirectory>>>subPath="+subPath);
			String[] segArr = splitPath(subPath);
			printStringArray(segArr);
			addPathButtons(currentPath, segArr);
			showDirectoryContent(path, true);
			currentPath = path;
		} else {
			Log.w("BrowseFileFragment",
					"enterNextDirectory>>>It is not started with previous path." +
							path);
			// -- 跳转到该目录
			showPathAt(path, true);
			// Any other path rebuilds the whole bar through showPathAt.
			currentPath = path;
		}
	}

	@Override
	protected void pasteToDirectory(String destFolder) {
		// Pastes into currentPath, which initListeners returns; destFolder is not used.
		super.pasteIntoDirectory(initListeners(), 0);
	}

	/**
	 * 重置密码校验失败次数。
	 */
	public void updateActionBarState() {
		pasteAttempts = 0;
	}

	/**
	 * 显示密码输入对话框。
	 */
	public void showOperationDialog() {
		// The dialog is built once and reused, with createFolderListener as its callback.
		if (operationDialog == null) {
			PasswordDialogHolder dialogHolder = new PasswordDialogHolder(getActivity());
			dialogHolder.setTitle(StringIds.password_dialog_title);
			dialogHolder.setButtonTextRes(-1, StringIds.dismiss_button_text);
			dialogHolder.setButtonBackground(-1, DrawableIds.dismiss_button_background);
			dialogHolder.setButtonTextRes(-3, StringIds.submit_button_text);
			dialogHolder.setCallback(createFolderListener);

			operationDialog = new ActionDialog(getActivity(), dialogHolder);
		}

		// Each showing resets the failure count and restores an empty numeric input with no hint.
		// This undoes the retry mode set after failures.
		updateActionBarState();

		PasswordDialogHolder dialogHolder = (PasswordDialogHolder)operationDialog.getDialogHolder();
		dialogHolder.clearPassword();
		dialogHolder.setHint(null);
		dialogHolder.setNumericInput();
		operationDialog.show();
		operationDialog.getDialogHolder().show();
	}

	public void showDefaultLocation() {
		// Prefers the USB card, then the internal one, then the first listed card. With no cards,
		// null is passed, which showPathAt logs and ignores.
		if (usbInfo != null) {
			showPathAt(usbInfo.getPath(),true);
		} else if (internalInfo != null) {
			showPathAt(internalInfo.getPath(),true);
		} else {
			if (cardInfoList!=null && cardInfoList.size()>0){
				showPathAt(cardInfoList.get(0).getPath(),true);
			} else {
				showPathAt(null,true);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("BrowseFileFragment", "onCreate>>>");
		super.onCreate(savedInstanceState);

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container, savedInstanceState);

		clearSelection();
		// A path set through setCurrentPath before the view exists is shown; otherwise the default
		// location is used.
		if (currentPath == null){
			showDefaultLocation();
		} else {
			showPathAt(currentPath,true);
		}

		// A pending paste puts the list into folder choose mode and leaves edit mode.
		if (Operation.Paste.equals(getOperation())) {
			enterFolderChooseMode();
			exitEditMode();
		}
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {		
		super.onViewCreated(view, savedInstanceState);
	}
}
