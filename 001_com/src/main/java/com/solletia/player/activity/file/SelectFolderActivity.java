/*
 * Lets the user browse the folder tree from the root path and returns the chosen set of folders.
 * initFolderList reads "importList" from the intent, marks those paths as selected in the adapter
 * and starts a FolderLoader at AppConfig.getRootPath(). The loader reports through
 * onFoldersLoaded, which builds folderBeans and sends message 1 to a SelectFolderHandler. Tapping
 * a row loads that folder; back or the action bar button climbs one level. The sure button returns
 * importList under "selectList" with result code 5, and cancel finishes without setting a result.
 */
package com.solletia.player.activity.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.file.folder.FolderLoadListener;
import com.solletia.player.core.file.folder.FolderLoader;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.MediaUrlUtil;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.StorageUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.adapter.SelectFolderAdapter;
import com.solletia.player.widget.adapter.data.SelectFolderBean;

import java.util.ArrayList;
import java.util.List;

public class SelectFolderActivity extends BaseActionBarActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, FolderLoadListener {

    ListView listView;

    SelectFolderAdapter adapter;

    TextView pathView;

    /**
     * Rows of the folder currently shown; onItemClick indexes into it, and it stays null until the
     * first load reports back.
     */
    List<SelectFolderBean> folderBeans;

    /**
     * Folder being shown; navigateUp closes the screen once this is null or "/".
     */
    String currentPath;

    /**
     * Same object as the action bar's leftItem, captured in buildActionBar so that initFolderList
     * can update its text and flag.
     */
    private ListItemData backItem;

    private String currentName;

    private FolderLoader folderLoader;

    private SelectFolderHandler handler;

    /**
     * Exact string match against the preset folders; a null array means no folder is excluded.
     */
    private boolean isInArray(String filePath, String[] pathArray) {
        if (pathArray != null) {
            for (int i = 0; i < pathArray.length; i++) {
                if (pathArray[i].equals(filePath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Paths already chosen, as passed in by ImportFileActivity; onFoldersLoaded checks rows
     * against it, and the sure button returns it.
     */
    private ArrayList<String> importList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_folder);
        this.findViewById(R.id.btn_cancel).setOnClickListener(this);
        this.findViewById(R.id.btn_sure).setOnClickListener(this);
        this.pathView = (TextView) this.findViewById(R.id.tv_cur_path);
        this.listView = (ListView) this.findViewById(R.id.list_import);
        this.adapter = new SelectFolderAdapter(this);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);
        this.listView.setItemsCanFocus(false);
        initFolderList();
    }

    private void initFolderList() {
        handler = new SelectFolderHandler(this);
        folderLoader = new FolderLoader();
        folderLoader.setListener(this);
        // If the extra is missing, an error is logged and no folder is ever loaded; if storage is
        // unavailable, a toast is shown and again nothing is loaded.
        importList = getIntent().getStringArrayListExtra("importList");
        if (importList == null) {
            Logger
                    .error("SelectFolderActivity",
                            "Init Error, Intent必须传入INTENT_PARAM_IMPORT_LIST参数");
            return;
        } else {

            if (!StorageUtils.isSdcardAvailable()) {
                ToastUtils.show(this, R.string.no_sdcard);
                return;
            }

            adapter.setSelectedPaths(importList);
            currentPath = AppConfig.getRootPath();
            // backItem is assigned only in buildActionBar, so that method must have run before
            // this point.
            backItem.text = getString(R.string.back);
            backItem.flag = 0;
            this.getQVODActionBar().updateButton(backItem);
            // Loading starts only with a root path; with none, the list stays empty and back
            // closes the screen immediately.
            if (currentPath != null) {
                this.folderLoader.load(currentPath);
            }
        }
    }

    @Override
    public ActionBarConfig buildActionBar() {
        String title = getIntent().getStringExtra("activityTitle");
        ActionBarConfig config = new ActionBarConfig();
        config.leftItem = new ListItemData(1, 3);
        config.leftItem.text = getString(R.string.back);
        config.title = getString(R.string.file_import_title, title);
        // Kept so the back button can be updated later without rebuilding the action bar.
        this.backItem = config.leftItem;
        return config;
    }

    @Override
    public void onActionBarItemClicked(ListItemData item) {
        this.navigateUp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                Intent intent = new Intent();
                // Returns importList as it stands when the button is pressed, under the key that
                // ImportFileActivity.onActivityResult reads for code 5; if initFolderList returned
                // early because the extra was missing, this is null.
                intent.putStringArrayListExtra("selectList", importList);
                this.setResult(5, intent);
                this.finish();
                break;
            case R.id.btn_cancel:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFoldersLoaded(List<String> folders) {
        String[] tempPathArray = AppConfig.getPresetFolders();
        List<SelectFolderBean> tempList = new ArrayList<SelectFolderBean>();
        // A null result produces an empty list, which is still published, so the view is cleared.
        if (folders != null) {
            int folderCount = folders.size();
            SelectFolderBean tempItem = null;
            for (int i = 0; i < folderCount; i++) {
                tempItem = new SelectFolderBean();
                String tempFilePath = folders.get(i);
                // Drops one trailing slash so importList.contains can match paths stored without
                // it; "/sdcard/Movies/" becomes "/sdcard/Movies".
                if (tempFilePath.endsWith("/")) {
                    tempFilePath = tempFilePath.substring(0,
                            tempFilePath.length() - 1);
                }
                // Preset folders are not offered here, since ImportFileActivity appends them on
                // confirmation anyway.
                if (!isInArray(tempFilePath, tempPathArray)) {
                    String name = MediaUrlUtil.extractFileName(tempFilePath);
                    tempItem.setFilePath(tempFilePath);
                    tempItem.setFileName(name);
                    // Only marks the row as checked; importList itself is not changed here.
                    if (importList.contains(tempFilePath)) {
                        tempItem.setCheck(true);
                    }
                    tempList.add(tempItem);
                }
            }
        }
        // Assigned before message 1 is sent, so whatever handles that message sees the new rows.
        folderBeans = tempList;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Logger.verbose("SelectFolderActivity", "onItemClick:" + position);
        if (folderBeans != null) {
            // position is used directly as an index into folderBeans, and a tap here loads that
            // folder's subfolders rather than changing the selection.
            SelectFolderBean tempItem = folderBeans.get(position);
            if (tempItem != null) {
                currentPath = tempItem.getFilePath();
                currentName = MediaUrlUtil.extractFileName(currentPath);
                folderLoader.load(currentPath);
                Logger.verbose("SelectFolderActivity", "onItemClick:" + position
                        + " - loadPath:" + currentPath);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.debug("SelectFolderActivity", "Back - currentPath:"
                    + currentPath);
            navigateUp();
            // Returns false without calling super, so the default back handling in super.onKeyDown
            // is skipped and navigateUp alone decides whether to go up or finish.
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void navigateUp() {
        // 未到根目录时返回上一级，否则关闭界面
        if (currentPath != null && !currentPath.equals("/")) {
            // 上一级
            currentPath = FileUtils.getParentPath(currentPath);
            currentName = MediaUrlUtil.extractFileName(currentPath);
            Logger.verbose("SelectFolderActivity", "onKeyDown - loadPath:"
                    + currentPath);
            folderLoader.load(currentPath);
        } else {
            finish();
            return;
        }

    }

}
