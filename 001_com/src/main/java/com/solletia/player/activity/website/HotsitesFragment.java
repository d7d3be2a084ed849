/*
 * Shows a first-use statement or an auto-scrolling list of hot sites, fetched page by page through
 * HotsitesLoader, which reports back to onHotSitesLoaded. The loader is created only once the
 * statement is accepted (stored under ConfigStore key 257). Each successful load fills the
 * hotsites list, starts scrolling and shake detection and, while active, posts scrollTask to
 * reload the same page 60 seconds later; a shake loads the next page instead. Entering or leaving
 * the page, and resume or pause while in front, start and stop the timer, scrolling and shake
 * detector.
 */
package com.solletia.player.activity.website;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.core.settings.ConfigStore;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.stat.StatReporter;
import com.solletia.player.core.website.HotsitesListener;
import com.solletia.player.core.website.HotsitesLoader;
import com.solletia.player.utils.ShakeDetector;
import com.solletia.player.utils.ShakeFeedback;
import com.solletia.player.utils.ShakeListener;
import com.solletia.player.widget.HotsiteSelectListener;
import com.solletia.player.widget.ScrollListViewContainer;
import com.solletia.player.widget.TitleBarConfig;
import com.solletia.player.widget.TitleBarItem;
import com.solletia.player.widget.adapter.data.HotsiteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 网址大全
 */

public class HotsitesFragment extends BasePageFragment implements
        View.OnClickListener, HotsitesListener, ShakeListener, HotsiteSelectListener {

    private final static String TAG = "HotsitesFragment";

    private Context context;

    private FrameLayout contentLayout;

    private ScrollListViewContainer scrollContainer;

    /**
     * Same list instance for the fragment's lifetime once created; onHotSitesLoaded refills it in
     * place before handing it to scrollContainer.
     */
    private ArrayList<HotsiteItem> hotsites;

    /**
     * Stays null while the statement is showing; resumeScroll checks it.
     */
    HotsitesLoader hotsitesLoader;

    private RelativeLayout noNetworkLayout;

    private View loadingView;

    private View statementView;

    /**
     * Mirrors ConfigStore key 257; true means the statement view is shown instead of the list and
     * nothing is loaded yet.
     */
    private boolean showStatement = true;

    private Button refreshButton;

    private Handler handler;

    /**
     * True between resumeScroll and the next pauseScroll; onHotSitesLoaded only restarts scrolling
     * and the reload timer while it is set.
     */
    private boolean active = false;

    /**
     * Page index sent to the loader; only a shake advances it, so refresh, accept and the timer
     * reload the current page.
     */
    int page = 0;

    private ShakeDetector shakeDetector;

    /**
     * Used to ignore shakes that come within 1000 ms of the last handled one.
     */
    private long lastShakeTime = 0;

    /**
     * Zero until the first pause, which resumeScroll treats as "no time to carry over".
     */
    private long lastPauseTime;

    private View tipView;
    /**
     * Read from ConfigStore key 32, default true; cleared for good on the first handled shake.
     */
    private boolean tipShown = false;

    /**
     * Periodic reload of the current page; it is not self-repeating, since onHotSitesLoaded posts
     * it again after each result while active.
     */
    private Runnable scrollTask = new Runnable() {

        @Override
        public void run() {
            Logger.info(TAG, "Runnable getHotSites: ");
            hotsitesLoader.loadHotsites(page);
        }
    };

    private void hideStatement() {
        if (statementView != null) {
            // Undoes the padding addStatementView put on contentLayout.
            contentLayout.setPadding(0, 0, 0, 0);
            contentLayout.removeView(statementView);
        }
        scrollContainer.setVisibility(View.VISIBLE);
    }

    private void initHotsites() {
        hotsites = new ArrayList<HotsiteItem>();
        hotsitesLoader = new HotsitesLoader();
        hotsitesLoader.setListener(this);
    }

    /**
     * A first call only creates the detector and attaches this listener; later calls restart it.
     * stopShake drops the instance, so the call after a stop creates a new one.
     */
    private void startShake() {
        if (shakeDetector == null) {
            Logger.info(TAG, "mShakeListener start");
            shakeDetector = new ShakeDetector(context);
            shakeDetector.setListener(this);
        } else {
            shakeDetector.start();
        }
    }

    private void stopShake() {
        if (shakeDetector != null) {
            Logger.info(TAG, "mShakeListener stop");
            shakeDetector.stop();
            shakeDetector = null;
        }
    }

    /**
     * Runs a shake only when the last handled one is more than 1000 ms old and a list is on
     * screen; e.g. last at 3500, now 5000 gives 1500 and proceeds, now 4200 gives 800 and is
     * ignored.
     */
    @Override
    public void onShake() {
        Logger.debug(TAG, "onShake");
        long now = System.currentTimeMillis();
        if (now - lastShakeTime > 1000 && hotsites != null
                && hotsites.size() > 0) {
            Logger.debug(TAG, "onShake perform");
            ShakeFeedback.play(context);
            // Drops the pending timer reload so it cannot overwrite the new page; the next one is
            // posted when this load returns.
            handler.removeCallbacks(scrollTask);
            hotsitesLoader.loadHotsites(++page);
            lastShakeTime = now;
            scrollContainer.reset();
            // Shown until onHotSitesLoaded hides it.
            loadingView.setVisibility(View.VISIBLE);
            if (tipShown) {
                tipShown = false;
                ConfigStore.putBoolean(context,
                        32,
                        false);
            }
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Carries the time spent paused into the scroll and the reload wait: paused 45000 ms gives
     * continueScroll(45000) and a 15000 ms wait; paused 130000 ms gives continueScroll(10000) and
     * no wait, so the reload runs at once.
     */
    private void resumeScroll() {
        long wait = 0;
        active = true;
        if (!showStatement && hotsitesLoader != null) {

            if (lastPauseTime > 0) {
                // Math.abs keeps the gap positive if the clock moved backwards.
                long passTimeSinceLastPause = Math.abs(System
                        .currentTimeMillis() - lastPauseTime);
                scrollContainer
                        .continueScroll(passTimeSinceLastPause % 60000L);
                Logger.info(TAG, "onIntoPage contiueScroll: "
                        + passTimeSinceLastPause);
                if (passTimeSinceLastPause < 60000L) {
                    wait = 60000L - passTimeSinceLastPause;
                }
            }
            // Removing first keeps only one reload queued however often this runs.
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, wait);
            // Shake detection is only started when there is a list to replace.
            if (hotsites != null && hotsites.size() > 0) {
                startShake();
            }

        }
        // The page visit is reported even while the statement is showing.
        StatReporter.getInstance().reportPage(StatReporter.PAGE_HOTSITES);
    }

    private void pauseScroll() {
        Logger.debug(TAG, "pause scroll");
        // Guard keeps a second pause in a row from overwriting lastPauseTime with a later time.
        if (active) {
            active = false;
            lastPauseTime = System.currentTimeMillis();
            handler.removeCallbacks(scrollTask);

            scrollContainer.stopScroll();
        }
        stopShake();
    }

    /**
     * Inflates the layout and looks up its views, then shows either the statement or, if it was
     * already accepted, creates the loader; context must already be set for the ConfigStore read.
     */
    private View inflateContent(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_hotsite,
                null);
        contentLayout = (FrameLayout) contentView
                .findViewById(R.id.content_layout);
        scrollContainer = (ScrollListViewContainer) contentLayout
                .findViewById(R.id.hotsites_scroll_listview);
        noNetworkLayout = (RelativeLayout) contentLayout
                .findViewById(R.id.no_network_layout);
        loadingView = contentLayout.findViewById(R.id.loading_info);
        refreshButton = (Button) contentLayout.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        scrollContainer.setItemListener(this);
        noNetworkLayout.setVisibility(View.GONE);

        tipView = contentLayout.findViewById(R.id.hotsites_tip);

        showStatement = ConfigStore.getBoolean(context,
                257, true);
        if (showStatement) {
            addStatementView(inflater);
            // No load runs while the statement is up, so the loading view is hidden.
            loadingView.setVisibility(View.GONE);
        } else {
            initHotsites();
        }

        return contentView;
    }

    private void addStatementView(LayoutInflater inflater) {
        float density = context.getResources().getDisplayMetrics().density;
        // 25 dp in pixels; at density 2.0 this is 50 px on each side.
        int padding = (int) (density * 25);
        statementView = inflater.inflate(R.layout.statement, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        contentLayout.setPadding(padding, padding, padding, padding);
        contentLayout.addView(statementView, layoutParams);
        Button acceptButton = (Button) statementView
                .findViewById(R.id.btn_i_know);
        acceptButton.setOnClickListener(this);
        scrollContainer.setVisibility(View.GONE);
    }

    /**
     * Opens the chosen site by passing its params as page params; a null item does nothing.
     */
    private void openHotsite(HotsiteItem item) {
        if (item != null) {
            setPageParams(item.params);
        }
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        context = getActivity();
        // Created before inflateContent so every timer post has a handler.
        handler = new Handler();
        tipShown = ConfigStore.getBoolean(context,
                32, true);
        return inflateContent(inflater);
    }

    @Override
    public void onIntoPage(Context context) {
        Logger.debug(TAG, "onIntoPage");
        super.onIntoPage(context);
        resumeScroll();
    }

    @Override
    public void onItemSelected(HotsiteItem item) {
        openHotsite(item);
    }

    @Override
    public void setPageParams(TitleBarItem params) {
        super.setPageParams(params);
    }

    /**
     * A null list means the load failed: the no-network layout replaces the list and scrolling and
     * shaking stop. Any non-null list, even an empty one, replaces the contents and shows the
     * list.
     */
    @Override
    public void onHotSitesLoaded(List<HotsiteItem> listOfHotSite) {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }

        if (listOfHotSite != null) {
            Logger.info(TAG, "size: " + listOfHotSite.size());
            if (scrollContainer.getVisibility() != View.VISIBLE) {
                scrollContainer.setVisibility(View.VISIBLE);
            }
            if (noNetworkLayout.getVisibility() == View.VISIBLE) {
                noNetworkLayout.setVisibility(View.GONE);
            }
            hotsites.clear();
            hotsites.addAll(listOfHotSite);
            scrollContainer.setItems(hotsites);
            if (tipShown) {
                tipView.setVisibility(View.VISIBLE);
            }
            // Only restarts scrolling, shake detection and the 60-second reload when the page is
            // active; otherwise resumeScroll does this on the next entry.
            if (active) {
                Logger.debug(TAG, "mIsActive postDelayed mGetHotsite");
                if (!scrollContainer.isScrolling()) {
                    scrollContainer.startScroll();
                }
                startShake();
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, 60000l);
            }

        } else {
            if (scrollContainer.getVisibility() == View.VISIBLE) {
                scrollContainer.setVisibility(View.GONE);
            }
            if (noNetworkLayout.getVisibility() != View.VISIBLE) {
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
            if (scrollContainer.isScrolling()) {
                scrollContainer.stopScroll();
            }

            stopShake();
        }
    }

    @Override
    public void onLeavePage(Context context) {
        Logger.debug(TAG, "onLeavePage");
        super.onLeavePage(context);
        pauseScroll();
    }

    /**
     * Type 1 title bar with the hot-sites title and a back item on the left.
     */
    @Override
    public TitleBarConfig getPageConfig() {
        TitleBarConfig config = new TitleBarConfig();
        config.type = 1;
        config.title = getResString(R.string.hotsites);
        config.leftItem = new TitleBarItem(0, 0);
        config.leftItem.title = getResString(R.string.back);
        return config;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                hotsitesLoader.loadHotsites(page);

                break;

            case R.id.btn_i_know:
                showStatement = false;
                // Persisting false means later page creations go straight to the list.
                ConfigStore.putBoolean(context,
                        257, false);
                // The loader must exist before the first load, so this precedes loadHotsites.
                initHotsites();
                hotsitesLoader.loadHotsites(page);
                hideStatement();
                if (loadingView.getVisibility() != View.VISIBLE) {
                    loadingView.setVisibility(View.VISIBLE);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        super.onDestroyView();
    }

    /**
     * The lifecycle pause and resume repeat onLeavePage and onIntoPage, but only when isFront() is
     * true.
     */
    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
        if (isFront()) {
            pauseScroll();
        }
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        if (isFront()) {
            resumeScroll();
        }
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
    }
}
