/*
 * Runs the main screen's startup, its event handling and its teardown. onCreate resets module
 * singletons and restarts the process when a fragment back stack survived. It then builds the
 * slide view with a loading fragment, registers for media-load completion and starts the guardian
 * service. onUpdate posts initDelayed once, which checks the environment, registers receivers and
 * posts two timed steps: proxy and fragment setup after 300 ms, and the guide-or-main-view
 * decision after 2000 ms. Later callbacks for P2P state, login, network, module and unlock changes
 * go through shared flags and the handler. onDestroy flushes statistics, unregisters everything,
 * releases singletons and kills the process.
 */
package com.solletia.player.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solletia.platform.live.LiveCooperateStats;
import com.solletia.platform.live.LiveLoginManager;
import com.solletia.player.GuardianService;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.PlayerCleanup;
import com.solletia.player.R;
import com.solletia.player.activity.account.privatemode.PrivateModeListener;
import com.solletia.player.activity.account.privatemode.UnlockManager;
import com.solletia.player.activity.account.privatemode.UnlockResult;
import com.solletia.player.activity.file.control.CloudCacheManager;
import com.solletia.player.activity.menu.MainMenuFragment;
import com.solletia.player.activity.module.ModuleInfo;
import com.solletia.player.activity.module.ModuleListener;
import com.solletia.player.activity.module.ModuleManager;
import com.solletia.player.activity.music.NotificationHelper;
import com.solletia.player.activity.tuitui.TTPagerAdapter;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.LoadFinishListener;
import com.solletia.player.core.MediaLoadManager;
import com.solletia.player.core.NetworkStateListener;
import com.solletia.player.core.NetworkStatusReceiver;
import com.solletia.player.core.ad.adwall.AdVersionController;
import com.solletia.player.core.ad.adwall.VersionListener;
import com.solletia.player.core.ad.buffer.BufferAdController;
import com.solletia.player.core.ad.event.AdEventManager;
import com.solletia.player.core.api.QvodSettingApi;
import com.solletia.player.core.api.SettingSwitchApi;
import com.solletia.player.core.api.footprint.FootprintApi;
import com.solletia.player.core.api.live.LiveNavigator;
import com.solletia.player.core.api.mapping.params.CooperationLoginParam;
import com.solletia.player.core.api.mapping.params.QvodSetting;
import com.solletia.player.core.api.mapping.params.StartStatParam;
import com.solletia.player.core.api.mapping.params.StatPlayInfoParam;
import com.solletia.player.core.api.mapping.params.TheaterParseStatParam;
import com.solletia.player.core.api.mapping.result.QvodSettingResult;
import com.solletia.player.core.api.stat.StatUserCollector;
import com.solletia.player.core.cache.manager.NativeCacheManager;
import com.solletia.player.core.db.dao.MainSQLiteHelperFactory;
import com.solletia.player.core.device.DeviceListener;
import com.solletia.player.core.device.DeviceManager;
import com.solletia.player.core.device.ScanSettings;
import com.solletia.player.core.feature.FeatureManager;
import com.solletia.player.core.internet.NetRegister;
import com.solletia.player.core.internet.WifiConnectMediator;
import com.solletia.player.core.internet.account.LocalCnetWifiAccount;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.loading.LoadingHelper;
import com.solletia.player.core.log.DeviceHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.NetworkChecker;
import com.solletia.player.core.log.SoundPlayer;
import com.solletia.player.core.log.Watchdog;
import com.solletia.player.core.log.WatchdogListener;
import com.solletia.player.core.p2p.P2PErrorListener;
import com.solletia.player.core.p2p.P2PStateListener;
import com.solletia.player.core.p2p.P2pManager;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformListener;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.player.IconFetcher;
import com.solletia.player.NativePlayerN;
import com.solletia.player.core.proxy.AccountManager;
import com.solletia.player.core.proxy.AccountProxyListener;
import com.solletia.player.core.proxy.ActivityRegistry;
import com.solletia.player.core.proxy.ActivityRegistryListener;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.proxy.AppLogListener;
import com.solletia.player.core.proxy.DeviceGuidListener;
import com.solletia.player.core.proxy.DeviceGuidProvider;
import com.solletia.player.core.proxy.FileTaskManager;
import com.solletia.player.core.proxy.FileTaskProxyListener;
import com.solletia.player.core.proxy.HashProxyListener;
import com.solletia.player.core.proxy.LocationProvider;
import com.solletia.player.core.proxy.LocationProxyListener;
import com.solletia.player.core.proxy.NetworkProxy;
import com.solletia.player.core.proxy.NetworkProxyListener;
import com.solletia.player.core.proxy.QvodHashDispatcher;
import com.solletia.player.core.proxy.StatsProxyListener;
import com.solletia.player.core.proxy.StatsReporter;
import com.solletia.player.core.proxy.StorageProxy;
import com.solletia.player.core.proxy.StorageProxyListener;
import com.solletia.player.core.proxy.ThumbManager;
import com.solletia.player.core.proxy.ThumbManagerListener;
import com.solletia.player.core.proxy.ThumbProxy;
import com.solletia.player.core.proxy.ThumbProxyListener;
import com.solletia.player.core.radar.RadarUseCounter;
import com.solletia.player.core.prefs.CloudSpaceUtil;
import com.solletia.player.core.settings.ConfigStore;
import com.solletia.player.core.settings.SettingsStore;
import com.solletia.player.core.stat.PlayInfoStatCollector;
import com.solletia.player.core.stat.StartStatBuilder;
import com.solletia.player.core.stat.StatCleaner;
import com.solletia.player.core.stat.StatHelper;
import com.solletia.player.core.stat.StatReporter;
import com.solletia.player.core.stat.StatService;
import com.solletia.player.core.stat.TheaterParseStatCollector;
import com.solletia.player.core.stat.Use3gStatCollector;
import com.solletia.player.core.task.NetTaskManager;
import com.solletia.player.core.tuitui.TTNotification;
import com.solletia.player.core.tuitui.TTService;
import com.solletia.player.core.update.UpdateManager;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.core.website.BookmarkController2;
import com.solletia.player.core.website.TheaterSwitchManager;
import com.solletia.player.utils.ActivityUtil;
import com.solletia.player.utils.BackgroundTask;
import com.solletia.player.utils.EventBus;
import com.solletia.player.utils.ExternalStorage;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.StorageUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.widget.SlideView;
import com.solletia.player.widget.adapter.data.DeviceItem;
import com.solletia.player.widget.dialog.DialogBuilder;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.player.widget.dialog.DialogBuilderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen that hosts the slide menu, the page container, a loading panel and the first-run
 * guide. Heavy setup is deferred until onUpdate; destroying this activity tears down every
 * module and then kills the whole process, so static state never outlives it.
 */
public class QvodMainActivity extends QvodBaseActivity implements GuideListener, IndexListener, UpdateListener, VersionListener,
        NetworkStateListener, LoadFinishListener, P2PErrorListener, P2PStateListener, PlatformListener,
        PrivateModeListener {

    /**
     * Menu width last computed by applyPanelSizes, two fifths of the shorter screen side; static,
     * so it is shared by every instance in the process.
     */
    private static int menuWidth;

    /**
     * Hosts the menu view and the content view; its state is switched between 0 and 1 by the menu
     * click, the back key, the notification click and the first-run branch of initProxies.
     */
    SlideView slideView;
    /**
     * Panel that holds the loading fragment and then the user guide; it is hidden again once
     * showMainView runs.
     */
    FrameLayout mainDynamicPanel;
    /**
     * Found by tag in initViews, so the layout must declare a fragment with the tag
     * "pageContainer"; most callbacks still check it for null.
     */
    PageContainerFragment pageContainer;
    MainMenuFragment mainMenuFragment;
    UserGuideFragment userGuideFragment;
    /**
     * Added in initViews and set to null by checkTTRunnable after it has been removed from the
     * panel.
     */
    LoadingFragment loadingFragment;

    private VipLoginReceiver loginReceiver;
    BatteryReceiver batteryReceiver;
    private NetworkStatusReceiver networkStatusReceiver;
    private SdMountedReceiver mediaMountedReceiver;
    private RequestStatReceiver liveRoomTimeReceiver;
    /**
     * Created in onCreate; onNetworkStateChanged reposts it so that a burst of network changes is
     * handled once.
     */
    private NetworkChangeTask offlineStatRunnable;
    private NetRegister internetListener;
    private WifiConnectMediator wifiMediator;
    private boolean exitRequested = false;
    private MainIntentReceiver appSettingReceiver;
    private boolean startupOk = true;
    /**
     * Lets checkSendOfflineStat send the offline statistics at most once per activity instance.
     */
    private boolean offlineStatPending = true;
    /**
     * Lets showNscreenTip show its dialog at most once per activity instance, however often
     * devices are found.
     */
    private boolean nscreenTipPending = true;
    /**
     * Set when P2P reports state 2 and cleared on the next state 1, after a logged-in user has
     * been handed back to P2P.
     */
    private boolean p2pCrashed = false;
    /**
     * Set at the start of initProxies; until then updateSettings does nothing, so no setting
     * request goes out before setup.
     */
    private boolean initialized = false;
    private boolean proxiesReady = false;

    /**
     * Created in onCreate on the main thread, so every runnable posted to it runs on the UI
     * thread.
     */
    Handler handler;
    /**
     * Built on first use by startWatchdog; its onStop callback clears this field so the next start
     * builds a new one.
     */
    Watchdog watchdog;

    private QvodSettingApi qvodSettingLoader = new QvodSettingApi();
    /**
     * Created lazily by updateAdSetting the first time a request is needed.
     */
    private SettingSwitchApi adSettingLoader;

    /**
     * Read from the launching intent's "launchType" extra; 0, the default, makes startLaunchTask
     * do nothing.
     */
    private int launchType = 0;

    /* 启动初始化过程中使用的标识 */
    private boolean finishRequested;
    /**
     * Read in onCreate from ConfigStore key 1 with default true; exitApp writes false there, so
     * only the first exit with the flag set can create the shortcut.
     */
    private boolean launchedFromShortcut;
    /**
     * Set by checkEnvironment; releaseAll releases the native player and P2P only when it is true,
     * so both are left alone when the environment check never ran or failed.
     */
    private boolean cpuCompatible;
    /**
     * Guards onUpdate so initDelayed is posted only once, however often onUpdate is called.
     */
    private boolean initScheduled;

    /**
     * Splits the shorter display side between menu and content. For a 1080 x 1920 screen,
     * shortSide is 1080. 1080 * 2 = 2160 and 2160 / 5.0 = 432.0, so the menu gets 432 px and the
     * slide width is 1080 - 432 = 648 px. Using the shorter side keeps the split the same in both
     * orientations. mainMenuFragment and slideView must already be assigned.
     */
    private void applyPanelSizes() {
        int shortSide = Math.min(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);

        int newMenuWidth = (int) (shortSide * 2 / 5.0);
        int activityWidth = shortSide - newMenuWidth;

        mainMenuFragment.setTopContainerWidth(newMenuWidth);
        menuWidth = newMenuWidth;
        slideView.setSlideWidth(activityWidth);
    }

    /**
     * Registered in initFragments and removed in releaseAll; it forwards module changes first to
     * the menu and then to the page container, so both show the same module list.
     */
    ModuleListener moduleChangeListener = new ModuleListener() {
        @Override
        public void onModuleChanged(ModuleInfo module) {
            Logger.info("QvodMainActivity", "模块改变");
            if (mainMenuFragment != null) {
                mainMenuFragment.onModuleChanged(module);
            }

            if (pageContainer != null) {
                pageContainer.onMenuItemChanged(module);
                // the rows moved: the shown module's row is selected again
                onIndexChanged(pageContainer.getCurrentGroup().fromIndex);
            }
        }

        // After the module list has loaded, the menu is refreshed before the page container loads
        // its groups, so groups are built after the menu rows exist.
        @Override
        public void onModuleLoaded() {
            Logger.info("QvodMainActivity", "模块加载完成 mMenuFragment:" + mainMenuFragment);

            if (mainMenuFragment != null) {
                mainMenuFragment.onModuleLoaded();
            }

            if (pageContainer != null) {
                pageContainer.loadPageGroups();
            }
        }
    };

    /**
     * Posted 2000 ms after initDelayed starts, after initProxies at 300 ms. It replaces the
     * loading fragment with the user guide or simply removes it, then shows the panel and drops
     * fullscreen. When there is no guide it opens the main view at once; otherwise onGuideFinished
     * does that later. In every branch it ends by clearing the application's launching flag.
     */
    private Runnable checkTTRunnable = new Runnable() {
        @Override
        public void run() {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            boolean showGuide = false;
            // The guide is shown unless CloudSpaceUtil key 33 holds 19, the value onGuideFinished
            // writes. An unset key reads as 0 and also shows the guide.
            int guideMark = CloudSpaceUtil.getInt(QvodMainActivity.this, 33);
            if (guideMark == 0 || guideMark != 19) {
                showGuide = true;
            }

            if (showGuide) {
                userGuideFragment = new UserGuideFragment();
                userGuideFragment.setGuideListener(QvodMainActivity.this);
                // replace removes every fragment in the panel, the loading fragment included,
                // before adding the guide.
                ft.replace(R.id.main_dynamic_panel, userGuideFragment);
            } else {
                ft.remove(loadingFragment);
            }

            ft.detach(loadingFragment);
            ft.commit();

            loadingFragment = null;
            // The panel is made visible here in both branches; showMainView hides it again when
            // there is no guide.
            mainDynamicPanel.setVisibility(View.VISIBLE);
            // Undoes the FLAG_FULLSCREEN set in onCreate now that the loading screen is gone.
            clearFullscreenFlag();
            if (!showGuide) {
                showMainView();
            }

            ((PlayerApplication) getApplication()).setLaunching(false);
        }
    };

    private void sendAppTerminateBroadcast() {
        sendBroadcast(new Intent("QvodPlayer.ACTION_APP_WILL_TERMINATE"));
    }

    private void sendP2pTerminateBroadcast() {
        sendBroadcast(new Intent("QvodPlayer.ACTION_P2P_WILL_TERMINATE"));
    }

    /**
     * Leaves the app from the back key. It ends page edit mode, broadcasts that the app will
     * terminate and, on a launch with the shortcut flag, clears that flag and creates a launcher
     * shortcut if none exists. It then cancels the notification and finishes; onDestroy then runs
     * releaseAll, which kills the process.
     */
    private void exitApp() {
        if (pageContainer != null) {
            pageContainer.onPauseEditMode();
        }

        sendAppTerminateBroadcast();

        if (launchedFromShortcut) {
            ConfigStore.setBoolean(this, 1, false);

            // The shortcut targets the adapter activity by class name and uses the launcher icon
            // and the app name.
            if (!ToastUtils.hasShortcut(this)) {
                ToastUtils.createShortcut(this, getPackageName(), "com.solletia.player.PlayerAdapterActivity",
                        R.drawable.ic_launcher, getString(R.string.app_name));
            }
        }

        if (exitRequested) {
        }

        if (finishRequested) {
        }

        // The notification is cancelled before finish because releaseAll ends the process and
        // nothing after it runs.
        NotificationHelper.cancel(this);

        finish();
    }

    /**
     * Shown when onActivityResult gets request 20 with result 13. Button 0 closes the dialog, and
     * whatever closes it, the dismiss listener stores the inverted checkbox state.
     */
    private void showAddTaskTip() {
        DialogHelper.show(this, getString(R.string.add_net_task_maybe_suggest_add_pri),
                getString(R.string.i_know), 0, getString(R.string.no_need_tip_again), false);
        DialogHelper.setClickListener(new DialogClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    dialog.dismiss();
                }
                return true;
            }
        });

        DialogHelper.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Checking the box turns SettingsStore flag 85 off and leaving it unchecked turns
                // it on, so the stored value tells whether the tip should be shown again.
                boolean checked = DialogHelper.isChecked();
                SettingsStore.setBoolean(QvodMainActivity.this, 85, !checked);
            }
        });
    }

    /**
     * Checks the download whose hash is stored under ConfigStore key 41; nothing happens without a
     * stored hash. The lookup runs on a background task at priority level 1. Only an unfinished
     * task leads to an update check: with totaldownload 300 and filelen 1000 checkUpdate(false)
     * runs, but with 1000 of 1000 it does not. A missing task ends the check quietly.
     */
    private void checkHiddenTask() {
        final String hash = ConfigStore.getString(this, 41, null);
        Logger.info("QvodMainActivity", "checkHiddenTask hash: " + hash);
        if (hash != null) {
            BackgroundTask task = new BackgroundTask() {
                @Override
                public void run() {
                    NetTaskInfo task = P2PManager.getInstance().getNetTaskInfo(hash);
                    if (task == null) {
                        return;
                    }

                    if (task.totaldownload < task.filelen) {
                        checkUpdate(false);
                    }
                }

            };
            task.setPriorityLevel(1);
            task.start();
        }
    }

    /**
     * Logs in through the VIP manager, in offline mode whenever NetworkUtils reports no
     * connection.
     */
    private void autoLogin() {
        boolean offline = false;
        if (!NetworkUtils.isOnline(this)) {
            offline = true;
        }
        Logger.info("QvodMainActivity", "autoLogin useOfflineLogin:" + offline);
        VipManager.getInstance().login(this, offline);
    }

    /**
     * Starts the TT service only if the config allows it, it is not already running and module 3
     * exists and is enabled, in that order; each failed condition logs and returns. After init, a
     * null instance also means no service, and no listener is attached. synchronized keeps two
     * callers from both passing the running check and starting it twice.
     */
    synchronized final void checkTTService() {
        Logger.info("QvodMainActivity", "检查是否需要开启推推服务");

        if (AppConfig.locateLimitTT || !AppConfig.useTT) {
            Logger.info("QvodMainActivity", "推推地域限制:" + AppConfig.locateLimitTT + " 使用推推模块：" + AppConfig.useTT
                    + " 不开启服务");
            return;
        }
        if (null != TTService.getInstance()) {
            Logger.info("QvodMainActivity", "推推服务，已经开启");
            return;
        }

        ModuleInfo info = ModuleManager.getInstance().getModule(3);
        if (info == null || !info.isEnabled()) {
            Logger.info("QvodMainActivity", "推推模块没有初始化，不启动推推服务");
            return;
        }

        Logger.info("QvodMainActivity", "现在开启推推服务");
        TTService.initService(getApplicationContext(), DeviceHelper.getDeviceId(getApplicationContext()));
        TTService ttService = TTService.getInstance();
        if (null != ttService) {
            ttService.setNotifictionClickListener(new TTNotification.TTNotificationListener() {
                @Override
                public void onNotiClick(String ssid) {
                    Intent intent = new Intent();
                    intent.putExtra("ssid", ssid);
                    pageContainer.showGroupPageByModuleId(3, 0);
                    pageContainer.setPageData(3, 0, intent);
                    pageContainer.getSlideView().setState(0);
                }

            });
        } else {
            Logger.info("QvodMainActivity", "硬件不支持推推模块");
            return;
        }

    }

    /**
     * The controller reports a changed ad version through onVersionChanged, which marks the menu's
     * ad-wall entry as new.
     */
    private void showAdWall() {
        AdVersionController controller = new AdVersionController();
        controller.setListener(this);
        controller.checkVersion();
    }

    /**
     * The pending flag is cleared before the dialog is built, so repeated device discoveries show
     * the tip only once per instance.
     */
    private void showNscreenTip() {
        if (nscreenTipPending) {
            nscreenTipPending = false;
        } else {
            return;
        }

        DialogBuilder builder = new DialogBuilder();
        String content = getString(R.string.scan_nscreen_setting_tip);
        builder.setMessage(content).setNegativeText(getString(R.string.cancel)).setNegativeId(0)
                .setPositiveText(getString(R.string.confirm)).setPositiveId(1)
                .setCheckText(getString(R.string.no_need_tip_again)).setCheckDefault(false).setCheckChecked(true);
        builder.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Only the positive button, id 1, acts and opens module 5; the negative id 0 has
                // no action here.
                switch (which) {
                    case 1:
                        switchToWebTab();
                        break;
                }
            }
        });
        builder.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Checking "no need to tip again" stores false for showing the dialog, which
                // findQscreen reads before calling this method.
                ScanSettings.setShowDialog(!checked);
            }
        });

        DialogBuilderHelper.show(this, builder);
    }

    final void switchToWebTab() {
        pageContainer.showGroupPageByModule(5);
    }

    /**
     * Runs only while Wi-Fi is enabled. Scan timeout and listener lifetime share one value: 2 * 60
     * * 1000 = 120000 ms. The timeout is passed to the device manager, and the handler removes the
     * listener after the same delay, so late results no longer reach findQscreen.
     */
    final void startScanPeer() {
        boolean enable = NetworkUtils.isWifiEnabled(this);
        Logger.info("QvodMainActivity", " wifiEnable:" + enable);
        if (!enable) {
            return;
        }

        Logger.info("QvodMainActivity", "startScanPeer");

        int timeout = 2 * 60 * 1000;
        DeviceManager.getInstance().setScanTimeout(timeout);
        DeviceManager.getInstance().addListener(scanPeerListener);
        DeviceManager.getInstance().startDiscovery();
        handler.postDelayed(scanPeerStopRunnable, timeout);
    }

    private Runnable scanPeerStopRunnable = new Runnable() {
        @Override
        public void run() {
            DeviceManager.getInstance().removeListener(scanPeerListener);
        }
    };

    /**
     * Any non-empty device list leads to findQscreen; single device changes are ignored.
     */
    DeviceListener scanPeerListener = new DeviceListener() {

        @Override
        public void onDeviceChanged(String ip, int status) {

        }

        @Override
        public void onDevicesLoaded(List<DeviceItem> list) {
            if (list != null && list.size() > 0) {
                findQscreen();
            }
        }

    };

    /**
     * Refreshes the theater switch data only while the device is online.
     */
    final void refreshNetTasks() {
        if (NetworkUtils.isOnline(this)) {
            TheaterSwitchManager.getInstance().refresh();
        }
    }

    /**
     * The NetRegister is built once and kept; checkUploadUuid runs on every call.
     */
    private void initInternetMonitor() {
        if (internetListener == null) {
            internetListener = new NetRegister();
            internetListener.setListener(wifiMediator);
        }

        internetListener.checkUploadUuid(this);
    }

    /**
     * Does nothing when offline; otherwise uploads bookmarks saved offline, starts the feature
     * manager, the internet monitor and an icon fetch.
     */
    final void startNetworkServices() {
        if (!NetworkUtils.isOnline(this)) {
            return;
        }

        BookmarkController2.getInstance(this).uploadOfflineBookmarks();

        FeatureManager.getInstance().start();

        initInternetMonitor();

        IconFetcher updater = new IconFetcher();
        updater.start();
    }

    /**
     * Requests the app setting at most until the static ready flag is set, and only while online.
     * An offline call returns without a request, so a later updateSettings call can retry.
     */
    private void updateQvodSetting() {
        if (QvodSettingApi.configReady) {
            Logger.debug("QvodMainActivity", "updateSetting " + "已经读取过配置信息");
            return;
        }

        boolean online = NetworkUtils.isOnline(this);
        if (!online) {
            return;
        }

        if (!QvodSettingApi.configReady) {
            // request app_setting
            qvodSettingLoader.requestAppSetting();
        } else {
            Logger.debug("QvodMainActivity", "updateQvodSetting " + "APP_SETTING" + "已经读取过配置信息");
        }
    }

    /**
     * Same rule as updateQvodSetting for the ad switch setting: no request once the static flag is
     * set or while offline, and the loader is built only when a request is due.
     */
    private void updateAdSetting() {
        if (SettingSwitchApi.settingsReady) {
            Logger.debug("QvodMainActivity", "updateSetting " + "已经读取过配置信息");
            return;
        }

        boolean online = NetworkUtils.isOnline(this);
        if (!online) {
            return;
        }

        if (adSettingLoader == null) {
            adSettingLoader = new SettingSwitchApi();
        }

        if (!SettingSwitchApi.settingsReady) {
            // request ad_setting
            adSettingLoader.requestSwitchAd();
        } else {
            Logger.debug("QvodMainActivity", "updateSetting " + "AD_SETTING" + "已经读取过配置信息");
        }
    }

    /**
     * Reads the saved app-setting file and, if it parses, publishes it through the same notify
     * call used for results. initProxies calls this before updateSettings, so saved values apply
     * even when no request is sent.
     */
    private void loadCachedSetting() {
        String file = FileUtils.readFile(this, ".qvod_setting");
        if (file != null) {
            QvodSettingResult result = QvodSettingResult.parse(file);
            if (result != null) {
                QvodSettingApi.notifyAppSetting(result);
            }
        }
    }

    /**
     * Swaps the dynamic panel for the slide view and forces a relayout. Wi-Fi mediator init, the
     * peer scan and the TT service check are posted to the handler, so they run in a later
     * main-thread message. Callers are checkTTRunnable when no guide is shown and onGuideFinished.
     */
    final void showMainView() {
        slideView.setVisibility(View.VISIBLE);
        mainDynamicPanel.setVisibility(View.GONE);
        slideView.requestLayout();
        slideView.invalidate();
        slideView.postInvalidate();

        mainDynamicPanel.invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                slideView.requestLayout();
                slideView.invalidate();

                WifiConnectMediator.getInstance().init(QvodMainActivity.this);
                startScanPeer();
                checkTTService();
            }

        });
    }

    /**
     * getModule(5) is used without a null check, so module 5 must be registered by the time
     * devices are found. Scanning is switched on and the module enabled before the tip is offered,
     * and the tip appears only if ScanSettings still allows the dialog.
     */
    final void findQscreen() {
        boolean isEnable = ModuleManager.getInstance().getModule(5).isEnabled();

        Logger.info("QvodMainActivity", "findQscreen isEnable: " + isEnable);

        ScanSettings.setScanEnabled(true);

        if (!isEnable) {
            ModuleManager.getInstance().getModule(5).setEnabled(true);
        }

        boolean showDialog = ScanSettings.isShowDialog();

        Logger.info("QvodMainActivity", "findQscreen isShowDialog: " + showDialog);

        if (showDialog) {
            showNscreenTip();
        }
    }

    /**
     * Watches the ":service" process every 10000 ms with a 4000 ms timeout; a timeout makes P2P
     * bind to its service again. The instance is reused across calls, and stop then start restarts
     * its timing each time onFinish calls this.
     */
    private void startWatchdog() {
        if (watchdog == null) {
            watchdog = new Watchdog(this);
            watchdog.setProcessName("com.solletia.player:service");
            watchdog.setInterval(10000);
            watchdog.setTimeout(4000);
            watchdog.setListener(new WatchdogListener() {
                @Override
                public void onTimeout() {
                    ((P2PManager) P2PManager.getInstance()).bindToService(true);
                }

                @Override
                public void onStop() {
                    watchdog = null;
                }
            });
        }

        watchdog.stop();
        watchdog.start();
    }

    private void stopWatchdog() {
        if (watchdog != null) {
            watchdog.stop();
        }
    }

    /**
     * The intent must carry the previous setting under "oldSetting", because it is read without a
     * null check. Module 3 is made visible when TT use changed to on or the region limit changed
     * from on to off. For example, old useTT false and current true posts the change, but old true
     * and current true does not. It is skipped if the shown page already is the TT pager.
     */
    void checkSettingChanged(Intent intent) {
        QvodSetting old = (QvodSetting) intent.getSerializableExtra("oldSetting");

        if ((old.useTT != AppConfig.useTT && AppConfig.useTT)
                || (old.locateLimitTT != AppConfig.locateLimitTT && old.locateLimitTT)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!(pageContainer.getCurrentGroup().currentPage instanceof TTPagerAdapter)) {
                        ModuleManager.getInstance().getModule(3).setVisible(true);
                    }
                }
            });
        }
    }

    /**
     * Sends the login state to the page container and then to the menu; each is skipped if not yet
     * created.
     */
    void refreshFragments(boolean isLogin) {
        if (pageContainer != null) {
            pageContainer.setPageMenuMode(isLogin);
        }
        if (mainMenuFragment != null) {
            mainMenuFragment.onLoginStateChanged(isLogin);
        }
    }

    /**
     * On a background task at priority 1, it optionally calls switchToOnline with false. It then
     * loads every net task and turns off VIP acceleration for each task whose vipAccStatus is 1,
     * skipping null entries.
     */
    void startOfflineLogoutTask(final boolean checkSwitchOnline) {
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void run() {
                if (checkSwitchOnline) {
                    VipManager.getInstance().switchToOnline(QvodMainActivity.this, false);
                }
                NetTaskManager manager = new NetTaskManager(QvodMainActivity.this, null);
                manager.loadTasks(null, false);
                List<NetTaskInfo> tasks = manager.getTasks();
                if (tasks != null) {
                    for (NetTaskInfo info : tasks) {
                        if (info == null) {
                            continue;
                        }
                        if (info.vipAccStatus == 1) {
                            manager.setVipAcceleration(info.getHash(), false);
                        }
                    }
                }
            }
        };
        task.setPriorityLevel(1);
        task.start();
    }

    /**
     * Both the confirm button and any dismissal finish the activity, so a failed environment check
     * always ends the app.
     */
    private void showExitDialog(String msg) {
        DialogHelper.show(QvodMainActivity.this, msg, getString(R.string.confirm), 0);
        DialogHelper.setClickListener(new DialogClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int which) {
                finish();
                return true;
            }
        });

        DialogHelper.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * Whether an update is needed comes from ActivityLauncher. The update manager is started
     * through the handler because checkHiddenTask calls this from a background task. isNeedTip is
     * true from onFinish and false from checkHiddenTask.
     */
    private void checkUpdate(final boolean isNeedTip) {
        boolean isNeedUpdate = ActivityLauncher.isNeedUpdate(QvodMainActivity.this);
        Logger.info("QvodMainActivity", "onLoadingFinish isNeedUpdate : " + isNeedUpdate);
        if (isNeedUpdate) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new UpdateManager(QvodMainActivity.this).checkUpdate(isNeedTip, true);
                }
            });
        }
    }

    /**
     * Builds the start statistic from network type, start type and the offline state. The stat
     * service posts it only when stat_need_post is true, that is, when the device is online.
     */
    final void sendStartStat(int startType) {
        boolean online = NetworkUtils.isOnline(this);
        int networkType = NetworkUtils.getNetworkType(this);
        StartStatBuilder builder = new StartStatBuilder();
        builder.setNetworkType(networkType);
        builder.setStartType(startType);
        builder.setOffline(!online);
        StartStatParam param = builder.build();

        Intent service = new Intent(this, StatService.class);
        service.setAction("QvodPlayer.START_STAT");
        service.putExtra("stat_need_post", online);
        service.putExtra("stat_start", param);
        this.startService(service);
    }

    /**
     * Reads as networkType == 1 || (networkType == 2 && offline mode), since && binds tighter than
     * ||. Type 1 always sends; type 2 sends only when SettingsStore flag 264 is true; any other
     * type leaves the statistics pending. After one send the pending flag stays false for this
     * instance.
     */
    void checkSendOfflineStat(int networkType) {
        Logger.error("QvodMainActivity", "checkSendOfflineStat network: " + networkType + " - mSendOfflineStat:"
                + offlineStatPending);
        if (offlineStatPending) {
            boolean isOfflineMode = SettingsStore.getBool(this, 264, false);
            if (networkType == 1 || networkType == 2 && isOfflineMode) {
                sendOfflineStat();
                offlineStatPending = false;
            }
        }
    }

    private void readLaunchType() {
        Intent intent = getIntent();
        launchType = intent.getIntExtra("launchType", 0);
    }

    /**
     * The same intent is used to start the guardian service in onCreate and to stop it in
     * releaseAll, so both calls address the same service.
     */
    private Intent createGuardianIntent() {
        Intent service = new Intent("com.solletia.player.FOREGROUND");
        service.setClass(this, GuardianService.class);
        return service;
    }

    /**
     * Runs once, posted from onUpdate. A failed environment check shows an exit dialog and
     * returns before any receiver or listener is registered.
     */
    final void initDelayed() {
        Logger.error("QvodMainActivity", "init");

        if (!checkEnvironment()) {
            return;
        }

        // Config is loaded again here even though onCreate already loaded it.
        AppConfig.loadConfig();
        // Must run before registerReceivers, which registers the network receiver this call
        // creates.
        initNetworkReceiver();
        registerReceivers();

        // Both delays count from now on the same handler, so initProxies at 300 ms runs before the
        // guide decision at 2000 ms.
        handler.postDelayed(checkTTRunnable, 2000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initProxies();
            }
        }, 300);
    }

    final void initProxies() {
        // Set first so the updateSettings call a few steps below is not ignored.
        initialized = true;

        loadCachedSetting();
        updateSettings();

        // P2P is obtained before the application starts its services.
        P2PManager.getInstance();
        ((PlayerApplication) getApplication()).startServices();

        // NetworkProxy
        NetworkProxyListener networkProxyListener = new NetworkProxyListener();
        NetworkProxy.getInstance().setListener(networkProxyListener);

        // AccountProxy
        AccountProxyListener accountProxyListener = new AccountProxyListener();
        AccountManager.getInstance().setListener(accountProxyListener);

        // StatsProxy
        StatsProxyListener statsProxyListener = new StatsProxyListener();
        StatsReporter.getInstance().setListener(statsProxyListener);

        // StorageProxy
        StorageProxyListener storateProxyListener = new StorageProxyListener();
        StorageProxy.getInstance().setListener(storateProxyListener);

        // LocationProxy
        LocationProxyListener locationProxyListener = new LocationProxyListener();
        locationProxyListener.setActivity(QvodMainActivity.this);
        LocationProvider.getInstance().setListener(locationProxyListener);

        // HashProxy
        HashProxyListener hashProxyListener = new HashProxyListener();
        QvodHashDispatcher.getInstance().setListener(hashProxyListener);

        // AppLogProxy
        AppLogListener logProxyListener = new AppLogListener();
        AppLog.getInstance().setListener(logProxyListener);

        // FileTaskProxy
        FileTaskProxyListener filetaskProxyListener = new FileTaskProxyListener();
        FileTaskManager.getInstance().setListener(filetaskProxyListener);

        // DeviceGuidProxy
        DeviceGuidListener deviceGuidListener = new DeviceGuidListener();
        DeviceGuidProvider.getInstance().setListener(deviceGuidListener);

        // ThumbProxy
        ThumbProxyListener thumbProxyListener = new ThumbProxyListener();
        ThumbProxy.getInstance().setListener(thumbProxyListener);

        ActivityRegistryListener activityRegistryListener = new ActivityRegistryListener();
        ActivityRegistry.getInstance().setListener(activityRegistryListener);

        ThumbManagerListener thumbListener = new ThumbManagerListener();
        ThumbManager.getInstance().setListener(thumbListener);

        // Fragments are wired only after every proxy has its listener, then the launch module may
        // switch the shown page.
        initFragments();
        checkLaunchModule();

        startLaunchTask();

        LiveLoginManager.getInstance().init(this);

        // CloudSpaceUtil key 8 defaults to true, so on the first run the slide view is set to
        // state 1 once and the key is then written false.
        if (CloudSpaceUtil.getBool(this, 8, true)) {
            slideView.setState(1);
            CloudSpaceUtil.setBool(this, 8, false);
        }

        MediaLoadManager.getInstance().startScan(PlayerApplication.getAppContext());

        // Set only after every step above has run.
        proxiesReady = true;
    }

    /**
     * Registers the main menu and module listeners, makes this activity the module host and the
     * page-switch listener, then shows page 0 of the launcher module. -1 means no launcher module,
     * and the current page is left alone.
     */
    private void initFragments() {
        // 设置监听
        ModuleManager.getInstance().setMainMenuListener(new MainMenuListener(pageContainer))
                .addListener(moduleChangeListener);
        ModuleManager.getInstance().setHost(this);
        pageContainer.setPageSwitchListener(this);

        int launcherModule = ModuleManager.getInstance().getLauncherModule();
        Logger.info("QvodMainActivity", "initFragment container:" + pageContainer + " launcherModule:" + launcherModule);
        if (launcherModule == -1) {
            return;
        }

        pageContainer.showGroupPageByModuleId(launcherModule, 0);
    }

    /**
     * Applies only to a launch with the shortcut flag or with CloudSpaceUtil flag 773 set. Module
     * 1 is shown only if the cached theater switch's first switch is on and Wi-Fi is connected;
     * otherwise the launcher module chosen in initFragments stays.
     */
    private void checkLaunchModule() {
        Logger.error("QvodMainActivity", "checkLaunchModule");
        boolean isFromTransferNoti = CloudSpaceUtil.getBool(this, 773);
        if (launchedFromShortcut || isFromTransferNoti) {
            TheaterSwitchManager.getInstance().loadCached();
            if (!TheaterSwitchManager.getInstance().isFirstSwitchOn()) {
                Logger.error("QvodMainActivity", "checkLaunchModule - 在线视频界面开关为false");
                return;
            }
            if (!NetworkUtils.isWifiConnected(QvodMainActivity.this)) {
                Logger.error("QvodMainActivity", "checkLaunchModule 无连接上的wifi");
                return;
            }

            Logger.error("QvodMainActivity", "checkLaunchModule " + "切换为WEB页面");
            pageContainer.showGroupPageByModule(1);
        }
    }

    /**
     * Runs only when launchType is nonzero. The USB check runs off the main thread, and the switch
     * to module 6 is posted to the handler because it changes the UI.
     */
    private void startLaunchTask() {
        if (launchType == 0) {
            return;
        }
        new BackgroundTask() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                if (ExternalStorage.isPhoneUsbConnected(QvodMainActivity.this)) {
                    Logger.error("QvodMainActivity", "已插入手机U盘，跳转手机U盘");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pageContainer.showGroupPageByModule(6);
                        }
                    });
                }
                Logger.error("QvodMainActivity", "手机U盘检测耗时: " + (System.currentTimeMillis() - start));
            }

        }.start();
    }

    /**
     * Checks run in order: CPU support, mounted storage, then the database. The first failure
     * picks the exit dialog text and later checks are not run. cpuCompatible keeps its value for
     * releaseAll.
     */
    private boolean checkEnvironment() {
        cpuCompatible = DeviceHelper.isApplicationReady(this);
        if (!cpuCompatible) {
            showExitDialog(getString(R.string.can_not_use_app_cpu_incompatible));
        } else if (!StorageUtils.isMounted()) {
            showExitDialog(getString(R.string.can_not_use_app_sdcard_not_mounted));
        } else if (!checkDatabase()) {
            showExitDialog(getString(R.string.can_not_use_app_rom_error));
        } else {
            return true;
        }

        return false;
    }

    /**
     * Returns true only when the database opened and both reads of SettingsStore key 260 are true;
     * any exception while opening or reading counts as a failure.
     */
    private boolean checkDatabase() {
        try {
            DatabaseOperator db = DatabaseFactory.create(this, MainSQLiteHelperFactory.class);
            boolean loaded = SettingsStore.loadBool(this, 260, true);
            boolean ok = SettingsStore.getBool(this, 260, false);
            if (db != null && db.isOpened() && loaded && ok) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    final void clearFullscreenFlag() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps every other window flag.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    /**
     * Adds the P2P listeners, then logs in at once when P2P is already at state 1. Afterwards it
     * registers the login, battery, network, media-mount, live-room-time and app-setting receivers
     * and the cloud-service listener, each undone in releaseAll. Because initDelayed returns
     * before this on a failed check, the receiver fields can still be null at teardown.
     */
    private void registerReceivers() {
        // p2p
        P2pManager p2pManager = P2PManager.getInstance();
        p2pManager.addStateListener(this);
        p2pManager.addErrorListener(this);
        if (P2PManager.getInstance().getState() == 1) {
            Logger.info("QvodMainActivity", "P2P already started , check auto login");
            autoLogin();
        }

        // login
        loginReceiver = new VipLoginReceiver(this);
        IntentFilter loginfilter = new IntentFilter("COM.QVOD.PLAYER.ACTION.LOGIN");
        loginfilter.addAction("QVODPLAYER.BROADCAST.LOGGED_OUT_ACTION");
        registerReceiver(loginReceiver, loginfilter);

        // battery
        batteryReceiver = new BatteryReceiver(this);
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);

        // network
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // This receiver was built and seeded in initNetworkReceiver, which initDelayed calls
        // first.
        registerReceiver(networkStatusReceiver, filter);

        // mount
        IntentFilter mediacard = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        // Media-mounted broadcasts carry a file URI, so the filter needs the "file" data scheme to
        // match them.
        mediacard.addDataScheme("file");
        mediaMountedReceiver = new SdMountedReceiver(this);
        registerReceiver(mediaMountedReceiver, mediacard);

        // room stat
        IntentFilter roomFilter = new IntentFilter("QVODPLAYER.BROADCAST.LIVE_ROOM_TIME");
        liveRoomTimeReceiver = new RequestStatReceiver(this);
        registerReceiver(liveRoomTimeReceiver, roomFilter);

        IntentFilter settingFilter = new IntentFilter("QvodPlayer.READ_QVOD_APP_SETTING");
        appSettingReceiver = new MainIntentReceiver(this);
        registerReceiver(appSettingReceiver, settingFilter);

        ((CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE)).addListener(this);
    }

    /**
     * Seeds the new network receiver with the current network type and updates the mobile-data
     * launch statistic.
     */
    private void initNetworkReceiver() {
        int networkType = NetworkUtils.getNetworkType(this);
        networkStatusReceiver = new NetworkStatusReceiver(this);
        networkStatusReceiver.onNetworkTypeChanged(networkType);

        Use3gStatCollector.getInstance().updateLaunchState(getApplicationContext());
    }

    /**
     * Collects pending statistics into one intent for the stat service. Radar count, play info and
     * cooperation stats count as data only when non-empty, the theater list whenever it is
     * non-null. The radar count is reset to 0 in every case. The service is started when there is
     * data or the network is usable, with stat_need_post telling it whether to post. For example,
     * offline with play info only starts it with stat_need_post false. Ad events and mobile-data
     * statistics are reported separately, and a pending offline statistic may be sent last.
     */
    private void finishStat() {
        Logger.info("QvodMainActivity", "finishStat");
        long start = SystemClock.elapsedRealtime();

        StatReporter.getInstance().flush();

        Intent service = null;
        boolean hasData = false;

        service = new Intent(this, StatService.class);
        service.setAction("QvodPlayer.OTHER_STATS");

        // The network receiver is reset here, before releaseAll unregisters it.
        if (networkStatusReceiver != null) {
            networkStatusReceiver.reset();
        }

        boolean canPost = NetworkChecker.canUseNetwork(this);

        if (RadarUseCounter.useCount > 0) {
            service.putExtra("radar_use_count", RadarUseCounter.useCount);
            hasData = true;
        }

        RadarUseCounter.useCount = 0;

        PlayInfoStatCollector playInfo = PlayInfoStatCollector.getInstance();
        ArrayList<StatPlayInfoParam> list = playInfo.getPlayInfoList();
        if (list != null && list.size() > 0) {
            // Play info is marked offline when it cannot be posted now.
            playInfo.setOfflineMode(!canPost);

            service.putParcelableArrayListExtra("play_info_stat", list);
            hasData = true;
        }

        // 合作统计
        ArrayList<CooperationLoginParam> cooperate = LiveCooperateStats.getInstance().getCooperateList();
        if (cooperate != null && cooperate.size() > 0) {
            service.putParcelableArrayListExtra("live_cooperate_stat", cooperate);
            hasData = true;
        }

        // 剧场解析统计
        ArrayList<TheaterParseStatParam> theater = TheaterParseStatCollector.getInstance().getParseStats();
        if (theater != null) {
            service.putParcelableArrayListExtra("theater_stat", theater);
            hasData = true;
        }

        if (hasData || canPost) {
            service.putExtra("stat_need_post", canPost);

            Logger.info("QvodMainActivity", "endStat startService 1");

            startService(service);

            Logger.info("QvodMainActivity", "endStat startService 2");
        }

        AdEventManager.getInstance().report(PlayerApplication.getAppContext());

        // The end time is taken before the mobile-data report, so the logged duration leaves that
        // report out.
        long end = SystemClock.elapsedRealtime();
        Use3gStatCollector.getInstance().report(getApplicationContext());

        Logger.info("QvodMainActivity", "finishStat end " + (end - start));

        int networkType = NetworkUtils.getNetworkType(this);
        checkSendOfflineStat(networkType);
    }

    /**
     * Sends the offline statistics only when a path is configured and the file there exists and is
     * non-empty.
     */
    private void sendOfflineStat() {
        String path = AppConfig.getOfflineStatPath();
        if (path == null) {
            return;
        }

        File f = new File(path);
        if (f.exists() && f.length() > 0) {
            Logger.error("QvodMainActivity", "sendOfflineStat 发送离线统计");
            Intent serviceIntent = new Intent(this, StatService.class);
            serviceIntent.setAction("QvodPlayer.OFFLINE_STATS");
            startService(serviceIntent);
        } else {
            Logger.warn("QvodMainActivity", "sendOfflineStat 不发送离线统计，统计文件为空");
        }
    }

    /**
     * Tears down in a fixed order: statistics are flushed first, while their collectors are still
     * alive. Receivers are unregistered next, then native and P2P state, module singletons, the
     * application and the cloud service. The process is killed last. Each receiver is unregistered
     * only if it was created, since a failed environment check leaves them null.
     */
    private void releaseAll() {
        Logger.info("QvodMainActivity", "destory");
        ActivityUtil.clearAll();
        WifiConnectMediator.getInstance().release();
        stopWatchdog();
        stopService(createGuardianIntent());
        ActivityLauncher.clear();
        finishStat();
        MediaLoadManager.getInstance().release();

        // unregister receiver
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }

        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }

        if (networkStatusReceiver != null) {
            unregisterReceiver(networkStatusReceiver);
        }

        if (mediaMountedReceiver != null) {
            unregisterReceiver(mediaMountedReceiver);
        }

        if (liveRoomTimeReceiver != null) {
            unregisterReceiver(liveRoomTimeReceiver);
        }

        if (appSettingReceiver != null) {
            unregisterReceiver(appSettingReceiver);
        }

        HttpConnectManager.getInstance(PlayerApplication.getAppContext()).clearRequest();
        HttpConnectManager.getInstance(PlayerApplication.getAppContext()).awakeDownload();

        StatUserCollector.getInstance().clear();

        if (NativeCacheManager.isInitialized()) {
            NativeCacheManager.getInstance(this).release();
        }

        // Native player and P2P are released only when the CPU check passed, since otherwise they
        // were never set up.
        if (cpuCompatible) {
            if (NativePlayerN.hasInstance()) {
                NativePlayerN.getInstance().releasePreviewFields();
                NativePlayerN.getInstance().release();
            }

            P2pManager p2p = P2PManager.getInstance();
            p2p.removeStateListener(this);
            p2p.removeErrorListener(this);

            // With SettingsStore flag 292 on, unfinished download tasks and no launch in progress,
            // P2P is stopped with false and no terminate broadcast is sent. In every other case it
            // is stopped with true and the P2P terminate broadcast goes out.
            if (SettingsStore.getBool(this, 292, false) && hasDownloadTasks()
                    && !ActivityLauncher.isLaunching()) {
                p2p.stopAndRelease(false);
            } else {
                p2p.stopAndRelease(true);
                sendP2pTerminateBroadcast();
            }

            P2PManager.releaseInstance();
        }

        LiveLoginManager.getInstance().release();
        releaseModules();

        SoundPlayer.getInstance().stop();

        ((PlayerApplication) getApplication()).release();
        HttpConnectManager.release();

        PlayerCleanup.release();

        // 停止cloudService
        CloudService cloudService = (CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE);
        cloudService.removeListener(this);
        cloudService.stop();
        if (null != TTService.getInstance()) {
            TTService.getInstance().clearAllNotification();
        }

        ModuleManager.getInstance().removeListener(moduleChangeListener);

        ImageLoader.getInstance().destroy();
        Logger.info("QvodMainActivity", "onDestroy End");

        // Killing the process discards all static state, so a new launch starts from a fresh
        // process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Releases or resets module singletons and static flags. onCreate calls it too, so state left
     * by an earlier activity instance in the same process is dropped before this one sets up.
     */
    private void releaseModules() {
        AppConfig.releaseConfig();
        StatCleaner.release();
        StatHelper.release();
        DatabaseFactory.release();
        BookmarkController2.release();
        FeatureManager.release();
        BufferAdController.release();
        DeviceManager.release();
        VipManager.release();
        SoundPlayer.release();
        MediaLoadManager.destroyInstance();
        FootprintApi.release();
        SettingSwitchApi.resetAdReady();
        LiveNavigator.release();
        CloudCacheManager.resetInstance();
        ActivityLauncher.release();
        NetworkProxy.release();
        StorageProxy.release();
        StatsReporter.release();
        AccountManager.release();
        LocationProvider.release();
        QvodHashDispatcher.release();
        AppLog.getInstance();
        AppLog.release();
        FileTaskManager.release();
        DeviceGuidProvider.release();
        ThumbProxy.release();
        ActivityRegistry.release();
        StatReporter.release();
    }

    /**
     * Schedules the main action through the alarm manager 100 ms from now and then kills the
     * current process, so the activity is started again in a new process.
     */
    private void restartApp() {
        Intent intent = new Intent();
        intent.setAction("com.solletia.player.main");
        PendingIntent restartIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Inflates the layout and the menu and content views, then finds the menu fragment and the
     * page container that the layout declares. applyPanelSizes must run after both the menu
     * fragment and the slide view are assigned. The loading fragment is added last;
     * checkTTRunnable later removes it.
     */
    private void initViews() {
        setContentView(R.layout.activity_qvod_main);
        mainDynamicPanel = (FrameLayout) findViewById(R.id.main_dynamic_panel);

        slideView = (SlideView) findViewById(R.id.slideView);

        View activity = getLayoutInflater().inflate(R.layout.right_container, null);

        View menu = getLayoutInflater().inflate(R.layout.fragment_main_menu, null);
        mainMenuFragment = (MainMenuFragment) getSupportFragmentManager().findFragmentById(R.id.main_menu_framgent);

        mainMenuFragment.setExternalItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A non-negative position hands the row's id, which is the module id, to the page
                // container; the slide view then goes to state 0 in any case.
                if (position >= 0) {
                    pageContainer.setPendingPosition((int) id);
                }

                slideView.setState(0);
            }
        });

        applyPanelSizes();

        slideView.setMenuView(menu);
        slideView.setContentView(activity);

        // add container fragment
        FragmentManager fm = getSupportFragmentManager();
        pageContainer = (PageContainerFragment) fm.findFragmentByTag("pageContainer");
        pageContainer.setPageCallback(this);
        pageContainer.setSlideView(slideView);
        pageContainer.setMenuFragment(mainMenuFragment);

        // add loading fragment
        FragmentTransaction ft = fm.beginTransaction();
        loadingFragment = new LoadingFragment();
        ft.add(R.id.main_dynamic_panel, loadingFragment);
        ft.commit();
    }

    /**
     * Load-finish callback registered with MediaLoadManager in onCreate. The page resume is posted
     * with runOnUiThread, so this may be called from another thread. It runs the update check with
     * a tip, then the ad-version check, the loading hook and live login startup. It starts the
     * cloud service and then the watchdog.
     */
    @Override
    public void onFinish() {
        checkUpdate(true);
        showAdWall();

        LoadingHelper.onLoadingFinished(this);

        LiveLoginManager.getInstance().startup();

        if (pageContainer != null) {
            Logger.info("QvodMainActivity", "notifyLoadingFinished");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageContainer.onResumePages();
                    LocalCnetWifiAccount.showLastUsedTraffic();
                }
            });

        }

        ((CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE)).start();

        startWatchdog();
    }

    @Override
    public void onIndexChanged(int filterId) {
        // filterId is the shown group's index, its module's id; the menu lists only the visible
        // modules, so the row of that id is selected (-1: none)
        ListView menu = (ListView) mainMenuFragment.getView().findViewById(R.id.menu_list);
        int row = -1;
        // The loop checks every row, so if two rows had the same id the last one would win. For
        // row ids 2, 5, 7 and filterId 5 the row is 1; for filterId 4 it stays -1.
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemIdAtPosition(i) == filterId) {
                row = i;
            }
        }
        mainMenuFragment.selectMenuItem(row);
    }

    /**
     * Posting defers initDelayed to a later main-thread message, and initScheduled keeps it to one
     * run per instance.
     */
    @Override
    public void onUpdate() {
        if (!initScheduled) {
            initScheduled = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initDelayed();
                }
            });
        }
    }

    /**
     * State 1 applies the task priority from SettingsStore key 262, default 2, and checks the
     * hidden task. If P2P had crashed while a user was logged in, it hands the user name back to
     * P2P with mode 1 in private mode and 0 otherwise, then turns private mode on again. State 2
     * marks the crash and -1 triggers autoLogin. Other states are ignored.
     */
    @Override
    public void onStateChanged(int state) {
        if (state == 1) {
            int priority = SettingsStore.getInt(QvodMainActivity.this, 262, 2);
            P2PManager.getInstance().setTaskPriority(priority);

            checkHiddenTask();

            Logger.info("QvodMainActivity", "onP2PStateChanged ,inited check auto login, mIsP2PCrashed:"
                    + p2pCrashed + " if p2p crashed, force login");

            if (p2pCrashed && VipManager.getInstance().isLoggedIn()) {
                Logger.info("QvodMainActivity", "onP2PStateChanged force login, cause before p2p crashed user logined");

                String userName = VipManager.getInstance().getUserName();
                boolean isPrivate = ((PlayerApplication) getApplication()).isPrivateMode();
                int userMode = 0;

                if (isPrivate) {
                    userMode = 1;
                }

                Logger.info("QvodMainActivity",
                        "onP2PStateChanged offline login:" + VipManager.getInstance().isOffline()
                                + " setUserMode to p2p,userName:" + userName + " private mode:" + isPrivate
                                + " session:" + VipManager.getInstance().getSession());

                P2PManager.getInstance().setTaskPage(userName, userMode);

                if (isPrivate) {
                    ((PlayerApplication) getApplication()).setPrivateMode(true);
                }
            }

            p2pCrashed = false;
        } else if (state == 2) {
            p2pCrashed = true;
        } else if (state == -1) {
            Logger.info("QvodMainActivity", "P2P service started, check login");
            autoLogin();
        }
    }

    /**
     * The version string is not used; any change marks the ad wall as new, on the UI thread
     * because the menu is a view.
     */
    @Override
    public void onVersionChanged(String adVersion) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mainMenuFragment != null) {
                    mainMenuFragment.setAdWallNewBadge(true);
                }
            }
        });
    }

    /**
     * Copies SettingsStore flags 294 and 295 into AppConfig; onCreate calls this before building
     * views.
     */
    public void loadSettingFlags() {
        AppConfig.flagA = SettingsStore.getBool(PlayerApplication.getAppContext(), 294, false);
        AppConfig.flagB = SettingsStore.getBool(PlayerApplication.getAppContext(), 295, false);
    }

    /**
     * State 1 logs in again and switches to online mode, but only when the login state is 0. State
     * 0 shows the forced-logout toast, switches fragments to the logged-out view and starts the
     * offline logout task, all on the UI thread. Other states are ignored.
     */
    @Override
    public void onLoginStatusChanged(int state) {
        if (state == 1) {
            Logger.info("QvodMainActivity", "user offline relogin");
            if (VipManager.getInstance().getLoginState() == 0) {
                VipManager.getInstance().login(this);
                VipManager.getInstance().switchToOnline(this);
            }
        } else if (state == 0) {
            Logger.info("QvodMainActivity", "other device login");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(QvodMainActivity.this, R.string.player_vip_force_logout, Toast.LENGTH_SHORT).show();
                    refreshFragments(false);
                    startOfflineLogoutTask(true);
                }
            });
        }
    }

    /**
     * The task is removed and reposted, so changes less than 100 ms apart run it once, with the
     * last network type. Types 1, 2 and 3 arriving within 100 ms run it only for 3.
     */
    @Override
    public void onNetworkStateChanged(int networkType) {
        offlineStatRunnable.setNetworkType(networkType);
        handler.removeCallbacks(offlineStatRunnable);
        handler.postDelayed(offlineStatRunnable, 100);
    }

    /**
     * Types 1 to 3 bring an offline VIP session back online; type 4 logs in when the login state
     * is 0; every other type does nothing.
     */
    public void handleNetworkType(int networkType) {
        switch (networkType) {
            case 1:
            case 2:
            case 3:
                if (VipManager.getInstance().isOffline()) {
                    Logger.debug("QvodMainActivity", "network ok, switch to online mode");
                    VipManager.getInstance().switchToOnline(QvodMainActivity.this);
                }
                break;
            case 4:
                if (VipManager.getInstance().getLoginState() == 0) {
                    VipManager.getInstance().login(QvodMainActivity.this);
                }
                break;
        }
    }

    /**
     * Both requests go out only after initProxies has started, and each then applies its own
     * online and ready checks.
     */
    public void updateSettings() {
        if (initialized) {
            updateQvodSetting();
            updateAdSetting();
        }
    }

    /**
     * Removes the guide, shows the main view and writes 19 to CloudSpaceUtil key 33, so
     * checkTTRunnable skips the guide on later launches.
     */
    @Override
    public void onGuideFinished() {
        // remove UserGuideFragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(userGuideFragment);
        ft.detach(userGuideFragment);
        ft.commit();

        userGuideFragment = null;

        showMainView();
        CloudSpaceUtil.setInt(this, 33, 19);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The support library puts a fragment index in the upper 16 bits of request codes started
        // from fragments, so only the low bits are compared. For example, 0x10014 & 0xFFFF = 0x14
        // = 20.
        if ((0xFFFF & requestCode) == 20 && resultCode == 13) {
            showAddTaskTip();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Fullscreen is set before super.onCreate. Passing null as the saved state keeps fragments
     * from being restored from the bundle. Module singletons are reset before any setup. A nonzero
     * back-stack count restarts the process and returns before the handler exists.
     * MediaLoadManager is rebuilt before this activity registers for load completion, and the
     * guardian service is started last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long start = SystemClock.elapsedRealtime();
        Logger.debug("QvodMainActivity", "onCreate hash: " + hashCode());

        // 初始化PlayApplication
        PlayerApplication playerApplication = (PlayerApplication) getApplication();
        playerApplication.init();
        playerApplication.setLaunching(true);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(null);

        readLaunchType();

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // 清理数据释放内存
        releaseModules();

        // 异常情况的处理
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        Logger.warn("QvodMainActivity", "FragmentManager stackCount is " + stackCount);
        if (stackCount > 0) {
            Logger.warn("QvodMainActivity", "oncreate restart Activity");
            restartApp();
            return;
        }

        offlineStatRunnable = new NetworkChangeTask(this);

        handler = new Handler();

        AppConfig.loadConfig();

        // An existing instance is released and destroyed so the callback below is added to a fresh
        // instance.
        if (MediaLoadManager.isInstanceCreated()) {
            MediaLoadManager.getInstance().release();
            MediaLoadManager.destroyInstance();
        }

        MediaLoadManager.getInstance().addLoadFinishCallback(this);
        MediaLoadManager.getInstance().createDirs();

        loadSettingFlags();
        initViews();

        // Read after the views exist; exitApp and checkLaunchModule use it.
        launchedFromShortcut = ConfigStore.getBoolean(this, 1, true);
        Logger.debug("QvodMainActivity", "OnCreate " + (SystemClock.elapsedRealtime() - start));

        startService(createGuardianIntent());
    }

    /**
     * releaseAll kills the process, so it must be the last step here; the event bus is
     * unregistered before the base class teardown.
     */
    @Override
    protected void onDestroy() {
        Logger.info("QvodMainActivity", "onDestroy");
        EventBus.getInstance().unregister();
        super.onDestroy();
        releaseAll();
    }

    /**
     * The page container sees every key first. Back is always consumed. With the slide view shown
     * in state 0, back sets state 1 unless the pages are scrolling, in which case it does nothing.
     * In any other state, or while the slide view is hidden during loading or the guide, back
     * exits.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (pageContainer != null && pageContainer.dispatchKeyDown(keyCode, event)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slideView.getVisibility() == View.VISIBLE) {
                if (slideView.getState() == 0) {
                    if (!pageContainer.isScrolling()) {
                        slideView.setState(1);
                    }
                } else {
                    exitApp();
                }
            } else {
                exitApp();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up goes to the page container first and reaches the base class only if the pages do
        // not use it.
        if (pageContainer != null && pageContainer.dispatchKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("QvodMainActivity", "onNewIntent " + intent);
        // Only the transfer-notification action is handed to every page; other new intents are
        // only logged.
        if (intent != null) {
            String action = intent.getAction();
            if ("QvodPlayer.ACTION_TRANSFER_NOTI".equals(action)) {
                if (pageContainer != null) {
                    pageContainer.setIntentForAllPages(intent);
                }

            }
        }
    }

    @Override
    public void onP2pErrorWithDiskNotEnough() {
        Toast.makeText(this, R.string.sdcard_space_full, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        Logger.info("QvodMainActivity", "onPause");
        super.onPause();
        WifiConnectMediator.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        Logger.info("QvodMainActivity", "onResume");
        super.onResume();
        // The unlock listener is added on each resume, and notifyBackFromLogin then continues an
        // unlock that was waiting on the login or pattern screen.
        UnlockManager.getInstance().addListener(this);
        // back from the login or pattern screen an unlock goes on
        UnlockManager.getInstance().notifyBackFromLogin(this);
        WifiConnectMediator.getInstance().onResume();
    }

    /**
     * A successful unlock turns private mode on.
     */
    @Override
    public void onUnlockFinished(Context context, int result) {
        if (result == UnlockResult.SUCCESS) {
            ((PlayerApplication) getApplication()).setPrivateMode(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.info("QvodMainActivity", "onStop");
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Page edit mode follows window focus: on when focused, off otherwise.
        if (pageContainer != null) {
            pageContainer.setChildEditMode(hasFocus);
        }
    }

}
