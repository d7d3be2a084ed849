/*
 * Shows one set of shared movie resources in a grid. The items come either from a local list or
 * from paging a remote share list over the WebTT message queue. requestPage sends a 30-row page
 * request and registers responseListener with the queue. onLoadResult turns each response row into
 * a grid item, taking thumbnails from the request-only list, a local cache or the row's URL, and
 * posts paging and display through handler. Scrolling to the last cell fetches the next page, and
 * the two buttons push grid items to download tasks or the private cloud on worker threads,
 * reporting back through handler messages.
 */
package com.solletia.player.activity.tuitui.chat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.activity.DrawableRes;
import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;
import com.solletia.player.activity.StringIds;
import com.solletia.player.activity.model.SelectionItemVideo;
import com.solletia.player.activity.tuitui.TTUIController;
import com.solletia.player.activity.tuitui.chat.adapter.TTMovieResAdapter;
import com.solletia.player.activity.tuitui.chat.dispatch.ChatDispatcher;
import com.solletia.player.activity.tuitui.chat.dispatch.ChatMessageInfo;
import com.solletia.player.activity.tuitui.chat.model.TTMovieResItem;
import com.solletia.player.activity.tuitui.chat.model.TTMovieResources;
import com.solletia.player.core.api.mapping.params.TTReqGetShareListData;
import com.solletia.player.core.api.mapping.result.TTRspGetShareListData;
import com.solletia.player.core.proxy.AccountManager;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.proxy.FileTaskManager;
import com.solletia.player.core.proxy.IQvodFileController.QvodFile;
import com.solletia.player.core.proxy.MovieFileEntry;
import com.solletia.player.core.proxy.StatsReporter;
import com.solletia.player.core.tuitui.utils.CommonUtils;
import com.solletia.player.core.tuitui.utils.TTMovieType;
import com.solletia.player.core.tuitui.webtt.WebTTMsg;
import com.solletia.player.core.tuitui.webtt.WebTTMsgSenderQueue;
import com.solletia.player.utils.AsyncTasks;
import com.solletia.player.utils.FileFormat;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ValidFragment")
public class TTMovieResDetailFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener{

	private Context context;
	
	private int mode;
	
	/**
	 * Set by the host activity once onPageShown has run or a key has reached this page, and
	 * cleared when another page is selected.
	 */
	private boolean pendingLoad;

	private TTMovieResAdapter gridAdapter;
	private GridView gridView;
	private ViewGroup emptyView;
	private View loadingView;
	
	private TTMovieResources movieResources;

	Handler handler;
    /**
     * Next page to request, starting at 1; onLoadResult advances it only after a full page of 30
     * rows.
     */
    int pageIndex = 1;
    /**
     * True from requestPage until the posted result runs; this stops the scroll listener from
     * sending a second request.
     */
    boolean loadingData = false;
    /**
     * Starts false, so scroll paging begins only after a first full page has arrived.
     */
    boolean hasNextPage = false;
    boolean requestBlocked = false;
    private MovieResConnectListener contentListener;
    /**
     * Kept as a field so the same instance can be removed from the sender queue in onDestroy.
     */
    private MovieResResponseListener responseListener = new MovieResResponseListener(this);
    /**
     * Send time of the current request; zero means there is nothing to report, so each request's
     * load time is reported once.
     */
    private long requestStartTime;
    /**
     * Blocks both button actions from starting again until the worker thread finishes.
     */
    boolean submitting = false;
    private Dialog progressDialog;

    /**
     * Message codes the two button actions send to handler from their worker threads.
     */
    private final int MSG_SUCCESS = 0x100;
    private final int MSG_PARTIAL = 0x101;
    private final int MSG_UPLOADED = 0x102;
    private final int MSG_FAILED = 0x103;
    
	public TTMovieResDetailFragment(TTMovieResources movieResources){
		this.movieResources = movieResources;
	}
	
	public void onPageShown(){
	}
	
	/**
	 * 加载数据回调
	 * 
	 * @param resultCode
	 *            结果码，0 表示成功
	 * @param result
	 * 			加载结果
	 */
	void onLoadResult(int resultCode, Object result) {
		// A non-zero code or a null result ends the load and switches to the empty view with its
		// retry button.
		if (resultCode != 0 || result == null) {
			// 数据获取失败
			AppLog.d(TAG, "loadDataEnd 数据获取失败");
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadingData = false;
					showEmptyState();
				}
			});
		} else {
			@SuppressWarnings("unchecked")
			final List<TTRspGetShareListData> list = (List<TTRspGetShareListData>) result;
			if(this.requestStartTime != 0){
				long elapsedTime = System.currentTimeMillis() - this.requestStartTime;
				boolean responded = list != null ? true:false;
				StatsReporter.getInstance().reportLoadTime(getActivity(), elapsedTime, responded, 3);
				this.requestStartTime = 0;
			}

			AppLog.e(TAG, "onWebGetShareFileList 加载到数据，size：" + list.size());
			
			final ArrayList<TTMovieResItem> resList;
			// 先拿到组装之前的转换集合
			ArrayList<TTMovieResItem> reqOnlyResult = movieResources.reqOnlyShowList;
				
			// Each response row yields exactly one item, real or placeholder, so resList.size()
			// equals the row count that the paging check compares with 30.
			int size = list.size();
			resList = new ArrayList<TTMovieResItem>(size);
			for (int i = 0; i < size; i++) {
				TTRspGetShareListData item = list.get(i);
				
				TTMovieResItem knownItem = null;
				
				// 根据hash查找reqOnlyResult中是否存在
				if(reqOnlyResult == null || (knownItem = findItemByHash(item.fileHash)) != null){
					TTMovieResItem fileItem = new TTMovieResItem();
					fileItem.fileIcon = TTMovieType.getFileType(item.fileName);
					fileItem.fileName = item.fileName;
					
					// 查看请求的数据集合中是否有的这项，也就是本地共享列表中是否有这项
					if(knownItem != null && !"".equals(knownItem.thumbPath)){
						fileItem.thumbPath = knownItem.thumbPath;
					}
					
					// 合并后的数据集，优先使用本地缓存的缩略图
					if(fileItem.thumbPath == null && reqOnlyResult == null){
						String thumbUrl = CommonUtils.getHttpThumbPath(item.fileHash);
						if (new File(thumbUrl).exists()) {
							fileItem.thumbPath = "file://" + thumbUrl;
						}
					}
					
					// 加载网络的图
					if (fileItem.thumbPath == null && item.thumbUrl != null && !"".equals(item.thumbUrl)) {
						fileItem.thumbPath = item.thumbUrl;
					}

					fileItem.hash = item.fileHash;
					fileItem.fileSize = item.fileSize;
					resList.add(fileItem);
				}else{
					// 请求不在本地共享列表中的资源
					TTMovieResItem fileItem = new TTMovieResItem();
					fileItem.fileIcon = DrawableRes.res_unavailable_icon;
					fileItem.fileName = getString(StringIds.res_unavailable_name);
					// Type 1 marks a placeholder: onItemClick shows a toast for it and
					// addSelectedToTasks skips it.
					fileItem.type = 1;
					resList.add(fileItem);
				}
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadingData = false;
					// 如果返回的集合大小小于分页的请求大小，则说明，
					// 没有更多的数据了
					if (resList.size() < 30) {
						AppLog.e(TAG, "onWebGetShareFileList 加载到的数据不足一页，" + "没有更多的数据了");
						hasNextPage = false;
					} else {
						// A full page means more rows may follow. For example, page 1 returns 30
						// rows so pageIndex becomes 2; a later page of 12 rows clears hasNextPage.
						hasNextPage = true;
						pageIndex++;
					}
					
					showItems(resList);
				}
			});
		}
	}

	private void showProgress(String message) {
		// A new dialog is made only when none is showing, so repeated calls do not stack dialogs.
		if (progressDialog == null || (!progressDialog.isShowing())) {
			progressDialog = ProgressDialogs.show(getActivity(), "", message);
		}
	}
	
	private void showItems(ArrayList<TTMovieResItem> resList) {
		loadingView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		ArrayList<TTMovieResItem> shown = gridAdapter.getItems();
		// New rows are appended to what the adapter already shows, so 30 shown plus 12 loaded
		// gives 42. When resList is the adapter's own list it is set again unchanged.
		if (shown != null && shown != resList) {
			ArrayList<TTMovieResItem> merged = new ArrayList<TTMovieResItem>(shown);
			merged.addAll(resList);
			resList = merged;
		}
		gridAdapter.setItems(resList);
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * 根据hash从请求的本地列表中查找是否存在
	 * @param actualHash 用来查找的数据的hash
	 * @return 返回查找到的项，或者返回null
	 */
	private TTMovieResItem findItemByHash(String actualHash) {
		// Linear scan comparing lower-cased hashes and returning the first match; it is only
		// reached when reqOnlyShowList is non-null.
		Iterator<TTMovieResItem> it = movieResources.reqOnlyShowList.iterator();
		while (it.hasNext()) {
			TTMovieResItem tempItem = (TTMovieResItem) it.next();
			if (tempItem.hash.toLowerCase().equals(actualHash.toLowerCase())) {
				return tempItem;
			}
		}

		return null;
	}

	private static final String TAG = "TTMovieResDetailFragment";
	private void requestPage(final int connectionId) {
		if (requestBlocked) {
			return;
		}
		loadingData = true;
		loadingView.setVisibility(View.VISIBLE);

		TTReqGetShareListData data = new TTReqGetShareListData();
		data.connectionID = connectionId;
		data.pageIndex = pageIndex;
		// The page size must match the 30 that onLoadResult uses to decide whether another page
		// exists.
		data.pageSize = 30;

		this.requestStartTime = System.currentTimeMillis();
		// 构造消息
		WebTTMsg msg = new WebTTMsg(4);
		msg.msg = data;
		
		// Each call starts the shared sender queue, enqueues a type-4 message and registers
		// responseListener again.
		WebTTMsgSenderQueue.getInstance().start();
		WebTTMsgSenderQueue.getInstance().addTask(msg);
		WebTTMsgSenderQueue.getInstance().addResponseListener(this.responseListener);
		AppLog.e(TAG, "requestMovieDetail pageIndex: " + (pageIndex));
	}

	private void initData() {
		AppLog.info(TAG, "init");

		if (movieResources == null) {
			// Without resources the page has nothing to show, so the whole host activity is
			// finished.
			getActivity().finish();
			return;
		}
		int type = movieResources.reqType;
		
		// reqType 1 shows the local list at once. reqType 0 listens for connection events and
		// fetches the first page. Any other value leaves the loading view showing.
		if(type == 1){
			showItems(movieResources.resLocalList);
		}else if(type == 0){
        	contentListener = new MovieResConnectListener(this);
        	TTUIController.getInstance().registerObserver(contentListener);

			requestPage(movieResources.reqConnectionId);
		}
	}
	
    @Override  
    public void onDestroy() {  
        super.onDestroy();  
        // Detaches from the controller and the sender queue so no later callback reaches this
        // destroyed page.
        if(this.contentListener != null){
        	TTUIController.getInstance().unregisterObserver(this.contentListener);
        }
       	WebTTMsgSenderQueue.getInstance().removeResponseListener(this.responseListener);
    }  
    
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Consumes no key, so the host activity always falls back to its own handling.
	 */
	public boolean handleKey(int keyCode, KeyEvent event) {
		return false;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.context = getActivity();
		// Created before initData because load results are posted through it.
		handler = new MovieResDetailHandler(this);

		View mainView = inflater.inflate(LayoutIds2.movie_res_detail_fragment, null);
		mainView.findViewById(IdRes.add_task_button).setOnClickListener(this);
		mainView.findViewById(IdRes.import_button).setOnClickListener(this);

		this.loadingView = mainView.findViewById(IdRes.loading_view);
		gridView = (GridView) mainView.findViewById(IdRes.grid_view);
		gridAdapter = new TTMovieResAdapter(context);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);
		  
		// The grid stays hidden behind the loading view until showItems or showEmptyState runs.
		gridView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		// 设置空状态界面
		emptyView = (ViewGroup) mainView.findViewById(IdRes.empty_view);
		((TextView)mainView.findViewById(IdRes.empty_text)).setText(StringIds.empty_tip);
		mainView.findViewById(IdRes.retry_button).setOnClickListener(this);
		
		initData();

		return mainView;
	}

	public boolean isPendingLoad() {
		return pendingLoad;
	}

	public void setPendingLoad(boolean pendingLoad) {
		this.pendingLoad = pendingLoad;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.retry_button) {
			retryLoad();
		} else if (id == IdRes.add_task_button) {
			addSelectedToTasks();
		} else if (id == IdRes.import_button) {
			importSelectedFiles();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<TTMovieResItem> resList = gridAdapter.getItems();
		// Nothing is shown yet while the adapter has no list, so the click is ignored.
		if(resList == null)
			return ;
			
		TTMovieResItem item = resList.get(position);
		if(item == null)
			return ;
		
		if(item.type == 1){
			Toast.makeText(getActivity(), this.getString(StringIds.res_unavailable_tip), Toast.LENGTH_SHORT).show();
		}else{
			// Robot connections are dispatched with connection type 2 and others with 1; the item
			// goes out as a type-20 video selection.
			int connectionType = movieResources.isRobot ? 2 : 1;
			
			SelectionItemVideo selectionItem = new SelectionItemVideo();
			selectionItem.fileSize = item.fileSize;
			selectionItem.type = 20;
			selectionItem.hash = item.hash;
			selectionItem.name = item.fileName;
			ChatDispatcher.getInstance().dispatch(getActivity(), selectionItem.type, selectionItem, null, new ChatMessageInfo(connectionType));
			AppLog.e(TAG, "onItemClick: " + item.fileName);
		}
	}


	/**
	 * 对选中的文件发起转存任务
	 */
	private void addSelectedToTasks() {
		// Submits every item in the grid except type 1 placeholders. An empty grid does nothing
		// and leaves submitting false.
		if (!submitting) {
			ArrayList<TTMovieResItem> list = gridAdapter.getItems();
			if(list != null && list.size() != 0){
				submitting = true;
				final List<MovieFileEntry> movies = new ArrayList<MovieFileEntry>(list.size());
				for (TTMovieResItem item : list) {
					if (item.type == 1) {
						continue;
					}
					MovieFileEntry movie = new MovieFileEntry();
					movie.hash = item.hash;
					movie.name = item.fileName;
					movie.size = item.fileSize;
					movies.add(movie);
				}
				showProgress(getString(StringIds.adding_to_tasks));
				ThreadUtils.execute(new Runnable() {
					@Override
					public void run() {
						boolean isSuccess = FileTaskManager.getInstance().addDownloadTasks(movies);
						if (isSuccess) {
							handler.sendEmptyMessage(MSG_UPLOADED);
						} else {
							handler.sendEmptyMessage(MSG_FAILED);
						}
						// Cleared only after the task call returns, so clicks made during the call
						// are ignored.
						submitting = false;
					}
				});
			}
		}
	}
	
	/**
	 * 导入选中的文件到播放列表中
	 */
	private void importSelectedFiles() {
		if (submitting) {
			return;
		}
		// Needs a network and a logged-in account. When not logged in, the login flow starts and
		// the user has to press the button again.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(StringIds.network_unavailable), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!AccountManager.getInstance().isLoggedIn()) {
			AccountManager.getInstance().login(getActivity(), 0);
			return;
		}
		
        ArrayList<TTMovieResItem> list = gridAdapter.getItems();
        if(list != null && list.size() != 0){
        	submitting = true;
        	final List<QvodFile> files = new ArrayList<QvodFile>(list.size());
        	for (TTMovieResItem item : list) {
        		QvodFile file = new QvodFile();
				file.hash = item.hash;
				file.name = item.fileName;
				file.size = item.fileSize;
				// Creation time is stored in whole seconds, and the format comes from the file
				// name.
				file.createDate = (int) (System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS);
				String url = item.fileName;
				String postfix = FileFormat.getFormat(url);
				file.format = postfix;
				files.add(file);
        	}

            showProgress(getString(StringIds.importing_files));
            AsyncTasks.execute(new Runnable() {
				@Override
				public void run() {
					int selectedSize = files.size();
					List<QvodFile> qvodFiles = FileTaskManager.getInstance().addToPrivateCloud(files);
					Message msg = new Message();
					// A null result counts as a total failure. arg1 carries the imported count and
					// arg2 the failed count; for example, 10 sent and 7 returned gives arg1 7 and
					// arg2 3.
					if (qvodFiles == null) {// 全部导入失败
						msg.what = MSG_PARTIAL;
						msg.arg1 = 0;
						msg.arg2 = selectedSize;
						handler.sendMessage(msg);
					} else if (qvodFiles.size() < selectedSize) {// 部分导入成功
						int importedSize = qvodFiles.size();
						msg.what = MSG_PARTIAL;
						msg.arg1 = importedSize;
						msg.arg2 = selectedSize - importedSize;
						handler.sendMessage(msg);
					} else {// 全部导入成功
						msg.what = MSG_SUCCESS;
						handler.sendMessage(msg);
					}
					submitting = false;
				}
			});
        }
	}
	
    final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 发起重试
	 */
	private void retryLoad() {
		// Requests the current pageIndex again, which onLoadResult did not advance after the
		// failure.
		loadingView.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		if(movieResources != null){
			requestPage(movieResources.reqConnectionId);
		}
	}
	
	/**
	 * 显示空状态界面
	 */
	final void showEmptyState() {
		gridView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}
	
	final void showGridState() {
		gridView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 // Runs when scroll state changes while the last cell is visible, for example position 29
		 // of 30 items. The next page loads only if one is expected and none is loading.
		 if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
             if (hasNextPage && !loadingData && !requestBlocked) {
         		AppLog.e(TAG, "onScrollStateChanged mHasNextPage:" 
                          + hasNextPage + " - mIsLoadingData:"
                          + loadingData);
         		requestPage(movieResources.reqConnectionId);
             }
         }
	}

}
