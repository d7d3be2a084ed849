/*
 * Hosts the radar page and switches its content between three child fragments, each created the
 * first time showFragment asks for it. The map and list are created together and share one
 * RadarDataManager, and the scan fragment is loaded by class name. showFragment does every switch:
 * it shows the target, hides every other child, passes on the enter and leave calls, syncs the
 * radar/scan check box and stores the choice for the next start. onCreatePageView must run first,
 * since it creates the handler, data manager and page callback that the children and intent
 * handling use. handlePageIntent reads page intents that carry a footstep or a coordinate, moves
 * the view to the map and starts locating at that point.
 */
package com.solletia.player.activity.radar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.model.Location;
import com.solletia.player.core.radar.RadarDataManager;
import com.solletia.player.core.prefs.CloudSpaceUtil;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.fragment.BaseEventFragment;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.ActionBar;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ItemInfo;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MainRadarFragment extends BasePageFragment implements
		CompoundButton.OnCheckedChangeListener, PageStateListener {

	/**
	 * The host is asked for its page level in openFootStep, and it swaps in the footstep fragment
	 * there.
	 */
	private RadarGroupFragment pageHost;

	private LinearLayout radarLayout;
	private LinearLayout scanLayout;

	private CheckBox radarModuleCheck;

	private BaseEventFragment scanFragment;
	/**
	 * Holds every child created so far, in creation order. showFragment hides all of them except
	 * the target, and menu and page-state events are forwarded to each.
	 */
	private List<BaseEventFragment> fragments;
	private RadarListFragment listFragment;
	RadarMapFragment mapFragment;

	/**
	 * The child last made visible by showFragment; it receives the page enter and leave calls
	 * forwarded from this page.
	 */
	BaseEventFragment currentFragment;

	Handler handler;
	Activity activity;

	ActionBarConfig switcherConfig;

	/**
	 * MODE_* values select a child in showFragment. STATE_MAP and STATE_LIST hold the same numbers
	 * as MODE_MAP and MODE_LIST, so lastListType and showType can be passed to or compared with
	 * the modes directly.
	 */
	private final int MODE_MAP = 0;
	private final int MODE_LIST = 1;
	private final int STATE_MAP = 0;
	private final int STATE_LIST = 1;
	private final int MODE_SCAN = 2;

	/**
	 * -1 matches no mode, so the first showFragment call always goes through the switch.
	 */
	int showType = -1;

	private MainRadarPageCallback pageListener;
	private RadarDataManager footStepManager;
	/**
	 * Remembers whether the map or the list was shown last, so that checking the radar box again
	 * after the scan view returns to the same one.
	 */
	private int lastListType = STATE_MAP;

	/**
	 * The host is kept for openFootStep.
	 */
	public MainRadarFragment(RadarGroupFragment pageHost) {
		this.pageHost = pageHost;
	}

	private void initFragments() {
		fragments = new ArrayList<BaseEventFragment>();
		setPageOptions(true, true);

		// A point in the page intent forces the map at start. Otherwise the stored preference
		// decides, and every value other than MODE_MAP becomes MODE_SCAN. Example: a stored 0
		// opens the map, while a stored 1 or the missing-value default 2 opens the scan view.
		int viewType = MODE_MAP;
		if (!hasPointIntent()) {
			viewType = CloudSpaceUtil.getInt(getActivity(), 771, 2);
		}

		if (viewType != MODE_MAP) {
			viewType = MODE_SCAN;
		}
		showFragment(viewType);
		Logger.info("MainRadarFragment", "MainRadarFragment - initFragment");

	}

	/** 主线程中执行 */
	private void createMapAndListFragments() {
		// Both children get this fragment as radar listener and the shared manager, and both are
		// registered for its scan callbacks, so one scan updates map and list alike. Both go into
		// the same container and are only shown or hidden after that.
		mapFragment = new RadarMapFragment();
		mapFragment.setRadarListener(this);
		mapFragment.setDataManager(footStepManager);
		footStepManager.addScanCallback(mapFragment);
		listFragment = new RadarListFragment();
		listFragment.setRadarListener(this);
		listFragment.setDataManager(footStepManager);
		footStepManager.addScanCallback(listFragment);
		FragmentManager fragmentMgr = this.getFragmentManager();
		FragmentTransaction transition = fragmentMgr.beginTransaction();
		transition.add(R.id.radar_layout, mapFragment);
		transition.add(R.id.radar_layout, listFragment);
		transition.commit();
		// Adding them to fragments is what lets showFragment hide them later.
		fragments.add(mapFragment);
		fragments.add(listFragment);

		mapFragment.setListener(pageListener);
		listFragment.setListener(pageListener);
	}

	/** 主线程中执行 */
	private void createScanFragment() {
		try {
			// The class is loaded by name through reflection and built with its no-argument
			// constructor; a failure is only printed.
			Class<?> cls = Class
					.forName("com.solletia.player.scanmovie.ui.ScanCameraFragment");
			scanFragment = (BaseEventFragment) org.apache.commons.lang.reflect.ConstructorUtils.invokeConstructor(cls, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		FragmentManager fragmentMgr = this.getFragmentManager();
		FragmentTransaction transition = fragmentMgr.beginTransaction();
		transition.add(R.id.scan_layout, scanFragment);
		transition.commit();
		fragments.add(scanFragment);
		scanFragment.setListener(pageListener);
	}

	/** 恢复界面默认状态 */
	private void restoreMenuState() {
		// Sliding is disabled while the map is showing and enabled for the list and scan views.
		if (showType == MODE_MAP) {
			setSlidingEnabled(false);
		} else {
			setSlidingEnabled(true);
		}
	}

	/**
	 * 判定页面Intent是否带有坐标
	 */
	private boolean hasPointIntent() {
		Intent intent = getPageIntent();
		if (intent != null) {
			// -1 is the missing-value default for both extras, so a point counts only when both
			// extras are present and neither equals -1.
			double pointLat = intent.getDoubleExtra("pointLat", -1);
			double pointLng = intent.getDoubleExtra("pointLng", -1);
			if (pointLat != -1 && pointLng != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Cancel is button 0 and confirm is button 1. The click listener is only installed when the
	 * dialog was created, and confirm restarts the map scan through startScanAt(3).
	 */
	final void showGpsErrorDialog() {
		if (DialogHelper
				.showTwoButtonDialog(activity, activity.getString(R.string.radar_error_gps_try_other_location),
						activity.getString(R.string.cancel), 0,
						activity.getString(R.string.confirm), 1) != null) {
			DialogHelper.setClickListener(new DialogClickListener() {
				@Override
				public boolean onClick(DialogInterface dialog, int which) {
					if (which == 1) {
						mapFragment.startScanAt(3);
					}
					return true;
				}
			});
		}
	}

	final void showNoNearbyDialog() {
		DialogHelper.showOneButtonDialog(activity,
				activity.getString(R.string.radar_error_nearby_no_res),
				activity.getString(R.string.confirm), 0);
	}

	/**
	 * Posts the toast onto the handler made in onCreatePageView, so callers need not be on that
	 * thread. Before the view is created the message is dropped.
	 */
	void showToastAsync(final String message) {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showText(activity, message);
				}
			});
		}
	}

	/**
	 * 读取并处理当前的Intent信息。
	 * 
	 * @return true if the Intent was successfully read.
	 */
	private boolean handlePageIntent(Intent intent) {
		// Becomes true only when the view exists (handler set); the footstep part below runs even
		// when it does not.
		boolean readed = false;
		if (intent != null) {
			Logger.debug("MainRadarFragment", "readPageIntent");
			Logger.debug("MainRadarFragment", "readPageIntent 雷达足迹扫描");
			// A history result with an id loads that footstep. A history result without an id
			// clears the footstep only when the current one was deleted, and any other intent
			// clears it.
			boolean isHistory = intent.getBooleanExtra("resultFootStep", false);
			if (isHistory) {
				String locationFootId = intent.getStringExtra("locationFootId");

				if (locationFootId != null) {
					footStepManager.setCurrentFootId(locationFootId);
					footStepManager.loadFootStep();
				} else {
					boolean isDeleteCurrentFoot = intent.getBooleanExtra(
							"isDeleteCurrentFoot", false);
					if (isDeleteCurrentFoot) {
						Logger.warn("MainRadarFragment",
								"readPageIntent - 当前足迹被删除");
						footStepManager.clearFootStep();
					}
				}
			} else {
				footStepManager.clearFootStep();
			}
			if (handler != null) {
				readed = true;
				double pointLat = intent.getDoubleExtra("pointLat", -1);
				double pointLng = intent.getDoubleExtra("pointLng", -1);
				String cityName = intent.getStringExtra("city");

				// With a point and a ready map, the map is brought forward: from the list through
				// the tab so the switcher follows, and from scan directly. onPageLeave(false) then
				// swaps the switcher for the title, any running scan is cancelled, and locating
				// starts at the point with the city name.
				if (pointLat != -1 && pointLng != -1) {
					if (mapFragment != null && mapFragment.isReady()) {
						Logger.info("MainRadarFragment", "readPageIntent - anim 到足迹 - showType:" + showType);
						if (showType == STATE_LIST) {
							Logger.info("MainRadarFragment",
									"post readPageIntent - mShowFragmentType Left");
							selectTab(MODE_MAP, true);
							onTabSelected(MODE_MAP);
							Logger.info("MainRadarFragment",
									"readPageIntent - handler - post - clearRadarScan - mShowFragmentType Left");
						} else if (showType == MODE_SCAN) {
							showFragment(MODE_MAP);
						}

						onPageLeave(false);
						Location location = new Location();
						location.latitude = pointLat;
						location.longitude = pointLng;
						footStepManager.cancelScan();
						footStepManager.startLocation(
								-1,
								location, cityName);
					} else {
						// When the map is not ready yet, it is only brought forward and the point
						// is not used in this call.
						Logger.warn("MainRadarFragment",
								"readPageIntent - 雷达地图模块尚未初始完成");
						showFragment(MODE_MAP);
					}
				} else {
					Logger.warn("MainRadarFragment", "FootStepActivity没有返回经纬度参数");
				}
			}

		}
		return readed;
	}

	/** 主线程中执行 */
	private void showFragment(int mode) {
		Logger.info("MainRadarFragment", "showFragment - " + mode);
		// Asking for the current mode does nothing. When the target is already visible the method
		// also returns early, and showType and currentFragment keep their old values.
		if (mode != showType) {
			BaseEventFragment lastFragment = currentFragment;
			BaseEventFragment targetFragment = null;
			if (mode == MODE_MAP) {
				if (mapFragment == null) {
					createMapAndListFragments();
				}
				if (mapFragment.isVisible()) {
					Logger.info("MainRadarFragment", "showFragment 当前已经为MAP模式");
					return;
				}
				targetFragment = mapFragment;
				lastListType = STATE_MAP;
			} else if (mode == MODE_LIST) {
				// The list is created together with the map, so checking mapFragment is enough
				// here.
				if (mapFragment == null) {
					createMapAndListFragments();
				}
				if (listFragment.isVisible()) {
					Logger.info("MainRadarFragment", "showFragment 当前已经为LIST模式");
					return;
				}
				targetFragment = listFragment;
				lastListType = STATE_LIST;
			} else if (mode == MODE_SCAN) {
				if (scanFragment == null) {
					createScanFragment();
				}
				if (scanFragment.isVisible()) {
					Logger.info("MainRadarFragment", "showFragment 当前已经为扫图模式");
					return;
				}
				targetFragment = scanFragment;
			} else {
				return;
			}
			// Every child except the target is hidden in the same transaction that shows the
			// target.
			List<BaseEventFragment> hideFragments = new ArrayList<BaseEventFragment>();
			for (BaseEventFragment fragment : fragments) {
				if (targetFragment != fragment) {
					hideFragments.add(fragment);
				}
			}

			FragmentManager fragmentMgr = this.getFragmentManager();
			FragmentTransaction transition = fragmentMgr.beginTransaction();
			transition.show(targetFragment);
			// 隐藏容器里的其余Fragment
			for (BaseEventFragment hideFragment : hideFragments) {
				transition.hide(hideFragment);
			}
			transition.commit();
			// The new child is told it entered before the previous child is told it left.
			targetFragment.onIntoPage(true);
			if (lastFragment != null) {
				lastFragment.onLeavePage(true);
			}
			// setChecked calls onCheckedChanged when the state actually changes. That nested
			// showFragment call asks for the same mode, because lastListType was just set for map
			// and list, and it runs before showType is updated below.
			if (mode == MODE_SCAN) {
				radarModuleCheck.setChecked(false);
			} else {
				radarModuleCheck.setChecked(true);
			}
			// 显示当前层
			if (mode == MODE_MAP || mode == MODE_LIST) {
				radarLayout.setVisibility(View.VISIBLE);
			} else if (mode == MODE_SCAN) {
				scanLayout.setVisibility(View.VISIBLE);
			}

			currentFragment = targetFragment;
			showType = mode;
			// The preference stores 1 for scan and 0 for map or list, and initFragments turns
			// these back into a mode. The runnable reads showType when it runs, not when it is
			// queued.
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					CloudSpaceUtil.putInt(getActivity(),
							771,
							(showType == MODE_SCAN ? 1 : 0));
				}
			});
		}
	}

	@Override
	public void onLogin() {
		Logger.info("MainRadarFragment", "onLogin");
		// Children that have not been created yet are skipped; only map and list are told about
		// login and logout.
		if (mapFragment != null) {
			mapFragment.onUserLogin();
		}
		if (listFragment != null) {
			listFragment.onUserLogin();
		}
	}

	@Override
	public void onLogout() {
		Logger.info("MainRadarFragment", "onLogout");
		if (mapFragment != null) {
			mapFragment.onUserLogout();
		}
		if (listFragment != null) {
			listFragment.onUserLogout();
		}
		// Logout also clears the current footstep held by the shared manager.
		if (footStepManager != null) {
			footStepManager.clearFootStep();
		}
	}

	public void openFootStep() {
		// Sliding is turned off first. At page level 1 the host swaps in a FootStepFragment, then
		// the current footstep id is passed on as currentFootId before the next page is shown.
		onPageEnter(false);
		if (pageHost.getPageLevel() == 1) {
			// 更换FootStepFragment
			pageHost.replaceFragment(new FootStepFragment());
		}
		String footId = footStepManager.getCurrentFootId();
		Intent intent = new Intent();
		intent.putExtra("currentFootId", footId);
		onNewIntent(intent);
		showNextPage(true);
	}

	public boolean isMainMenuOpen() {
		return isMainMenuShowing();
	}

	@Override
	public View onCreatePageView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters here: handler, page callback and data manager must exist before
		// initFragments. Creating map and list uses the manager and callback, and showFragment
		// uses the check box found below.
		activity = getActivity();
		handler = new Handler();
		pageListener = new MainRadarPageCallback(this);
		footStepManager = new RadarDataManager(activity);
		footStepManager.setLocationCallback(new RadarLocationCallback(this));
		long startTime = SystemClock.elapsedRealtime();
		View view = inflater.inflate(R.layout.radar_main, null);
		radarLayout = (LinearLayout) view.findViewById(R.id.radar_layout);
		scanLayout = (LinearLayout) view.findViewById(R.id.scan_layout);
		view.findViewById(R.id.linear_radar_bottom_panel);
		radarModuleCheck = (CheckBox) view
				.findViewById(R.id.check_radar_module);
		// The check box drives onCheckedChanged: checked shows map or list, unchecked shows scan.
		radarModuleCheck.setOnCheckedChangeListener(this);

		// 更改切换状态
		setSwitcherClickable(false);

		// 初始化Fragment
		initFragments();

		long currentTime = SystemClock.elapsedRealtime() - startTime;
		Logger.info("MainRadarFragment", "onCreateView Time:" + currentTime);
		return view;
	}

	@Override
	public void onMainMenuOpen() {
		Logger.info("MainRadarFragment", "onMainMenuOpen isCurrentPage:" + isCurrentPage());
		// Menu-open handling only applies while this page is current. onMainMenuClose, by
		// contrast, notifies the children in any case.
		if (isCurrentPage()) {
			setSlidingEnabled(true);
			if (fragments != null) {
				for (BaseEventFragment fragment : fragments) {
					fragment.onMenuOpened();
				}
			}
		}
	}

	@Override
	public void onIntoPage(Context context) {
		super.onIntoPage(context);
		Logger.info("MainRadarFragment", "onIntoPage");

		// Page entry is passed on to the visible child only.
		if (currentFragment != null) {
			currentFragment.onIntoPage(false);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onTitleButtonClick(ListItemData data) {
		// Button id 0 opens the footstep page, and only for a logged-in user; other ids are
		// ignored.
		switch (data.getId()) {
		case 0: {
			if (!VipManager.getInstance().isLogin()) {
				ToastUtils.show(activity,
						R.string.radar_use_foot_need_login);
			} else {
				openFootStep();
			}
		}
			break;
		}
	}

	/**
	 * true enables sliding and false disables it; openFootStep passes false.
	 */
	@Override
	public void onPageEnter(boolean nextPage) {
		setSlidingEnabled(nextPage);
	}

	@Override
	public void onMainMenuClose() {
		Logger.info("MainRadarFragment", "onMainMenuClose isCurrentPage:" + isCurrentPage());
		if (isCurrentPage()) {
			restoreMenuState();
		}
		Logger.info("MainRadarFragment", "onMainMenuClose: " + isMainMenuOpen());

		// 恢复各个Fragment设置
		if (fragments != null) {
			for (BaseEventFragment fragment : fragments) {
				fragment.onMenuClosed();
			}
		}
	}

	@Override
	public void onOutOfPage(Context context) {
		super.onOutOfPage(context);
		Logger.info("MainRadarFragment", "onLeavePage");

		// Leaving is passed to the visible child, then onNewIntent(null) is called, as canScrollUp
		// does after it reads an intent.
		if (currentFragment != null) {
			currentFragment.onLeavePage(false);
			onNewIntent(null);
		}
	}

	/**
	 * nextPage true shows the switcher and hides the title, and false does the reverse. The choice
	 * is written into switcherConfig, which createActionBarConfig must have set, and is applied to
	 * the live bar only while this page is current.
	 */
	@Override
	public void onPageLeave(boolean nextPage) {
		Logger.info("MainRadarFragment", "changeSwitcher setSwitcherClickable " + nextPage);
		setSwitcherClickable(nextPage);
		ActionBar bar = getPageActionBar();
		if (bar != null) {
			switcherConfig.switcher.visibility = nextPage ? View.VISIBLE : View.GONE;
			switcherConfig.titleVisibility = !nextPage ? View.VISIBLE : View.GONE;
			if (isCurrentPage()) {
				bar.setSwitcherVisible(nextPage);
				bar.setTitleVisible(!nextPage);
			}
		}
	}

	/**
	 * Reads the current page intent through handlePageIntent and returns whether it was handled;
	 * on success onNewIntent(null) follows.
	 */
	@Override
	public boolean canScrollUp() {
		boolean readed = handlePageIntent(getPageIntent());
		if (readed) {
			onNewIntent(null);
		}
		return readed;
	}

	@Override
	public ActionBarConfig createActionBarConfig() {
		// The switcher starts hidden and is shown through onPageLeave(true). Its left text is the
		// map title and its right text the list title, which matches onTabSelected, where 0 means
		// map.
		ActionBarConfig config = new ActionBarConfig();
		config.type = 1;
		// 设置标题
		config.title = PlayerApplication.getAppString(R.string.radar_module_title);
		// 设置左按钮
		config.leftButton = new ListItemData(0, 0);
		// 设置右按钮
		config.rightButton = new ListItemData(0, 4);
		// 设置切换按钮
		config.switcher = new ItemInfo(0);
		config.switcher.visibility = View.GONE;
		config.switcher.leftText = PlayerApplication
				.getAppString(R.string.radar_map_module_title);
		config.switcher.rightText = PlayerApplication.getAppString(
				R.string.radar_list_module_title);
		// 设置按钮文字
		config.rightButton.text = PlayerApplication.getAppString(R.string.footprint_module_title);
		// Kept so onPageLeave can change switcher and title visibility later.
		switcherConfig = config;
		setTitleButtonsVisible(false, false);
		return config;
	}

	@Override
	public void onTabSelected(int position) {
		// Position 0 selects the map; any other position selects the list.
		if (position == 0) {
			showFragment(MODE_MAP);
		} else {
			showFragment(MODE_LIST);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position, false);
	}

	@Override
	public void onBeginIntoPage(Context context) {
		super.onBeginIntoPage(context);
		Logger.info("MainRadarFragment", "onBeginIntoPage getData:" + getPageIntent());
		// Intent handling waits until a child has been shown by initFragments.
		if (currentFragment != null) {
			canScrollUp();
		}
	}

	@Override
	public void notifyPageStateChanged(boolean vipChanged) {
		if (fragments != null) {
			// Each child gets the same login and vip flags, plus whether it is the one currently
			// showing.
			boolean loginSuccess = isUserLoggedIn();
			for (BaseEventFragment fragment : fragments) {
				boolean isShowing = fragment == currentFragment;
				fragment.onPageStateChanged(loginSuccess, isShowing, vipChanged);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Logger.debug("MainRadarFragment", "isChecked: " + isChecked);
		// 在坐标地图模式，雷达和地图的选择值有效。在扫图界面，雷达地图的选择值无效。
		if (isChecked) {
			showFragment(lastListType);
		} else {
			showFragment(MODE_SCAN);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
