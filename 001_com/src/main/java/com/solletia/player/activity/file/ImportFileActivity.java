/*
 * Shows the folders that will be imported for media scanning, lets the user add more through
 * SelectFolderActivity, and returns the final list as this activity's result. onCreate builds the
 * list with a footer row and calls startScan, which records flag 768 and starts an
 * ImportFileLoader; loaded paths come back through handOverImportList into showImportList.
 * Clicking the footer opens SelectFolderActivity with the checked paths, and its result code 5
 * replaces the shown list. The sure button merges the preset folders back in, returns everything
 * under "scanList" with result code 5, and finishes.
 */
package com.solletia.player.activity.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.prefs.CloudSpaceUtil;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.StorageUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.adapter.ImportFileAdapter;
import com.solletia.player.widget.adapter.data.ImportFileBean;

import java.util.ArrayList;
import java.util.List;

public class ImportFileActivity extends BaseActionBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	ImportFileHandler scanTask;

	/**
	 * 导入文件夹列表的adapter
	 */
	private ImportFileAdapter adapter;
	private String title;
	/**
	 * 要导入的列表类型
	 */
	int importListType;
	/**
	 * Value of flag 768 read in startScan, defaulting to true; confirmSelection clears the flag
	 * only when this is true and the list type is 3.
	 */
	boolean screenFlagSaved;

	/**
	 * 导入的文件夹列表
	 */
	private ListView listView;

	/**
	 * 完成选择按钮
	 */
	private Button sureButton;

	/**
	 * 列表选择的结果
	 */
	ArrayList<String> selectedList;

	/**
	 * 供扫描线程回调，显示导入列表
	 */
	static void handOverImportList(ImportFileActivity activity, ArrayList list) {
		// Static entry point that gives the scan side access to the private showImportList; the
		// caller must be on the UI thread, because this ends in notifyDataSetChanged.
		activity.showImportList(list);
	}

	/**
	 * ActionBar初始化时调用，用来设置显示的名字，位置等。
	 */
	@Override
	public ActionBarConfig buildActionBar() {
		// -1 marks a missing extra, which is only logged, so the screen still opens. Values 2, 1
		// and 3 pick the music, video and image titles; -1 and any other value leave title null.
		importListType = getIntent().getIntExtra("importListType", -1);
		if (importListType == -1) {
			Logger
					.error("ImportFileActivity",
							"Init Error, Intent必须传入INTENT_PARAM_IMPORT_LIST_TYPE参数");
		}
		if (importListType == 2) {
			title = PlayerApplication.getResString(R.string.file_import_music_title);
		} else if (importListType == 1) {
			title = PlayerApplication.getResString(R.string.file_import_video_title);
		} else if(importListType == 3) {
			title = PlayerApplication.getResString(R.string.file_import_image_title);
		}

		// 设置为左侧返回按钮
		ActionBarConfig config = new ActionBarConfig();
		config.leftItem = new ListItemData(1, 3);
		config.leftItem.text = PlayerApplication.getResString(R.string.back);
		// title fills the file_import_title format string and is also forwarded to
		// SelectFolderActivity as "activityTitle".
		config.title = PlayerApplication.getResString(R.string.file_import_title, title);
		return config;

	}

	/**
	 * ActionBar返回按钮点击，关闭界面
	 * 
	 * @param item
	 */
	@Override
	public void onActionBarItemClicked(ListItemData item) {
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Code 5 is what SelectFolderActivity sets from its sure button; cancel or back yields
		// another code, so the current list is kept.
		if (resultCode == 5) {
			selectedList = data
					.getStringArrayListExtra("selectList");
			showImportList(selectedList);
			// Scrolls to the last entry so the most recently chosen folders are visible.
			listView.setSelection(selectedList.size() - 1);
		}
	}

	/**
	 * 显示最终导入列表
	 * 
	 * @param importList
	 */
	private void showImportList(ArrayList<String> importList) {

		// Preset folders are hidden from the list because confirmSelection adds them back; for
		// example, input ["/a/", "/p"] with presets ["/p"] shows only "/a", checked.
		String[] tempPathArray = AppConfig.getPresetFolders();
		List<ImportFileBean> tempList = new ArrayList<ImportFileBean>();
		for (String tempFilePath : importList) {
			// 去掉后面的斜杠
			if (tempFilePath.endsWith("/")) {
				tempFilePath = tempFilePath.substring(0,
						tempFilePath.length() - 1);
			}
			if (!isInArray(tempFilePath, tempPathArray)) {
				ImportFileBean tempItem = new ImportFileBean();
				tempItem.setFilePath(tempFilePath);
				tempItem.setCheck(true);
				tempList.add(tempItem);
			}
		}
		// Replaces the adapter's whole data set, so entries unchecked earlier are dropped rather
		// than kept.
		this.adapter.setData(tempList);
		this.adapter.notifyDataSetChanged();
	}

	// 判断指定路径是否在预安装文件夹列表里
	private boolean isInArray(String filePath, String[] pathArray) {
		// A null preset array means nothing is filtered out; the comparison is an exact,
		// case-sensitive string match.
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
	 * 监听的view，现在只有完成按钮单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			confirmSelection();
			break;
		default:
			break;
		}
	}

	/**
	 * 确认选择结果
	 */
	private void confirmSelection() {
		// Without storage, the selection is not returned and the screen stays open.
		if (!StorageUtils.isSdcardAvailable()) {
			ToastUtils.show(this, R.string.no_sdcard);
			return;
		}
		ArrayList<String> currentList = this.adapter.getCheckedPaths();
		String[] tempPathArray = AppConfig.getPresetFolders();
		if (tempPathArray != null) {
			for (int i = 0; i < tempPathArray.length; i++) {
				// Preset folders are appended only when absent, so checked [A] with presets [P, A]
				// returns [A, P].
				if (!currentList.contains(tempPathArray[i])) {
					currentList.add(tempPathArray[i]);
				}
			}
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("scanList", currentList);
		this.setResult(5, intent);
		this.finish();
		// Runs after finish(), which only schedules the close, so the flag update still happens.
		if (importListType == 3 && screenFlagSaved) {
			CloudSpaceUtil.setFlag(this, 768, false);
		}

	}

	/**
	 * 初始化界面，添加完成监听器没初始化显示器
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_file);
		this.sureButton = (Button) this.findViewById(R.id.btn_sure);
		this.sureButton.setOnClickListener(this);
		this.listView = (ListView) this.findViewById(R.id.list_import);
		this.listView.setOnItemClickListener(this);
		// The adapter exists before startScan runs, because scan results are pushed into it
		// through showImportList.
		adapter = new ImportFileAdapter(this);
		int dimensionPixelOffset = (int) this.getResources().getDimension(
				R.dimen.import_file_foot_view_height);

		AbsListView.LayoutParams exParam = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, dimensionPixelOffset);
		View footView = this.getLayoutInflater().inflate(
				R.layout.import_file_footer_item, null);
		footView.setLayoutParams(exParam);
		// The footer is added after the adapter's rows; onItemClick relies on this to recognise it
		// by position.
		this.listView.addFooterView(footView);
		this.listView.setAdapter(adapter);
		startScan();
	}

	/**
	 * 列表项被单击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer's position equals adapter.getCount(): with 3 folders at positions 0–2, the
		// footer is position 3. Taps on ordinary rows do nothing here.
		if (this.adapter.getCount() == position) {
			openFolderSelection();
		}

	}

	/**
	 * 打开文件夹选择界面
	 */
	private void openFolderSelection() {
		ArrayList<String> importList = this.adapter.getCheckedPaths();
		// Ensures SelectFolderActivity receives a non-null "importList", which it needs before it
		// loads any folder.
		if (importList == null) {
			importList = new java.util.ArrayList<String>();
		}
		Intent intent = new Intent();
		intent.setClass(this, SelectFolderActivity.class);
		intent.putStringArrayListExtra("importList", importList);
		intent.putExtra("activityTitle", title);
		this.startActivityForResult(intent, 0);
	}

	private void startScan() {
		// Read before the loader starts; confirmSelection later depends on this saved value.
		screenFlagSaved = CloudSpaceUtil.getFlag(this, 768, true);
		scanTask = new ImportFileHandler(this);
		ImportFileLoader loader = new ImportFileLoader(this);
		loader.start();
	}
}
