/*
 * Shows a paged guide screen and records in shared preferences whether the guide has been seen for
 * the installed version code. The pager's move callback keeps the dot indicator on the current
 * page. The button and the Back key act the same way: when opened from settings they just finish.
 * Otherwise they mark the guide as seen and start the tablet or phone web activity chosen by the
 * static sIsTab flag. isFirstRun and setIsFirstRun are static and need only a Context, so other
 * classes can call them without an instance.
 */
package com.solletia.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.solletia.player.util.Log;
import com.solletia.player.view.PagerIndicator;
import com.solletia.player.view.ScrollLayout;

public class GuideActivity extends Activity
{
	private static final String SP_NAME = "guide_config";
	
	private final static String SP_KEY_ISFIRST = "isFirst";
	private final static String SP_KEY_VERSION = "version";
	
	public static final String KEY_OPEN_AT_SETTING = "open_at_setting";
	
	
	public static final String KEY_IS_TAB = "isTab";
	
	/**
	 * Static and read in onCreate to pick the orientation and again when leaving to pick the next
	 * activity, so its value at those moments decides both.
	 */
	public static boolean sIsTab = false;
	
	private ScrollLayout mScrollLayout;
	private PagerIndicator mPageIndicator;
	private Button mButton;
	private boolean mIsOpenBySetting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Log.d("GuideActivity", "isTablet:" + sIsTab);
		if ( sIsTab )
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.guide);
		
		setupView();
		Intent intent = getIntent();
		// Read after setupView, but the listeners only consult it on a click or key press, so this
		// order does no harm.
		mIsOpenBySetting = intent.getBooleanExtra(KEY_OPEN_AT_SETTING, false);
	}
	
	private void setupView()
	{
		mScrollLayout = (ScrollLayout) findViewById(R.id.guide_scrollLayout);
		mScrollLayout.setLoopable(false);
		mScrollLayout.setOnMoveListener(new ScrollLayout.OnMoveListener()
		{
			@Override
			public void onBeginMove()
			{
			}

			@Override
			public void onMoveTo(int index)
			{
				mPageIndicator.setIndex(index);
			}
		});
		
		mButton = (Button) findViewById(R.id.guide_button);
		mButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When opened from settings the click only closes the guide and leaves the stored
				// first-run flag unchanged.
				if ( ! mIsOpenBySetting )
				{
					Class<?> clazz = null;
					if(sIsTab)
					{
						clazz = PadWebActivityForPad.class;
					}
					else
					{
						clazz = PadWebActivityForPhone.class;
					}
					Intent intent = new Intent(GuideActivity.this, clazz);
					// Marks the guide as seen before starting the next activity, so it is not
					// shown again for this version.
					setIsFirstRun(GuideActivity.this, false);
					startActivity(intent);
				}
				finish();
			}
		});
		
		mPageIndicator = (PagerIndicator) findViewById(R.id.guide_pageIndicator);
		// The page count comes from the scroll layout's children, so adding a page in the layout
		// needs no change here.
		mPageIndicator.setPageCount(mScrollLayout.getChildCount());
		mPageIndicator.setIcons(getResources().getDrawable(R.drawable.ic_dot_normal), 
						getResources().getDrawable(R.drawable.ic_dot_pressed));
	}
	
	/**
	 * Falls back to 0 when the package's own info cannot be found.
	 */
	private static int getCurrentVersionCode(Context ctx)
	{
		int versionCode = 0;
		
		try
		{
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			
			versionCode = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		
		return versionCode;
	}
	
	public static boolean isFirstRun(Context ctx)
	{
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		boolean isFirstRun = sp.getBoolean(SP_KEY_ISFIRST, true);

		// The -1 default means no version was saved yet. Any mismatch, such as stored 5 against
		// installed 6, forces true even after the flag was cleared, so the guide shows again after
		// an upgrade.
		int versionCode = sp.getInt(SP_KEY_VERSION,-1);
		
		if(versionCode != getCurrentVersionCode(ctx)) isFirstRun = true;
		
		return isFirstRun;
	}
	
	public static void setIsFirstRun(Context ctx, boolean isFirst)
	{
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
	    editor.putBoolean(SP_KEY_ISFIRST, isFirst);
	    int versionCode = getCurrentVersionCode(ctx);
	    editor.putInt(SP_KEY_VERSION, versionCode);
	    // commit writes synchronously, so the flag is stored before the next activity starts.
	    editor.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			if ( ! mIsOpenBySetting )
			{
				Class<?> clazz = null;
				if(sIsTab)
				{
					clazz = PadWebActivityForPad.class;
				}
				else
				{
					clazz = PadWebActivityForPhone.class;
				}

				Intent intent = new Intent(GuideActivity.this,clazz);
				setIsFirstRun(GuideActivity.this, false);
				startActivity(intent);
			}
			finish();
		}
		// The event still goes to the base class, even after finish() has been called.
		return super.onKeyDown(keyCode, event);
	}
}
