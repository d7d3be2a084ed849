/*
 * Shows full-screen help pages in a flinging gallery, one page per drawable in imgs. The from_flag
 * extra decides whether a fling opens TabMainActivity, which happens only when the screen came
 * from the splash; from elsewhere the fling just closes it. The last page shows a button that
 * opens the main tabs. A second tap on that page also opens them. Resume and pause register the
 * screen with the application and with analytics.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.mobclick.android.MobclickAgent;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.ui.view.KwFlingGallery;

import java.util.ArrayList;

public class HelpActivity extends Activity {

	private static final String TAG = "ShotImgShowActivity";
	
	private int mLastPostion;
	private float startX;
	
	private int[] imgs = {R.drawable.help_0, R.drawable.help_1, R.drawable.help_2};
	
	/**
	 * The page count follows imgs, so adding a drawable adds a page.
	 */
	private final int NUM = imgs.length;
	
	private KwFlingGallery mGallery = null;
	
	private int position = 0;
	
	private ArrayList<ImageView> ivList = null;
	private ArrayList<ImageView> imgViewList = null;		
	
	public static final String FROM_SPLASH = "from_splash";
	public static final String FROM_MENU = "from_menu";
	
	private String fromFlag = FROM_SPLASH;
	/**
	 * -1 stands for no earlier tap, so the first tap only records its time.
	 */
	private long mLastTouchTime = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_help_activity);
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.newActivity(this);
        
        imgViewList = new ArrayList<ImageView>() ;
		getData();
		
		initUi();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy() ;
        KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.deleteActivity(this) ;
	}
	
	private void getData(){
		// This replaces the FROM_SPLASH default with whatever the caller passed.
		fromFlag = getIntent().getStringExtra("from_flag");
	}
	
	private void initUi() {
		mGallery = (KwFlingGallery) findViewById(R.id.shot_img_show_gallery);
		ShotImgAdapter shotAdapter = new ShotImgAdapter();
		mGallery.setAdapter(shotAdapter);
		// Opens on the first page, because position stays 0.
		mGallery.setSelection(position);
		mGallery.setFlingListener(new KwFlingGallery.FlingListener() {
			@Override
			public void onFling() {
				// Only a help screen reached from the splash goes on to the main tabs. Either way
				// the help screen finishes.
				if(fromFlag.equals(FROM_SPLASH)){
					startPlayKuaiWan();
				}
				finish();
			}
			@Override
			public void onSelectedPostion(int pos) {
			}
		});
		
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every tap also advances the gallery, whatever page it hits.
				mGallery.next();
				long secondTime = System.currentTimeMillis();
				// a second tap on the last page within 3 seconds enters the app
				if((secondTime - mLastTouchTime) < 3000 && position == 2){
					onDoubleTouch();
					mLastTouchTime = -1;
				}else{
					mLastTouchTime = secondTime;
				}
			}
		});
	}
	
	private void onDoubleTouch(){
		startPlayKuaiWan();
	}
	
	/**
	 * Finishes after starting the tabs, so Back does not return to help.
	 */
	private void startPlayKuaiWan(){
		Intent intent = new Intent(HelpActivity.this, TabMainActivity.class);
		startActivity(intent);
		finish();
	}
	
	private class ShotImgAdapter extends BaseAdapter {
		
		LayoutInflater mInflater = LayoutInflater.from(HelpActivity.this);
		
		
		public int getCount() {
			return NUM;
		}

		public Object getItem(int position) {
			return imgs[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.help_gallery_item, null);
				holder = new ViewHolder();
				holder.button = (Button) convertView.findViewById(R.id.experience);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled view may come from the last page with its button visible, so the button
			// is hidden first and shown again only for the last position.
			holder.button.setVisibility(View.INVISIBLE);
			if(position == imgs.length - 1){
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startPlayKuaiWan();
					}
				});
			}
			// Each page is just its drawable set as the item's background.
			convertView.setBackgroundResource(imgs[position]);
			return convertView;
			
		}		

		private final class ViewHolder {
			Button button;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
        KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.addActivity(this) ;
        Config.currentContext = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
        KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
        application.removeActivity(this) ;
	}
	
}
