/*
 * Shows a recommendation screen with an auto-advancing picture gallery as the list header and a
 * paged game list below it, both filled by KuaiWanAdapter requests whose results come back as
 * messages to mHandler. flagLoadOver tracks the first arrival of each: the list adds 1 and the
 * gallery adds 2, and only at 3 is the centre loading view swapped for the gallery. Scrolling to
 * the list's end asks for the next page until a short page sets isOver. Failed requests show a
 * retry footer or a retry centre view. Download buttons in rows start or pause downloads on a pool
 * thread, and DownloaderByHTTP reports list changes back while the screen is resumed.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mobclick.android.MobclickAgent;
import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.components.ImageLoader;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.Asset;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.ui.adapter.GameListAdapter;
import com.solletia.kuaiwan.kb.ui.view.KwFlingGallery;
import com.solletia.kuaiwan.kb.ui.view.MarqueeTextView;
import com.solletia.kuaiwan.kb.ui.view.NetErrorCenterView;
import com.solletia.kuaiwan.kb.ui.view.NetErrorFooterViewMaker;
import com.solletia.kuaiwan.kb.ui.view.RecommendView;
import com.solletia.kuaiwan.kb.utils.LogUtil;
import com.solletia.player.utils.ThreadPoolManager;
import com.solletia.player.utils.ThreadPoolManagerQuick;
import com.solletia.player.utils.downloadmanager.IDownloadListListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class RecommendActivity extends Activity implements GameListAdapter.OnDownloadButtonClickListener, IDownloadListListener
{
// 	轮播控件本体
	private KwFlingGallery mGallery = null;
	private RecommendView mRecommendView = null;
	private RelativeLayout mLayout = null;
	
	private ListView mListView = null;
	
	private View mLoadingCenterView = null;  //读取界面
	private NetErrorCenterView mNetErrorCenterView;//网络错误重试
	
	private GameListAdapter listAdapter = null;
	private GalleryAdapter galleryAdapter = null;
	private KuaiWanAdapter adapter= null;
	
	/**
	 * Rows per request; a reply shorter than this marks the last page.
	 */
	private final int PAGE_SIZE = 15;
	/**
	 * 1-based page to request next; it advances only after a full page arrives, so a retry after a
	 * failure asks for the same page again.
	 */
	private int pageNum = 1;
	/**
	 * Load progress: 1 means the first list page arrived, 2 means the gallery data arrived, 3
	 * means both.
	 */
	private int flagLoadOver = 0;
	private View footerView = null;
	private View netErrorFooterView = null;
	
	/**
	 * 是否已经加载完成全部内容
	 */
	boolean isOver = false;
	/**
	 * 是否正在加载
	 */
	boolean isLoading = false;
	/**
	 * 加载是否错误
	 */
	boolean isError = false;
	//特殊推荐是否已获取完成
	boolean specialLoaded = false;
	private static final String TAG = "RecommendActivity";
	private static final int MSG_GALLERY_AUTO_NEXT = 10001;
	private static final int MSG_LOADOVER = 43981;
	
	private DownloaderByHTTP httpDownloader;
	/**
	 * True only between onResume and onPause; onDownloadListStateChanged ignores callbacks while
	 * this is false.
	 */
	private boolean mIsActive;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recommend_activity);

		((KuaiWanApplication) getApplicationContext()).newActivity(this);
		Config.currentContext = this;
		
		// initUi must run first because it creates listAdapter, which the next lines use.
		initUi();
		
		adapter = new KuaiWanAdapter(mHandler);
		listAdapter.setKuaiWanAdapter(adapter);
		
		//获取默认页面数据  
		adapter.getRecommendList(pageNum, PAGE_SIZE);
		// Set right after the first request so the scroll listener does not ask for page 1 a
		// second time.
		isLoading = true;
		adapter.getSpecialRecommendList();
		
		// 初始化下载管理器
		ThreadPoolManager.initThreadPoolManager(this);
		// The downloader is fetched and the listener registered on a pool thread, so
		// httpDownloader can still be null when onResume runs; hence the null checks there.
		ThreadPoolManagerQuick.execute(new Runnable() {
			
			@Override
			public void run() {
				httpDownloader = DownloaderByHTTP.getInstance(RecommendActivity.this);
				httpDownloader.addDownloadListListener(RecommendActivity.this);
			}
		});
	}
		
	
	//初始化页面控件
	private void initUi(){
		mLoadingCenterView = findViewById(R.id.loading_center);
		mNetErrorCenterView = (NetErrorCenterView) findViewById(R.id.net_error_center);
		
		footerView = getListViewFooter();
		NetErrorFooterViewMaker maker = new NetErrorFooterViewMaker(this);
		// Swaps the error footer back to the loading footer and repeats the same page request; the
		// gallery request repeats only if it has not succeeded yet.
		maker.setOnRefreshListener(new NetErrorFooterViewMaker.OnRetryListener() {
			@Override
			public void onRetry() {
				mListView.removeFooterView(netErrorFooterView);
				mListView.addFooterView(footerView);
				isError = false;
				adapter.getRecommendList(pageNum, PAGE_SIZE);
				if(!specialLoaded){
					adapter.getSpecialRecommendList();
				}
			}
		});
		netErrorFooterView = maker.getView();
		
		mListView = (ListView) findViewById(R.id.recommend_listview);
		
		setDefaultGallery(); //headview

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Header and footer are added before setAdapter, which older ListView versions require for
		// them to show.
		mListView.addHeaderView(mLayout);
		
		
		//listview的setAdapter时会调用并检验footer是否已添加，如没有则添加
		setListViewFooter(mListView);
		mListView.setOnScrollListener(scrollListener);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the header, so item data sits at position - 1. The check excludes the
				// footer, which sits at count + 1.
				if (position > 0 && position <= listAdapter.getCount()) {
					//防止点击tag item和footer item取值越界
					final Asset data = (Asset) listAdapter.getItem(position - 1);
					startDetailActivity(data, Constants.FROME_GAME_LIST);
				}
			}
		});
		
		// The click listener above reads listAdapter only when a click happens, so creating the
		// adapter after it is safe.
		listAdapter = new GameListAdapter(mListView); //对应mListView
		listAdapter.setButtonClickListener(this);//  DownloadApp app, int buttonState 下载按钮事件
		mListView.setAdapter(listAdapter);
	}

	private void setDefaultGallery(){
		galleryAdapter = new GalleryAdapter(this);
		mLayout = (RelativeLayout) View.inflate(this, R.layout.gallery_special_recommend, null);
		mRecommendView = (RecommendView) mLayout.findViewById(R.id.gallery_special_recommend_recommendview); //only title
		
		mGallery = (KwFlingGallery) mLayout.findViewById(R.id.gallery_special);    //只有图片部分
		mGallery.setAdapter(galleryAdapter); //对应GalleryAdapter
		
		// The gallery reports Integer.MAX_VALUE items, so starting far from 0 lets the user swipe
		// left as well; with the 10 placeholders, 6000 % 10 = 0 shows the first item.
		mGallery.setSelection(6000);
		
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				// The tag holds the integer position that getView stored; getItem wraps it onto
				// the data with a modulo.
				int id = (Integer) view.getTag();
				Asset data = galleryAdapter.getItem(id);
				startDetailActivity(data, Constants.FROME_GAME_SPECIAL);
			}
		});
		// A press stops auto-advance, and every later touch action (move, up) restarts the 2
		// second timer; returning false leaves the gallery's own touch handling in place.
		mGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					stopChangeGallery();
				}else{
					startChangeGallery();
				}
				return false;
			}
		});
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Runs 250 ms later and reads the gallery's selection at that moment instead of
				// the position passed in, then wraps it into the data range for the indicator and
				// title.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						int id = mGallery.getSelectedItemPosition();
						id = galleryAdapter.getPostion(id);
						mRecommendView.setSelectedPos(id);
						Asset data =  galleryAdapter.getItem(id);
						String title = data.appName;
						mRecommendView.setTitle(title);
					}
				}, 250);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		//超出滑动 回调
		mGallery.setFlingListener(new KwFlingGallery.FlingListener() {
			@Override
			public void onFling() {
				
			}

			@Override
			public void onSelectedPostion(int postion) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						int id = mGallery.getSelectedItemPosition();
						id = galleryAdapter.getPostion(id);
						mRecommendView.setSelectedPos(id);
						Asset data = galleryAdapter.getItem(id);
						String title = data.appName;
						mRecommendView.setTitle(title);
					}
				}, 250);
			}
		});
		
		// Stays hidden until MSG_LOADOVER sees both loads done.
		mGallery.setVisibility(View.GONE);
	}
	
	//开始轮播
	private void startChangeGallery() {
		// Clearing first keeps at most one pending advance; without it each touch event would
		// queue another timer and the gallery would skip several items at once.
		mHandler.removeMessages(MSG_GALLERY_AUTO_NEXT);
		mHandler.sendEmptyMessageDelayed(MSG_GALLERY_AUTO_NEXT, 2000L);
	}
	//暂停轮播
	private void stopChangeGallery() {
		mHandler.removeMessages(MSG_GALLERY_AUTO_NEXT);
	}
	
	
	//设置footer
	private void setListViewFooter(ListView list){
		list.addFooterView(footerView);
	}
	//footer view
	private View getListViewFooter(){
		return View.inflate(this, R.layout.listview_loading, null);
	}

	//网络失败  view
	private void setNetErrorCenterView() {
		mLoadingCenterView.setVisibility(View.GONE);
		mNetErrorCenterView.setVisibility(View.VISIBLE);

		mNetErrorCenterView
				.setOnRefreshListener(new NetErrorCenterView.OnRefreshListener() {
					public void onRefresh() {
						mLoadingCenterView.setVisibility(View.VISIBLE);
						mNetErrorCenterView.setVisibility(View.GONE);
						mGallery.setVisibility(View.GONE);
						
						// Only what has not arrived is asked for again, so list rows already shown
						// are not added twice.
						if(listAdapter.getCount() == 0){
							adapter.getRecommendList(pageNum, PAGE_SIZE);
						}
						if(!specialLoaded){
							adapter.getSpecialRecommendList();
						}
						
						isError = false;
					}
				});
	}
	//网络失败foot view
	private void setNetErrorFooterView(){
		// The error footer is removed before it is added, so repeated failures never add it twice.
		if(footerView != null)
			mListView.removeFooterView(footerView);
		mListView.removeFooterView(netErrorFooterView);
		mListView.addFooterView(netErrorFooterView);
	}

	//启动详情界面
	private void startDetailActivity(Asset data, int from){
		// GameDetailActivity receives the Asset under "data" and the source constant under
		// "from_flag".
		Intent intent = new Intent(this, GameDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from_flag", from);
		bundle.putSerializable("data", data);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	static class ViewHolder{
		ImageView icon;
		MarqueeTextView name;
	}
	
	//listview 滑动检测
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isOver || isError) {
				return;
			}
			// isLoading blocks a second request while one is pending, and the guard above stops
			// all requests after the last page or after an error until retry clears isError.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading) {
				Log.d(TAG, "[onScroll] onScroll...");
				adapter.getRecommendList(pageNum, PAGE_SIZE);
				isLoading = true;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	//数据加载及界面刷新的消息处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:	//配合listview item 进度条
				listAdapter.notifyDataSetChanged();
				break;
			case ServiceConstants.GET_RECOMMEND_LIST:	//列表数据加载完成
				LogUtil.i(TAG, "callback!!!");
				ArrayList<Asset> addDataList = (ArrayList<Asset>) msg.obj;
				listAdapter.addData(addDataList);
				
				isLoading = false;
				
				Log.e(TAG, "RecommendActivity data size " + addDataList.size());
				
				// The list's bit is added only while flagLoadOver is even (0 or 2), so later pages
				// never push it past 3.
				if(flagLoadOver % 2 == 0){
					flagLoadOver += 1;
					mHandler.sendEmptyMessage(MSG_LOADOVER);
				}
				// Example: a reply of 15 rows advances pageNum to the next page; a reply of 7 (or
				// 0) ends paging and removes the loading footer.
				if (addDataList.size() < PAGE_SIZE) {
					isOver = true;
					mListView.removeFooterView(footerView); //移除footerview(加载loading)
				} else {
					pageNum++;
				}
				break;
			case MSG_LOADOVER:
				// 3 means both the first list page and the gallery data have arrived.
				if(flagLoadOver == 3){
					mLoadingCenterView.setVisibility(View.GONE);
					mGallery.setVisibility(View.VISIBLE);
				}
				break;
			case ServiceConstants.GET_SPECIAL_RECOMMEND_LIST: //特殊推荐加载完成
				ArrayList<Asset> dataList = (ArrayList<Asset>)msg.obj;  //直接Asset
				galleryAdapter.setData(dataList);
				specialLoaded = true;
				
				// The gallery's bit is added only while it is not yet set (0 or 1).
				if(flagLoadOver == 0 || flagLoadOver == 1){
					flagLoadOver += 2;
					mHandler.sendEmptyMessage(MSG_LOADOVER);
				}
				mRecommendView.setSelectedPos(0);  //设置第一个(selected)为selected position and 让title更新
				Asset data = galleryAdapter.getItem(0);
				String title = data.appName;
				mRecommendView.setTitle(title);
				break;
			case ServiceConstants.NET_CONNECT_FAIL:	//网络出错
				// arg1 names the failed request; only a list request shows the footer error, and
				// the centre error appears while either section still has no data.
				if(msg.arg1 == ServiceConstants.GET_RECOMMEND_LIST){
					//底部出错
					setNetErrorFooterView();
					isError = true;
				}
				if(listAdapter.getCount() == 0 || !specialLoaded){
					//中央出错
					setNetErrorCenterView();
				}
				break;
			case MSG_GALLERY_AUTO_NEXT:
				// next() then requeues itself, so the carousel keeps turning until
				// stopChangeGallery removes the pending message.
				mGallery.next();
				mHandler.sendEmptyMessageDelayed(MSG_GALLERY_AUTO_NEXT, 2000L);  //2s轮播
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			mRecommendView.setSelectedPos(position);
			Asset data = galleryAdapter.getItem(position);
			String title = data.appName;
			mRecommendView.setTitle(title);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Feeds the header gallery an endless strip: the count is Integer.MAX_VALUE and every position
	 * is folded onto dataList with a modulo.
	 */
	private class GalleryAdapter extends BaseAdapter{

		private ArrayList<Asset> dataList = null;
		
		private LayoutInflater inflater = null;
		
		public GalleryAdapter(Context context){
			this(context, null);
		}
		
		//dataList may be null, then use placeholder items
		public GalleryAdapter(Context context, ArrayList<Asset> dataList){
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.dataList = dataList;
			if(dataList == null){
				// Ten empty Assets keep the modulo divisor nonzero and give the gallery something
				// to show before the real data arrives.
				this.dataList = new ArrayList<Asset>();
				for(int i=0;i<10;i++){
					Asset data = new Asset();
					this.dataList.add(data);
				}
			}
		}
		
		/**
		 * Replaces the whole list and shows the first entry's name as the title before the gallery
		 * redraws.
		 */
		public void setData(ArrayList<Asset> dataList){
			this.dataList = dataList; 
			mRecommendView.setTitle(dataList.get(0).appName);
			// 更新第一个
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		//get cycle
		@Override
		public Asset getItem(int position) {
			return dataList.get(position % dataList.size());
		}
		
		/**
		 * Maps a gallery position to a data index; for example position 6003 with 4 items gives 3.
		 */
		public int getPostion(int position) {
			return position % dataList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Only a newly created view gets an image; a recycled convertView comes back
			// unchanged.
			final Asset data = dataList.get(position % dataList.size());
			if(convertView ==null){
				final ImageView imageView = new ImageView(RecommendActivity.this);
				Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
				imageView.setLayoutParams(lp);
				imageView.setTag(data.bigIconUrl);
				// download dynamic image in net
				ImageLoader il = ImageLoader.getInstance();
				// The drawable returned here is applied at once, and the callback applies the
				// loaded one later and redraws the gallery.
				Drawable drawable = il.loadImage(0, data.bigIconUrl, new ImageLoader.ImageLoaderCallbackListener(){
					@Override
					public void loadImageCompleted(String url,
							Drawable drawable) {
						if(imageView != null){
							imageView.setBackgroundDrawable(drawable);
							notifyDataSetChanged();
						}
					}
				});
				imageView.setBackgroundDrawable(drawable);
				
				// Replaces the URL tag with the position so the item click listener can read it
				// back.
				imageView.setTag(position);
				convertView = imageView;
			}
			return convertView;
		}
	}


	//返回键交给父Activity处理
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		LogUtil.d(TAG, "onKeyDown");
		Activity parent = getParent();
		if (parent!= null && keyCode == KeyEvent.KEYCODE_BACK){
			return parent.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);  
	}

	@Override
	public void onDownloadButtonClick(final DownloadApp downloadApp, int buttonState) {
		// Not-present and paused apps start or resume downloading, a downloading app is paused,
		// and any other state only refreshes the rows; the downloader calls run on a pool thread.
		switch(buttonState){
		case Constants.APP_STATE_NON_EXISTENT:
		case Constants.APP_STATE_PAUSE:
			// 开始下载
			ThreadPoolManager.getInstance(1).execute(new Runnable() {		
				@Override
				public void run() {
					DownloaderByHTTP.getInstance(RecommendActivity.this).startDownload(downloadApp);
				}
			});
			
			break;

		case Constants.APP_STATE_DOWNLOADING:
			// 暂停下载
			ThreadPoolManager.getInstance(1).execute(new Runnable() {
				@Override
				public void run() {
					DownloaderByHTTP.getInstance(RecommendActivity.this).pauseDownload(downloadApp);
				}
			});

			break;

		default:
			break;
		}
		// 更改按钮状态
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				listAdapter.notifyDataSetChanged();
			}
		}, 10);
	}
	
	//下载列表状态改变
	@Override
	public void onDownloadListStateChanged() {
			if(!mIsActive || !hasWindowFocus() || isFinishing()){
				return;
			}

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					List<DownloadApp> list = httpDownloader.getDownloadingAppList();
					listAdapter.updateDownloadingAppList(list);
				}
			});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Config.currentContext = this;
		MobclickAgent.onResume(this);
		((KuaiWanApplication) getApplicationContext()).addActivity(this);
	
		
		// Loads the downloading apps from the local database after 10 ms so rows show current
		// progress on return; an empty list leaves the adapter's list unchanged.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				List<DownloadApp> list = KuaiWanDb.getInstance(RecommendActivity.this)
						.getDownloadingAppList();
				if(list.size()>0){
					listAdapter.updateDownloadingAppList(list);
				}
				listAdapter.notifyDataSetChanged();
			}
		}, 10);
		
		// Made visible again after onPause hid it.
		footerView.setVisibility(View.VISIBLE);
		
		LogUtil.i(this.getClass(), "onResume", "onResume");
		
		// Stopping first drops any stale advance before a fresh 2 second timer starts.
		stopChangeGallery();  //重新开启轮播 startChangeGallery
		startChangeGallery();
		// set state
		mIsActive = true;
		if(httpDownloader != null){
			httpDownloader.addDownloadListListener(this);
		}
	}
	
	@Override
	protected void onPause() { //暂停
		super.onPause();
		
		MobclickAgent.onPause(this);
		((KuaiWanApplication) getApplicationContext()).removeActivity(this);
		
		footerView.setVisibility(View.INVISIBLE);
		LogUtil.i(this.getClass(), "onPause", "onPause");
		
		stopChangeGallery();
		
		// set state
		mIsActive = false;
		// Paired with the add in onResume, so no download callbacks arrive while paused.
		if(httpDownloader != null){
			httpDownloader.removeDownloadListListener(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i(this.getClass(), "onStop", "onStop");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i(this.getClass(), "onDestroy", "onDestroy");
		
		((KuaiWanApplication) getApplicationContext()).deleteActivity(this);
		// The pool task in onCreate can add the listener after onPause removed it.
		if (httpDownloader != null) {
			httpDownloader.removeDownloadListListener(this);
		}
	}
	
}
