/*
 * Hosts four game lists (recommended, latest, hottest, top) as embedded activities inside one
 * FrameLayout, switched by a RadioGroup, plus a detail page for an item in the top list.
 * showActivity(int) maps a tab index to a tag and an intent. showActivity(String, Intent) starts
 * that activity through the LocalActivityManager and puts its decor view into the container.
 * currentTAB and tab_flag_detail record whether the detail page is open, so the top tab and the
 * back key go back to the detail page or to the top list.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.data.Asset;
import com.solletia.kuaiwan.kb.utils.LogUtil;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class TabGameHallActivity extends ActivityGroup {

    private static final String TAG = "TabGameHallActivity";
	
	/**
	 * Each tag is the id of one embedded activity in the LocalActivityManager, so returning to a
	 * tab starts it again under the same id.
	 */
	private final static String STRING_RECOMMEND = "STRING_RECOMMEND";
	private final static String STRING_LATEST = "STRING_LATEST";
	private final static String STRING_HOTEST = "STRING_HOTEST";
	private final static String STRING_TOP = "STRING_TOP";
	private final static String STRING_TOP_CONTENT = "STRING_TOP_CONTENT";
	
	private ArrayList<Asset> appList;
	private final static int TAB_RECOMMEND = 0;
	private final static int TAB_LATEST = 1;
	private final static int TAB_HOTEST = 2;
	private final static int TAB_TOP = 3;
	/**
	 * TAB_TOP_DETAIL has no radio button; it is only stored in currentTAB while the detail page is
	 * shown.
	 */
	private final static int TAB_TOP_DETAIL = 4;
	
	private int currentTAB;
	
	/**
	 * Set when a detail page is opened with item data and cleared by backToColumnActivity; while
	 * set, choosing the top tab shows the detail page again.
	 */
	private boolean tab_flag_detail = false;
	
	private RelativeLayout tab_layout = null;
	private RadioGroup tab_group = null;
	private RadioButton tab_recommend = null;
	private RadioButton tab_latest = null;
	private RadioButton tab_hotest = null;
	private RadioButton tab_top = null;	
	private FrameLayout container = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_game_hall_activity);
		
        KuaiWanApplication mApp = ((KuaiWanApplication)getApplicationContext());
        mApp.newActivity(this);
        
        Config.currentContext = this;
		
		initUi();
		showActivity(TAB_RECOMMEND);
	}
	
	private void initUi() {
		container = (FrameLayout) TabGameHallActivity.this
				.findViewById(R.id.content_layout);
		
		tab_layout = (RelativeLayout) this.findViewById(	
				R.id.tabs_recommend_layout);
		tab_group = (RadioGroup) this.findViewById(	
						R.id.game_hall_tabgroup);
		tab_recommend = (RadioButton) this.findViewById(	
						R.id.game_hall_tab_recommend);
		tab_latest = (RadioButton) this.findViewById(	
				R.id.game_hall_tab_latest);
		tab_hotest = (RadioButton) this.findViewById(	
				R.id.game_hall_tab_hotest);
		tab_top = (RadioButton) this.findViewById(	
				R.id.game_hall_tab_top);
		tab_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unknown button id falls back to index 0, the recommended tab.
				int index = 0;
				switch (checkedId) {
				case R.id.game_hall_tab_recommend:{
					index = 0;
				}
					break;
				case R.id.game_hall_tab_latest:{
					index = 1;
				}
					break;
				case R.id.game_hall_tab_hotest:{
					index = 2;
				}
					break;
				case R.id.game_hall_tab_top:{
					index = 3;
				}
					break;

				default:
					break;
				}
				TabGameHallActivity.this.showActivity(index);
			}
			
		});
	}
	
	private void showActivity(int tab) {
		String tag = null;
		Intent intent = null;
		boolean JumpFlag = false;
		switch (tab) {
		
		case TAB_RECOMMEND:
		{
			currentTAB = 0;
			tag = STRING_RECOMMEND;
			intent = new Intent(this, RecommendActivity.class);
			
		}
			break;
		case TAB_LATEST:
		{
			currentTAB = 1;
			tag = STRING_LATEST;
			intent = new Intent(this, LatestActivity.class);
		}
			break;
		case TAB_HOTEST:{
			currentTAB = 2;
			tag = STRING_HOTEST;
			intent = new Intent(this, HotestActivity.class);
		}
			break;
		case TAB_TOP:{
			// 已打开排行详情时回到详情页
			if(tab_flag_detail) {
				LogUtil.d(TAG, "tab_flag_detail == true");
				showDetailActivity();
				// Prevents the shared call below from loading the top list over the detail page
				// that was just shown.
				JumpFlag = true;
			}else {
				currentTAB = 3;
				tag = STRING_TOP;
				intent = new Intent(this, TopActivity.class);
			}
		}
			break;

		default:
			break;
		}
		if (!JumpFlag) {
			showActivity(tag, intent);
		}
	}
	
	private void showActivity(String tag,Intent intent) {

		// Clearing the container first leaves only one embedded page visible at a time.
		container.removeAllViews();
		container.addView(this.getLocalActivityManager().startActivity(tag, 
				intent).getDecorView());
	}
	
	/**
	 * Reopens the detail page under its tag without new extras, to return to a detail page opened
	 * earlier; tab_flag_detail is left unchanged.
	 */
	private void showDetailActivity() {
		Intent intent = new Intent(this, TopContentActivity.class);
		
		Window subActivity = this.getLocalActivityManager().startActivity(STRING_TOP_CONTENT, 
				intent);
		
		container.removeAllViews();
		container.addView(subActivity.getDecorView());
		currentTAB = 4;
	}
	
	/**
	 * Opens the detail page for one top-list item and passes its id, name, icon URL and
	 * description as extras. The set flag makes a later top-tab selection return to this page.
	 */
	public void showDetailActivity(String id,String name,String icon_url,String desc) {
		Intent intent = new Intent(this, TopContentActivity.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		intent.putExtra("top_id", id);
		intent.putExtra("top_name", name);
		intent.putExtra("top_icon_url", icon_url);
		intent.putExtra("top_desc", desc);
		
		Window subActivity = this.getLocalActivityManager().startActivity(STRING_TOP_CONTENT, 
																	   intent);
		container.removeAllViews();
		
		container.addView(subActivity.getDecorView());
		tab_flag_detail = true;
		currentTAB = 4;
	}
	
	public void backToColumnActivity() {
		currentTAB = 3;
		tab_flag_detail = false;
		// tab_flag_detail is cleared before this call, so showActivity loads TopActivity rather
		// than the detail page again.
		showActivity(TAB_TOP);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		KuaiWanApplication mApp = ((KuaiWanApplication)getApplicationContext());
		mApp.deleteActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.e(TAG, "onKeyDown");
		boolean result = false; 
		// Back on the detail page returns to the top list and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && currentTAB == TAB_TOP_DETAIL) {
			backToColumnActivity();
			return true;
		} else {
			// Otherwise back goes to the parent activity when this group is embedded in one, and
			// other keys get the default handling.
			final Activity act = this.getParent(); 
			if (act != null && keyCode == KeyEvent.KEYCODE_BACK) { 
				result = act.onKeyDown(keyCode, event); 
			} else {  
				result = super.onKeyDown(keyCode, event); 
			}  
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        KuaiWanApplication mApp = ((KuaiWanApplication)getApplicationContext());
        mApp.addActivity(this);
        Config.currentContext = this;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        KuaiWanApplication mApp = ((KuaiWanApplication)getApplicationContext());
        mApp.removeActivity(this);
	}
}
