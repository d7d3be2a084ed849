/*
 * Hosts a selectable list of local videos and exports the checked ones to a directory passed in
 * the launching intent. onCreate reads that path, wires the position bar and the export button,
 * and places a video list fragment, created by reflection, under a fixed tag. The export button
 * later looks that fragment up by the same tag, copies its selection into a video list and hands
 * it to a new ExportVideoActivityTask. While the task runs, a cancellable dialog is shown. The
 * dialog's button cancels the task, and so does starting another export, so exportTask holds at
 * most one task at a time.
 */
package com.solletia.player.activity.udisk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.ExtraHolder;
import com.solletia.player.activity.model.SelectionItemBase;
import com.solletia.player.activity.model.SelectionItemVideo;
import com.solletia.player.core.proxy.AccountManager;
import com.solletia.player.core.udisk.viewholder.DialogHolder;
import com.solletia.player.core.udisk.viewholder.DialogListener;
import com.solletia.player.res.IdRes;
import com.solletia.player.res.LayoutIds;
import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.PositionBarListener;
import com.solletia.player.widget.UDiskPositionBarView;
import com.solletia.player.widget.UDiskPositionView;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出视频的Activity
 */
public class ExportVideoActivity extends UDiskBaseActivity implements
        View.OnClickListener, PositionBarListener {

    /**
     * Set in bindViews; onCreate must call bindViews before initListeners and addPosition, which
     * both dereference it.
     */
    private UDiskPositionBarView positionBar = null;

    /** 导出按钮 */
    private View exportButton = null;

    /** 容器的父视图的ID */
    private int fragmentContainerId = IdRes.export_list_container;

    /**
     * The running export, or null; each new export cancels and replaces it, and the dialog button
     * cancels and clears it.
     */
    ExportVideoActivityTask exportTask = null;

    /**
     * Target directory from the intent extra KEY_EXPORT_DIRECTORY_PATH; while it is null the
     * export button returns without doing anything.
     */
    private String exportDirectoryPath = null;

    /**
     * The parameter which is only logged, so every button of the exporting dialog cancels the
     * export and hides the dialog; nulling exportTask keeps a later export from cancelling the
     * same task a second time.
     */
    private DialogListener exportingDialogListener = new DialogListener() {

        /**
         * 弹出框的点击事件，取消正在进行的导出任务并关闭弹出框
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
            Log.i("ExportVideoActivity", "mExportingDialogListener->onDialogClick>>>which="
                    + which);
            if (exportTask != null) {
                exportTask.cancel();
                exportTask = null;
            }
            dialogHolder.hide();
        }

    };

    /** ActionBar的配置信息 */
    private ActionBarConfig dialogOptions = null;


    /**
     * 绑定视图.
     */
    private void bindViews(Activity activity) {
        positionBar = (UDiskPositionBarView) activity
                .findViewById(IdRes.position_bar);
        exportButton = activity.findViewById(IdRes.export_button);
    }

    /**
     * 该方法同步显示新Fragment
     */
    private synchronized void showFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManagerCompat();
        FragmentTransaction ft = fm.beginTransaction();
        // Replacing under the tag FRAG_TAG_EXPORT_VIDEO is what lets ensureExportFileList and
        // clickExportButton find the list again; commitAllowingStateLoss lets the commit run even
        // after the activity state was saved, at the cost of losing the change if that state is
        // restored.
        ft.replace(fragmentContainerId, fragment, "FRAG_TAG_EXPORT_VIDEO");
        ft.commitAllowingStateLoss();
    }

    /**
     * 更新对话框信息，如果有对话框显示，则更新对话框
     * 
     * @param text
     */
    private void updateDialogMessage(String text) {
        // 要刷新的对话框指向
        DialogHolder dialog = dialogBuilder;

        // 如果有对话框存在，更新其。
        boolean isShowing = false;
        // When dialogHolder is null, isShowing stays false and the text is dropped; when it is
        // showing, dialog is always replaced by its inner holder, so dialogBuilder itself never
        // receives the message.
        if (dialogHolder != null) {
            dialog = dialogHolder.getDialogHolder();
            isShowing = dialogHolder.isShowing();
        }

        // 如果在显示，更新内容
        if (isShowing) {
            dialog.setMessage(text);
        }
    }

    /**
     * 设置全选/反选
     * 
     * @param fragment
     * @param isCurrent
     * @return 调用成功时为true
     */
    private boolean setAllItemsChecked(BasePageFragment fragment,
            boolean isCurrent) {
        boolean result = true;
        try {
            // Looks up a public selectAllItems(boolean) on the fragment's runtime class and
            // invokes it; any failure (a null fragment throwing from getClass, a missing method,
            // or an exception inside the call) is caught and turns into false.
            Class<? extends BasePageFragment> cls = fragment.getClass();
            cls.getMethod("selectAllItems", boolean.class).invoke(
                    fragment, isCurrent);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /** 初始化监听器 */
    private void initListeners() {
        positionBar.setListener(this);
        exportButton.setOnClickListener(this);
    }

    /** 将导出列表显示出来(包装了异常处理) */
    private void showExportFileListSafely() {
        try {
            showExportFileList();
        } catch (Exception e) {
            Log.e("ExportVideoActivity", "showExportFileList>>>e=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 将导出列表显示出来
     * 
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    private void showExportFileList() throws ClassNotFoundException,
            IllegalAccessException, InstantiationException {

        String className = "com.solletia.player.activity.file.VideoFragment";
        // The list class is loaded by name and needs an accessible no-argument constructor for
        // newInstance; a missing class or constructor throws, and showExportFileListSafely logs
        // and swallows that.
        Class<?> cls = Class.forName(className);

        BasePageFragment exportList = (BasePageFragment) cls.newInstance();
        ExtraHolder extra = new ExtraHolder();
        extra.bundle = new Bundle();
        // The extra bundle with onlyLocalVideo=true, selection mode and account info are all set
        // before showFragment, so the fragment already has them when it is attached.
        extra.bundle.putBoolean("onlyLocalVideo", true);
        exportList.setExtra(extra);
        exportList.setSelectionMode(true);
        exportList.setAccountInfo(AccountManager.getInstance().getAccountInfo());
        showFragment(exportList);
    }
    
    /**
     * 确保导出文件列表存在，不存在的话显示
     */
    final void ensureExportFileList() {
        boolean isShown = false;
        try {
            FragmentManager fm = getFragmentManagerCompat();
            BasePageFragment fragment = (BasePageFragment) fm
                    .findFragmentByTag("FRAG_TAG_EXPORT_VIDEO");
            // A list that is already present is reset by unchecking all items; if no fragment has
            // the tag, setAllItemsChecked receives null and returns false, and a fresh list is
            // created instead.
            isShown = setAllItemsChecked(fragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isShown) {
            showExportFileListSafely();
        }
    }

    /**
     * 获取Fragment管理器
     */
    private FragmentManager getFragmentManagerCompat() {
        return super.getSupportFragmentManager();
    }

    /** 返回上级页面 */
    private void finishActivity() {
        finish();
    }

    /**
     * Synchronized on the activity, like showFragment. Any exception, for example a null fragment
     * when the tag is not found, is logged and no new task is started.
     */
    private synchronized void clickExportButton() {
        try {
            // 如果没有导出路径，返回
            if (exportDirectoryPath == null) {
                Log.w("ExportVideoActivity", "clickExportButton>>>mExportDirectoryPath is null");
                return;
            }
            FragmentManager fm = getFragmentManagerCompat();
            BasePageFragment fragment = (BasePageFragment) fm
                    .findFragmentByTag("FRAG_TAG_EXPORT_VIDEO");
            List<SelectionItemBase> items = fragment.getSelectedItems();

            if (items == null || items.size() == 0) {
                return;
            }

            // The dialog appears only after both the path check and the selection check pass, so
            // an early return leaves no dialog open.
            super.showDialog(StringIds.exporting_video, StringIds.dialog_cancel, false,
                    exportingDialogListener, true);

            // A task still referenced from an earlier export is cancelled before the new one is
            // created.
            if (exportTask != null) {
                exportTask.cancel();
                exportTask = null;
            }

            List<SelectionItemVideo> itemList = new ArrayList<SelectionItemVideo>();
            // Every selected item is cast to SelectionItemVideo; a different subtype throws
            // ClassCastException, which the outer catch logs, and no task is started.
            for (SelectionItemBase item : items)
                itemList.add((SelectionItemVideo) item);

            exportTask = new ExportVideoActivityTask(this, itemList,
                    exportDirectoryPath);
            exportTask.start();

        } catch (Exception e) {
            Log.e("ExportVideoActivity", "clickExportButton>>>e=" + e.toString());
            e.printStackTrace();
        }

    }

    /** 处理点击事件 */
    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.export_button) {
            clickExportButton();
        }
    }

    /** 处理创建事件的钩子 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before bindViews, since findViewById searches the content view.
        super.setContentView(LayoutIds.export_video);

        Intent intent = this.getIntent();
        // Without an intent or without the extra, exportDirectoryPath stays null and the export
        // button later returns early.
        if (intent != null) {
            exportDirectoryPath = intent
                    .getStringExtra("KEY_EXPORT_DIRECTORY_PATH");
        }
        bindViews(this);
        initListeners();
        // The bar gets one entry tagged POSITION_TAG_EXPORT; onPositionClicked only reacts to
        // POSITION_TAG_TYPE_BROWSE.
        positionBar.addPosition(StringIds.export_position_title, false,
                "POSITION_TAG_EXPORT");
        showExportFileListSafely();

    }

    @Override
    public ActionBarConfig createActionBarConfig() {
        dialogOptions = new ActionBarConfig();
        dialogOptions.type = 1;
        dialogOptions.title = this.getString(StringIds.export_video_title);
        // Right-side item id 1000 is the id that onActionBarItemClicked checks before finishing
        // the activity.
        dialogOptions.rightItem = new ListItemData(1000, 3);
        dialogOptions.rightItem.title = this.getString(StringIds.back);
        dialogOptions.rightItem.visible = true;
        return dialogOptions;
    }

    @Override
    public void onPositionAdded(UDiskPositionView lastView, View v) {

    }

    @Override
    public void onPositionBack(UDiskPositionView lastView, UDiskPositionView nextView) {

    }


    /** 接收点击的位置的tag */
    @Override
    public void onPositionClicked(UDiskPositionView v, String tag) {
        if ("POSITION_TAG_TYPE_BROWSE".equals(tag)) {
            finishActivity();
        }

    }

    /** 在对话框中显示导出进度 */
    public void updateProgress(int process) {
        // Builds dialogMessage, a space, process and a percent sign; for example, a message of
        // Exporting with process 40 gives Exporting 40%. When the base activity has no
        // dialogMessage, nothing is updated.
        if (dialogMessage != null) {
            StringBuffer text = new StringBuffer();
            text.append(dialogMessage).append(" ").append(process)
                    .append("%");
            updateDialogMessage(text.toString());
        }
    }

    @Override
    public void onActionBarItemClicked(ListItemData item) {
        if (item.getId() == 1000) {
            finish();
        }
    }
}
