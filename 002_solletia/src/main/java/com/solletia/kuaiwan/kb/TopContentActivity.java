/*
 * Shows the games of one ranking, loaded in pages of ten as the user scrolls, and lets the user
 * start or pause their downloads. The rank id, name, icon and description come from intent extras
 * that getData reads before initUi builds the views. onCreate asks for page 1. Each result goes to
 * mHandler, which appends it, moves pageNum forward when the page is full and stops paging when it
 * is short. The isLoading, isOver and isError flags keep the scroll listener from sending
 * duplicate or pointless requests. Download buttons start or pause work on a pool thread, and
 * download-list changes from DownloaderByHTTP are posted back to mHandler to refresh the rows.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.solletia.kuaiwan.kb.ui.view.NetErrorCenterView;
import com.solletia.kuaiwan.kb.ui.view.NetErrorFooterViewMaker;
import com.solletia.kuaiwan.kb.utils.LogUtil;
import com.solletia.player.utils.ThreadPoolManager;
import com.solletia.player.utils.ThreadPoolManagerQuick;
import com.solletia.player.utils.downloadmanager.IDownloadListListener;

import java.util.ArrayList;
import java.util.List;

public class TopContentActivity extends Activity implements GameListAdapter.OnDownloadButtonClickListener, IDownloadListListener{
    
    private final static String TAG = "TopContentActivity";

    private ListView mListView = null;
    
    private TextView mTextView = null;
    
    private ImageView mImageView = null;
    
    private LinearLayout mLayout = null;
    
    private View mLoadingCenterView;

    private NetErrorCenterView mNetErrorCenterView;

    private KuaiWanAdapter adapter = null;

    private GameListAdapter listAdapter = null;
    
    private DownloaderByHTTP httpDownloader;

    // number of games per page
    private final int PAGE_SIZE = 10;
    
    /**
     * Page to request next; it advances only after a full page arrives, so a retry asks for the
     * same page again.
     */
    private int pageNum = 1;
    
    private View footerView = null;
    private View netErrorFooterView = null;
    
    /**
     * True between onResume and onPause; onDownloadListStateChanged ignores changes while it is
     * false.
     */
    private boolean mIsActive=false;
    
    /**
     * isOver is set by a short page, isLoading while a request is in flight, and isError after a
     * failure. Any of them stops scroll loading.
     */
    boolean isOver = false;
    boolean isLoading = false;
    boolean isError = false;
    
    private String rankID = "";
    private String rankName= "";
    private String rankIconUrl= "";
    private String rankDesc= "";
    
    /**
     * Bound to the UI thread because it is created with the activity, so the view updates below
     * run there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // a page of the rank list loaded
            case ServiceConstants.GET_TOP_CONTENT_LIST:                 
                LogUtil.i(TAG, "callback!!!");
                ArrayList<Asset> data = (ArrayList<Asset>) msg.obj;
                // Appends to the rows already shown instead of replacing them, which is what makes
                // paging accumulate.
                listAdapter.addData(data);
                
                // Clearing this lets the scroll listener ask for the next page.
                isLoading = false;
                mLoadingCenterView.setVisibility(View.GONE);
                
                // a short page means there is nothing more to load
                if (data.size() < PAGE_SIZE) {
                    isOver = true;
                    mListView.removeFooterView(footerView);
                } else {
                    pageNum++;
                }
                
                break;
            // network error
            case ServiceConstants.NET_CONNECT_FAIL:
                
                if (listAdapter.getCount() == 0) {
                    setNetErrorCenterView();
                }else{
                    setNetErrorFooterView();
                }
                
                // Stays set until a retry or refresh clears it, so scrolling to the end cannot
                // send requests meanwhile.
                isError = true;
                break;
            // Redraws the current rows without adding data.
            case 999:
                listAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    };
  

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_top_content_activity);
        
        final KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.newActivity(this);
        
        // Must run before initUi, which uses the rank name and icon URL read here.
        getData();
        initUi();
        adapter = new KuaiWanAdapter(mHandler);
        // Set before the first request so a scroll to the end during that load does not ask for
        // page 1 twice.
        isLoading = true;
        adapter.getTopContentList("" + rankID, pageNum, PAGE_SIZE);
        // listAdapter already exists here because initUi created it.
        listAdapter.setKuaiWanAdapter(adapter);
        
        // Prepares the pool that onDownloadButtonClick later reaches through getInstance(1).
        ThreadPoolManager.initThreadPoolManager(this);
        
        // The downloader is fetched on a pool thread, so httpDownloader stays null until this task
        // runs. onResume and onPause skip it while it is null.
        ThreadPoolManagerQuick.execute(new Runnable() {
            public void run() {
                httpDownloader = DownloaderByHTTP.getInstance(TopContentActivity.this);
                
                httpDownloader.addDownloadListListener(TopContentActivity.this);
            }
        });
        
        
    }
    
    protected void onDestroy(){
        super.onDestroy();
        
        final KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.deleteActivity(this);
        // The pool task in onCreate can add the listener after onPause removed it.
        if (httpDownloader != null) {
            httpDownloader.removeDownloadListListener(this);
        }
    }
    
    private void getData(){
        // getStringExtra yields null for a missing key, so callers must supply all four extras;
        // initUi calls equals on the icon URL.
        rankID = getIntent().getStringExtra("top_id");
        rankName = getIntent().getStringExtra("top_name");
        rankIconUrl = getIntent().getStringExtra("top_icon_url");
        rankDesc = getIntent().getStringExtra("top_desc");
        LogUtil.d(TAG, "getData", "top_id = " + rankID);
        LogUtil.d(TAG, "getData", "top_name = " + rankName);
        LogUtil.d(TAG, "getData", "top_icon_url = " + rankIconUrl);
        LogUtil.d(TAG, "getData", "top_desc = " + rankDesc);
    }
    
    private void initUi(){
        mListView = (ListView) findViewById(R.id.top_content_listview); 
        
        mTextView = (TextView) findViewById(R.id.top_content_title);
        mImageView = (ImageView) findViewById(R.id.top_content_icon);
        mLayout = (LinearLayout) findViewById(R.id.top_content_layout); 
        
        mLoadingCenterView = findViewById(R.id.loading_center);
        mNetErrorCenterView = (NetErrorCenterView) findViewById(R.id.net_error_center);
        
        // The image shown at once is whatever loadImage returns. When loadImage reports
        // completion, the callback replaces it with the loaded drawable.
        mImageView.setTag(rankIconUrl);
        if(!rankIconUrl.equals("")){
		    ImageLoader imageLoader = ImageLoader.getInstance();
		    Drawable drawable = imageLoader.loadImage(0, rankIconUrl, new ImageLoader.ImageLoaderCallbackListener(){
		        @Override
	            public void loadImageCompleted(String imageUrl, Drawable drawable) {
	                mImageView.setImageDrawable(drawable);
	            }
		    });
		    mImageView.setImageDrawable(drawable);
		}else{
			mImageView.setImageResource(R.drawable.bg_game_icon);
		}
        mTextView.setText(rankName);
        setListViewFooter(mListView); 
        
        mListView.setOnScrollListener(scrollListener);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {             
                
                // ignore clicks on the footer
                if (position < listAdapter.getCount()) {
                    int index = position;
                    
                    Asset asset = (Asset) listAdapter.getItem(index);
                    startDetailActivity(asset);
                }
            }
        });
        
        // The adapter is given the ListView and this activity as its download-button listener
        // before it is attached.
        listAdapter = new GameListAdapter(mListView);
        listAdapter.setButtonClickListener(this);
        
        mListView.setAdapter(listAdapter);
        // Tapping the title area goes back the same way as the Back key.
        mLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				back();
			}
		});
        
    }

    /**
     * Returns null for an empty description, which tells setListViewHeader to add no header.
     */
    private View getRankDescView(String desc){
        TextView textview =null;
    	if(!desc.equals("")){
    		textview = (TextView) View.inflate(this, R.layout.textview_rank_desc, null);
    		textview.setText(desc);		
    	}
        return textview;      
    }
    
    private void setListViewHeader(ListView listview, String desc){
    	View layout = getRankDescView(desc);
    	if(layout != null){
    		listview.addHeaderView(layout);
    	}
    }
    
    private void setListViewFooter(ListView list){
        footerView = getListViewFooter();
        list.addFooterView(footerView);
    }
    
    // replaces the loading footer with a retry footer
    private void setNetErrorFooterView(){
    	mLoadingCenterView.setVisibility(View.GONE);      	
        NetErrorFooterViewMaker maker = new NetErrorFooterViewMaker(this);
        
        maker.setOnRefreshListener(new NetErrorFooterViewMaker.OnRetryListener() {
            @Override
            public void onRetry() {
                // Swaps the loading row back in and resends the same page, because pageNum did not
                // advance on failure.
                mListView.removeFooterView(netErrorFooterView);
                mListView.addFooterView(footerView);
                
                isError = false;
                
                adapter.getTopContentList(""+rankID, pageNum, PAGE_SIZE);
            }
        });
        if(footerView != null){
            mListView.removeFooterView(footerView);
        }
        
        netErrorFooterView = maker.getView();
        mListView.addFooterView(netErrorFooterView);
    }
    
    // shows the centered network error view with a refresh action
    private void setNetErrorCenterView(){
    	mLoadingCenterView.setVisibility(View.GONE);      	
        mNetErrorCenterView.setVisibility(View.VISIBLE);
        
        mNetErrorCenterView.setOnRefreshListener(new NetErrorCenterView.OnRefreshListener() {
			public void onRefresh() {
				mLoadingCenterView.setVisibility(View.VISIBLE);      	
		        mNetErrorCenterView.setVisibility(View.GONE);
		        // isError is cleared only after the request is sent, which is the reverse of the
		        // footer retry.
		        adapter.getTopContentList(""+rankID, pageNum, PAGE_SIZE);
		        isError = false;
			}
        });
      
    }
    
    
    // loads the next page when the list is scrolled to its end
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Checked only when the scroll state changes, not on every onScroll. getCount includes
            // the footer: with 10 games it is 11, so the request fires once position 10, the
            // loading row, is visible.
            if (!isOver && !isError) {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if(!isLoading){
                        Log.d(TAG, "[onScroll] onScroll...");
                        adapter.getTopContentList(""+rankID, pageNum, PAGE_SIZE); 
                        // Set only after the request is sent; the handler clears it when the page
                        // arrives.
                        isLoading = true;
                    }
                }
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }
      
    };
    
    
    /**
     * The game is passed as a Serializable extra, together with a flag saying it came from a game
     * list.
     */
    private void startDetailActivity(Asset asset) {
        Intent intent = new Intent(this, GameDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from_flag", Constants.FROME_GAME_LIST);
        bundle.putSerializable("data", asset);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    private View getListViewFooter() {
        return View.inflate(this, R.layout.listview_loading, null);
    }
    
    /**
     * Without a parent this only logs, so Back does nothing visible; with one it asks the
     * TabGameHallActivity to return to its column screen.
     */
    public void back(){
        Activity parent = getParent();
        if (parent == null) {
            LogUtil.e(TAG,"parent == null");
        } else {
        	LogUtil.e(TAG,"parent != null");
            ((TabGameHallActivity)parent).backToColumnActivity();
        }
    }
   

    @Override
    protected void onResume() {
        super.onResume();
        
        MobclickAgent.onResume(this);
        
        final KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.addActivity(this);
     
        // After 10 ms, reads the downloading apps from the database on the UI thread and redraws,
        // so rows show download progress made while the screen was paused.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                List<DownloadApp> downloadingAppList = KuaiWanDb.getInstance(TopContentActivity.this).getDownloadingAppList();
                if (downloadingAppList.size() > 0) {
                    listAdapter.updateDownloadingAppList(downloadingAppList);
                }
                listAdapter.notifyDataSetChanged();
            }
        }, 10);

        // The loading row is hidden in onPause and shown again here.
        footerView.setVisibility(View.VISIBLE);
        LogUtil.i(getClass(), "onResume", "onResume");
        
        Config.currentContext = this;
        mIsActive=true;
        
        // Registration is re-added here because onPause removes it.
        if(httpDownloader != null){
            httpDownloader.addDownloadListListener(this);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        
        final KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.removeActivity(this);
        
        footerView.setVisibility(View.INVISIBLE);
        LogUtil.i(getClass(), "onPause", "onPause");
        mIsActive=false;
        
        if(httpDownloader != null){
            httpDownloader.removeDownloadListListener(this);
        }
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	LogUtil.d(TAG,"onKeyDown");
        // Back always goes to back() and returns true, so the key is consumed even when there is
        // no parent.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            back();
        } else {
            Activity parent = getParent();
            if (parent != null && keyCode == KeyEvent.KEYCODE_BACK)
                return parent.onKeyDown(keyCode, event);
            else
                return super.onKeyDown(keyCode, event);
        } 
        
        return true;
    }
 
    @Override
    public void onDownloadButtonClick(final DownloadApp downloadApp, int status) {
        // A missing or paused app starts or resumes downloading, a downloading app is paused, and
        // other states only trigger the redraw below.
        switch (status) {
        case Constants.APP_STATE_NON_EXISTENT:
        case Constants.APP_STATE_PAUSE:
            // Runs on a pool thread so the downloader call stays off the UI thread.
            ThreadPoolManager.getInstance(1).execute(new Runnable() {
                public void run() {
                    DownloaderByHTTP.getInstance(TopContentActivity.this).startDownload(downloadApp);
                }
            });
            break;
        case Constants.APP_STATE_DOWNLOADING:
            ThreadPoolManager.getInstance(1).execute(new Runnable() {
                public void run() {
                    DownloaderByHTTP.getInstance(TopContentActivity.this).pauseDownload(downloadApp);
                }
            });
            break;
        default:
            break;
        }
        // Redraws after 50 ms whether or not the pool task has finished, so the row may still show
        // the old state until the next change.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                listAdapter.notifyDataSetChanged();
            }
        }, 50);
    }

    @Override
    public void onDownloadListStateChanged() {
        // Updates only while resumed, focused and not finishing. The work is posted to mHandler so
        // the adapter is changed on its thread.
        if(mIsActive && hasWindowFocus() && !isFinishing()){
            mHandler.post(new Runnable() {
                public void run() {
                    List<DownloadApp> downloadingAppList = httpDownloader.getDownloadingAppList();
                    
                    listAdapter.updateDownloadingAppList(downloadingAppList);
                }
            });
        }
    }
    
    
}
