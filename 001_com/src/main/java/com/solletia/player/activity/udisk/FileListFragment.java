/*
 * Abstract base for file-browsing pages: it shows FileItems from a FileListAdapter, with a
 * position bar for navigation and an operation bar for copy, cut, delete, paste and private-space
 * actions. Checkbox callbacks sort checked items into folder, file and photo lists; these lists
 * set the operation bar state and are marked into the file manager when an operation runs, after
 * which paste or delete shows a cancellable progress dialog. Subclasses supply data through
 * setDataList, start background work with requestAsyncExecution and react through protected hooks.
 * onCreate must create the adapter before onCreateView binds it.
 */
package com.solletia.player.activity.udisk;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.core.udisk.FileItem;
import com.solletia.player.core.udisk.FileListAdapter;
import com.solletia.player.core.udisk.MediaType;
import com.solletia.player.core.udisk.Operation;
import com.solletia.player.core.udisk.viewholder.DialogHolder;
import com.solletia.player.core.udisk.viewholder.DialogListener;
import com.solletia.player.core.udisk.viewholder.FileItemListener;
import com.solletia.player.core.udisk.viewholder.FileItemViewHolder;
import com.solletia.player.core.udisk.viewholder.OperationBarHolder;
import com.solletia.player.core.udisk.viewholder.OperationListener;
import com.solletia.player.res.DrawableIds;
import com.solletia.player.res.IdRes;
import com.solletia.player.res.LayoutIds;
import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.PositionBarListener;
import com.solletia.player.widget.UDiskPositionBarView;
import com.solletia.player.widget.UDiskPositionView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表的Fragment
 */
public abstract class FileListFragment extends PageFragment implements
        FileItemListener, OperationListener, PositionBarListener {

    /** 头位置条 */
    private UDiskPositionBarView positionBar;
    /** 文件列表 */
    private ListView listView;
    /** 状态指示图标 */
    private ImageView statusIcon;
    /** 状态指示文字 */
    private TextView statusText;
    /** 数据列表适配器 */
    private FileListAdapter adapter;

    /** 操作栏Holder */
    private OperationBarHolder operationBar;
    
    /** 编辑模式 */
    private boolean editMode = false;

    /** 文件夹选择模式 */
    private boolean chooseFolderMode = false;

    /** 已选中的文件夹的列表 */
    private List<FileItem> selectedFolders = new ArrayList<FileItem>();
    /** 已选中的文件的列表，不含文件夹。 */
    private List<FileItem> selectedFiles = new ArrayList<FileItem>();
    /** 已选中的文件中图片的列表。 */
    private List<FileItem> selectedPhotos = new ArrayList<FileItem>();

    /** 文件加载任务 */
    private FileListTask loadTask = null;

    /** 异步线程 */
    private AsyncOperation asyncTask = null;

    /** 资源访问锁 */
    private Object lock = new Object();

    /** 标志位，当为true时，创建视图时进入私有空间 */
    private boolean enterPrivateSpaceOnShow = false;
    
    /**
     * Shared by the paste and delete progress dialogs: any button cancels the file manager's last
     * task, hides the dialog and puts the action bar back to mode 12 through resetActionBar.
     */
    private DialogListener copyingDialogListener = new DialogListener() {

        /**
         * 弹出框的点击事件，取消当前文件操作并关闭弹出框
         * 
         * @param dialogHolder
         *            弹出框Holder对象
         * @param which
         *            被点击的按钮
         * @param customData
         *            附加数据
         */
        @Override
        public void onDialogAction(DialogHolder dialogHolder, int which,
                Object customData) {
            Log.i("FileListFragment", "mCopyingDialogListener->onDialogClick>>>which="
                    + which);
            getFileManager().cancelLastTask();
            dialogHolder.hide();
            resetActionBar();
        }
    };

    /**
     * Folders come first, then files; selectedPhotos is left out because onCheckChanged also adds
     * each photo to selectedFiles. A new list is returned, so clearSelection afterwards does not
     * empty what was already passed to the file manager.
     */
    private List<FileItem> getSelectedItems() {
        List<FileItem> items = new ArrayList<FileItem>();
        items.addAll(selectedFolders);
        items.addAll(selectedFiles);
        return items;
    }

    /** 显示首页 */
    private void goHome() {
        getNavigator().showPageByTag("PAGE_TAG_HOME");
    }
    
    /**
     * 处理Paste操作
     */
    private void handlePasteOperation() {

        // On PAGE_TAG_BROWSE_FILE or PAGE_TAG_BROWSE_FILE_PASTE the user stays on the page and
        // picks a destination folder there; from any other page the navigator switches to the
        // paste browse page with Operation.Paste.
        String currentFragmentTag = getNavigator().getCurrentPageTag();
        if (currentFragmentTag.equals("PAGE_TAG_BROWSE_FILE")
                || currentFragmentTag
                        .equals("PAGE_TAG_BROWSE_FILE_PASTE")) {
            enterFolderChooseMode();
            exitEditMode();
        } else
            getNavigator().switchToPage(
                    "PAGE_TAG_BROWSE_FILE_PASTE",
                    Operation.Paste);
    }

    /** 绑定视图. */
    private void bindViews(View root) {
        positionBar = (UDiskPositionBarView) root
                .findViewById(IdRes.position_bar);
        listView = (ListView) root.findViewById(IdRes.file_list);
        // The adapter comes from onCreate, which the fragment lifecycle runs before onCreateView,
        // so it already exists here.
        listView.setAdapter(adapter);
        statusIcon = (ImageView) root.findViewById(IdRes.status_icon);
        statusText = (TextView) root.findViewById(IdRes.status_text);
        operationBar = new OperationBarHolder(
                root.findViewById(IdRes.operation_bar));
        // Operation bar clicks arrive in onOperation.
        operationBar.setListener(this);
    }

    /**
     * 打印出字符串数组
     * 
     * @param stringArray
     *            字符串数组
     */
    protected final static void printStringArray(String[] stringArray) {
        if (stringArray == null) {
            Log.w("FileListFragment", "printlnArray>>>stringArray is null");
            return;
        }
        // Each entry is logged as index,value at warning level; a null array only logs a warning.
        for (int i = 0; i < stringArray.length; i++) {
            Log.w("FileListFragment", "printlnArray>>>" + i + "," + stringArray[i]);
        }
    }

    /** 初始化监听器 */
    private void initListeners() {
        positionBar.setListener(this);
    }

    /** 更新ActionBar状态 */
    private void updateActionBarState() {
        if (editMode) {
            // Mode 13 while editing and 12 otherwise; resetActionBar and resetEditState also use
            // 12.
            getNavigator().setMode(13);
        } else {
            getNavigator().setMode(12);
        }
    }

    /**
     * 粘贴到某一个目录下
     * 
     * @param destDirectoryPath
     *            目的路径
     */
    protected void pasteToDirectory(String destDirectoryPath) {
        // Passes 0 so that pasteIntoDirectory picks the title itself; the Paste operation calls
        // this with null, which in this class only logs, and a subclass can override it to supply
        // a destination.
        pasteIntoDirectory(destDirectoryPath, 0);
    }

    /**
     * 清空选择的文件列表
     */
    private void clearSelection() {
        // Items are unticked before the lists are cleared; the try keeps a throwing setSelected
        // from skipping the clears below. Photos need no loop because each one is also in
        // selectedFiles.
        try {
            int i;
            for (i = 0; i < selectedFolders.size(); i++) {
                FileItem item = selectedFolders.get(i);
                item.setSelected(false);
            }

            for (i = 0; i < selectedFiles.size(); i++) {
                FileItem item = selectedFiles.get(i);
                item.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileListFragment", "setEditMode>>>e=" + e.toString());
        }
        selectedFolders.clear();
        selectedFiles.clear();
        selectedPhotos.clear();
    }

    /** 设置标题栏文字 */
    protected void setTitleResource(int resId) {
        positionBar.addPosition(resId, false, null);
    }

    /** 处理CheckBox选择变化事件 */
    @Override
    public final void onCheckChanged(View anchorView, FileItem item,
            boolean isChecked) {
        // 如果是文件，则加到selectedFiles中
        // 否则，加到selectedFolders中
        if (getFileManager().isPlayableMediaType(item) && !item.isLocked()) {
            // Playable, unlocked items count as files, photos among them also go to
            // selectedPhotos; everything else, locked media included, counts as a folder.
            if (isChecked)
                selectedFiles.add(item);
            else
                selectedFiles.remove(item);
            
            if(MediaType.MEDIA_TYPE_PHOTO.equals(item.getMediaType())){
            	if (isChecked)
                    selectedPhotos.add(item);
                else
                    selectedPhotos.remove(item);
            }
            
        } else {
            if (isChecked)
                selectedFolders.add(item);
            else
                selectedFolders.remove(item);
        }

        //切换选择操作列表
        if (selectedFolders.size() > 0) {
            // Any folder in the selection gives the primary state. Otherwise the first selected
            // file decides: under the private space path the bar enters paste mode, with true when
            // a photo is selected, e.g. one photo and one video there give setPasteMode(true);
            // elsewhere the primary state. An empty selection hides the bar by leaving
            // folder-choose mode.
            operationBar.showPrimaryState();
        } else if (selectedFiles.size() > 0) {
        	//根据选择文件是否在隐私空间中
        	FileItem firstItem = selectedFiles.get(0);
        	String privatePath = getFileManager().getPrivateSpacePath();
            if(privatePath != null
            	&& firstItem.getPath().startsWith(privatePath)){
            	operationBar.setPasteMode(selectedPhotos.size() > 0);
            }else{
            	operationBar.showPrimaryState();
            }
        } else {
            exitFolderChooseMode();
        }

        // The subclass hook runs after the bar is updated, on every check change.
        onSelectionChanged();
    }

    /**
     * 当前选中的项改变
     */
    protected void onSelectionChanged() {

    }

    /**
     * 当选择一个目录时会回调此方法;子类可以重写该方法进行相应的处理.
     * 
     * @param item
     */
    protected void onFolderClicked(FileItem item) {
    }

    /** 处理点击条目事件 */
    @Override
    public final void onItemClick(FileItemViewHolder holder, View view,
            FileItem item) {
        // Taps are ignored until the file manager has a private space manager.
        if (!getFileManager().hasPrivateSpaceManager()) {
            return;
        }

        if (editMode) {
            // 如果处于编辑模式，则改变CheckBox的状态，由CheckBox状态变化引发相应的事件处理程序
            holder.toggleSelected();
        } else {
            if (item.isDirectory()) {
                // In folder-choose mode a private-space directory is ignored; otherwise
                // private-space directories go to onFolderClicked and other directories go to
                // onFileItemOpened.
                if (chooseFolderMode
                        && getFileManager().isPrivateSpaceDir(item.getPath())) {
                    // 选择目录模式下不处理
                } else if (getFileManager().isPrivateSpaceDir(
                        item.getPath())) {
                    onFolderClicked(item);
                } else {
                    // 进入该目录
                    onFileItemOpened(item);
                }
            } else {
                // A non-directory item whose path counts as a private-space dir goes to
                // onFolderClicked outside choose mode; other files are only logged in choose mode,
                // because a folder must be picked, and are opened otherwise.
                if (getFileManager().isPrivateSpaceDir(
                        item.getPath())) {
                    if (!chooseFolderMode) {
                        onFolderClicked(item);
                    }
                } else if (chooseFolderMode) {
                    // 如果是选择目录，则直接需要选中一个目录
                    Log.i("FileListFragment", "onFileItemClicked>>>Must choose folder.");
                } else {
                    // 打开该文件
                    openFileItem(item);
                }
            }
        }
    }

    /**
     * 打开一个文件条目
     * 
     * @param item
     */
    protected void openFileItem(FileItem item) {
        getFileManager().openFile(item);
    }

    /**
     * 当打开一个目录时会回调此方法;子类可以重写该方法进行相应的处理.
     * 
     * @param item
     */
    protected void onFileItemOpened(FileItem item) {
    }

    @Override
    public void onOperation(OperationBarHolder bar, Operation operation) {
        if (!getFileManager().hasPrivateSpaceManager()) {
            return;
        }

        // Copy and Cut mark the selection before clearSelection runs, since getSelectedItems reads
        // the very lists that clearSelection empties.
        if (operation.equals(Operation.Copy)) {

            getFileManager().markCopy(getSelectedItems());
            handlePasteOperation();
            clearSelection();

        } else if (operation.equals(Operation.Cut)) {

            getFileManager().markCut(getSelectedItems());
            handlePasteOperation();
            clearSelection();

        } else if (operation.equals(Operation.Delete)) {
            
            // Delete follows the same order: mark, start the delete with its dialog, then clear
            // the selection.
            getFileManager().markDelete(getSelectedItems());
            startDelete();
            clearSelection();

        } else if (operation.equals(Operation.InputPlayer)) {
            
            inputIntoPlayer();

        } else if (operation.equals(Operation.AddPrivateSpace)) {
        	
            if (getFileManager().hasPrivateSpaceManager()) {
                
                // The selected items are marked as cut first; if the private space is not usable
                // yet, the password page opens instead of pasting, and otherwise openPrivateSpace
                // pastes them into the private space path.
                getFileManager().markCut(getSelectedItems());
                if (!getFileManager().isPrivateSpaceUsable()) {

                    getNavigator().showPageByTag("PAGE_TAG_ADDFILE_PASSWORD");

                } else {
                    openPrivateSpace();
                }
                
            } else {
                Log.w("FileListFragment", "onOperationClick>>>isPrivateSpaceValid is false");
            }

        } else if (operation.equals(Operation.Paste)) {
        	
            pasteToDirectory((String)null);
            clearSelection();

        } else if (operation.equals(Operation.Cancel)) {

            // Cancel drops the selection, hides the operation bar and restores the action bar
            // mode.
            clearSelection();
            exitFolderChooseMode();
            resetActionBar();

        }
    }

    @Override
    public void onPositionAdded(UDiskPositionView lastView, View v) {

    }

    /** 回到前一个位置条目 */
    @Override
    public void onPositionBack(UDiskPositionView lastView, UDiskPositionView nextView) {
    	// When the previous entry exists and is not the browse root, its tag goes to
    	// onPositionTagClicked, and a null tag does nothing; with no previous entry or with the
    	// browse root, the page returns home.
    	String tag = lastView != null ? lastView.getPositionTag() : null;
        if (lastView != null && !"POSITION_TAG_TYPE_BROWSE".equals(tag)) {
            if (lastView != null && tag != null) {
                onPositionTagClicked(lastView, tag);
            }
        } else {
            goHome();
        }
    }

    /** 接收点击的位置的tag */
    @Override
    public final void onPositionClicked(UDiskPositionView v, String tag) {
        if (!getFileManager().hasPrivateSpaceManager()) {
            return;
        }

        // The browse root always goes home; any other non-null tag goes to the subclass hook.
        if ("POSITION_TAG_TYPE_BROWSE".equals(tag)) {
            // 回到首页
            goHome();
        } else {
            if (tag != null) {
                onPositionTagClicked(v, tag);
            }
        }

    }

    /**
     * 标题栏点击的回调,若有其它处理可直接重写
     * 
     * @param v
     * @param tag
     */
    protected void onPositionTagClicked(UDiskPositionView v, String tag) {

    }

    /**
     * 当后台任务获得数据后会回调此方法
     * 
     * @param result
     */
    protected void onDataChanged(Object result) {

    }

    /** 后台线程要执行的操作，请重写该方法 */
    protected Object runInBackground(Object... args) {
        return null;
    }

    /** 粘贴到目的目录，并显示进度对话框 */
    protected final void pasteIntoDirectory(String destDirectoryPath,
            int actionBarTitleResId) {
        // A null destination only logs a warning; no dialog is shown and nothing is pasted.
        if (destDirectoryPath != null) {
            // 粘贴完成后，结束操作
            super.setOperation(null);
            exitFolderChooseMode();

            // 设置标题栏名字
            int titleResId = StringIds.pasting;
            // Title precedence: pasting by default, pasting_into_player when the destination is a
            // private-space directory, and any non-zero actionBarTitleResId over both; e.g.
            // inputIntoPlayer passes importing_into_player, so that title is used even if the
            // destination is a private-space dir.
            if (getFileManager().isPrivateSpaceDir(
                    destDirectoryPath)) {
                // 如果粘贴到进player目录，则修改标题栏名字
                titleResId = StringIds.pasting_into_player;
            }
            // 如果指定了标题栏名字，则用它替代
            if (actionBarTitleResId != 0) {
                titleResId = actionBarTitleResId;
            }

            // The dialog is shown before executePaste is called, so its button, via
            // copyingDialogListener, is there while the paste runs.
            getNavigator().showMessageDialog(
                    titleResId, StringIds.dialog_cancel, false,
                    copyingDialogListener, true);

            // 粘贴
            getFileManager().executePaste(destDirectoryPath);

        } else {
            Log.w("FileListFragment", "onFileOperationPasteClick>>>No destDirectoryPath for paste.");
        }
    }

    /**
     * 告诉adapter已获得的数据，用以显示
     * 
     * @param dataList
     */
    protected void setDataList(List<FileItem> dataList, MediaType type) {
        setDataListToAdapter(dataList, type, true);
    }

    /**
     * 告诉adapter已获得的数据，用以显示
     * 
     * @param dataList
     * @param scrollToTop
     */
    protected void setDataListToAdapter(List<FileItem> dataList,
            MediaType type, boolean scrollToTop) {
        // The adapter exists only after onCreate; before that the data is dropped with a warning.
        if (adapter == null) {
            Log.w("FileListFragment", "setDataListToAdapter>>>mListAdapter==null");
        } else {
            // The listener is set again on every update, before the items are replaced.
            adapter.setListener(this);
            adapter.updateItems(dataList, type);
            // 如果没有依附到目标Activity上，则不进行刷新
            if (super.isAdded()) {
                adapter.notifyDataSetChanged();
                if (scrollToTop) {
                    // setDataList always asks for this scroll to the top; other callers can keep
                    // the scroll position.
                    listView.setSelection(0);
                }
            }
        }
    }

    /** 添加编辑事件的处理方法 */
    @Override
    protected final void onInputStateChanged(boolean isInputMode) {
        // Leaving edit mode also drops folder-choose mode and the selection; thumbnails follow
        // editMode. The adapter must exist, so this cannot run before onCreate.
        this.editMode = isInputMode;
        if (!editMode) {
            // 退出选择文件夹模式
            exitFolderChooseMode();
            // 清除选择文件
            clearSelection();
        }
        adapter.setThumbnailsEnabled(editMode);
        adapter.notifyDataSetChanged();
    }

    /** 启动后台操作 */
    protected final synchronized void requestAsyncExecution(
            boolean cancelPrevious, Object... args) {

        Log.i("FileListFragment", "requestAsyncExecution>>>");
        // 如果有之前的后台运行的线程，则取消
        if (cancelPrevious && asyncTask != null) {
            // asyncTask only keeps the latest operation; with cancelPrevious false an earlier one
            // is not cancelled and is no longer referenced here.
            asyncTask.cancel();
        }
        asyncTask = new AsyncOperation(this, args);
        asyncTask.start();
    }

    /** 处理返回事件的钩子 */
    @Override
    protected boolean handleBackPressed() {
        boolean backPressedHandled = false;

        // 如果处于编辑模式,则退出编辑模式
        if (editMode) {
            // Leaving edit mode consumes back; the position bar may still step back in the same
            // press.
            onInputStateChanged(false);
            backPressedHandled = true;
            getNavigator().setMode(12);
        } else if (chooseFolderMode) {
        	
        }

        // navigateBack is called on every press, so the result is false only when the page was not
        // in edit mode and the position bar could not step back.
        boolean result = positionBar.navigateBack() ? true
                : backPressedHandled;
        return result;
    }

    /** 将选中的文件粘贴到私有空间 */
    protected final void openPrivateSpace() {
        
        // Pastes whatever the file manager has marked into the private space path; a null path
        // only logs inside pasteIntoDirectory, and the selection is cleared either way.
        pasteIntoDirectory(getFileManager().getPrivateSpacePath(), 0);
        clearSelection();
    }

    /** 进入私有空间目录 */
    protected void enterPrivateSpaceDirectory() {
        String path = getFileManager().getPrivateSpacePath();
        if (path == null) {
            Log.w("FileListFragment", "enterPrivateSpaceDirectory>>>No path for private space. Return.");
            return;
        }
        File directory = new File(path);
        // The private space path is wrapped in a FileItem and sent through onFileItemOpened, so
        // subclasses open it the same way as a tapped folder.
        FileItem item = new FileItem(directory);
        onFileItemOpened(item);
    }

    /** 检查私有空间是否存在，若有问题，会自动跳转到设置密码界面 */
    protected final boolean isPrivateSpaceReady() {
        boolean result = false;
        // True only when a manager exists and the private space is usable; an unusable space opens
        // the new-password page and returns false.
        if (getFileManager().hasPrivateSpaceManager()) {
            if (!getFileManager().isPrivateSpaceUsable()) {
                getNavigator().showPageByTag("PAGE_TAG_NEW_PASSWORD");
            } else {
                result = true;
            }
        } else {
            Log.w("FileListFragment", "onFileItemClicked>>>isPrivateSpaceValid() is false");
        }
        return result;
    }

    /**
     * 输入player
     */
    protected final boolean inputIntoPlayer() {
        boolean result = false;
        String destDirectoryPath = getFileManager().getManualUDiskPath();
        File destDirectory = new File(destDirectoryPath);
        if (!destDirectory.exists()) {
        	// The result of mkdirs is not checked; the second exists check decides.
        	destDirectory.mkdirs();
        }
        
        if (!destDirectory.exists()) {
            Log.w("FileListFragment", "inputIntoPlayer>>>destDirectoryPath does NOT exist:"
                    + destDirectoryPath);
            Toast.makeText(getActivity(), StringIds.player_directory_missing, Toast.LENGTH_SHORT)
                    .show();

        }else{
	        // 目的目录存在，则可以写入文件
	        try {
	            // markCopy leaves the originals in place, and the paste uses the
	            // importing_into_player title; any exception makes the method return false.
	            getFileManager().markCopy(getSelectedItems());
	            pasteIntoDirectory(destDirectoryPath, StringIds.importing_into_player);
	            clearSelection();
	            result = true;
	        } catch (Exception e) {
	            e.printStackTrace();
	            Log.e("FileListFragment", "inputIntoPlayer>>>e=" + e.toString());
	        }
        }
        return result;
    }

    /** 删除 */
    protected final void startDelete() {
        // Any pending operation and folder-choose mode end first; the dialog uses the same
        // listener as paste, so its button cancels the delete through cancelLastTask.
        super.setOperation(null);
        exitFolderChooseMode();
        getNavigator().showMessageDialog(
                StringIds.deleting, StringIds.dialog_cancel, false,
                copyingDialogListener, true);

        getFileManager().executeDelete();
    }

    /**
     * 设置立即进入私有空间的标志位，如果设为true，则在fragment创建视图时进入私有空间。
     * 
     * @param needEnterPrivateSpaceOnShow
     */
    public final void setEnterPrivateSpaceOnShow(boolean needEnterPrivateSpaceOnShow) {
        this.enterPrivateSpaceOnShow = needEnterPrivateSpaceOnShow;
    }

    /**
     * 刷新Adapter的数据
     */
    protected void refreshAdapter() {
        // Only refreshes while attached and after onCreate has built the adapter.
        if (super.isAdded() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置目录选择模式
     */
    public void enterFolderChooseMode() {
        chooseFolderMode = true;
        // Folder-choose mode shows the secondary bar state; exitFolderChooseMode hides the bar
        // entirely.
        operationBar.showSecondaryState();
    }

    /**
     * 取消选择目录模式
     */
    public void exitFolderChooseMode() {
        chooseFolderMode = false;
        operationBar.hideAll();
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        editMode = false;
        adapter.setThumbnailsEnabled(editMode);
        adapter.notifyDataSetChanged();
        // Unlike onInputStateChanged(false), this keeps the selection and folder-choose mode and
        // sets mode 10; handlePasteOperation depends on that right after it calls
        // enterFolderChooseMode.
        getNavigator().setMode(10);
    }

    /** 恢复ActionBar为正常状态 */
    public void resetActionBar() {
        getNavigator().setMode(12);
    }

    /** 重置编辑模式 */
    public void resetEditState() {
        // 如果处于编辑模式,则退出编辑模式
        onInputStateChanged(false);
        // Unlike exitEditMode, this also clears the selection and folder-choose mode.
        getNavigator().setMode(12);
    }

    /**
     * 获取标题栏视图
     * 
     * @return
     */
    protected final UDiskPositionBarView getPositionBar() {
        return positionBar;
    }

    /** 显示加载状态 */
    protected final void showLoadingStatus() {
        statusIcon.setImageResource(DrawableIds.status_loading);
        statusIcon.setVisibility(View.VISIBLE);
        statusText.setText(StringIds.loading);
        statusText.setVisibility(View.VISIBLE);
    }

    /** 显示 等待 状态 */
    protected final void showWaitingStatus() {
        statusIcon.setImageResource(DrawableIds.status_waiting);
        statusIcon.setVisibility(View.VISIBLE);
        statusText.setText(StringIds.status_waiting);
        statusText.setVisibility(View.VISIBLE);
    }

    /** 隐藏状态 */
    protected final void hideStatus() {
        // INVISIBLE keeps the space of the status views in the layout.
        statusIcon.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
    }

    /**
     * 开始启动读取线程来获取数据列表
     * 
     * @param needShowStatus
     */
    protected final synchronized void startLoadingTask(boolean needShowStatus) {
        if (needShowStatus) {
            showLoadingStatus();
        }
        // Each load passes the lock object as its only argument and always cancels the previous
        // load.
        requestAsyncExecution(true, lock);
    }

    /** 启动读取线程 */
    protected final synchronized void startLoading() {
        startLoadingTask(false);
    }

    /**
     * 创建Fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // Created here so that bindViews in onCreateView can attach it to the list.
        adapter = new FileListAdapter(activity);
    }

    /**
     * 创建该Fragment的视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.file_list, null);
        bindViews(rootView);
        initListeners();
        updateActionBarState();

        // 根据标志位确定是否立即进入私有空间
        if (enterPrivateSpaceOnShow) {
            // One-shot flag: it is cleared after the paste so that a recreated view does not paste
            // into the private space again.
            openPrivateSpace();
            enterPrivateSpaceOnShow = false;
        }

        return rootView;
    }
}
