/*
 * Shows the images found by a local media scan in a pull-to-refresh grid and lets the user open
 * one in a gallery, import more folders, or pick several in an edit mode to move into or out of
 * private storage, view details or remove them. Scan results come from ImageLocalMediaController
 * through onFilesUpdated into scannedFiles and allImages. They are then posted to the handler, and
 * refreshAdapterSource copies them into imageList and the adapter. Edit mode, the selectedItems
 * map and the popup items' states are kept in step by toggleEditMode, toggleSelection and
 * updatePopupItems. createView must run first, because it builds every view and the controller
 * that the other methods use.
 */
package com.solletia.player.activity.file;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.file.control.ImageLocalMediaController;
import com.solletia.player.activity.file.control.MediaControllerListener;
import com.solletia.player.activity.file.control.TimeComparator;
import com.solletia.player.core.db.model.FolderItem;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.MediaUrlUtil;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.BitmapUtils;
import com.solletia.player.utils.EventBus;
import com.solletia.player.utils.FileSearchCallback;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.ActionBar;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.PullGridView;
import com.solletia.player.widget.PullScrollView;
import com.solletia.player.widget.RefreshListener;
import com.solletia.player.widget.TouchSlideListener;
import com.solletia.player.widget.adapter.ImageGridAdapter;
import com.solletia.player.widget.adapter.data.ListItemData;
import com.solletia.player.widget.dialog.ActionMenu;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.player.widget.dialog.EditAction;
import com.solletia.player.widget.dialog.OnMenuDismissListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图片界面
 */
public class ImageFragment extends BasePageFragment
                            implements View.OnClickListener, AdapterView.OnItemClickListener,
                            AdapterView.OnItemLongClickListener,
                            MediaControllerListener,
                            FileSearchCallback, DialogClickListener, OnMenuDismissListener,
                            RefreshListener, TouchSlideListener {

    /**
     * Tag passed to every Logger call in this class.
     */
    private final String logTag = "ImageFragment";

    private final int modeNormal = 0;
    private final int modeRefresh  = 1;
    /**
     * Message id sent by onFilesUpdated when the scan id is 10; other scan ids map to 3 or 1.
     */
    private final int msgScanDone = 2;
    /** 取消确认 */
    private final int dialogCancelCode = 10;
    /** 删除确认 */
    private final int dialogDeleteCode = 11;
    /** 登陆确认 */
    private final int dialogLoginCode = 12;
    /** 当前显示的图片列表 */
    protected List<ListItemData> imageList;
    /** 全部已扫描到的图片 */
    protected List<ListItemData> allImages;
    /** 当前显示的文件列表（与imageList对应） */
    protected HashMap<String, FolderItem> displayedFiles;
    /** 已扫描的文件列表，刷新时赋值给displayedFiles，使displayedFiles指向扫描到的最新列表 */
    protected HashMap<String, FolderItem> scannedFiles;

    /** 选中的元素 */
    private HashMap<String, ListItemData> selectedItems = new HashMap<String, ListItemData>();

    /** 跳转前播放位置 */
    private int lastViewedPosition = -1;

    /**
     * Taken from getActivity() in createView, so it is null until the view has been created.
     */
    Activity activity;
    PullScrollView scrollView;
    PullGridView gridView;
    ImageGridAdapter imageAdapter;
    /**
     * Created in initViews, so it is null before createView; onEvent and the two import buttons in
     * onClick check for that.
     */
    ImageLocalMediaController fileController;

    private Button operateButton;

    private ViewGroup emptyPanel;
    private ViewGroup editPanel;
    private ActionMenu popupMenu;

    /**
     * Flipped only inside toggleEditMode, which also switches the pager, sliding, the button text
     * and the edit panel, so those stay in step with this flag.
     */
    private boolean inEditMode;
    /**
     * Set by resetAdapterState when the page becomes active and cleared by stopLoading.
     */
    private boolean waitingForRefresh;

    /**
     * The three popup actions are built once in createPopupView with action ids 0, 2 and 1, which
     * onPopItemClick switches on.
     */
    private EditAction addPrivateItem;
    private EditAction removeItem;
    private EditAction detailItem;
    /**
     * refreshAdapterSource sends message 10 to the handler whenever this list holds entries after
     * a refresh.
     */
    List<String> pendingScanPaths = new ArrayList<String>();
    long refreshDelay = 400L;
    /**
     * Receives the numeric messages built in onFilesUpdated, onEvent and refreshAdapterSource, and
     * runs every Runnable that the callbacks post.
     */
    Handler handler = new ImageFragmentHandler(this);

    public ImageFragment() {
        // Registers for onEvent callbacks; onDestroy unregisters, so every fragment created here
        // stays registered until it is destroyed.
        EventBus.getInstance().register(this);
    }

    /**
     * Re-enables thumbnail loading when the page becomes visible again; nothing happens to the
     * adapter before createView has built it.
     */
    private void resetAdapterState() {
        waitingForRefresh = true;
        ImageGridAdapter imageAdapter = this.imageAdapter;
        if (imageAdapter != null) {
            imageAdapter.startLoading();
            imageAdapter.setLoadEnabled(true);
            imageAdapter.refresh();
        }
    }

    private void initViews() {
        // The listener is set before refreshData so that any callback it triggers already reaches
        // this fragment.
        fileController = new ImageLocalMediaController(activity);
        fileController.setListener(this);
        fileController.refreshData();
        // Shows the refresh header at once; onRefresh then starts the real scan.
        scrollView.startRefresh();
        inEditMode = false;

        ActionBar actionBar = getTitleBar();
        if (actionBar != null && actionBar.getRightButton() != null) {
            operateButton = actionBar.getRightButton();
            operateButton.setText(R.string.right_top_btn_operate);
        }
    }

    /**
     * The chosen button comes back through onClick(DialogInterface, int) as dialogDeleteCode or
     * dialogCancelCode; nothing is shown when no item is selected.
     */
    private void showDeleteConfirm() {
        if (selectedItems.size() == 0) {
            return;
        }
        DialogHelper.setListener(this);
        DialogHelper.showConfirm(activity,
                    getString(R.string.file_tip_delete_file),
                    getString(R.string.file_btn_delete_file), dialogDeleteCode,
                    getString(R.string.file_btn_do_not_delete_file), dialogCancelCode);
    }

    @SuppressWarnings("boxing")
    private void showDetailDialog() {
        // With several items selected this would pick whichever entry the HashMap yields first,
        // but toggleSelection gives the detail action state 3 whenever more than one item is
        // selected.
        if (selectedItems.size() == 0 || !ToastUtils.isStorageAvailable(activity)) {
            return;
        }
        ListItemData item = selectedItems.entrySet().iterator().next().getValue();
        String path = item.savePath;
        if (path == null) {
            Logger.warn(logTag, "showDetailDialog savePath is Null");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Logger.warn(logTag, "showDetailDialog - 文件不存在");
            return;
        }

        String name = MediaUrlUtil.extractFileName(item.path);
        String size = FileUtils.formatSize(file.length());
        // Date comes from the file's last-modified time, not from the scan record.
        String date = StringUtils.formatDate(new Date(file.lastModified()), "yyyy年M月d日");
        String resolution;
        int[] rInt = BitmapUtils.getImageSize(item.savePath);
        // The first two entries of the returned array are printed as "a * b"; a null result shows
        // 未知.
        if (rInt != null) {
            resolution = rInt[0] + " * " + rInt[1];
        } else {
            resolution = "未知";
        }
        
        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        list.add(new Pair<String, String>(getString(R.string.file_detail_name2), name));
        list.add(new Pair<String, String>(getString(R.string.file_detail_size2), size));
        list.add(new Pair<String, String>(getString(R.string.file_detail_resolution2), resolution));
        list.add(new Pair<String, String>(getString(R.string.file_detail_alter_date), date));
        DialogHelper.showList(activity, list, getString(R.string.file_detail_title),
                        getString(R.string.confirm), 0, null, 0);
    }

    /**
     * An empty or null imageList hides the grid and shows the empty panel with its import button.
     */
    final void updateEmptyState() {
        boolean hasItems = imageList != null && imageList.size() > 0;

        emptyPanel.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        gridView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    }

    /**
     * Each item's selected flag is cleared before the map is emptied, because the same objects
     * back the adapter's cells and would otherwise still draw as selected.
     */
    private void clearSelection() {
        HashMap<String, ListItemData> selectedItems = this.selectedItems;
        if (selectedItems.size() > 0) {
            Iterator<Map.Entry<String, ListItemData>> iterator = selectedItems.entrySet().iterator();
            while (iterator.hasNext()) {
                ListItemData item = iterator.next().getValue();
                item.selected = false;
            }
            selectedItems.clear();
        }
    }

    /**
     * Removes the items from the adapter and from displayedFiles, then renumbers what is left
     * before redrawing.
     */
    private void removeItems(List<ListItemData> removeItems) {
        imageAdapter.removeItems(removeItems);
        for (ListItemData item : removeItems) {
            displayedFiles.remove(item.path);
        }
        // Renumbering keeps item.index equal to the grid position; removing the item at index 1 of
        // three moves the former index 2 to 1.
        assignIndices(imageAdapter.getItems());
        imageAdapter.setFileMap(displayedFiles);
        imageAdapter.refresh();
    }

    /**
     * Entering edit mode locks the pager and sliding; leaving it resets the popup items and clears
     * the selection before the grid is redrawn.
     */
    private void toggleEditMode() {
        inEditMode = !inEditMode;
        if (inEditMode) {
            setPagerEnabled(false);
            operateButton.setText(R.string.cancel);
            setSlidingEnabled(false);
        } else {
            setPagerEnabled(true);
            operateButton.setText(R.string.right_top_btn_operate);
            updatePopupItems();
            clearSelection();
            setSlidingEnabled(true);
        }
        imageAdapter.refresh();
        // Flips the panel instead of setting it, so the panel matches inEditMode only as long as
        // every change of mode goes through this method.
        togglePanelVisibility();
    }

    private void togglePanelVisibility() {
        if (editPanel.getVisibility() == View.VISIBLE) {
            editPanel.setVisibility(View.GONE);
        } else {
            editPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the actions only on the first call, so later calls reuse the same objects that the
     * state updates change.
     */
    private View createPopupView() {
        if (addPrivateItem == null) {
            addPrivateItem = new EditAction(0,
                    getString(R.string.file_operation_add_priv_file), R.drawable.ic_priv_add);
            removeItem = new EditAction(2,
                    getString(R.string.file_operation_remove), R.drawable.ic_file_remove);
            detailItem = new EditAction(1,
                    getString(R.string.file_operation_detail), R.drawable.ic_file_detail);
        }
        List<EditAction> items = new ArrayList<EditAction>();
        items.add(addPrivateItem);
        items.add(detailItem);
        items.add(removeItem);
        // popupMenu must already exist; createView creates it before calling this.
        popupMenu.setListener(this);
        return popupMenu.createView(activity, items);
    }

    /**
     * Resets remove and detail to state 3 and hides them. The private action is changed only in
     * edit mode, so when toggleEditMode calls this after leaving edit mode it keeps its last
     * state.
     */
    private void updatePopupItems() {
        removeItem.state = 3;
        removeItem.visibility = View.GONE;

        detailItem.state = 3;
        detailItem.visibility = View.GONE;

        if (inEditMode) {
            // When private mode is disabled by VipManager, the private action is hidden instead of
            // being offered.
            if (VipManager.getInstance().isPrivateDisabled()) {
                addPrivateItem.state = 3;
                addPrivateItem.visibility = View.GONE;
            } else {
                addPrivateItem.state = 1;
                addPrivateItem.visibility = View.VISIBLE;
            }
        }
        // The edit panel's first child is the popup view that createView added, and each update is
        // applied to that view.
        if (editPanel != null) {
            View view = editPanel.getChildAt(0);
            popupMenu.updateItem(view, removeItem);
            popupMenu.updateItem(view, detailItem);
            popupMenu.updateItem(view, addPrivateItem);
            popupMenu.refresh(view);
        }
    }

    /**
     * Back first leaves edit mode and reports the press as handled; outside edit mode, or before
     * the views exist, it returns false.
     */
    @Override
    public boolean canGoBack() {
        if (popupMenu == null || editPanel == null) {
            return false;
        }
        if (inEditMode) {
            toggleEditMode();
            return true;
        }
        return false;
    }

    /**
     * The import menu opens only when the views exist, edit mode is off, the edit panel is hidden
     * and the page is not busy.
     */
    @Override
    protected boolean showMenu() {
        Logger.debug(logTag, "onKeyMenu");
        // 当前菜单正显示的话不开启其他菜单
        if (popupMenu == null || inEditMode || editPanel == null
                || editPanel.getVisibility() == View.VISIBLE || isBusy()) {
            return false;
        }
        popupMenu.showMenu(activity, getString(R.string.file_menu_import_image), this);
        return true;
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onAfterReset() {
    }

    /**
     * Called by the scroll view when a refresh starts; with no saved scan folders the header is
     * closed at once.
     */
    @Override
    public void onRefresh() {
        Logger.debug(logTag, "onRefresh");
        ArrayList<String> scanList = fileController.getScanPaths();
        if (scanList == null || scanList.size() == 0) {
            scrollView.onRefreshComplete();
            return ;
        }
        // The user id is passed only in private mode, so a null id scans without it.
        String privId = isPrivateMode() ?  VipManager.getInstance().getUserId() : null;

        if (!fileController.startScan(scanList, null, privId)) {
            // When startScan reports false the header is closed here; otherwise it stays open
            // until the scan's results are handled.
            scrollView.onRefreshComplete(); // 无新建不刷新
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Logger.debug(logTag, "onCreateView");
        activity = this.getActivity();
        // Created before createPopupView runs, because that method sets its listener and builds
        // its view.
        popupMenu = new ActionMenu();

        View rootView = inflater.inflate(R.layout.image_main, null);

        // action panel
        editPanel = (ViewGroup) rootView.findViewById(R.id.view_edit_panel);
        // The popup view becomes the edit panel's first child, which updatePopupItems and
        // toggleSelection later read with getChildAt(0).
        View popView = createPopupView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editPanel.addView(popView, params);

        // empty panel
        emptyPanel = (ViewGroup) rootView.findViewById(R.id.view_empty_panel);
        ((TextView) emptyPanel.findViewById(R.id.tv_media_empty)).setText(R.string.file_image_list_is_null);
        ((Button) emptyPanel.findViewById(R.id.btn_import)).setOnClickListener(this);

        scrollView = (PullScrollView) rootView.findViewById(R.id.scroll_main);
        scrollView.setTouchSlideListener((TouchSlideListener) this);
        scrollView.setRefreshListener((RefreshListener) this);
        // Pull-to-refresh by gesture is off, so refreshes start only from startRefresh calls in
        // this class.
        scrollView.setPullEnabled(false);
        gridView = (PullGridView) rootView.findViewById(R.id.grid_image);
        imageAdapter = new ImageGridAdapter(activity, gridView);
        // Thumbnail loading stays off until resetAdapterState turns it on when the page is entered
        // or resumed.
        imageAdapter.setLoadEnabled(false);

        gridView.setScrollView(scrollView);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        gridView.setAdapter(imageAdapter);
        // Runs last because it needs scrollView and sets up fileController, which the listeners
        // above depend on.
        initViews();
        return rootView;
    }

    @Override
    public void onTouchSlide(int deltaY, MotionEvent event, float velocity_y) {
        // When not editing, the outer scroll view is at its lowest point and in state 2, the
        // current event is changed into ACTION_DOWN and re-sent to the scroll view so that it
        // starts a new gesture from this point.
        if (!inEditMode && scrollView.getScrollY() >= scrollView.getMaxScrollY()
            && scrollView.getState() == 2) {
            scrollView.requestDisallowInterceptTouchEvent(false);
            gridView.requestDisallowInterceptTouchEvent(true);
            event.setAction(MotionEvent.ACTION_DOWN);
            scrollView.dispatchTouchEvent(event);
        }
    }

    /**
     * Restores the button text and restarts loading each time the page is shown.
     */
    @Override
    public void onIntoPage(Context context) {
        super.onIntoPage(context);
        Logger.debug(logTag, "onIntoPage");
        if (operateButton != null) {
            operateButton.setText(R.string.right_top_btn_operate);
        }
        resetAdapterState();
    }

    /**
     * Action ids match those given in createPopupView. The private action adds when its state is 1
     * and removes when it is 2; states set by toggleSelection decide which.
     */
    @Override
    public void onPopItemClick(EditAction bean) {
        Logger.debug(logTag, "onPopItemClick");

        switch (bean.actionId) {
        case 0:
            if (isUserLoggedIn()) {
                if (addPrivateItem.state == 1) {
                    updatePrivateStatus(true);
                } else if (addPrivateItem.state == 2) {
                    updatePrivateStatus(false);
                }
            } else {
                showLoginRequired();
            }
            break;
        case 1:
            showDetailDialog();
            break;
        case 2:
            showDeleteConfirm();
            // Remove returns without leaving edit mode, so the selection survives while the
            // confirm dialog is open; the dialog's onClick leaves edit mode afterwards.
            return;
        default:
            break;
        }
        toggleEditMode();
    }

    /**
     * 要求登陆
     */
    private void showLoginRequired() {
        ToastUtils.show(activity, R.string.error_use_private_need_login);
        // Shows a toast, then asks the platform registered as PlatformRegistry.ACCOUNT to start
        // its login.
        CloudService sinaInfo = (CloudService) PlatformRegistry
                            .getPlatform(PlatformRegistry.ACCOUNT);
        sinaInfo.login(activity, 9999, "");
    }

    /**
     * Sorts with TimeComparator and numbers each item by its sorted position, then stores the
     * results in the scanned fields only; the shown list changes later, when the handler message
     * is processed.
     */
    @Override
    public void onFilesUpdated(HashMap filesMap, List fileList, int scanId) {
        Collections.sort(fileList, new TimeComparator());
        scannedFiles = filesMap;
        allImages = fileList;
        int len = fileList.size();
        for (int i = 0; i < len; i++) {
            ListItemData item = (ListItemData) fileList.get(i);
            item.index = i;
        }
        
        int msgId;
        // Picks the message id from the scan id: 10 gives msgScanDone (2), 12 gives 3, any other
        // value gives 1.
        if (scanId == 10) {
            msgId = msgScanDone;
        } else if (scanId == 12) {
            msgId = 3;
        } else {
            msgId = 1;
        }
        Message msg     = new Message();
        msg.what    = msgId;
        msg.obj     = fileList;
        handler.sendMessage(msg);
    }

    /**
     * Writes each item's list position into item.index; a null list is ignored.
     */
    private void assignIndices(List<ListItemData> files) {
        if (files == null) {
            return;
        }
        int len = files.size();
        for (int i = 0; i < len; i++) {
            ListItemData item = (ListItemData) files.get(i);
            item.index = i;
        }
    }

    /**
     * The UI work is posted to the handler. In private mode the items stay in the grid and are
     * marked private; otherwise they leave the grid through removeItems.
     */
    @Override
    public void onPrivAdded(final boolean result, final List paths) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String text = result ? getString(R.string.file_add_private_file_suc)
                        : getString(R.string.file_add_private_file_fail);
                ToastUtils.show(activity, text);
                if (paths.size() != 0) {
                    // The list received here is read as ListItemData items, not as path strings.
                    List<ListItemData> items = paths;
                    if (isPrivateMode()) {
                        for (ListItemData item : items) {
                            item.priv = true;
                        }
                        imageAdapter.refresh();
                    } else {
                        removeItems((List<ListItemData>) paths);
                    }
                }
            }
        });
    }

    /**
     * Nothing is posted for an empty list, so the empty state is not rechecked in that case.
     */
    @Override
    public void onFilesMoved(final boolean fromPrivate, final List files, final boolean result) {
        if (files.size() != 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeItems((List<ListItemData>) files);
                    // The toast text depends on fromPrivate, and it is shown only when result is
                    // true.
                    if (result) {
                        String successText = fromPrivate ? getString(R.string.file_delete_file_suc)
                                : getString(R.string.file_delete_file_fail);
                        Logger.debug(logTag, successText);
                        ToastUtils.show(activity, successText);
                    }
                    updateEmptyState();
                }
            });
        }
    }

    /**
     * false only clears waitingForRefresh, as onPause does; true also cancels loading, drops
     * queued tasks and recycles the adapter, as onStop and onLeavePage do.
     */
    private void stopLoading(boolean isEnd) {
        waitingForRefresh = false;
        ImageGridAdapter adapter = imageAdapter;
        if (isEnd && adapter != null) {
            adapter.cancelLoading();
            adapter.clearTasks();
            adapter.recycle();
        }
    }

    /**
     * Only event type 3 is handled. A change inside one of the controller's scan folders is sent
     * to the handler as message 4 with the full path; for example, parent "/a" and name "b.jpg"
     * give "/a/b.jpg".
     */
    @Override
    public boolean onEvent(int eventType, int event, final String parent,
                final String path) {
        boolean handled = false;
        switch (eventType) {
        case 3:
            handled = true;
            Logger.error(logTag, "onEvent: " + event + " - path:" + parent + " - name:" + path);
            if (handler != null && fileController != null) {
                ArrayList<String> scanList = fileController.getScanPaths();
                if (scanList == null) {
                    // Returns true even when no scan folders are saved, because the event type was
                    // recognised.
                    return handled;
                }
                if (scanList.contains(parent)) {
                    Message msg  = new Message();
                    msg.what = 4;
                    msg.obj  = parent + "/" + path;
                    handler.sendMessage(msg);
                } else {
                    Logger.warn(logTag, "【图片】监听到目录内容变动，监听目录不为扫描目录 - " + parent);
                }
            }
            break;
        default:
            break;
        }
        return handled;
    }

    /**
     * Stops thumbnail work and leaves edit mode, so the page never stays in selection mode after
     * being left.
     */
    @Override
    public void onLeavePage(Context context) {
        super.onLeavePage(context);
        if (imageAdapter != null) {
            imageAdapter.pauseLoading();
        }
        stopLoading(true);
        if (inEditMode) {
            toggleEditMode();
        }
        Logger.debug(logTag, "onLeavePage");
    }

    /**
     * Acts only when the scroll view reports state 4: it stops the header animation, records the
     * refresh time and updates the empty panel.
     */
    final void refreshScrollView(boolean hasNewItems) {
        Logger.debug(logTag, "refreshScrollView");
        if (scrollView.getState() == 4) {
            scrollView.stopAnimation();
            scrollView.resetHeader();
            scrollView.updateRefreshTime();
            scrollView.onRefreshComplete();
            updateEmptyState();
        }
    }

    /**
     * imageList is a new copy of allImages, so later removals through the adapter do not change
     * allImages. isReset chooses notifyDataSetChanged over the adapter's own refresh.
     */
    final void refreshAdapterSource(boolean isReset) {
        imageList = new ArrayList<ListItemData>();
        imageList.addAll(allImages);
        imageAdapter.setItems(imageList);
        if (isReset) {
            imageAdapter.notifyDataSetChanged();
        } else {
            imageAdapter.refresh();
        }
        // When the grid is at its top and has items, it is scrolled to the last item.
        if (gridView.getFirstVisiblePosition() == 0 && imageList.size() > 0) {
            gridView.clearFocus();
            gridView.requestFocusFromTouch();
            gridView.scrollToPosition(imageList.size() - 1);
        }
        // displayedFiles is switched to the newest scan map only now, so removeItems acts on the
        // map matching the shown list.
        displayedFiles = scannedFiles;
        fileController.clearScanning();
        // A change seen during the scan is handled by sending message 10 once this refresh has
        // finished.
        if (pendingScanPaths.size() > 0) {
            Logger.debug(logTag, "refreshAdapterSource - 监听列表中有新文件，添加新文件并扫描");
            handler.sendEmptyMessage(10);
        }
    }

    /**
     * Posted to the handler; each returned item loses its private flag and stays in the grid.
     */
    @Override
    public void onPrivRemoved(final boolean result, final List files) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String text = result ? getString(R.string.file_remove_private_file_suc)
                                : getString(R.string.file_remove_private_file_fail);
                ToastUtils.show(activity, text);
                if (files.size() != 0) {
                    for (ListItemData item : (List<ListItemData>) files) {
                        item.priv = false;
                    }
                    imageAdapter.refresh();
                }
            }
        });
    }

    /**
     * Style 1 bar with a left item and a right text button; its clicks reach onClick(View) as
     * actionbar_rightbutton.
     */
    @Override
    public ActionBarConfig createActionBarConfig() {
        ActionBarConfig bar = new ActionBarConfig();
        bar.style = 1;
        bar.title = PlayerApplication.getResString(R.string.file_image_module_title);
        bar.leftItem = new com.solletia.player.widget.ListItemData(0, 0);
        bar.rightItem = new com.solletia.player.widget.ListItemData(1, 5);
        bar.rightItem.title = PlayerApplication.getResString(R.string.right_top_btn_operate);

        bar.listener = this;
        bar.iconRes = R.drawable.top_arrow_right;
        return bar;
    }

    @Override
    public void onBeginEnter(Context context) {
        super.onBeginEnter(context);
        Logger.debug(logTag, "onBeginIntoPage");
    }

    /**
     * Hands the gallery every shown image's save path plus the tapped index. The index is kept in
     * lastViewedPosition so that onActivityResult can scroll back to where the gallery ended.
     */
    public void openGallery(int position) {
        // 记录播放位置
        lastViewedPosition = position;
        // 打开图片预览界面
        List<ListItemData> imageInfos   = imageList;
        int size = imageInfos.size();
        ArrayList<String> imagePaths    = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
            ListItemData item = imageInfos.get(i);
            imagePaths.add(item.savePath);
        }
        Intent intent = new Intent();
        intent.setClass(activity, GalleryActivity.class);
        intent.putExtra("sourceType", 0);
        intent.putExtra("groupImageList", imagePaths);
        intent.putExtra("groupPosition", position);
        startActivityForResult(intent, 0);
    }

    /**
     * Both import buttons open this with type 3; the result comes back through onActivityResult
     * with result code 5.
     */
    public void openImportActivity(int type) {
        Intent intent = new Intent();
        intent.setClass(activity, ImportFileActivity.class);
        intent.putExtra("importListType", type);
        startActivityForResult(intent, 0);
    }

    /**
     * Result 5 carries newly chosen scan folders; a refresh starts only when saveScanPaths reports
     * a change. Result 10 carries the gallery's last position, and -1 clears the saved position.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 5) {
            ArrayList<String> list = data.getStringArrayListExtra("scanList");
            String privId = isPrivateMode() ?  VipManager.getInstance().getUserId() : null;
            if (fileController.saveScanPaths(list, privId)) {
                scrollView.startRefresh();
            }
        } else if (resultCode == 10) {
            int position = data.getIntExtra("lastPlayPosition", -1);
            if (position == -1) {
                lastViewedPosition = -1;
            } else if (lastViewedPosition != -1) {
                checkRedirectPosition(position);
            }
        }
    }

    /**
     * Scrolls only when the returned position is off screen. Moving down with 12 visible cells:
     * position 37 gives 37+4-12 = 29, then 29+(4-1) = 32. A position already on a multiple of 4
     * gains a full row, so 28 gives 32. Moving up: 13 gives 12, the first cell of its row.
     */
    private void checkRedirectPosition(int position) {
        int firstPosition = gridView.getFirstVisiblePosition();
        int lastPosition = gridView.getLastVisiblePosition();
        Logger.debug(logTag, "checkRedirectPosition - firstPosition: " + firstPosition
                + " - lastPosition:" + lastPosition + " - playPosition:" + position);
        if (position < firstPosition || position > lastPosition) {// 当前Position不包括在内
            int redirectPosition = -1;
            if (position > lastViewedPosition) { // 下移
                position = position + 4 - gridView.getChildCount();
                // 补齐整行
                position = position + (4 - position % 4);
                redirectPosition = position;
            } else if (position < lastViewedPosition) { // 上移
                position = position - position % 4; // 所在行的第一个元素
                redirectPosition = position;
            }
            // The target is clamped to the last item, and lastViewedPosition is cleared only when
            // a scroll is actually posted.
            if (redirectPosition >= 0 && imageAdapter.getCount() != 0) {
                if (redirectPosition >= imageAdapter.getCount()) {
                    redirectPosition = imageAdapter.getCount() - 1;
                }
                Logger.debug(logTag, "checkRedirectPosition - selection:"
                        + redirectPosition + " - pos:" + redirectPosition);
                final int selection = redirectPosition;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        gridView.clearFocus();
                        gridView.requestFocusFromTouch();
                        gridView.setSelection(selection);
                    }
                });
                lastViewedPosition = -1;
            }
        } else {
            Logger.debug(logTag, "checkRedirectPosition - 当前Position包括在内");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.linear_import_file:
            // Import is refused while a scan runs, so that a new folder list is not saved during a
            // scan.
            if (fileController == null || fileController.isScanning()) {
                Logger.debug(logTag, "文件扫描中");
                ToastUtils.show(activity, R.string.file_refresh_ing);
            } else {
                popupMenu.dismiss();
                openImportActivity(3);
            }
            break;
        case R.id.btn_import:
            if (fileController == null || fileController.isScanning()) {
                Logger.debug(logTag, "文件扫描中");
                ToastUtils.show(activity, R.string.file_refresh_ing);
            } else {
                openImportActivity(3);
            }
            break;
            case R.id.actionbar_rightbutton: {
                // Edit mode can start only when no scan is running, the page is not busy and the
                // grid has items.
                if (!fileController.isScanning() && !isBusy() && imageAdapter.getCount() > 0) {
                    toggleEditMode();
                    updatePopupItems();
                }
                break;
            }
        }
    }

    /**
     * Cancel calls moveSelectedFiles(false) and delete calls moveSelectedFiles(true). Unknown
     * codes return before edit mode is touched; every other case leaves edit mode.
     */
    @Override
    public boolean onClick(DialogInterface dialog, int which) {
        switch (which) {
        case dialogCancelCode:
            moveSelectedFiles(false);
            break;
        case dialogDeleteCode:
            moveSelectedFiles(true);
            break;
        case dialogLoginCode:
            showLoginRequired();
            break;
        default:
            return true;
        }
        if (inEditMode) {
            toggleEditMode();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, releases the controller and frees the adapter's images.
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        if (fileController != null) {
            fileController.release();
        }
        if (imageList != null) {
            imageList.clear();
        }
        ImageGridAdapter adapter = imageAdapter;
        if (adapter != null) {
            adapter.cancelLoading();
            adapter.recycle();
        }
    }

    /**
     * Flips the tapped item and keeps selectedItems keyed by path. The private action gets state 1
     * when every selected item is non-private, 2 when all are private and 3 when they are mixed;
     * the detail action is 3 for more than one item, otherwise 1.
     */
    private void toggleSelection(int position) {
        HashMap<String, ListItemData> selectedItems = this.selectedItems;
        ListItemData clickItem = imageAdapter.getItemData(position);
        clickItem.selected = !clickItem.selected;
        if (clickItem.selected) {
            selectedItems.put(clickItem.path, clickItem);
        } else {
            selectedItems.remove(clickItem.path);
        }
        imageAdapter.refreshItem(position);
        // With nothing left selected the panel goes back to its default states instead of being
        // computed.
        if (selectedItems.size() == 0) {
            updatePopupItems();
        } else {
            int detailState, privateState;
            detailState = this.selectedItems.size() > 1 ? 3 : 1;
            privateState = 0;
            for (Iterator iterator = selectedItems.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ListItemData item = (ListItemData) entry.getValue();
                if (item.priv) {
                    if (privateState == 0) {
                        privateState = 2;
                    } else if (privateState == 1) {
                        privateState = 3;
                    }
                } else {
                    if (privateState == 0) {
                        privateState = 1;
                    } else if (privateState == 2) {
                        privateState = 3;
                    }
                }
            }
            // Cannot stay 0 here, because the map is non-empty, so this only guards the loop's
            // start value.
            if (privateState == 0) {
                privateState = 1;
            }
            View view = editPanel.getChildAt(0);
            popupMenu.setItemState(view, addPrivateItem,
                        privateState,
                        R.drawable.ic_priv_add,
                        getString(R.string.file_operation_add_priv_file),
                        R.drawable.ic_priv_delete,
                        getString(R.string.file_operation_remove_priv_file));
            popupMenu.setItemState(view, detailItem,
                        detailState, R.drawable.ic_file_detail,
                        getString(R.string.file_operation_detail), -1, null);
            popupMenu.setItemState(view, removeItem,
                        1,
                        R.drawable.ic_file_remove,
                        getString(R.string.file_operation_remove), -1, null);
            popupMenu.refresh(view);
        }
    }

    /**
     * In edit mode a tap changes the selection; otherwise it opens the gallery, but only when
     * storage is available.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (!isBusy() && inEditMode) {
            toggleSelection(position);
            return ;
        }

        if (!ToastUtils.isStorageAvailable(activity)) {
            return ;
        }
        openGallery(position);
    }

    /**
     * A long press while busy is used up; in edit mode it passes on so that the normal click
     * handling applies; otherwise it enters edit mode and selects the pressed item.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (isBusy()) {
            return true;
        } else if (inEditMode) {
            return false;
        }
        if (fileController.isScanning()) {
            return false;
        }
        toggleEditMode();
        toggleSelection(position);
        return true;
    }

    /**
     * true calls addPrivFiles and false calls removePrivFiles; the result arrives later through
     * onPrivAdded or onPrivRemoved. Without a user id only a toast is shown.
     */
    private void updatePrivateStatus(boolean isDelete) {
        HashMap<String, ListItemData> selectedItems = this.selectedItems;
        if (selectedItems.size() == 0 || !ToastUtils.isStorageAvailable(activity)) {
            return ;
        }
        List<ListItemData> files = new ArrayList<ListItemData>();
        for (Iterator iterator = selectedItems.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ListItemData item = (ListItemData) entry.getValue();
            files.add(item);
        }
        String privId = VipManager.getInstance().getUserId();
        if (privId == null) {
            ToastUtils.show(activity, R.string.file_private_no_user);
        } else {
            if (isDelete) {
                fileController.addPrivFiles((List) files, privId);
            } else {
                fileController.removePrivFiles((List) files, privId);
            }
        }
    }

    /**
     * Copies the selection into a list and hands it to processFiles; the result comes back through
     * onFilesMoved.
     */
    private void moveSelectedFiles(boolean toPrivate) {
        HashMap<String, ListItemData> selectedItems = this.selectedItems;
        if (selectedItems.size() == 0 || !ToastUtils.isStorageAvailable(activity)) {
            return ;
        }
        List<ListItemData> selectedFiles = new ArrayList<ListItemData>();
        for (Iterator iterator = selectedItems.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            selectedFiles.add((ListItemData)entry.getValue());
        }
        fileController.processFiles(selectedFiles, toPrivate);
    }

    @Override
    public boolean isEditMode() {
        return inEditMode;
    }

    /**
     * Loading restarts only when this page is the one on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isCurrentPage()) {
            resetAdapterState();
            Logger.debug(logTag, "onResume");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isCurrentPage()) {
            stopLoading(false);
        }
        Logger.debug(logTag, "onPause");
    }

    @Override
    public void onStop() {
        Logger.debug(logTag, "onStop");
        super.onStop();
        if (isCurrentPage()) {
            stopLoading(true);
        }
    }

    /**
     * Entering and leaving private mode both rescan; only entering requires a user id.
     */
    @Override
    public void onEnterPrivateMode() {
        Logger.debug(logTag, "onIntoPrivateMode");
        scanFiles(true);
    }

    @Override
    public void onExitPrivateMode() {
        Logger.debug(logTag, "onIntoPrivateMode");
        scanFiles(false);
    }

    /**
     * Shows the refresh header when scan folders exist, then runs removeScanPath through
     * ThreadUtils.execute with the user id when isLogged is true and null otherwise.
     */
    private void scanFiles(final boolean isLogged) {
        if (fileController != null) {
            final String privId = VipManager.getInstance().getUserId();
            if (isLogged && privId == null) {
                ToastUtils.show(activity, R.string.file_private_no_user);
            } else {
                ArrayList<String> scanList = fileController.getScanPaths();
                if (scanList != null && scanList.size() > 0) {
                    scrollView.startRefresh();
                }
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        fileController.removeScanPath(isLogged ? privId : null);
                    }
                });
            }
        }
    }

}
