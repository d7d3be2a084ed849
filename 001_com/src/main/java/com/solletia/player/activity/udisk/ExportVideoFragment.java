/*
 * Runs the same export-selected-videos flow as a page fragment inside the navigator instead of a
 * separate activity. onCreateView inflates the layout, wires the position bar and the export
 * button, and shows a video list fragment, created by reflection, under the tag
 * FRAG_TAG_EXPORT_VIDEO. The export button looks that list up again, takes its selected items and
 * starts ExportVideoFragmentTask toward the file manager's export path, which is read at click
 * time. A navigator dialog stays up during the export, and its button cancels the task; back and
 * the browse position entry both return to the home page.
 */
package com.solletia.player.activity.udisk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.solletia.player.widget.PositionBarListener;
import com.solletia.player.widget.UDiskPositionBarView;
import com.solletia.player.widget.UDiskPositionView;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出视频的Fragment
 */
public class ExportVideoFragment extends PageFragment implements View.OnClickListener,
    PositionBarListener {
	
    private UDiskPositionBarView positionBar = null;

    /** 导出按钮*/
    private View exportButton = null;

    /** 容器的父视图的ID*/
    private int fragmentContainerId = IdRes.export_list_container;
    
    /**
     * The running export, or null; each new export cancels and replaces it, and the dialog button
     * cancels and clears it.
     */
    ExportVideoFragmentTask exportTask = null;
    
	/**
	 * The parameter which is only logged, so any button of the exporting dialog cancels the export
	 * before hiding the dialog.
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
			Log.i("ExportVideoFragment", "mExportingDialogListener->onDialogClick>>>which="
					+ which);
			if(exportTask != null){
				exportTask.cancel();
				exportTask = null;
			}
	        dialogHolder.hide();
		}
	};

    /** 
     * 绑定视图.
     */
    private void bindViews(View view) {
        positionBar = (UDiskPositionBarView) view
            .findViewById(IdRes.position_bar);
        exportButton = view.findViewById(IdRes.export_button);
    }

    /**
     * 该方法同步显示新Fragment
     */
    private synchronized void showFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManagerCompat();
        FragmentTransaction ft = fm.beginTransaction();
        // The tag is the key that clickExportButton uses to find the list; commitAllowingStateLoss
        // commits even after state was saved, and the change is then lost on restore.
        ft.replace(fragmentContainerId, fragment, "FRAG_TAG_EXPORT_VIDEO");
        ft.commitAllowingStateLoss();
    }

    /** 初始化监听器 */
    private void initListeners() {
        positionBar.setListener(this);
        exportButton.setOnClickListener(this);
    }

    /** 将导出列表显示出来(包装了异常处理)*/
    private void showExportFileListSafely() {
    	try {
            showExportFileList();
        } catch (Exception e) {
            Log.e("ExportVideoFragment", "showExportFileList>>>e=" + e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * 将导出列表显示出来
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
	private void showExportFileList() throws ClassNotFoundException,
	        IllegalAccessException,
	        java.lang.InstantiationException {
		
		String className = "com.solletia.player.activity.file.VideoFragment";
		// Loaded by name and created through its no-argument constructor; a failure throws, and
		// showExportFileListSafely logs and swallows it.
		Class<?> cls = Class.forName(className);
		
		BasePageFragment exportList = (BasePageFragment) cls.newInstance();
		ExtraHolder extra = new ExtraHolder();
		extra.bundle = new Bundle();
		extra.bundle.putBoolean("onlyLocalVideo", true);
		exportList.setExtra(extra);
		exportList.setSelectionMode(true);
		exportList.setAccountInfo(AccountManager.getInstance().getAccountInfo());
		showFragment(exportList);
	}

	/**
	 * 获取Fragment管理器
	 */
	private FragmentManager getFragmentManagerCompat() {
		// Both showFragment and the lookup in clickExportButton go through this method, so the
		// list is added to and found in the same manager that this page is attached to.
		return getFragmentManager();
	}

	/** 返回主页面 */
    private void showHomePage() {
    	getNavigator().showPageByTag("PAGE_TAG_HOME");
    }

	private synchronized void clickExportButton() {
    	try {
    	        
            // 先得到目的路径，如果得不到，返回
            String destDirectoryPath = getFileManager().getExportPath();
            if(destDirectoryPath == null){
            	Log.w("ExportVideoFragment", "clickExportButton>>>destDirectoryPath is null");
            	return;
            }

            FragmentManager fm = getFragmentManagerCompat();
            BasePageFragment fragment = (BasePageFragment) fm
                    .findFragmentByTag("FRAG_TAG_EXPORT_VIDEO");
            List<SelectionItemBase> items = fragment.getSelectedItems();
            
            // 如果获取的条目为null，或者条目数为0
            if(items == null || items.size() == 0){
            	return;
            }
            
            // The dialog is shown only after the path and the selection checks pass, and before
            // the previous task is cancelled.
            getNavigator().showMessageDialog(StringIds.exporting_video, StringIds.dialog_cancel, false,
        			exportingDialogListener, true);
            
            if(exportTask != null){
        		exportTask.cancel();
        		exportTask = null;
        	}
            
        	List<SelectionItemVideo> itemList = new ArrayList<SelectionItemVideo>();
            // A selected item that is not a SelectionItemVideo throws ClassCastException here; the
            // catch below logs it and no task starts.
            for(SelectionItemBase item : items)
            	itemList.add((SelectionItemVideo)item);
        	        	
        	exportTask = new ExportVideoFragmentTask(this, itemList, destDirectoryPath);
        	exportTask.start();

         } catch (Exception e) {
        	 Log.e("ExportVideoFragment", "clickExportButton>>>e=" + e.toString());
             e.printStackTrace();
         }
                
    }
    

    /** 处理创建视图 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	// Inflated without a parent; the views must be bound before initListeners and addPosition
    	// dereference them.
    	View rootView = inflater.inflate(LayoutIds.export_video, null);
        
        bindViews(rootView);
        initListeners();
        positionBar.addPosition(StringIds.export_position_title, false, "POSITION_TAG_EXPORT");
        showExportFileListSafely();
    	
        return rootView;
    }

    /** 创建过程的回调方法 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** 返回键的处理方法 */
	@Override
    protected boolean handleBackPressed() {
        // Back always leads to the home page and reports the press as consumed.
        showHomePage();
        return true;
    }

	/** 处理点击事件 */
    @Override
    public void onClick(View view) {
        // Clicks are ignored until the file manager has a private space manager; onPositionClicked
        // applies the same guard.
        if (!getFileManager().hasPrivateSpaceManager()) {
            return;
        }
        if (view.getId() == IdRes.export_button) {
        	clickExportButton();        
        }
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
        if (!getFileManager().hasPrivateSpaceManager()) {
            return;
        }
        
        // Only POSITION_TAG_TYPE_BROWSE has an effect; the POSITION_TAG_EXPORT entry added in
        // onCreateView is ignored here.
        if ("POSITION_TAG_TYPE_BROWSE".equals(tag)) {
        	showHomePage();
        }
        
    }

}
