/*
 * Shows the list of game rankings inside a tabbed parent screen. onResume asks the KuaiWanAdapter
 * for the rank list only while the rank adapter is empty, and the adapter answers by sending
 * messages to mHandler. A result fills the TopAdapter, removes the loading footer and hides the
 * loading view. A failure shows a full-page error or a retry footer, and both retry paths call
 * getTopList again. Tapping a rank passes its id, title, icon URL and description to the parent
 * TabGameHallActivity.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mobclick.android.MobclickAgent;
import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.Rank;
import com.solletia.kuaiwan.kb.ui.adapter.TopAdapter;
import com.solletia.kuaiwan.kb.ui.view.NetErrorCenterView;
import com.solletia.kuaiwan.kb.ui.view.NetErrorFooterViewMaker;
import com.solletia.kuaiwan.kb.utils.LogUtil;

import java.util.ArrayList;

public class TopActivity extends Activity{
    
    private final static String TAG = "TopActivity";

    private View mLoadingCenterView;

    private NetErrorCenterView mNetErrorCenterView;
 
    private ListView topListView = null;
    
    private TopAdapter topAdapter = null; 

    private View footerView = null;
    private View netErrorFooterView = null;
    
    private boolean flagLoadOver = false;
    
    private KuaiWanAdapter adapter = null;
    

    
    /**
     * Built as a field, so it is bound to the thread that constructs the activity, which is the UI
     * thread. That lets the view calls below run directly. Its messages come from the
     * KuaiWanAdapter created in onCreate.
     */
    private Handler mHandler = new Handler(){
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg){
            switch(msg.what){
            // top list loaded
            case ServiceConstants.GET_TOP_LIST:
                  LogUtil.i(TAG, "callback!!!");
                  // The cast is unchecked, so the element type is only checked when TopAdapter
                  // reads the items.
                  ArrayList<Rank> data = (ArrayList<Rank>)msg.obj;
                  topAdapter.setData(data);
                  // Drops the loading row once data arrives. After a successful load the list has
                  // no footer until a retry adds it back.
                  topListView.removeFooterView(footerView);  
                  if(!flagLoadOver){
                      flagLoadOver = true;
                    }
                  mLoadingCenterView.setVisibility(View.GONE);
                break;
            // network error
            case ServiceConstants.NET_CONNECT_FAIL:
                // An empty rank adapter means no ranks have loaded yet. In that case the whole
                // page shows the error; otherwise only the footer does.
                if(topAdapter.getCount() == 0){
                    setNetErrorCenterView();
                }else{
                    setNetErrorFooterView();
                }
                break;
            default:
                break;
            }
          }   
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_top_activity);
        
        // Registration here is paired with deleteActivity in onDestroy, as addActivity in onResume
        // is paired with removeActivity in onPause.
        final KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.newActivity(this);
        
        // initUi creates topAdapter before any request goes out, because requests start only in
        // onResume and the handler and onResume both read topAdapter.
        initUi();
        adapter = new KuaiWanAdapter(mHandler);
    }
    
    
    protected void onDestroy(){
        super.onDestroy();
        
        final KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.deleteActivity(this);
    }
    
    private void initUi(){
        mLoadingCenterView = findViewById(R.id.loading_center);
        mNetErrorCenterView = (NetErrorCenterView)findViewById(R.id.net_error_center);
        
        topListView = (ListView) findViewById(R.id.top_listview);
        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {          
            	// Positions at or past the rank count belong to the footer row, which has no Rank
            	// behind it.
            	if(position >= topAdapter.getCount()){
            	    return;
            	}
            	Rank rank = (Rank) topAdapter.getItem(position);           	
            	((TabGameHallActivity)getParent()).showDetailActivity(rank.id,rank.title,rank.iconUrl,rank.description);
            }
        });
        
        // The footer is added before setAdapter, which is the order older ListView versions need
        // before they will show a footer.
        setListViewFooter(topListView);
        
        // Starting with an empty list makes getCount return 0, so the first onResume fetches the
        // ranks.
        ArrayList<Rank> tops = new ArrayList<Rank>();
        topAdapter = new TopAdapter(this, tops);   
        topListView.setAdapter(topAdapter);
    }
    
    private void setListViewFooter(ListView list){
        footerView = getListViewFooter();
        list.addFooterView(footerView);
    }

    private View getListViewFooter(){
        return View.inflate(this, R.layout.listview_loading, null);
    }
    
    // replaces the loading footer with a retry footer
    private void setNetErrorFooterView(){
    	mLoadingCenterView.setVisibility(View.GONE);      	
        NetErrorFooterViewMaker maker = new NetErrorFooterViewMaker(this);
        
        maker.setOnRefreshListener(new NetErrorFooterViewMaker.OnRetryListener() {
            @Override
            public void onRetry() {
                // Puts the loading row back in place of the error row before asking for the list
                // again, so the next message finds the footer it expects to swap out.
                topListView.removeFooterView(netErrorFooterView);
                topListView.addFooterView(footerView);
                adapter.getTopList();
            }
        });
        if(footerView != null){
            topListView.removeFooterView(footerView);
        }
        
        // A new error row is made on each failure. The field keeps only the latest one, which is
        // the one onRetry removes.
        netErrorFooterView = maker.getView();
        topListView.addFooterView(netErrorFooterView);
    }
    
    // shows the centered network error view with a refresh action
    private void setNetErrorCenterView(){
    	mLoadingCenterView.setVisibility(View.GONE);      	
        mNetErrorCenterView.setVisibility(View.VISIBLE);
        
        // Each failure replaces the listener. Refresh shows the loading view again before the new
        // request.
        mNetErrorCenterView.setOnRefreshListener(new NetErrorCenterView.OnRefreshListener() {
			public void onRefresh() {
				mLoadingCenterView.setVisibility(View.VISIBLE);      	
		        mNetErrorCenterView.setVisibility(View.GONE);
		        adapter.getTopList();
			}
        });
      
    }
    

    @Override
    protected void onResume() {
        super.onResume();
        
        MobclickAgent.onResume(this);
        
        final KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.addActivity(this);
        // Stores the resumed activity in a shared static field, overwriting whichever screen set
        // it before.
        Config.currentContext = this;
        
        // An empty rank adapter means no ranks are shown yet. The list is fetched only then, so
        // returning to the tab does not reload ranks already shown.
        if(topAdapter.getCount() == 0){
            adapter.getTopList();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        
        final KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.removeActivity(this);
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	LogUtil.d(TAG,"onKeyDown");
	      // Back is forwarded to the tab host so the host decides what it does; other keys, or no
	      // parent, use the default handling.
	      Activity parent = getParent();
	      if (parent != null && keyCode == KeyEvent.KEYCODE_BACK)
	    	  return parent.onKeyDown(keyCode, event);
	      else
	    	  return super.onKeyDown(keyCode, event);    	  
    }
    
}
