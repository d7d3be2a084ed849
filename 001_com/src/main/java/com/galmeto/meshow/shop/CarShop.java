/*
 * Hosts the car shop grid and reacts to events from EventBus to fill it, record purchases and
 * start payment. onCreate registers with the bus, requests the car list when a network is
 * available and sets up a disk-backed image loader. onMessage branches on the event type. List
 * results either reveal the grid or show an error with a tappable retry. Purchase results update
 * the adapter or handle a lack of funds. Payment events are acted on only while needsRefresh is
 * false, which onResume clears and onPause sets, so they are handled only between those two calls.
 */
package com.galmeto.meshow.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletia.player.config.AppConfig;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.imageviewer.DialogUtil;
import com.galmeto.meshow.payment.AdventureRequester;
import com.galmeto.meshow.room.poplayout.PopupLayout;
import com.galmeto.meshow.http.HttpManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MoneyTask;
import com.galmeto.meshow.util.image.AsyncLoadTask;
import com.galmeto.meshow.util.image.CacheFactory;
import com.galmeto.meshow.util.image.DiskCache;
import com.galmeto.meshow.util.image.ImageLoader;

import java.util.ArrayList;

public class CarShop extends Activity implements MessageListener
{
	final String TAG = CarShop.class.getSimpleName();

	/**
	 * Key returned by EventBus.register in onCreate, which onDestroy hands back to unregister.
	 */
	private String shopTag;
	CarAdapter carAdapter;
	private int roomId;
	private AdventureRequester paymentFlow;

	GridView carGrid;
	View loadingView;
	TextView loadingInfo;
	ProgressBar loadingProgress;
	PopupLayout rootLayout;

	private DiskCache imageCache;
	AsyncLoadTask imageWorker;
	ProgressDialog progressDialog;

	/**
	 * True from creation until onResume, and again after onPause or once a MoneyTask is started
	 * for lack of funds; while true, events 10093 and 10005014 are ignored.
	 */
	private boolean needsRefresh = true;

	private void dismissProgress()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * Relies on paymentFlow, which onCreate creates only for a logged-in user.
	 */
	final void showPayment()
	{
		paymentFlow.start(this, -1);
	}

	void showProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(getString(R.string.kk_loading));
		progressDialog.show();
	}

	@Override
	public final void onMessage(MessageEvent msg)
	{
		// This result code is checked before the event type, so it shows the token dialog whatever
		// the type; the dialog is skipped once the activity is finishing.
		if (msg.result == 30001005)
		{
			if (!isFinishing())
			{
				DialogUtil.showDialog(CarShop.this, getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token), false);
			}
		} else
		{
			if (msg.type == 10005011)
			{
				ArrayList mList = (ArrayList) msg.data;
				int cSize = mList.size();
				int status = msg.result;

				// While the grid is still hidden this is the first load: only a non-empty list
				// with status 0 swaps the loading view for the grid. Once the grid is visible,
				// later lists just replace the adapter contents, even when empty.
				if (carGrid.getVisibility() != View.VISIBLE)
				{
					if (cSize != 0 && status == 0)
					{
						carGrid.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
						carAdapter.setCars(mList, msg.strParam);
					} else
					{
						// loading failed or empty
						loadingView.setVisibility(View.VISIBLE);
						loadingProgress.setVisibility(View.GONE);
						loadingInfo.setVisibility(View.VISIBLE);

						String retryMsg = getString(R.string.kk_please_retry);
						int resId = DialogUtil.getErrorStringRes(status);

						SpannableString ss = new SpannableString(
								getString(resId) + ',' + retryMsg);
						// The clickable span covers the last three characters of the combined
						// "error,retry" text; the LinkMovementMethod set below is what lets taps
						// reach PriceSpanListener.
						ss.setSpan(new PriceSpanListener(CarShop.this),
								ss.length() - 3, ss.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						loadingInfo.setText(ss);
						loadingInfo.setMovementMethod(LinkMovementMethod
								.getInstance());
					}
				} else
				{
					carAdapter.setCars(mList, msg.strParam);
				}

				// release
				mList.clear();
			} else if (msg.type == 10005012)
			{
				int status = msg.result;
				// No null check is needed because onCreate always creates progressDialog.
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}

				if (status == 0)
				{
					DialogUtil.showToast(CarShop.this, R.string.kk_buy_success);

					carAdapter.onCarBought(msg.strParam);

				} else if (status == 5120101)
				{
					// With fill state 0 a MoneyTask is started and needsRefresh is set, so payment
					// events wait for the next resume; any other fill state shows the
					// not-enough-money dialog instead.
					boolean showNoMoney = false;
					if (UserSession.getInstance().getFillState() == 0)
					{
						MoneyTask moneyTask = new MoneyTask(CarShop.this, -1, roomId);
						needsRefresh = true;
						moneyTask.start();
					} else
					{
						showNoMoney = true;
					}

					if (showNoMoney)
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle(R.string.app_name);
						builder.setMessage(R.string.kk_not_enough_money);
						builder.setPositiveButton(R.string.kk_give_money,
								new GiveMoneyListener(this));
						builder.setNegativeButton(R.string.kk_cancel, null);
						AlertDialog alert = builder.create();
						alert.show();
					}
				} else
				{
					// Any other failure shows the mapped error text with the raw status appended,
					// e.g. "<message>:42".
					String fault = getString(DialogUtil.getErrorStringRes(status))
							+ ":" + status;
					DialogUtil.showMessage(CarShop.this, fault);
				}

			} else if (msg.type == 10093)
			{
				if (needsRefresh)
				{
					// ignored while the page is not in front
				} else if (msg.result == 0)
				{
					// Payment opens at once when pay configs are cached; otherwise they are
					// requested with 4, and the 10005014 reply opens payment only when its
					// strParam parses to 4.
					if (AppConfig.payConfigs != null
							&& AppConfig.payConfigs.size() != 0)
					{
						showPayment();
					} else
					{
						HttpManager.getInstance().requestPayConfig(4);
					}
				} else
				{
					dismissProgress();
					DialogUtil.showToast(this,
							R.string.kk_start_fill_money_failed);
				}
			} else if (msg.type == 10095)
			{
				dismissProgress();
			} else if (msg.type == 10005014)
			{
				if (!needsRefresh)
				{
					try
					{
						// A non-numeric strParam throws NumberFormatException, caught below, which
						// dismisses the progress dialog.
						Integer ppType = Integer.valueOf(msg.strParam);
						boolean onlyOne = ppType.intValue() == 4;
						if (msg.result == 0)
						{
							if (onlyOne)
							{
								showPayment();
							}
						} else if (onlyOne)
						{
							dismissProgress();
							DialogUtil.showToast(this,
									R.string.kk_start_fill_money_failed);
						}
					} catch (Exception e)
					{
						dismissProgress();
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_shop_car);

		// Initializes the app before any UserSession.getInstance call below.
		if (!UserSession.isInitialized())
			KKLive.init(this);

		// Same extra key that Shop puts into its tab intents; defaults to room 0.
		roomId = getIntent().getIntExtra("PaymentMethods.roomid", 0);

		shopTag = EventBus.getInstance().register(this);

		if (UserSession.getInstance().isLoggedIn())
			paymentFlow = new AdventureRequester();

		progressDialog = new ProgressDialog(this);

		carGrid = (GridView) findViewById(R.id.car_grid);
		carAdapter = new CarAdapter(this, this);
		carGrid.setAdapter(carAdapter);
		carGrid.setVisibility(View.GONE);

		loadingView = CarShop.this.findViewById(R.id.loading_view);
		loadingInfo = (TextView) loadingView.findViewById(R.id.loading_info);
		loadingProgress = (ProgressBar) loadingView
				.findViewById(R.id.loading_progress);

		rootLayout = new PopupLayout(findViewById(R.id.rootview));

		loadingView.setVisibility(View.VISIBLE);
		loadingInfo.setVisibility(View.VISIBLE);
		// The car list is requested only with a network; otherwise the loading text reports no
		// network and no request is made.
		if (DialogUtil.isNetworkAvailable(CarShop.this))
		{
			loadingProgress.setVisibility(View.VISIBLE);
			loadingInfo.setText(R.string.kk_loading);
			HttpManager.getInstance().getCarList();
		} else
		{
			loadingProgress.setVisibility(View.GONE);
			loadingInfo.setText(R.string.kk_error_no_network);
		}

		DialogUtil.currentActivity = CarShop.this;

		String diskCacheDir = "picture";

		imageCache = new DiskCache(diskCacheDir);
		imageCache.cacheSize = DialogUtil.getCacheSize(this);
		// The target image size scales 93 by 61 with screen density, e.g. density 2.0 gives 186 by
		// 122 pixels.
		imageWorker = new ImageLoader(getApplicationContext(),
				(int) (AppConfig.density * 93),
				(int) (AppConfig.density * 61));
		imageWorker.setImageCache(CacheFactory.create(this,
				imageCache));

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		EventBus.getInstance().unregister(shopTag);
		// Another activity may have taken this slot since, so only our own reference is cleared.
		if (DialogUtil.currentActivity == this)
		{
			DialogUtil.currentActivity = null;
		}

		imageWorker.getImageCache().clearCache();
		imageWorker = null;

		shopTag = null;

		// Detaching the adapter first stops the grid from asking it for views after release.
		carGrid.setAdapter(null);
		carAdapter.release();

		if (paymentFlow != null)
		{
			paymentFlow.release(this);
			paymentFlow = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// When embedded in a parent activity, such as Shop's tab host, the key-up is reported as
		// unhandled instead of reaching the default handling.
		if (getParent() != null)
		{
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause()
	{
		needsRefresh = true;
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// Cleared before super so payment events are accepted while in front; the refresh redraws
		// the grid in case purchases changed it while paused.
		needsRefresh = false;
		super.onResume();
		carAdapter.notifyDataSetChanged();

	}
}
