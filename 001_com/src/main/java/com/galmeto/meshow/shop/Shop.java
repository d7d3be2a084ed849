/*
 * Tabbed shop container with two tabs that host VipShop and CarShop, both given the room id from
 * the launching intent. A sliding indicator under custom text labels marks the current tab.
 * buyVipClick and buyCarClick switch tabs through selectTab and slideIndicator, using tabIndex and
 * currentTab to track the target and previous tab. Through EventBus it listens for money refresh
 * results: it updates the session balance on success or walks a two-state dialog flow on failure.
 * It shows a progress dialog on the refresh-start event and posts event 2000 when paused without
 * finishing.
 */
package com.galmeto.meshow.shop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.solletia.player.config.AppConfig;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.imageviewer.DialogUtil;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MoneyTask;

public class Shop extends TabActivity implements MessageListener
{

	private static final String TAG = Shop.class.getSimpleName();

	private String listenerKey;
	private ProgressDialog progressDialog;

	private int roomId;
	private int tabIndex;
	private int currentTab;

	private int selectedColor;
	/**
	 * Gray for the inactive label; the active color comes from a resource in onCreate.
	 */
	private int unselectedColor = Color.parseColor("#626262");

	/**
	 * 119 until the first failed refresh shows the refresh dialog, then 120, so every later
	 * failure shows the failure dialog with a retry button.
	 */
	private int dialogState = 119;

	private android.widget.RelativeLayout.LayoutParams indicatorParams;
    private View indicatorView;
    /**
     * Example: a 720-pixel-wide screen at density 2 gives (360 - 120) / 2 = 120 pixels, applied as
     * the indicator's left margin in onCreate.
     */
    private int indicatorMarginLeft = (int) ((AppConfig.screenWidth / 2 - 60 * AppConfig.density) / 2);

	private TextView titleText;
	private TextView vipTab;
    private TextView carTab;

	/**
	 * Moves half a screen width per tab step from currentTab to index, e.g. 0 to 360 pixels on a
	 * 720-pixel screen. The move is skipped while a previous slide is still running. FillAfter
	 * keeps the view at the end point, since a TranslateAnimation does not move the layout.
	 */
	private void slideIndicator(int index)
	{
        if (indicatorView.getAnimation() != null
                && !indicatorView.getAnimation().hasEnded())
        {
            return;
        }

        int fromX = currentTab * AppConfig.screenWidth / 2;
		int toX = index * AppConfig.screenWidth / 2;

		TranslateAnimation mAnimation = new TranslateAnimation(fromX, toX, 0, 0);
		mAnimation.setDuration(250);
		mAnimation.setFillAfter(true);
		mAnimation.setFillEnabled(true);
		indicatorView.startAnimation(mAnimation);
	}

	/**
	 * Only 0 and 1 are handled; any other index leaves the tab, label colors and tabIndex
	 * unchanged. The title changes only for a logged-in user.
	 */
	private void selectTab(int index)
	{
		TabHost tabs = getTabHost();
		String mTag = null;
		switch (index)
		{
		case 0:
			tabIndex = 0;
			mTag = "vip";
			vipTab.setTextColor(selectedColor);
			carTab.setTextColor(unselectedColor);
			if (UserSession.getInstance().isLoggedIn())
			{
				titleText.setText(this.getString(R.string.kk_qvod_kktv_shop));
			}
			break;
		case 1:
			tabIndex = 1;
			mTag = "car";
			vipTab.setTextColor(unselectedColor);
			carTab.setTextColor(selectedColor);
			if (UserSession.getInstance().isLoggedIn())
			{
				titleText.setText(this.getString(R.string.kk_buy_car));
			}
		}

		if (mTag != null)
			tabs.setCurrentTabByTag(mTag);
	}

	@Override
	public final void onMessage(MessageEvent msg)
	{
		boolean isError = true;
		if (msg.type == 10005030)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			// Results are ignored entirely when nobody is logged in, apart from dismissing the
			// progress dialog.
			if (UserSession.getInstance().isLoggedIn())
			{
				if (msg.result == 0 && !TextUtils.isEmpty(msg.strParam))
				{
					try
					{
						long totalMoney = Long.parseLong(msg.strParam);
						// The parsed total counts as success only when it exceeds the stored
						// balance; an equal or smaller value falls through to the error dialogs.
						if (UserSession.getInstance().getMoney() < totalMoney)
						{
							UserSession.getInstance().setMoney(totalMoney);
							DialogUtil.showToast(this, R.string.kk_fill_money_success);
							isError = false;

							// 充钱成功，refresh money
							if (UserSession.getInstance().getFillState() != 2)
							{
								// Fill state 2 skips the follow-up; otherwise the state becomes 1
								// and a MoneyTask is started with 1 and roomId.
								UserSession.getInstance().setFillState(1);
								new MoneyTask(this, 1, roomId).start();
							}
						}
					} catch (NumberFormatException e)
					{
						// not a number: handled as a failure below
					}
				}

				if (isError && dialogState == 119)
				{
					dialogState = 120;
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getResources().getString(
							R.string.app_name));
					builder.setMessage(getResources().getString(
							R.string.kk_fill_money_success));
					builder.setCancelable(false);
					builder.setPositiveButton(
							R.string.kk_get_meshow_money_refresh,
							new RefreshListener(this));
					builder.show();
				} else if (isError
						&& dialogState == 120)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getResources().getString(
							R.string.app_name));
					builder.setMessage(getResources().getString(
							R.string.kk_get_meshow_money_failed));
					builder.setPositiveButton(R.string.kk_ok,
							new RetryListener(this));
					builder.show();

				}
			}
		} else if (msg.type == 10092)
		{
			// Created lazily because onCreate does not create it; it cannot be cancelled, so it
			// stays until the 10005030 result dismisses it.
			if (progressDialog == null)
			{
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setMessage(getString(R.string.kk_get_meshow_money_refresh));
			progressDialog.setCancelable(false);
			progressDialog.show();

		}
	}

	public void buyCarClick(View v)
	{
		// selectTab updates tabIndex, slideIndicator still reads the old currentTab as its start,
		// and only then is currentTab moved; tapping the current tab does nothing.
		if (tabIndex != 1)
		{
            selectTab(1);
            slideIndicator(tabIndex);
            currentTab = tabIndex;
		}
	}

	public void buyVipClick(View v)
	{
		if (tabIndex != 0)
		{
            selectTab(0);
            slideIndicator(tabIndex);
            currentTab = tabIndex;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        if (!UserSession.isInitialized())
        {
            KKLive.init(this);
        }

		TabHost tabHost;
		TabHost.TabSpec spec;
		Intent intent;

		setContentView(R.layout.kk_shop);

		selectedColor = getResources().getColor(R.color.kk_room_light_color);
		// 获取传递值
		Intent gifTab = getIntent();
		roomId = gifTab.getIntExtra("roomId", 0);
		// Picks the opening tab; defaults to 0.
		tabIndex = gifTab.getIntExtra("tabIdx", 0);

		listenerKey = EventBus.getInstance().register(this);

		titleText = (TextView) findViewById(R.id.kk_title_text);
        indicatorView = findViewById(R.id.tab_shop_idx_view);
		if (UserSession.getInstance().isLoggedIn())
		{
			if (tabIndex == 0)
			{
				titleText.setText(this.getString(R.string.kk_qvod_kktv_shop));
			} else
			{
				titleText.setText(this.getString(R.string.kk_buy_car));
			}
			TextView vipTitleText = (TextView) findViewById(R.id.tab_buy_vip);
			vipTitleText.setText(this.getString(R.string.kk_qvod_kktv_shop));
		} else
		{
			titleText.setText(this.getString(R.string.kk_kktv_shop));
		}
		ImageView noButton = (ImageView) findViewById(R.id.left_bt);
		noButton.setImageResource(R.drawable.kk_title_back);
		noButton.setOnClickListener(new BackListener(this));

		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        vipTab = (TextView) findViewById(R.id.tab_buy_vip);
        carTab = (TextView) findViewById(R.id.tab_buy_car);

		tabHost = getTabHost();

		// tab 1
		spec = tabHost.newTabSpec("vip");
		// Each tab gets a blank indicator view; the visible labels are the vipTab and carTab
		// TextViews recolored in selectTab.
		View mV = new View(this);
		spec.setIndicator(mV);

		intent = new Intent(Shop.this, VipShop.class);
		// Passes the room id under the key CarShop reads.
		intent.putExtra("PaymentMethods.roomid", roomId);
		spec.setContent(intent);
		tabHost.addTab(spec);

		// tab 2
		spec = tabHost.newTabSpec("car");

		mV = new View(this);
		spec.setIndicator(mV);

		intent = new Intent(Shop.this, CarShop.class);
		intent.putExtra("PaymentMethods.roomid", roomId);
		spec.setContent(intent);
		tabHost.addTab(spec);

        // Must follow the vipTab and carTab lookups because selectTab recolors them; the first
        // slide starts from currentTab 0.
        selectTab(tabIndex);

        slideIndicator(tabIndex);
		currentTab = tabIndex;

        indicatorParams = (android.widget.RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        // The margin is set once; tab slides translate relative to it.
        indicatorParams.leftMargin = indicatorMarginLeft;
        indicatorView.setLayoutParams(indicatorParams);
	}

	@Override
	protected void onDestroy()
	{
		if (listenerKey != null)
			EventBus.getInstance().unregister(listenerKey);
		listenerKey = null;
		super.onDestroy();
	}

    @Override
    protected void onPause()
    {
        super.onPause();
        // Event 2000 is posted on every pause except when the shop is finishing.
        if (!isFinishing())
        {
            MessageEvent postExitEvent = new MessageEvent(
                    2000, 0, 0,
                    null, null, null);
            EventBus.getInstance().post(postExitEvent);
        }
    }
}
