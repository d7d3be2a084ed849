/*
 * Shows a list of vane items loaded by a VaneController and lets a device shake put the view into
 * a shaking state. onCreatePageView builds the layout, starts the loader, reads whether a tip icon
 * should show, and creates the Handler that the timers use. Loaded items arrive in onVanesLoaded,
 * which either replaces the shown list or appends to it. The listening flag, set on entering the
 * page or resuming and cleared on leaving or pausing, decides whether the shake detector runs. A
 * repeating resetTask turns the shaking state off every 8000 ms until its callbacks are removed,
 * and clicking an item opens its URL or starts a search in BrowserActivity.
 */
package com.solletia.player.activity.website;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.core.settings.ConfigStore;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.model.AssociateItem;
import com.solletia.player.core.website.SiteHistoryWriter;
import com.solletia.player.core.website.VaneController;
import com.solletia.player.core.website.VaneListener;
import com.solletia.player.utils.ShakeCallback;
import com.solletia.player.utils.ShakeDetector;
import com.solletia.player.utils.ShakeFeedback;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.VanesInputListener;
import com.solletia.player.widget.VanesView;
import com.solletia.player.widget.adapter.OnAssociateDeleteListener;
import com.solletia.player.widget.adapter.data.VaneItem;

import java.util.ArrayList;
import java.util.List;

public class VanesFragment extends BasePageFragment implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
		VaneListener, ShakeCallback,OnAssociateDeleteListener, VanesInputListener {

	private final static String TAG = "VanesFragment";

	private FrameLayout rootLayout;
	VanesView vanesView;
	private RelativeLayout noNetworkLayout;
	private View loadingView;
	private SiteHistoryWriter searchHistory;
	private ShakeDetector shakeListener;
	private Context context;
	private Button refreshButton;
	private VaneController vanesLoader;
	/**
	 * The list last given to showVanes; onShake and startListening act only when it is non-empty,
	 * and appended items are not added to it.
	 */
	private List<VaneItem> vanes;
    /**
     * Set on entering or resuming the page and cleared on leaving or pausing; showVanes starts the
     * shake detector only while it is true.
     */
    private boolean listening = false;
    /**
     * Read from ConfigStore flag 5, defaulting to true; it becomes false after the first shake.
     */
    private boolean showTip = false;
    private ImageView tipView;
    
	/**
	 * Results of start() come back through onVanesLoaded, so vanes must exist before the loader is
	 * started.
	 */
	private void initLoader() {
		vanes = new ArrayList<VaneItem>();
		vanesLoader = new VaneController(context);
		vanesLoader.setListener(this);
		vanesLoader.start();
	}
	
	/**
	 * With no vanes loaded yet only the flag is set; showVanes starts the detector later when data
	 * arrives.
	 */
	private void startListening(){
	    listening = true;
        if (vanes != null && vanes.size() > 0) {
            Logger.debug(TAG, "onIntoPage startListenShake");
            startShakeListener();
            handler.removeCallbacks(resetTask);
            handler.postDelayed(resetTask, 8000);
        }
	}
	
	/**
	 * When no detector exists a new ShakeDetector is created and given this callback; start is
	 * called only on an existing detector.
	 */
	private void startShakeListener() {
		if (shakeListener == null) {
		    Logger.debug(TAG, "mShakeListener start");
		    shakeListener = new ShakeDetector(context);
			shakeListener.setCallback(this);
		} else {
			shakeListener.start();
		}
	}
	
	/**
	 * The reference is dropped after stopping, so the next startShakeListener builds a new
	 * detector.
	 */
	private void stopShakeListener() {
		if (shakeListener != null) {
		    Logger.debug(TAG, "mShakeListener stop");
			shakeListener.stop();
			shakeListener = null;
		}
	}
	
	/**
	 * handler is null until onCreatePageView runs, hence the check before removing resetTask.
	 */
	private void stopListening(){
	    Logger.debug(TAG, "leavePage");
	    listening = false;
        stopShakeListener();
        if(handler != null){
            handler.removeCallbacks(resetTask);
        }
	}
	
	private void vibrate() {
		ShakeFeedback.play(context);
	}
	
	@Override
	public boolean isShakeEnabled() {
		return true;
	}
	
	@Override
	public void onShake() {
		// shake start
	    Logger.debug(TAG, "onShake");
		// Shakes are ignored until a non-empty list has been shown.
		if (vanesView != null && vanes != null && vanes.size() > 0) {
	         Logger.debug(TAG, "onShake perform");
			dismissAssociateListView();
			vanesView.setShaking(true);
			vibrate();
			// Removing before posting restarts the 8000 ms timer, so each shake keeps the shaking
			// state for a full interval.
			handler.removeCallbacks(resetTask);
			handler.postDelayed(resetTask, 8000);
            if (showTip) {
                showTip = false;
                // Clearing flag 5 means the next onCreatePageView reads showTip as false and the
                // tip icon does not show again.
                ConfigStore.setFlag(context, 5,
                        false);
                if (tipView != null) {
                    rootLayout.removeView(tipView);
                    
                }
            }

		}
	}
	
    private void showTipIcon(){
        tipView = new ImageView(context);
        // Fully transparent background, so only the tip image is visible.
        tipView.setBackgroundColor(0x00FFFFFF);
        tipView.setImageResource(R.drawable.ic_vane_tip);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                           FrameLayout.LayoutParams.WRAP_CONTENT,
                           FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = 10;
        // Placed at the bottom centre of the root layout with a 10 px bottom margin.
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;

       rootLayout.addView(tipView, lp);
   }
	
	/**
	 * Reposts itself after each run, so it repeats every 8000 ms until removeCallbacks or
	 * onDestroy stops it; for example, a shake at 0 s is undone at 8 s and set false again at 16
	 * s.
	 */
	Runnable resetTask = new Runnable() {
		@Override
		public void run() {
			vanesView.setShaking(false);
			handler.postDelayed(resetTask, 8000);
		}
	};

	/**
	 * Created in onCreatePageView, so the methods that post resetTask rely on that having run
	 * first.
	 */
	Handler handler;

	/* ************search*********************************************** */

	private void focusSearchText() {
		showAssociateListView();
		Logger.info(TAG, "focusSearchText ");
	}

	private void createView(LayoutInflater inflater) {
		rootLayout = (FrameLayout) inflater.inflate(
				R.layout.fragment_vanes, null);
		vanesView = (VanesView) rootLayout.findViewById(R.id.vanes_view);
		noNetworkLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.no_network_layout);
		TextView txtInfo = (TextView) rootLayout
				.findViewById(R.id.no_network_info);

		refreshButton = (Button) rootLayout.findViewById(R.id.btn_refresh);
        loadingView = rootLayout.findViewById(R.id.loading_info);
		txtInfo.setText(R.string.vanes_fail);

		vanesView.setInputListener(this);

		refreshButton.setOnClickListener(this);

		/* 数据显示 */
		noNetworkLayout.setVisibility(View.GONE);
		vanesView.setVisibility(View.VISIBLE);

		searchHistory = new SiteHistoryWriter(context);
		vanesView.setFocusable(true);

	}

	/**
	 * The loading view is hidden on every result. A non-empty list replaces the stored vanes and
	 * shows the list; null or empty shows the error layout and stops the shake detector.
	 */
	private void showVanes(List<VaneItem> vaneList) {
	    if (loadingView.getVisibility() == View.VISIBLE) {
	        loadingView.setVisibility(View.GONE);
        }
		if (vaneList != null && vaneList.size() > 0) {
			Logger.debug(TAG, "size: " + vaneList.size());
			vanes.clear();
			vanes.addAll(vaneList);
			vanesView.setVanes(vanes);
			if (vanesView.getVisibility() != View.VISIBLE) {
				vanesView.setVisibility(View.VISIBLE);
			}
			
			if (noNetworkLayout.getVisibility() == View.VISIBLE) {
				noNetworkLayout.setVisibility(View.GONE);
			}
			if(listening){
				startShakeListener();
				handler.removeCallbacks(resetTask);
				handler.postDelayed(resetTask, 8000);
			}
            // The tip icon is added on each non-empty result while showTip is true.
            if (showTip) {
                showTipIcon();
            }
		} else {
			if (vanesView.getVisibility() == View.VISIBLE) {
				vanesView.setVisibility(View.GONE);
			}
			if (noNetworkLayout.getVisibility() != View.VISIBLE) {
				noNetworkLayout.setVisibility(View.VISIBLE);
			}
			stopShakeListener();
		}
	}

	/* 界面相关 */
	private void showAssociateListView() {

		Logger.info(TAG, "showAssociateListView ");
	}

	private void dismissAssociateListView() {
		Logger.info(TAG, "dismissAssociateListView ");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onDelete(AssociateItem item) {
		
	}

	/**
	 * A null or empty keyword does nothing; otherwise BrowserActivity is started with the search
	 * action and keyword, and the keyword is saved to history.
	 */
	private void startSearch(String keyword) {

		if (keyword != null && !keyword.equals("")) {
			Intent intent = new Intent();

			intent.setClass(context, BrowserActivity.class);
			intent.setAction("QvodPlayer.SEARCH_ACTION");
			intent.putExtra("searchKey", keyword);
			context.startActivity(intent);
			searchHistory.saveAsync(keyword);
		}
	}

	

	@Override
	public View onCreatePageView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreatePageView");
		// context must be set before createView and initLoader, which both use it.
		context = getActivity();

		createView(inflater);
		
		initLoader();
		showTip = ConfigStore.getFlag(context,
                5, true);

		// Set here so results that arrive before onIntoPage still start the shake detector.
		listening = true;
		handler = new Handler();
		return rootLayout;
	}

	@Override
	public void onIntoPage(Context context) {
		super.onIntoPage(context);
        // Replaces the context taken in onCreatePageView with the one passed by the page host.
        this.context = context;
        Logger.debug(TAG, "onIntoPage");
		startListening();

	}

	@Override
	public void onVaneClick(VaneItem item) {
        Logger.debug(TAG, "onVaneClick");
		if (item != null) {
			// Items of TYPE_URL open their value as a web page; any other type uses the value as a
			// search keyword.
			if (item.type == VaneItem.TYPE_URL) {
				openUrl(item.value);
			} else {
				startSearch(item.value);
			}
		}
	}
	
	
	private void openUrl(String url){
		if(url!=null&&!url.equals("")){
        	openWebPage(url);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		Logger.info(TAG, "afterTextChanged : " + s.toString());

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Logger.info(TAG, "beforeTextChanged : " + s);

	}

	@Override
	public void onLeavePage(Context context) {
		super.onLeavePage(context);
        Logger.debug(TAG, "onLeavePage");
		stopListening();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Logger.info(TAG, "onTextChanged : " + s);
	}

	@Override
	public ActionBarConfig getActionBarConfig() {

		ActionBarConfig config = new ActionBarConfig();
		config.type = 1;
		config.title = getResString(R.string.vanes);
		config.leftItem = new ListItemData(0, 0);
		config.leftItem.title = getResString(R.string.back);

		config.iconRes = R.drawable.top_arrow_right;

		return config;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_refresh:
			// Restarts loading; the new result comes back through onVanesLoaded.
			vanesLoader.start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(handler != null){
			// Passing null removes every pending callback, including the repeating resetTask.
			handler.removeCallbacksAndMessages(null);
		}
		searchHistory.prepare();
		vanesView.release();
	}
	
	@Override
	public void onDestroyView() {
	    Logger.info(TAG, "娱乐onDestroyView");
		super.onDestroyView();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// The soft keyboard is hidden on every editor action, and returning true marks the action
		// as handled.
		InputMethodManager imm = ((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	
		
		if (v.getText().toString() != null
				&& !"".equals(v.getText().toString())) {
			if ((event != null && event.getAction() == KeyEvent.ACTION_UP)
					|| event == null) {
				switch (v.getId()) {
				case R.id.search_text:
					break;
				default:
					break;
				}
			}
		}
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.search_text:
			if (hasFocus) {
				focusSearchText();
			} else {
				dismissAssociateListView();
			}

			break;

		default:
			break;
		}
	}



	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return super.onKeyEvent(keyCode, event);
	}

	

	@Override
	public void onPause() {
		super.onPause();
        Logger.debug(TAG, "onPause");
        // Only the current page starts or stops listening, so a page in the background never turns
        // the shake detector on.
        if(isCurrentPage()){
            stopListening();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
        Logger.debug(TAG, "onResume");
        if(isCurrentPage()){
		startListening();
        }
	}

	@Override
	public void onVanesLoaded(List<VaneItem> vanes, int reason) {
		if (vanes != null) {
			Logger.info(TAG, "onVanesLoaded vanes: " + vanes.size());
		}else{
			Logger.info(TAG, "onVanesLoaded null");
		}
		// Reason 1 appends to the list already shown; any other reason replaces it through
		// showVanes.
		if (reason == 1) {
			appendVanes(vanes);
		} else {
			showVanes(vanes);
		}

	}
	
	private void appendVanes(List<VaneItem> vaneList) {

		// Null or empty lists are ignored, and appended items go only to the view.
		if (vaneList != null && vaneList.size() > 0) {
			vanesView.appendVanes(vaneList);
		}
	}
}
