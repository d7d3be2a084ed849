/*
 * Shows screenshot images full-screen in a swipeable gallery, with a row of indicator points that
 * follows the selected image. The image URLs come from the intent's "shot_imgs" list and the start
 * index from its "position" extra. getData fills imgs, initUi binds the gallery adapter and the
 * indicator to that same list, and the adapter loads each non-empty URL through ImageLoader,
 * showing a placeholder until a bitmap is ready. When a loaded picture is wider than it is tall
 * while portrait is requested, the activity turns itself to landscape.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mobclick.android.MobclickAgent;
import com.solletia.kuaiwan.kb.components.ImageLoader;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.ui.view.KwFlingGallery;
import com.solletia.kuaiwan.kb.ui.view.ShotImgPointView;
import com.solletia.kuaiwan.kb.utils.LogUtil;

import java.util.ArrayList;

/**
 *功能：截图展示画廊
 */

public class ShotImgShowActivity extends Activity
{
	private KwFlingGallery mGallery = null;
	/**
	 * Image URLs, where an empty string marks a placeholder slot; its size sets both the adapter
	 * count and the number of indicator points.
	 */
	private ArrayList<String> imgs;
	/**
	 * Gallery index to open on, read from the intent and defaulting to 0.
	 */
	private int position = 0;
	
	private ShotImgPointView numView = null;
	private static final String TAG = "ShotImgShowActivity";
	
	private ArrayList<ImageView> ivList = null;
	private ArrayList<ImageView> imgViewList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so these two calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.layout_shot_img_show_activity);
		
		KuaiWanApplication mApp = ((KuaiWanApplication)getApplicationContext());
		mApp.newActivity(this);
		
		imgViewList = new ArrayList<ImageView>();
		
		// getData must run before initUi, because initUi reads imgs.size() and position.
		getData();		
		initUi();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		KuaiWanApplication mApp = ((KuaiWanApplication)getApplicationContext());
		mApp.deleteActivity(this);
	}


	private void getData()
	{
		imgs = getIntent().getStringArrayListExtra("shot_imgs");
		position = getIntent().getIntExtra("position", 0);
		
		// 没有截图时显示5张占位图
		if(imgs == null || imgs.size() == 0)
		{
			imgs = new ArrayList<String>();
			
			// Empty strings make getView show bg_shot_small in each of the five slots.
			for(int i=0;i<5;i++)
			{
				imgs.add(i, "");
			}
		}
	}
	
	private void initUi()
	{
		mGallery = (KwFlingGallery) findViewById(R.id.shot_img_show_gallery);
		ShotImgAdapter shotAdapter = new ShotImgAdapter();
		mGallery.setAdapter(shotAdapter);
		
		mGallery.setSelection(position);
		
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{	
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// This parameter shadows the field, so the indicator follows the gallery's current
				// index and not the start position.
				numView.setSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}	
			
		});
		
		int size = imgs.size();
		
		numView = (ShotImgPointView) findViewById(R.id.shot_img_show_numview);
		// There is one point per list entry, placeholders included; with no screenshots this is 5.
		numView.setPointNum(size);
		// The start point is set here directly rather than left to the selection listener.
		numView.setSelected(position);				
	}
	
	private class ShotImgAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			
			return imgs.size();
		}

		@Override
		public Object getItem(int position) 
		{			
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;
			
			ImageView iv;
			
			if(view==null)
			{
				view = new ImageView(ShotImgShowActivity.this);
				
				iv = (ImageView)view;
				
				// The tag is the view itself, so on reuse getTag returns the same ImageView.
				view.setTag(iv);
			}
			else
			{
				iv = (ImageView)view.getTag();
			}
			
			// A final copy is needed so the anonymous callback can reach the view.
			final ImageView target = iv;
			
			if(!(imgs.get(position).equals("")))
			{
	            // A non-null return is applied at once below; on null the placeholder is shown and
	            // the callback sets the bitmap when loading completes.
	            Drawable drawable = 
            		ImageLoader.getInstance()
		            		.loadImage(1, 
		            		imgs.get(position), 
		            		new ImageLoader.ImageLoaderCallbackListener() {
		            			
								@Override
								public void loadImageCompleted(final String imageUrl, 
										final Drawable drawable) {
									
									Bitmap tmp=adjustDrawable(drawable);
									// -1 equals MATCH_PARENT, so the image fills the gallery cell
									// in both directions.
									target.setLayoutParams	(	new Gallery.LayoutParams(-1, -1) );
									target.setImageBitmap(tmp);
							}
					});
	            
	            if (drawable != null) 
	            {
	            	Bitmap tmp=adjustDrawable(drawable);
	            	
	            	iv.setLayoutParams	(	new Gallery.LayoutParams(-1, -1) );
	            	iv.setImageBitmap(tmp);
	            	
	            } 
	            else 
	            {
	            	iv.setImageResource(R.drawable.bg_shot_small);
	            }
            }
			
			else
			{
				iv.setImageResource(R.drawable.bg_shot_small);
			}
			return view;
		}
		
		// 横向截图时把竖屏切换为横屏
		private Bitmap adjustDrawable(Drawable drawable)
		{
            BitmapDrawable bd = (BitmapDrawable)drawable;
            Bitmap bitmapOrg = null;
            
            if(bd == null) return bitmapOrg;
            
            bitmapOrg = bd.getBitmap();	                    

            int w = bitmapOrg.getWidth();
            int h = bitmapOrg.getHeight();
            
            LogUtil.d(TAG, "adjustDrawable", "bitmapOrg.getWidth() = " + 
            		bitmapOrg.getWidth());
            LogUtil.d(TAG, "adjustDrawable", "bitmapOrg.getHeight() = " +
            		bitmapOrg.getHeight());
            
            if((w > h) && (getRequestedOrientation() == 
        			ActivityInfo.SCREEN_ORIENTATION_PORTRAIT))
            {
            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            
			return bitmapOrg;
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics onResume and onPause calls are paired across the two hooks.
		MobclickAgent.onResume(this);
		KuaiWanApplication mApp = ((KuaiWanApplication)getApplicationContext());
		mApp.addActivity(this);
		Config.currentContext = this;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		KuaiWanApplication mApp = ((KuaiWanApplication)getApplicationContext());
		mApp.removeActivity(this);
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Back is consumed here: the activity finishes and reports RESULT_CANCELED to its
			// caller.
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
			result = true;
		}
		else 
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}	
	
	private float startX;
	
	/**
	 * Any message delivered here switches a portrait request to landscape, as adjustDrawable does.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	};

}
