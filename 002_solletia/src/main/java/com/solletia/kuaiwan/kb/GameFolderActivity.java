/*
 * Shows installed games as a paged grid of 12 tiles per page, plus a trailing "add" tile, with a
 * row of indicator segments under the pager. loadData finds installed apps on a worker thread,
 * sends their package names to the server through KuaiWanAdapter, and meanwhile shows the locally
 * saved game list via initDate. The server reply reaches handleMessage, and updateData merges it
 * with the installed apps, saves it and rebuilds the pages. Both merge paths share localAppList
 * and the package-keyed map (locked on map) and hand their result to initList on the UI thread.
 * Tapping a tile launches the game or opens TabMainActivity, and each path posts a statistics
 * event.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.adapter.KuaiWanAdapter;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.AppInfoBean;
import com.solletia.kuaiwan.kb.flash.StatisticUtils;
import com.solletia.kuaiwan.kb.utils.DeviceUtils;
import com.solletia.kuaiwan.kb.utils.ShortcutsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameFolderActivity extends Activity implements
		OnPageChangeListener, OnItemClickListener,OnClickListener, Callback,OnItemLongClickListener {
	/**
	 * Tiles in display order. After initList it ends with the add tile; both callers clear it
	 * before refilling, so only one add tile is ever present.
	 */
	private List<AppInfoBean> appList = new ArrayList<AppInfoBean>();
	private int pageSize = 12;
	/**
	 * Index of the visible page. onItemClick uses it to turn a grid position back into an entry.
	 */
	private int curPage = 0;
	private ViewPager vp_gamelist;
	private LinearLayout line;
	private List<View> viewList=new ArrayList<View>();
	TextView[] lineTvArr;
	private int pageCount;
	GameListPagerAdapter gameListPagerAdapter;
	private KuaiWanAdapter adapter;
	private TextView tv_game,tv_moregame;
	RelativeLayout rlt_gamelist_all;
	/**
	 * Uses this activity as its Callback, so adapter replies land in handleMessage on the main
	 * thread.
	 */
	private Handler mHandler = new Handler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weightgamelist);
		statisticOpen();
		adapter=new KuaiWanAdapter(mHandler);
		tv_game=(TextView)findViewById(R.id.tv_game);
		tv_moregame=(TextView)findViewById(R.id.tv_moregame);
		vp_gamelist = (ViewPager) findViewById(R.id.vp_gamelist);
		line = (LinearLayout) findViewById(R.id.line);
		tv_moregame.setOnClickListener(this);
		
		rlt_gamelist_all = (RelativeLayout) findViewById(R.id.rlt_gamelist_all);
		rlt_gamelist_all.setOnClickListener(this);
		vp_gamelist.setOnPageChangeListener(this);
		// The pager adapter must exist before loadData, because initList, reached later from
		// loadData's callbacks, fills it and attaches it.
		gameListPagerAdapter = new GameListPagerAdapter(viewList);
		loadData();
	}
	/**
	 * Posts one JSON event per open, carrying doc_type and the device id. A JSONException is only
	 * printed.
	 */
	void statisticOpen(){
		JSONObject datajson = new JSONObject();
		try {
			datajson.put("doc_type", "GameFolderView");
			datajson.put("device_id", DeviceUtils.getDeviceID(this)+"");
			String mediaInfoStr = datajson.toString();
			StatisticUtils.executeHttpPost(mediaInfoStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	void statisticOpenKW(String from){
		JSONObject datajson = new JSONObject();
		try {
			datajson.put("doc_type", "ClientStartFromFolder");
			datajson.put("device_id", DeviceUtils.getDeviceID(this)+"");
			datajson.put("from", from);
			String mediaInfoStr = datajson.toString();
			StatisticUtils.executeHttpPost(mediaInfoStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * No event is posted when the game has no appid.
	 */
	void statisticOpenGame(String gameid){
		if(gameid!=null){
			JSONObject datajson = new JSONObject();
			try {
				datajson.put("doc_type", "GameStartFromFolder");
				datajson.put("game_id", gameid);
				datajson.put("device_id", DeviceUtils.getDeviceID(this)+"");
				String mediaInfoStr = datajson.toString();
				StatisticUtils.executeHttpPost(mediaInfoStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    /**
     * Installed apps found by loadData's worker thread. initDate and updateData read it to fill
     * map.
     */
    private List<AppInfoBean> localAppList;
	void initDate(final List<AppInfoBean> list){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final List<AppInfoBean> result = new ArrayList<AppInfoBean>();
				synchronized (map) {
				// map is filled from the installed apps only while it is empty, so a fill already
				// made by updateData is reused.
				if (map.size() <= 0 && localAppList!=null) {
					for (int i = 0; i < localAppList.size(); i++) {
						AppInfoBean appInfoBean = localAppList.get(i);
						map.put(appInfoBean.getPkgName(), appInfoBean);
					}
				}
				// Keeps saved entries whose package is installed, in saved order, and copies the
				// saved name when it is present. Saved entries that are not installed are dropped.
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						if (map.get(list.get(i).getPkgName()) != null) {
							AppInfoBean currentGame = map.get(list.get(i).getPkgName());
							if(currentGame==null){
								Log.e("aa", list.get(i).getName());
							}
							if (list.get(i).getName() != null) {
								currentGame.setName(list.get(i).getName());
							}
							if (currentGame != null)
								result.add(currentGame);
						}
					}
				}
				}
				// appList and the pager views are only changed on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						appList.clear();
						appList.addAll(result);
						initList();
					}
				});
			}
		}).start();
		
	}
	
	void loadData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				localAppList = DeviceUtils.getLacationApp(GameFolderActivity.this);
	    		final StringBuffer sb=new StringBuffer();
	    		final String pkg;
	    		String strPkg=null;
	    		if(localAppList!=null){
	    			for(int i=0;i<localAppList.size();i++){
		    			AppInfoBean appInfoBean=localAppList.get(i);
		    			// Blank package names are skipped. The rest are joined with commas and the
		    			// trailing comma is trimmed, so "a.b" and "c.d" give "a.b,c.d".
		    			if(appInfoBean.getPkgName()!=null&&!appInfoBean.getPkgName().equals(""))
		    			{
			    			sb.append(appInfoBean.getPkgName());
			    			sb.append(",");
		    			}
	    			}
		    		strPkg=sb.toString();
		    		if(strPkg.length()>0)
		    			strPkg=strPkg.substring(0, strPkg.length()-1);
	    		}
	    		pkg=strPkg;
	    		// The server query is sent only when the installed-app list was obtained. A list
	    		// with no usable names still sends an empty string.
	    		if(pkg!=null){
		    		runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter=new KuaiWanAdapter(mHandler);
							adapter.queryMyGameByPackageName(pkg);
						}
					});
	    		}
	    		// Separately from the query, the locally saved list is shown right away. The query
	    		// reply later rebuilds the pages through updateData.
	    		runOnUiThread(new Runnable() {
					@Override
					public void run() {
		    			List<AppInfoBean> localList=new ShortcutsUtil(GameFolderActivity.this).getGameList();
		    			initDate(localList);
					}
				});
			}
		}).start();
	}
	/**
	 * Installed apps keyed by package name. The worker threads of initDate and updateData share it
	 * and synchronize on it.
	 */
	Map<String,AppInfoBean> map=new HashMap<String,AppInfoBean>();

	void initList(){
		if(appList==null){
			appList=new ArrayList<AppInfoBean>();
		}
		// The empty package name marks the add tile. onItemClick sends such entries to
		// TabMainActivity.
		AppInfoBean appInfoBean=new AppInfoBean();
		appInfoBean.setName("添加");
		appInfoBean.setPkgName("");
		appInfoBean.setIcon(getResources().getDrawable(R.drawable.addgame));
		appList.add(appInfoBean);
		// Ceiling division: 13 tiles give 13/12+1 = 2 pages, while 12 tiles give exactly 1.
		if (appList.size() % pageSize == 0) {
			pageCount = appList.size() / pageSize;
		} else {
			pageCount = appList.size() / pageSize + 1;
		}
		
		int paddWidth=DeviceUtils.dip2px(this, 20);
		int lineHeight=DeviceUtils.dip2px(this, 2);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取屏幕像素
		Config.screenWidth = dm.widthPixels;
		Config.screenHeight = dm.heightPixels;
		// Each indicator segment gets an equal share of the screen width minus 20dp. For example,
		// a 720px screen at density 2 with two pages gives (720-40)/2 = 340px.
		int itemWidth=(Config.screenWidth-paddWidth)/pageCount;
		lineTvArr = new TextView[pageCount];
		// Old pages and segments are dropped first, because initList runs again each time data
		// arrives.
		viewList.clear();
		line.removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			View contentView=LayoutInflater.from(this).inflate(R.layout.weight_gridview, null);
			GridView gridview = (GridView) contentView.findViewById(R.id.gridview);
			gridview.setAdapter(new GridAdapter(getPageListByIndex(i), this));
			gridview.setOnItemClickListener(this);
			gridview.setOnItemLongClickListener(this);
			viewList.add(gridview);
			TextView tv=new TextView(this);
			// Page 0 starts highlighted only when there are several pages. A single page shows an
			// unselected segment.
			if(i==0&&pageCount!=1){
				tv.setBackgroundColor(getResources().getColor(R.color.line_selected));
			}else{
				tv.setBackgroundColor(getResources().getColor(R.color.line_not_selected));
    		}
			tv.setLayoutParams(new LayoutParams(itemWidth,lineHeight));
			line.addView(tv);
			lineTvArr[i]=tv;
		}
		gameListPagerAdapter.setList(viewList);
    	gameListPagerAdapter.notifyDataSetChanged();
		vp_gamelist.setAdapter(gameListPagerAdapter);
		// curPage goes back to 0 to match the freshly attached pages.
		curPage = 0;
	}
	
	/**
	 * Returns the slice from index*12 up to the smaller of index*12+12 and the list size, skipping
	 * null entries. For example, 14 tiles and index 1 give items 12 and 13.
	 */
	public List<AppInfoBean> getPageListByIndex(int index) {
		List<AppInfoBean> pageList = new ArrayList<AppInfoBean>();
		if (appList.size() >= pageSize * index + pageSize) {
			for (int i = index * pageSize; i < (pageSize * index + pageSize); i++) {
				if (appList.get(i) != null) {
					pageList.add(appList.get(i));
				}
			}
		} else {
			for (int i = index * pageSize; i < appList.size(); i++) {
				if (appList.get(i) != null) {
					pageList.add(appList.get(i));
				}
			}
		}
		return pageList;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Only the selected page's segment gets the selected colour.
		curPage = index;
    	for(int i=0;i<lineTvArr.length;i++)
    	{
    		if(i==curPage)
    			lineTvArr[i].setBackgroundColor(getResources().getColor(R.color.line_selected));
    		else
    			lineTvArr[i].setBackgroundColor(getResources().getColor(R.color.line_not_selected));
    	}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is relative to the visible page, so the page slice is rebuilt from curPage to
		// find the entry.
		List<AppInfoBean> list=getPageListByIndex(curPage);
		Intent intent;
		if(list.get(position).getPkgName()!=null&&!list.get(position).getPkgName().equals(""))
		{
			// Games open through the package manager's launch intent and report their appid. The
			// add tile reports "add" and opens TabMainActivity instead, and either way this screen
			// then finishes.
			intent=getPackageManager().getLaunchIntentForPackage(list.get(position).getPkgName());
			statisticOpenGame(list.get(position).getAppid());
			Log.e("aa", "appid:"+list.get(position).getAppid());
		}else{
			statisticOpenKW("add");
			intent=new Intent(this,TabMainActivity.class);
		}
		startActivity(intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Tapping the outer layout closes the folder.
		case R.id.rlt_gamelist_all:
			finish();
			break;
		case R.id.tv_moregame:
			statisticOpenKW("more");
			Intent intent=new Intent(this,TabMainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		
	}

	
	/**
	 * Binds one page's entries to grid cells. It reuses cells through ViewHolder and falls back to
	 * the icon drawable when an entry has no icon.
	 */
	public class GridAdapter extends BaseAdapter{
		List<AppInfoBean> list;
		Context context;
		
		public GridAdapter(List<AppInfoBean> list, Context context) {
			super();
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list==null?null:list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.weight_grid_item, null);
				viewHolder=new ViewHolder();
				viewHolder.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
				viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			if(list.get(position).getIcon()!=null){
				viewHolder.iv_icon.setBackgroundDrawable(list.get(position).getIcon());
			}else{ 
				viewHolder.iv_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon));
			}
			viewHolder.tv_name.setText(list.get(position).getName());
			return convertView;
		}
		
	}
	
	class ViewHolder	{

		 ImageView iv_icon;
		 TextView tv_name;
		
	}
	
	/**
	 * Serves the prebuilt page views. Each view is its own key, so isViewFromObject is an identity
	 * check.
	 */
	class GameListPagerAdapter extends PagerAdapter {

		 List<View> list; 
		 
		public GameListPagerAdapter(List<View> list) {
			super();
			this.list = list;
		}

		public void setList(List<View> list) {
			this.list = list;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
				// Pages are added to the container on demand and removed in destroyItem, while the
				// views stay in list for later reuse.
				container.addView(list.get(position));
				return list.get(position);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View page = ((View) object);
			container.removeView(page);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both branches do the same thing: any reply with a non-null obj is treated as a game list
		// and merged by updateData.
		switch (msg.what) {
		case ServiceConstants.QUERY_MYGAME_BY_PACKAGE:
			if(msg.obj!=null){
				List<AppInfoBean> mygameList = (List<AppInfoBean>) msg.obj;
				updateData(mygameList);
			}
			break;
			default:
				if(msg.obj!=null){
					List<AppInfoBean> mygameList = (List<AppInfoBean>) msg.obj;
					updateData(mygameList);
				}
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
		// defines.
		return false;
	}
	void updateData(final List<AppInfoBean> mygameList){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final List<AppInfoBean> result = new ArrayList<AppInfoBean>();
				synchronized (map) {
				// map is refreshed from every installed app before merging. For a duplicate
				// package name, the later entry wins.
				for (int i = 0; i < localAppList.size(); i++) {
					AppInfoBean appInfoBean = localAppList.get(i);
					map.put(appInfoBean.getPkgName(), appInfoBean);
				}
				if (mygameList != null) {
					// Keeps only server entries that are installed and have a name, in server
					// order. The server's name and appid are copied onto the installed entry.
					for (int i = 0; i < mygameList.size(); i++) {
						AppInfoBean currentGame = map.get(mygameList.get(i).getPkgName());
						if (currentGame != null && mygameList.get(i).getName() != null) {
							currentGame.setName(mygameList.get(i).getName());
							currentGame.setAppid(mygameList.get(i).getAppid());
							result.add(currentGame);
						}
					}
				}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShortcutsUtil shortcutsUtil=new ShortcutsUtil(GameFolderActivity.this);
						appList.clear();
						appList.addAll(result);
						// The raw server list is saved, not the filtered result. The shortcut list
						// is rewritten only when its top-four string differs from the stored one,
						// and appList already ends with the add tile at this point.
						shortcutsUtil.saveGameList(mygameList);
						initList();
						
						String oldshortcutList=shortcutsUtil.getShortcutList();
						String newshortcutList=shortcutsUtil.getShortcutTopFourPackage(appList);
						if(!oldshortcutList.equals(newshortcutList)){
							shortcutsUtil.saveShortcutList(newshortcutList);
						}
					}
				});
			}
		}).start();
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// Returning true consumes the long press, so no item click follows it.
		getPageListByIndex(curPage);
		return true;
	}
}
