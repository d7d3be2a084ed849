/*
 * Shows the contents of a radar scan node, a given media directory or a radar snapshot as a grid
 * of folders and files. Users can walk into folders and back, tap a file to start a preload, or,
 * in edit mode, add it to or remove it from the cloud. The chosen constructor sets sourceKind, and
 * onCreateView then calls initContent. For a node or snapshot, initContent starts a FootprintApi
 * request whose answer reaches onResponse and is posted to the handler. For a directory, it pushes
 * the directory straight onto dirStack. Cloud operations go through CloudController, and their
 * results are posted back through the same handler. onDestroy nulls that handler, so later results
 * are dropped.
 */
package com.solletia.player.activity.radar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.BaseFragment;
import com.solletia.player.activity.file.control.CloudCacheManager;
import com.solletia.player.activity.file.control.CloudController;
import com.solletia.player.activity.file.control.CloudOperationListener;
import com.solletia.player.activity.payment.PaymentHelper;
import com.solletia.player.core.api.footprint.FootprintApi;
import com.solletia.player.core.api.mapping.params.SnapshotParams;
import com.solletia.player.core.api.mapping.result.NodeData;
import com.solletia.player.core.api.mapping.result.NodeDetail;
import com.solletia.player.core.api.mapping.result.NodeDetailResult;
import com.solletia.player.core.api.mapping.result.NodeMediaDir;
import com.solletia.player.core.api.mapping.result.ScanNode;
import com.solletia.player.core.prefs.CloudSpaceUtil;
import com.solletia.player.core.settings.SettingsStore;
import com.solletia.player.core.db.model.PreLoadingTask;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.core.website.BrowserSession;
import com.solletia.player.vip.util.FileFormat;
import com.solletia.player.utils.FileSizeUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.widget.adapter.RadarDetailAdapter;
import com.solletia.player.widget.adapter.data.VideoFileItem;
import com.solletia.player.widget.adapter.data.FileItem;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The lint suppression is needed because the fragment has only argument-taking constructors and no
 * default one. Each constructor fixes one data source, which initContent later reads.
 */
@SuppressLint("ValidFragment")
public class RadarDetailFragment extends BaseFragment implements View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CloudOperationListener,
        OnRequestListener {

    /**
     * 扫描节点
     */
    private final int scanNodeType = 1;
    
    /**
     * 目录
     */
    private final int dirType = 2;
    
    /**
     * 雷达快照
     */
    private final int snapshotType = 3;
    
    // 当前数据来源
    private int sourceKind;

    /**
     * 扫描节点
     */
    private ScanNode scanNode;
    
    /**
     * 目录
     */
    NodeMediaDir mediaDir;
    
    /**
     * 雷达快照参数
     */
    private SnapshotParams snapshotParams;

    /**
     * Together with a stored preference flag, this lets showPrivateTipOnce show its dialog at most
     * once per fragment instance.
     */
    private boolean firstRun = true;

    /**
     * Built by buildPathString in navigateDir, and written back into pathText when a long-press
     * preview ends.
     */
    private String currentPath;

    /**
     * Created in initContent with this fragment as its callback, before any add or remove request
     * can be made.
     */
    private CloudController cloudController;

    /**
     * 路径预览中
     */
    private boolean pathPreviewing;

    /** 文件个数的格式串 */
    String fileCountLabel;

    // UI
    GridView gridView;

    /**
     * When its back-folder row is shown, grid positions are one higher than the matching indexes
     * in items.
     */
    RadarDetailAdapter adapter;

    /**
     * Shows currentPath, or the pressed file's name and size while pathPreviewing is true.
     */
    private TextView pathText;

    /**
     * Made visible in initContent only when a node-detail request was actually started.
     */
    ProgressBar progressBar;

    /**
     * Created in onCreateView from the application instance and used by onItemClick to start
     * preloads.
     */
    private BrowserSession preloadStarter;

    /**
     * Created lazily in showPayment on the first cloud result.
     */
    private PaymentHelper paymentHelper;

    /**
     * Made visible when a LAN scan node is not enabled, in which case no request is sent.
     */
    private View lockPcView;

    /** 云操作时的进度对话框 */
    Dialog cloudProgressDialog;

    /** 导航目录信息堆栈 */
    LinkedList<NodeMediaDir> dirStack = new LinkedList<NodeMediaDir>();

    /**
     * Created in initContent and nulled in onDestroy. Callbacks copy it to a local and return
     * early when it is null, so results arriving after destruction are dropped.
     */
    RadarDetailDataHandler handler;

    // 当前数据
    List<FileItem> items;

    /**
     * Created only for the scan-node and snapshot sources, so it stays null for a directory
     * source.
     */
    private FootprintApi nodeRequester;

    /**
     * The host activity, captured in onCreateView. It is null before that call.
     */
    Context context;

    /**
     * Shows the total file count of the source.
     */
    TextView sourceCountText;
    /**
     * 是否编辑模式
     */
    private boolean editMode;

    /**
     * Directory source: initContent pushes this directory as the bottom of dirStack, so it becomes
     * the root level.
     */
    public RadarDetailFragment(NodeMediaDir media) {
        this.mediaDir = media;
        sourceKind = dirType;
    }

    /**
     * Scan-node source. A null node is only logged here; initContent then resets the views and
     * returns without sending a request.
     */
    public RadarDetailFragment(ScanNode node) {
        this.scanNode = node;
        sourceKind = scanNodeType;
        if (this.scanNode == null) {
            Logger.debug("RadarDetailFragment", "RadarDetailFragment init scanNode is null!!!!");
        }
    }

    /**
     * Snapshot source. initContent reads the sid, pnid and time fields of snapshotParams directly,
     * so it must not be null.
     */
    public RadarDetailFragment(SnapshotParams snapshotParams) {
        this.snapshotParams = snapshotParams;
        sourceKind = snapshotType;
    }

    /**
     * 从一个列表项转换为云文件
     */
    public static CloudFile toCloudFile(FileItem node) {
        // Converts a grid item into a fresh CloudFile for an add request. The item name must be
        // non-null, because lastIndexOf is called on it.
        CloudFile cloudFile = new CloudFile();
        cloudFile.name = node.name;
        // Requiring an index above 0 means a name starting with its only dot, such as ".mkv", gets
        // no format. For "clip.mkv" the index is 4, so "mkv" is passed to getFormat. Any exception
        // from getFormat leaves format at its default.
        int pointIndex = cloudFile.name.lastIndexOf(".");
        if (pointIndex > 0) {
            try {
                cloudFile.format = FileFormat.getFormat(cloudFile.name.substring(pointIndex + 1));
            } catch (Exception e) {
            }
        }
        // Current time in whole seconds since the epoch, narrowed to int.
        cloudFile.createDate = (int) (new Date().getTime() / 1000L);
        cloudFile.duration = 0;
        cloudFile.hash = node.hash;
        cloudFile.lastTime = 0;
        cloudFile.rate = 0;
        cloudFile.size = node.size;
        // Only files arrive here: taps on directory items (type 10) navigate instead of reaching
        // updateCloudFile.
        cloudFile.isFolder = false;

        return cloudFile;
    }

    /**
     * Views are looked up before initContent runs, because initContent writes texts and
     * visibilities and may call navigateDir, which uses the adapter. The grid stays hidden until
     * data is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        context = getActivity();

        View view = inflater.inflate(R.layout.radar_detail, null);
        pathText = (TextView)view.findViewById(R.id.tv_cur_path);
        sourceCountText = (TextView)view.findViewById(R.id.tv_source_num);
        gridView = (GridView)view.findViewById(R.id.list_radar);
        progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
        lockPcView = view.findViewById(R.id.view_lock_pc);

        adapter = new RadarDetailAdapter(context, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        gridView.setOnTouchListener(this);
        gridView.setVisibility(View.GONE);
        initContent();
        
        // The adapter shows cloud icons unless the stored boolean setting is true; the setting
        // defaults to false when absent.
        boolean showCloudIcon = !SettingsStore.getBoolean(context, 290, false);
        adapter.setCloudIconEnabled(showCloudIcon);
        preloadStarter = new BrowserSession(PlayerApplication.getInstance());
        return view;
    }

    /**
     * The handler is nulled before anything else, so background loaders and network callbacks that
     * read it afterwards stop instead of touching torn-down views.
     */
    @Override
    public void onDestroy() {
        // 置空 handler，之后的回调不再投递
        handler = null;
        super.onDestroy();
        if (adapter != null) {
            // After the adapter is reset, the shared cloud-file cache is trimmed, since this
            // screen no longer needs its entries.
            adapter.reset();
        }
        // 清理云文件缓存
        CloudCacheManager.getInstance().trimCache();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps that arrive before any data has been loaded are ignored.
        if (items == null) {
            return;
        }
        // Position 0 is the back row whenever the back folder is shown, and tapping it navigates
        // one level up.
        if (adapter.isShowBackFolder()) {
            if (position == 0) {
                navigateDir(null, false);
                return;
            }
            // 减去返回项的坐标偏移
            position--;
        }
        // Example: with the back row visible, tapping grid position 3 selects items.get(2).
        FileItem item = items.get(position);
        if (item == null) {
            return;
        }
        // buildItems gives type 10 only to subdirectory items, whose data holds a NodeMediaDir;
        // navigating forward pushes that directory onto dirStack.
        if(item.type == 10) {
            navigateDir((NodeMediaDir)item.data, true);
        } else {
            // In edit mode a tap toggles the file's cloud state instead of preloading it.
            if (editMode) {
                // 编辑模式下切换云端状态
                updateCloudFile(item);
            } else {
                // 点击文件预加载
                PreLoadingTask task = new PreLoadingTask();
                task.hash = item.hash;
                task.createDate = new Date();
                task.name = item.name;
                // The preload path is derived from the item's hash, size and name.
                task.path = HashUtil.buildPath(item.hash, item.size, item.name);
                task.size = (int)item.size;
                
                task.property = 2;
                task.source = item.source;
                // This assignment decides the final property: 1 when the item is marked as in the
                // cloud, otherwise 2.
                task.property = item.inCloud ? 1 : 2;
                preloadStarter.startPreload(getActivity(), task, 100);
            }
        }
    }

    /**
     * Returns false for the back row and for directories, so no preview happens. For a file, it
     * shows the name and size in pathText and returns true to consume the long click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        if(adapter.isShowBackFolder()){
            if(position == 0){
                return false;
            }
            position--;
        }

        FileItem item = items.get(position);
        if(item == null || item.type == 10) {
            return false;
        }

        pathPreviewing = true;
        // Example: a file named a.mp4 whose sizeText is S is shown as "a.mp4 ( S )".
        String path = item.name + " " + "( " + item.sizeText + " )";
        pathText.setFocusable(true);
        pathText.setText(path);
        return true;
    }

    /**
     * When the finger lifts or the gesture is cancelled after a long-press preview, the path text
     * reverts to currentPath. Returning false leaves the grid's own click and long-click handling
     * intact.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if((event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) && pathPreviewing){
            pathPreviewing = false;
            pathText.setText(currentPath);
        }
        return false;
    }

    @Override
    public void onResponse(String url, int resultCode, Object result,
            int reqType) {
        // The field is copied to a local, so onDestroy nulling it between the check and the send
        // cannot cause a null dereference.
        Handler handler = this.handler;
        if (handler == null)   {
            return;
        }
        
        NodeMediaDir mediaDir = null;
                
        // 雷达节点请求返回
        if(resultCode == 1 && result != null) {
        	// For request type 10, a good node-detail result supplies its downlist as the root
        	// directory and is saved under the scan node id. A bad one sends message 2 and stops.
        	// For type 11, the NodeData's mediadir is the root. Any other type leaves mediaDir
        	// null.
        	switch(reqType){
	            case 10:
	            	NodeDetailResult nodeResult = (NodeDetailResult) result;
	                
	                if(nodeResult.isOk() && nodeResult.getNodeData() != null) {
	                    mediaDir = nodeResult.getNodeData().downlist;
	                    nodeRequester.saveNodeDetail(nodeResult, scanNode.nodeid + "");
	                }
	                else {
	                    handler.sendEmptyMessage(2);
	                    return;
	                }
	                break;
	                
	            case 11:
	            	NodeData nodeData = (NodeData)result;
	                mediaDir = nodeData.mediadir;
	                break;
        	}
        	
            // 递归计算文件个数
            int fileCount = countFiles(mediaDir);
            
            Message msg = new Message();
            msg.what = 1;
            msg.obj = mediaDir;
            msg.arg1 = fileCount;
            // Message 1 carries the root directory in obj and its recursive file count in arg1.
            handler.sendMessage(msg);
        }
        else{
            Logger.debug("RadarDetailFragment", "onResponse - 详情请求出错, code:" + resultCode);
            // Message 2 is sent when the result code is not 1 or the result is null.
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onCloudRefreshResult(int errorCode, final HashMap<String, CloudFile> cloudFileMap,
            final List<VideoFileItem> cloudList, final boolean addCloudTip, final String errMsg) {
    }

    /**
     * 从云端移除后的结果
     */
    @Override
    public void onCloudOperationResult(final int resultCode, final String resultMsg,
            final List<CloudFile> successFiles, final List<CloudFile> errorFiles) {
        // The result is posted to the handler so the list and dialog are updated on the handler's
        // thread. isAdd is false here, so the listed files are treated as removed from the cloud.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info("RadarDetailFragment", "onRemoveCloudFile");
                    handleCloudOperateResult(false, resultCode, resultMsg, successFiles, errorFiles);
                }
            });
        }

    }

    /**
     * 添加云文件结果, 带标记
     */
    @Override
    public void onCloudOperationResultWithFlag(final int resultCode, final String resultMsg,
            final List<CloudFile> successFiles, final List<CloudFile> errorFiles,
            final boolean performClear) {
        // The private-storage tip is offered before the result is posted; both are skipped once
        // the handler has been nulled. isAdd is true here.
        if (handler != null) {
            showPrivateTipOnce();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleCloudOperateResult(true, resultCode, resultMsg, successFiles, errorFiles);
                }
            });

        }
    }

    /**
     * tipsEnabled gates the error toasts and some logging. initContent reads it too, so it must be
     * set before onCreateView to affect the first load.
     */
    public void setTipsEnabled(boolean tipsEnabled) {
        this.tipsEnabled = tipsEnabled;
    }

    /**
     * 更新点击的文件状态
     * 
     * @param isToAddCloud true：请求添加到云端，false：请求从云端移除
     * @param successFiles
     */
    public void updateCloudState(boolean isToAddCloud, List<CloudFile> successFiles,
            boolean updateCloud) {
        // 更新列表显示状态
        FileItem itemNode;
        String hash;
        // For each successful file, the shared cache is updated by hash and the matching item's
        // inCloud flag is set. Only items in the current list can be matched, and the adapter is
        // refreshed once after the loop.
        for (int ix = 0; ix < successFiles.size(); ix++) {
            CloudFile cloudFile = successFiles.get(ix);
            hash = cloudFile.hash;
            itemNode = findItemByHash(hash);
            if (isToAddCloud) {
                CloudCacheManager.getInstance().putCloudFile(hash, cloudFile);
            } else {
                CloudCacheManager.getInstance().removeCloudFile(hash);
            }
            itemNode.inCloud = isToAddCloud;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The back key goes one directory up. It returns false at the root level, so the host can
     * handle the key itself.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.info("RadarDetailFragment", "Back - currentPath:");
            return navigateDir(null, false);
        }
        return false;
    }

    /**
     * 重新加载当前目录
     */
    public void goToParentDir() {
        // Does nothing when the stack is empty. Otherwise it reloads the last stack entry, which
        // is the directory currently shown, through loadDirectory.
        if (dirStack == null || dirStack.size() <= 0) {
            return;
        }
        NodeMediaDir parentDir = dirStack.getLast();
        if (parentDir != null) {
            loadDirectory(parentDir);
        }
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Items are built on a worker thread, then swapped in through the handler. The handler is read
     * again after the build, so a fragment destroyed in the meantime gets no update. Unlike
     * navigateDir, this leaves the back row, the path text and the adapter state untouched.
     */
    private void loadDirectory(final NodeMediaDir dir) {
        if (dir != null) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    final List<FileItem> items = buildItems(dir);
                    RadarDetailDataHandler handler = RadarDetailFragment.this.handler;
                    if (handler == null) {
                        return;
                    }
                    
                   // 投递到UI线程， 执行显示列表操作
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RadarDetailFragment.this.items = items;
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // 设置目录或文件可见
                            gridView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        }
    }

    private void showCloudProgress(String msg) {
        // Only one dialog exists at a time: a call while one is showing does nothing and keeps the
        // first message.
        if (cloudProgressDialog == null) {
            String title = getString(R.string.dialog_progress_tip);
            cloudProgressDialog = ProgressDialogs.show(context, title, msg);
            if (cloudProgressDialog != null) {
                // The dialog cannot be cancelled, so it stays up until a result arrives. Its
                // dismiss listener clears the field, so the next operation creates a new dialog.
                cloudProgressDialog.setCancelable(false);
                cloudProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cloudProgressDialog = null;
                        Logger.info("RadarDetailFragment", "onDismiss mCloudProgressDialog is null");
                    }
                });
                Logger.debug("RadarDetailFragment", "showCloudProgressDialog");
            }
        }
    }

    /**
     * Defaults to false, which silences toasts until setTipsEnabled(true) is called.
     */
    boolean tipsEnabled;

    private void handleCloudOperateResult(boolean isAdd, int resultCode, String resultMsg,
            List<CloudFile> successFiles, List<CloudFile> errorFiles) {
        Logger.error("RadarDetailFragment", "onRequestCloudOperate isAdd:" + isAdd
                + " - resultCode:" + resultCode);
        // The progress dialog is closed before any list update, for success and failure alike.
        dismissCloudProgress();

        // 更新列表显示状态
        if (successFiles != null && successFiles.size() > 0) {
            updateCloudState(isAdd, successFiles, isAdd);
        }

        // 添加时，错误列表中的文件也需更新状态
        if (isAdd && resultCode == 3885) {
            updateCloudState(isAdd, errorFiles, true);
        } else if (resultCode != 0 && tipsEnabled) {
            ToastUtils.show(context, resultMsg);
        }
        // The payment check runs after every cloud result, whatever the code.
        showPayment();
    }

    /**
     * Forward pushes dir. Back pops the top entry and shows the new top, or returns false when
     * only the root remains. Example: with stack [root, A, B], going back shows A with path
     * "目录\A". Items are built on the calling thread, unlike loadDirectory.
     */
    boolean navigateDir(NodeMediaDir dir, boolean isForward) {
        if (isForward) {
            dirStack.add(dir);
        } else {
            if (dirStack.size() > 1) {
                dirStack.removeLast();
                dir = dirStack.getLast();
            } else {
                return false;
            }
        }

        // The back row appears only below the root level.
        if (dirStack.size() == 1) {
            adapter.setShowBackFolder(false);
        } else {
            adapter.setShowBackFolder(true);
        }
        items = buildItems(dir);
        adapter.setItems(items);
        adapter.reset();
        adapter.notifyDataSetChanged();
        gridView.setVisibility(View.VISIBLE);
        currentPath = buildPathString();
        pathText.setText(currentPath);
        return true;
    }

    /**
     * Linear search that returns the first item with an equal hash, or null when items is null or
     * nothing matches. hash must be non-null, because equals is called on it.
     */
    private FileItem findItemByHash(String hash) {
        if (items != null) {
            for (int ix = 0, size = items.size(); ix < size; ix++) {
                FileItem item = items.get(ix);

                if (hash.equals(item.hash)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a null directory. Otherwise it lists subdirectories first and then files,
     * each in source order.
     */
    private List<FileItem> buildItems(NodeMediaDir dir) {
        if (dir == null) {
            return null;
        }
        List<FileItem> items = new ArrayList<FileItem>();
        if (dir.subDir != null) {
            for (NodeMediaDir subDir : dir.subDir) {
                FileItem subDirItem = new FileItem();
                subDirItem.name = subDir.dirname;
                subDirItem.type = 10;
                subDirItem.iconRes = FileItem.getIconRes(subDirItem.type);
                subDirItem.data = subDir;
                // Each folder item carries the recursive count of files beneath it.
                subDirItem.fileCount = countFiles(subDir);
                items.add(subDirItem);
            }
        }
        if (dir.files != null) {
            for (NodeDetail file : dir.files) {
                FileItem subFileItem = new FileItem();
                subFileItem.name = file.getName();
                subFileItem.sizeText = FileSizeUtils.formatSize(file.size);
                subFileItem.size = file.size;
                subFileItem.hash = file.hash;
                subFileItem.type = FileItem.getType(file.getName());
                subFileItem.iconRes = FileItem.getIconRes(subFileItem.type);
                subFileItem.data = file;
                // The file's source code comes from mapTypeCode, and defaults to 0 for unknown
                // values.
                subFileItem.source = mapTypeCode(file.from);
                
                // 云文件状态
                if (CloudCacheManager.getInstance().getCloudFile(file.hash) != null) {
                    subFileItem.inCloud = true;
                }
                
                items.add(subFileItem);
            }
        }
        return items;
    }

    /**
     * The root at index 0 is left out, and each deeper directory is added after a backslash.
     * Example: stack [root, A, B] gives "目录\A\B", and a stack holding only the root gives "目录".
     */
    private String buildPathString() {
        if (dirStack == null) {
            return null;
        }
        final StringBuilder builder = new StringBuilder("目录");
        int stackSize = dirStack.size();
        if (stackSize > 0) {
            for (int ix = 1; ix < stackSize; ix++) {
                NodeMediaDir dir = dirStack.get(ix);
                builder.append("\\");
                builder.append(dir.dirname);
            }
        }

        return builder.toString();
    }

    /**
     * 点击添加或者移除云图标处理
     * 
     * @param fileItem
     */
    private void updateCloudFile(FileItem fileItem) {
        if (fileItem == null) {
            return;
        }

        // 获取登录状态
        if (!VipManager.getInstance().isLoggedIn()) {
            // A user who is not logged in gets a toast and the login screen, and no request is
            // sent.
            showLoginRequired();
        } else {
            CloudFile cloudFile = CloudCacheManager.getInstance().getCloudFile(fileItem.hash);

            // A file missing from the cache is added (operateType 1); a cached one is removed
            // (operateType 0).
            int operateType = (cloudFile == null ? 1 : 0);
            // When the user is offline, a toast names the intended operation and nothing is sent.
            if (!VipManager.getInstance().isOnline()) {
                String operateName = getString((operateType == 0) ? R.string.cloud_remove
                        : R.string.cloud_add);
                String tipMsg = getString(R.string.cloud_add_neet_online_login, operateName);
                ToastUtils.show(getActivity(), tipMsg);
            } else {
                if (context != null) {
                    showCloudProgress(getString(operateType == 0 ? R.string.file_tip_remove_cloud_ing
                            : R.string.file_tip_add_cloud_ing));
                }
                // A remove reuses the cached CloudFile, while an add builds a fresh one from the
                // item. handleCloudOperateResult treats the flagged callback as an add and the
                // other as a remove.
                CloudFile operateFile = (cloudFile != null ? cloudFile : toCloudFile(fileItem));
                List<CloudFile> list = new ArrayList<CloudFile>();
                list.add(operateFile);
                if (operateType != 0) {
                    
                    cloudController.addFilesAsync(list);
                } else {
                    cloudController.removeFilesAsync(list);
                }
            }
        }
    }

    /**
     * The stored flag defaults to true. Both it and firstRun are cleared before the dialog is
     * posted, so later instances skip the tip too. The only caller checks that the handler is
     * non-null first.
     */
    private void showPrivateTipOnce() {
        if (firstRun && CloudSpaceUtil.getBoolean(context, 19, true)) {
            firstRun = false;
            CloudSpaceUtil.putBoolean(context, 19, false);
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    String content = getString(R.string.file_use_private_file_need_open_switch,
                        getString(R.string.file_private_cloud));
                    View tipView = getLayoutInflater(null).inflate(R.layout.dialog_private_tip, null);
                    ((TextView)tipView.findViewById(R.id.tv_tip_msg)).setText(content);
                    DialogHelper.showViewDialog(context, tipView, null,
                        getString(R.string.i_know), 0, null, 0, true, false);
                }
            });
        }
    }

    /**
     * After the toast, login is started through the platform cloud service with the current
     * context.
     */
    private void showLoginRequired() {
        ToastUtils.show(context, R.string.error_add_cloud_need_login);
        ((CloudService)PlatformRegistry.getService(PlatformRegistry.CLOUD)).startLogin(
                context, 9999, "");
    }

    /**
     * Dismissing fires the listener set in showCloudProgress, which clears the field.
     */
    private void dismissCloudProgress() {
        if (cloudProgressDialog == null) {
            Logger.debug("RadarDetailFragment", "checkCloudProgress mCloudProgressDialog is null");
        } else {
            cloudProgressDialog.dismiss();
        }
    }

    /**
     * Stored by setDisplayMode and returned by getDisplayMode.
     */
    private int displayMode;

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * 将文件来源转换为来源码
     */
    public int mapTypeCode(int from) {
        // Source 0 maps to 11, 1 to 12, 2 to 13 and 3 to 16; any other value gives 0.
        int formatCode = 0;
        switch (from) {
            case 0:
                formatCode = 11;
                break;

            case 1:
                formatCode = 12;
                break;

            case 2:
                formatCode = 13;
                break;

            case 3:
                formatCode = 16;
                break;

            default:
                break;
        }
        return formatCode;
    }

    /**
     * Switching edit mode also changes what a tap does in onItemClick. It can be called before
     * onCreateView: the flag is kept and the adapter is skipped while null.
     */
    public void setEditMode(boolean isEditMode) {
        Logger.error("RadarDetailFragment", "togleEditMode:" + isEditMode);
        editMode = isEditMode;
        if (adapter != null) {
            adapter.setShowCloudIcon(editMode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts the files in this directory plus all nested ones, and returns 0 for null. Example: 2
     * files, plus a subfolder with 3 files and a sub-subfolder with 1, gives 6.
     */
    private int countFiles(NodeMediaDir mediaDir) {
        int fileCount = 0;
        if (mediaDir != null) {
            if (mediaDir.files != null) {
                fileCount += mediaDir.files.size();
            }

            if (mediaDir.subDir != null) {
                for (NodeMediaDir dir : mediaDir.subDir) {
                    fileCount += countFiles(dir);
                }
            }
        }
        return fileCount;
    }

    public boolean isTipsEnabled() {
        return tipsEnabled;
    }

    /**
     * The space check runs against the current activity.
     */
    private void showPayment() {
        if (paymentHelper == null) {
            paymentHelper = new PaymentHelper();
        }
        paymentHelper.checkCloudSpaceAndShow(getActivity());
    }

    /**
     * 初始化内容
     */
    private void initContent() {
        Logger.info("RadarDetailFragment", "init");
        // The callback is registered before any add or remove request can be made.
        cloudController = new CloudController();
        cloudController.setCallback(this);
        fileCountLabel = getString(R.string.radar_res_file_count);

        // Created here, before any request starts, so network and cloud callbacks can find it.
        handler = new RadarDetailDataHandler(this);
        pathText.setText("目录");
        pathPreviewing = false;
        progressBar.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        
        // 雷达节点
        if (sourceKind == scanNodeType) {
            // With no node, the views stay reset and no request is sent.
            if(scanNode == null) {
                return;
            }
            int fileCount = scanNode.fileCount;
            if(fileCount != -1){
                // 为 -1 时不显示文件个数
                sourceCountText.setText(getString(R.string.radar_res_file_count, fileCount + ""));
                sourceCountText.setVisibility(View.VISIBLE);
            }
            else{
                sourceCountText.setVisibility(View.GONE);
            }
            
            // This fragment is the request listener, so the node answer arrives in onResponse.
            nodeRequester = new FootprintApi(this);
            boolean loading = false;
            // Type 0 requests super-node detail, passing the user's own node id. Other types are
            // queried by LAN address only when enabled; otherwise the lock view is shown and no
            // request is sent.
            if(scanNode.type == 0){
                long myNodeId = VipManager.getInstance().getNodeId();
                loading = nodeRequester.requestSuperNodeDetail(scanNode.nodeid + "", myNodeId);
            }
            else{
                if(scanNode.isEnable) {
                    loading = nodeRequester.requestLanNodeDetail(scanNode.targetLanAdress);
                }
                else{
                    lockPcView.setVisibility(View.VISIBLE);
                    if(tipsEnabled) {
                        ToastUtils.show(context, R.string.radar_can_not_visit_lock_pc);
                    }
                }
            }
            // loading stays false when no request was started, so the progress bar is hidden in
            // that case.
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        } else if(sourceKind == dirType){
            // 目录
            if(mediaDir == null) {
                // Without a directory, nothing is shown.
                return;
            }
            
            // 显示文件个数
            sourceCountText.setText(getString(R.string.radar_res_file_count, countFiles(mediaDir)));
            
            // 目录
            navigateDir(mediaDir, true);
        } else if(sourceKind == snapshotType) {
            // The snapshot answer also arrives in onResponse.
            nodeRequester = new FootprintApi(this);
            // 快照
            nodeRequester.requestSnapshot(snapshotParams.sid, snapshotParams.pnid,
                    snapshotParams.time, 0);
        }
        // This only writes a debug log of the node when tips are enabled.
        if(tipsEnabled) {
            if(scanNode != null){
                Logger.info("RadarDetailFragment", "DetailNode:" + scanNode.nodeid + " - " + scanNode.name);   
            }
        }
    }
}
