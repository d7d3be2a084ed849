/*
 * Singleton that coordinates free carrier Wi-Fi hotspots: SDK connectors report found networks,
 * connection results and network changes through the listener interfaces, and the mediator decides
 * whether to prompt, connect, or disconnect. init must run first with an Activity; it creates the
 * account and the two connectors, and most public lifecycle methods return early until then.
 * Dialogs are built on the main thread through mainHandler. Because OpenGprsThread starts
 * connections off that thread, the connection state is read and written under the object's lock.
 * Package-private fields carry dialog references and the prompt flag between the mediator and its
 * listener and task classes.
 */
package com.solletia.player.core.internet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.core.api.stat.StatApi;
import com.solletia.player.core.settings.SettingsStore;
import com.solletia.player.core.internet.sdk.SdkConnector;
import com.solletia.player.core.internet.sdk.WifiEventListener;
import com.solletia.player.core.internet.sdk.chinanet.ChinanetSdkConnector;
import com.solletia.player.core.internet.sdk.cmcc.CmccSdkConnector;
import com.solletia.player.core.internet.account.AccountFactory;
import com.solletia.player.core.internet.account.BaseAccount;
import com.solletia.player.core.internet.account.DisableCallback;
import com.solletia.player.core.internet.account.TrafficListener;
import com.solletia.player.core.internet.config.ModuleSwitch;
import com.solletia.player.core.log.DeviceHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.AsyncTasks;
import com.solletia.player.widget.dialog.DialogBuilderHelper;
import com.solletia.player.widget.dialog.DialogBuilder;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * WIFI管理器类
 */
public class WifiConnectMediator implements WifiEventListener, NetRegisterListener {

    /**
     * 单例实例
     */
    private static WifiConnectMediator instance;

    /**
     * 用于做Wifi会话点击使用或者不使用的提醒
     */
    Dialog useDialog;

    /**
     * Mobile-data request dialog from showRequestGprsDialog; GprsDialogDismissListener sets it
     * back to null.
     */
    Dialog gprsDialog;

    private final String tag = "WifiConnectMediator";

    /**
     * 检测Wifi状态
     */
    private NetWifiState netState;

    /**
     * 当前帐号类型：已登录为 1，未登录为 0，未创建为 -1
     */
    private int accountType;

    /**
     * Switches mobile data on for a connect, and is reset after a success, an error, a cancel, or
     * a release during a connect.
     */
    NetworkSwitchHelper mobileDataController;

    /**
     * Account from AccountFactory; null until init calls createAccount, and replaced by
     * checkAccountChange when the login state flips.
     */
    BaseAccount wifiAccount;

    /**
     * Disable callback attached to each account that createAccount builds; releaseAccount detaches
     * it from the old one.
     */
    private DisableCallback accountListener;

    /**
     * Bound to the application's main looper, so tasks posted from any thread run on the UI
     * thread.
     */
    private Handler mainHandler;

    /**
     * Set by init and replaced by refreshActivity; strings, dialogs, toasts and network checks use
     * it, so those paths need init to have run.
     */
    Activity activity;

    /**
     * 当前正在连接的Wifi处理标识
     */
    private WifiConnectType connectType;

    /**
     * 定义变量，主要用于配合设置中，只是使用Wifi会话，不进行连接
     */
    private boolean wifiUseEnabled;

    /**
     * 定义变量，主要用于配合设置中，只是自动扫描Wifi选项
     */
    private boolean autoScanEnabled;

    /**
     * 标示，判断UseDialog是不是正在显示，主要是用于当此显示为True时，
     * 不重复弹出UsrWifiDialog
     */
    boolean showingUseDialog;
    /**
     * Progress dialog from showConnectProgress; its dismiss listener clears this field.
     */
    Dialog connectProgressDialog;

    /**
     * Set once by init; it guards most public entry points, and release does not reset it.
     */
    private boolean initialized;
    
    /**
     * init fills this with one ChinanetSdkConnector and one CmccSdkConnector; lookups take the
     * first connector whose SDK type equals SdkConnector.sdkTypeOf of the connection type.
     */
    private List<SdkConnector> connectorList;

    /**
     * Defaults are idle, no account (-1), no connection type, Wi-Fi use allowed, and auto scan off
     * until init reads the setting. The handler and network helper are built from the application
     * object, so getInstance works before any activity exists.
     */
    private WifiConnectMediator() {
        netState = NetWifiState.IDLE;
        accountType = -1;
        connectType = WifiConnectType.NONE;
        wifiUseEnabled = true;
        autoScanEnabled = false;
        showingUseDialog = false;
        initialized = false;
        accountListener = new WifiProxyCallback(this);

        mainHandler = new Handler(PlayerApplication.getInstance().getMainLooper());
        mobileDataController = new NetworkSwitchHelper(PlayerApplication.getInstance());
        
        connectorList = new ArrayList<SdkConnector>();
    }

    /**
     * Only the five carrier types are recorded; NONE or any other type returns with no stat. For
     * example, CMCC is sent as 1 and CHINANET as 3. A success passes code 0, which
     * mapErrorCode turns into -1.
     */
    private void reportConnectResult(boolean success, WifiConnectType type, int code) {
        int typeValue = 0;
        if (type == WifiConnectType.CHINANET) {
            typeValue = 3;
        } else if (type == WifiConnectType.CMCC) {
            typeValue = 1;
        } else if (type == WifiConnectType.CHINAUNICOM) {
            typeValue = 5;
        } else if (type == WifiConnectType.CMCC_EDU) {
            typeValue = 2;
        } else if (type == WifiConnectType.CHINANET_EDU) {
            typeValue = 4;
        } else {
            return;
        }
        int statCode = mapErrorCode(type, code);
        StatApi.saveFreeWifiConnect(PlayerApplication.getInstance(), success, typeValue, statCode);
    }

    /**
     * 获取WifiConnectMediator的单例对象实例
     * 
     * @return WifiConnectMediator对象
     */
    public static WifiConnectMediator getInstance() {
        // Lazy creation without a lock; release sets instance to null, so the next call builds a
        // fresh, uninitialized mediator.
        if (instance == null) {
            instance = new WifiConnectMediator();
        }
        return instance;
    }
    
    /**
     * The weak-signal text is the default, and it is kept for CHINANET codes 4 and 6 and for other
     * carriers' codes 2002 and 2003. For example, CHINANET with 19 gives the broken-Wi-Fi text,
     * and any carrier with -100 gives the no-SIM text; openGprsAndConnect passes -100 when no SIM
     * is ready. Unlisted codes and a NONE type give the generic error.
     */
    final void showConnectErrorMsg(WifiConnectType type, int error) {
        int resId = R.string.cnet_connect_error_wifi_weak;
        Logger.info(tag, "showConnectErrorMsg " + error);
        if (type == WifiConnectType.CHINANET) {
            switch (error) {
            case -100:
                resId = R.string.cnet_connect_no_sim_card;
                break;
            case 4:
            case 6:
                // 保持信号弱的提示
                break;
            case 19:
                resId = R.string.cnet_connect_error_wifi_break;
                break;
            default:
                resId = R.string.cnet_connect_error;
                break;
            }
        } else if (type != WifiConnectType.NONE) {
            switch (error) {
            case -100:
                resId = R.string.cnet_connect_no_sim_card;
                break;
            case 2002:
            case 2003:
                // 保持信号弱的提示
                break;
            case 2006:
                resId = R.string.cnet_connect_error_wifi_break;
                break;
            default:
                resId = R.string.cnet_connect_error;
                break;
            }
        } else {
            resId = R.string.cnet_connect_error;
        }
        Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Goes idle and restarts the account, then asks the connector matching the network currently
     * joined to disconnect. That network is read from the system, not from connectType. If it is
     * not a carrier network, no connector is called. connectType is cleared at the end either way.
     */
    private void disconnect(boolean showMsg) {

        Logger.info(tag, "disconnection mConnectionType:" + connectType);
        setState(NetWifiState.IDLE);
        if (wifiAccount != null) {
            wifiAccount.onStart();
        }
        
        WifiConnectType wifiConnectType = WifiConnectTypeHelper.getCurrentWifiType();
        
        Logger.info(tag, "release WifiConnectType:" + wifiConnectType);
        if (wifiConnectType != WifiConnectType.NONE) {
            int sdkType = SdkConnector.sdkTypeOf(wifiConnectType);
            for (SdkConnector connector : connectorList) {
                if (connector.getSdkType() == sdkType) {
                    Logger.info(tag, "disconnection sdkType:" + sdkType);
                    connector.disconnect(true);
                    break;
                }
            }
        } 
        this.connectType = WifiConnectType.NONE;
    }
    
    /**
     * Only CHINANET codes are mapped; every other type and every unlisted code yields -1. For
     * example, CHINANET 17 and -100 both give 8, 6 gives 3, 9 gives 15, and 50 gives 9, while 10
     * and 11 are unlisted and give -1.
     */
    private int mapErrorCode(WifiConnectType type, int code) {
        
        int statCode = -1;
        if (type == WifiConnectType.CHINANET) {
            switch (code) {
            case -100:
            case 17:
                statCode = 8;
                break;
            case 2:
                statCode = 1;
                break;
            case 3:
                statCode = 2;
                break;
            case 5:
                statCode = 4;
                break;
            case 6:
                statCode = 3;
                break;
            case 7:
            case 8:
            case 12:
            case 13:
            case 14:
                statCode = 5;
                break;
            case 9:
                statCode = 15;
                break;
            case 15:
                statCode = 6;
                break;
            case 16:
                statCode = 7;
                break;
            case 18:
                statCode = 10;
                break;
            case 19:
                statCode = 11;
                break;
            case 26:
                statCode = 13;
                break;
            case 29:
                statCode = 14;
                break;
            case 34:
                statCode = 12;
                break;
            case 50:
                statCode = 9;
                break;
            default:
                break;
            }
        }

        return statCode;
    }
    /**
     * Records the user's choice: true on Confirm, false on Cancel or when the use prompt is
     * cancelled.
     */
    void reportWifiSwitch(boolean sw) {
        StatApi.saveChinaNetWifiUserCount(PlayerApplication.getInstance(), sw);
    }
    /**
     * 显示是否进行Wifi连接的对话框
     * 
     * @param connectTypeWifi Wifi连接类型
     */
    final void showUseDialog(WifiConnectType connectTypeWifi) {
        Logger.debug(tag, "showUseDialog wifiConnectType: " + connectTypeWifi);
        
        String accountString = getDisplayName(connectTypeWifi);
        // getDisplayName returns null for NONE or an unlisted type; then no dialog is shown, and
        // the flag set by onWifiFound is cleared so later finds are not blocked.
        if (accountString == null) {
            showingUseDialog = false;
        } else {
            String msg = PlayerApplication.getResString(R.string.cnet_chinanet_found, accountString);
            String positiveBtnTxt = PlayerApplication.getResString(R.string.confirm);
            String negitiveBtnTxt = PlayerApplication.getResString(R.string.cancel);
            String tipTitle = PlayerApplication.getResString(R.string.cnet_qvod_tip);

            DialogInterface.OnClickListener listener = new UseWifiDialogClickListener(this, connectTypeWifi);
            DialogInterface.OnCancelListener cancelListener = new UseDialogCancelListener(this);
            DialogInterface.OnDismissListener dismissListener = new UseDialogDismissListener(this);

            DialogBuilder builder = new DialogBuilder();
            builder.setTitle(tipTitle);
            builder.setMessage(msg);
            // Button ids 0 and 1 are the values UseWifiDialogClickListener switches on.
            builder.setNegativeText(negitiveBtnTxt).setNegativeButtonId(0);
            builder.setPositiveText(positiveBtnTxt).setPositiveButtonId(1);
            builder.setCancelable(true);
            builder.setOnCancelListener(cancelListener);
            builder.setOnClickListener(listener);
            builder.setOnDismissListener(dismissListener);
            // Shown with the application context, while the mobile-data dialog uses the activity.
            useDialog = DialogBuilderHelper.show(PlayerApplication.getInstance(), builder);
        }
    }
    
    /**
     * Skipped when a use prompt is pending or visible, or when the data, progress or connector
     * dialog is showing. Otherwise it builds a dialog whose buttons GprsDialogClickListener
     * handles and whose cancel path calls cancelOpenGprs.
     */
    final void showRequestGprsDialog(WifiConnectType type) {
        Logger.debug(tag, "showRequestGprsDialog type:" + type);
        boolean isShowing = isShowConnectDialog();
        if (isShowing) {
            Logger.debug(tag, "showRequestGprsDialog 对话框正在显示中...");
            return;
        }

        DialogInterface.OnClickListener clickListener = new GprsDialogClickListener(this, type);
        DialogInterface.OnCancelListener cancelListener = new GprsDialogCancelListener(this, type);
        DialogInterface.OnDismissListener dismissListener = new GprsDialogDismissListener(this);

        String accountString = getDisplayName(type);
        String text = activity.getString(R.string.cnet_request_gprs, accountString);
        DialogBuilder builder = new DialogBuilder();
        builder.setNegativeText(activity.getString(R.string.cancel))
        .setNegativeButtonId(0)
        .setPositiveText(activity.getString(R.string.confirm))
        .setPositiveButtonId(1)
        .setMessage(text).setButtonsStacked(true).setCancelable(true)
        .setOnClickListener(clickListener)
        .setOnCancelListener(cancelListener)
        .setOnDismissListener(dismissListener);
        // Shown on the activity, so init or refreshActivity must have set it.
        this.gprsDialog = DialogBuilderHelper.show(activity, builder);
    }
    
    /**
     * Three outcomes. If the helper says mobile data cannot be opened, the SDK connect starts at
     * once on the calling thread. With no ready SIM, the connection fails with code -100.
     * Otherwise OpenGprsThread enables data and then connects in the background.
     */
    final void openGprsAndConnect(WifiConnectType type) {

        if (!mobileDataController.canOpenGprs()) {
            Logger.info(tag, "openGrpsAndConnection 直连");
            startSdkConnect(type);
            return;
        }

        if (!mobileDataController.isSimReady(activity)) { // 无SIM卡
            Logger.info(tag, "openGrpsAndConnection SIM卡不可用");
            if (type == WifiConnectType.CHINANET) {
                onConnectError(type, -100);
            } else {
                onConnectError(type, -100);
            }
        } else {
            new OpenGprsThread(this, type).start();
        }
    }  
    
    /**
     * Starts the connection on the first connector with a matching SDK type; if none matches,
     * nothing happens and no error is reported. It runs on the UI thread or on OpenGprsThread.
     */
    final void startSdkConnect(WifiConnectType type) {
        int sdkType = SdkConnector.sdkTypeOf(type);
        for (SdkConnector connector : connectorList) {
            if (connector.getSdkType() == sdkType) {
                connector.startConnect(type);
                break;
            }
        }
    }

    /**
     * Resets the data switch, turns Wi-Fi use off, which also disconnects, and then notifies
     * onConnectStart with the same type.
     */
    final void cancelOpenGprs(WifiConnectType type) {
        Logger.info(tag, "cancelOpenGrps");
        mobileDataController.resetNetworkSwitch();
        final WifiConnectType wifiType = type;
        disableWifiConnect(wifiType);
        onConnectStart(wifiType);
    }

    /**
     * 隐藏等待提示框体
     */
    final void dismissConnectDialog() {
        // Needs an activity because the dialog belongs to it; dismissing triggers
        // ConnectProgressDismissListener, which clears the field.
        if (activity != null && connectProgressDialog != null) {
            connectProgressDialog.dismiss();
        }
    }

    /**
     * 提供给平台适配层连接Wifi使用方法
     * 
     * @param wifiConnectType wifi连接类型
     * @return 始终返回 False
     */
    final boolean doConnectWifi(WifiConnectType wifiConnectType) {
        // Ignores NONE, a connect already in progress, and an account with no name. Otherwise it
        // sets the state to CONNCTING before handing off to the first matching connector, so a
        // second call during that connect is refused.
        Logger.info(tag, "doConnectionWifi " + wifiConnectType);
        if (wifiConnectType != WifiConnectType.NONE) {
            if (getState() == NetWifiState.CONNCTING) {
                Logger.warn(tag, "doConnectionWifi 正在连接中");
            }
            else if (wifiAccount.getAccountName() == null) {
                Logger.warn(tag, "doConnectionWifi userId为空");
            }
            else {
                setState(NetWifiState.CONNCTING);
                int sdkType = SdkConnector.sdkTypeOf(wifiConnectType);
                for (SdkConnector connector : connectorList) {
                    if (connector.getSdkType() == sdkType) {
                        Logger.info(tag, "doWifiConnect sdkType:" + sdkType);
                        connector.connectWifi(wifiConnectType);
                        break;
                    }
                }
                Logger.info(tag, "doConnectionWifi 开始连接");
                return false;
            }
        }
        return false;
    }

    /**
     * Clearing wifiUseEnabled makes isModuleOn false and makes onWifiFound stop scans;
     * onSettingChange(true) is what sets it back.
     */
    final void disableUseWifi() {
        Logger.info(tag, "disableUseWifi");
        wifiUseEnabled = false;
        this.disconnect(true);
    }

    /**
     * Tells the first connector matching the type to stop scanning; NONE is ignored.
     */
    private void stopScan(WifiConnectType type) {
        if (type != WifiConnectType.NONE) {
            Logger.info(tag, "stopScan " + type);
            int sdkType = SdkConnector.sdkTypeOf(type);
            for (SdkConnector connector : connectorList) {
                if (connector.getSdkType() == sdkType) {
                    Logger.info(tag, "doWifiConnect sdkType:" + sdkType);
                    connector.stopScan();
                    break;
                }
            }
        }
    }

    /**
     * Called from onPause. Only when a prompt was open does it also check whether the app is still
     * on top, and disconnect if it is not.
     */
    private void dismissUseDialog() {
        if (useDialog != null) {
            useDialog.dismiss();
            useDialog = null;

            if (!PlayerLauncher.isQvodRunning(PlayerApplication.getInstance())) {
                Logger.info(tag, "checkShowDialog 快播不处于堆栈顶层，断开连接");
                disconnect(false);
            }
        }
    }

    /**
     * Stops the old account and detaches the callback, so it stops reporting into this mediator
     * once createAccount replaces it.
     */
    private void releaseAccount() {  
        if (wifiAccount != null) {
            wifiAccount.onStop();
            wifiAccount.setDisableCallback(null);
        }
    }

    /**
     * Builds the account from the login state, 1 when logged in and 0 otherwise, and keeps that
     * value in accountType for checkAccountChange to compare against.
     */
    private void createAccount() {  
        boolean isLogin = VipManager.getInstance().isLogin();
        Logger.debug(tag, "resetWifiAccount isLogin: " + isLogin);

        // 创建帐号
        accountType = isLogin ? 1 : 0;
        wifiAccount = AccountFactory.createAccount(accountType);
        wifiAccount.setDisableCallback(accountListener);
    }

    /**
     * Sends the awake broadcast only when the app is not in the foreground; the top-of-stack
     * result is only logged.
     */
    final void awakeQvod() {
        boolean isAppForground = ToastUtils.isAppForeground(PlayerApplication.getInstance());
        boolean isAppTop = PlayerLauncher.isQvodRunning(PlayerApplication.getInstance());
        Logger.debug(tag, "awakeQvod isAppForground: " + isAppForground
                + " isAppTop: " + isAppTop);
        if (!isAppForground) {
            PlayerLauncher.sendAwakeBroadcast(PlayerApplication.getInstance());
        }
    }
    
    private boolean isFeatureEnabled() {
        // Reads setting key 296 with a default of true; init uses the result as the starting
        // auto-scan flag.
        return SettingsStore.getBoolean(PlayerApplication.getInstance(), 296, true);
        
    }

    /********************************* 内部接口实现 ********************************/
    
    @Override
    public void onSuccess() {
        // After a successful device-id upload, reruns onResume so the account and connectors
        // resume if the module is on.
        Logger.info(tag, "onUUIDUploadSuccess 尝试绑定");
        onResume();
    }

    /**
     * Any non-Wi-Fi type clears connectType; forwarding the change to every connector happens only
     * while isModuleOn holds.
     */
    public void onNetworkChange(int networkType) {
        if (!initialized) {
            Logger.debug(tag, "onNetworkChange 未初始化");
            return;
        }
        
        if (networkType != NetworkUtils.TYPE_WIFI) {
            Logger.info(tag, "onNetworkChange 网络被断开");
            this.connectType = WifiConnectType.NONE;
        }
        
        if (isModuleOn()) {
            Logger.info(tag, "onNetworkChange networkType:" + networkType);
            for (SdkConnector connector : connectorList) {
                connector.onNetworkChange(networkType);
            }
        }
        
    }

    /**
     * Runs once, and later calls are ignored even with a different activity, which refreshActivity
     * handles instead. Order matters: the account must exist and autoScanEnabled must be read
     * before the connectors are built with it. The final onResume starts them if the module is on.
     */
    public void init(Activity activity) {
        if (!initialized) {
            Logger.info(tag, "init");
            this.activity = activity;
            initialized = true;
            
            createAccount();
            autoScanEnabled = isFeatureEnabled();
            ChinanetSdkConnector csConnector = new ChinanetSdkConnector(activity, this, autoScanEnabled);
            connectorList.add(csConnector);
            CmccSdkConnector cmSdkConnector = new CmccSdkConnector(activity, this, autoScanEnabled);
            connectorList.add(cmSdkConnector);
            
            onResume();
        }
    }

    /**
     * Locked on the mediator, so a state written from OpenGprsThread or a callback is seen by
     * getState on other threads.
     */
    public void setState(NetWifiState state) {
        synchronized (this) {
            netState = state;
        }
    }

    @Override
    public void onWifiFound(WifiConnectType useType) {

        NetWifiState state = getState();
        Logger.debug(tag, "onWifiFound: " + state + " - mShowUseDialog: " + showingUseDialog);
        if (state != NetWifiState.IDLE) {
            return;
        }

        // With use turned off, the connector's scan is stopped instead of prompting.
        if (!wifiUseEnabled) {
            stopScan(useType);
            return;
        }

        if (showingUseDialog) {
            return;
        }
        
        final int networkType = NetworkUtils.getNetworkType(PlayerApplication.getInstance());
        Logger.info(tag, "onWifiFound netType:" + networkType);
        // Being joined to a carrier SSID still passes; only a non-carrier Wi-Fi stops here.
        if (networkType == NetworkUtils.TYPE_WIFI) {
            final String ssid = NetworkUtils.getWifiSsid(PlayerApplication.getInstance());
            final WifiConnectType currentConnectType = WifiConnectTypeHelper.parseWifiType(ssid);
            if (currentConnectType == WifiConnectType.NONE) {
                Logger.info(tag, "onWifiFound 当前正在连接着别的wifi的网络 ssid:" + ssid);
                return;
            }
        }

        final ScanResult apScanResult = WifiConnectTypeHelper.getBetterSignalWifi(activity);

        if (apScanResult == null) {
            Logger.warn(tag, "onWifiFound 未发现可用的Wifi");
            return;
        }
        final WifiConnectType apWifiConnectType = WifiConnectTypeHelper.parseWifiType(apScanResult.SSID);
        if (apWifiConnectType == WifiConnectType.NONE) {
            Logger.warn(tag, "onWifiFound 不支持当前的Wifi类型，scanWifiConnectType:" + apWifiConnectType);
            return;
        }

        if (!WifiConnectTypeHelper.isSameCarrier(useType, apWifiConnectType)) {
            Logger.info(tag, "onWifiFound 不为同一个处理类型 useType：" + useType + " - scanType:" + apWifiConnectType);
            return;
        }

        final boolean isConnect = DeviceHelper.hasDeviceIdMarker(PlayerApplication.getInstance());
        if (!isConnect) {
            Logger.info(tag, "onWifiFound Uuid未上报成功，无法使用该功能");
            return;
        }
        Logger.warn(tag, "onWifiFound scanWifiConnectType:" + apWifiConnectType
                    + " - ssid:" + apScanResult.SSID);
        // Set before posting, so a second find that arrives before the dialog appears is rejected
        // by the check above.
        showingUseDialog = true;
        mainHandler.post(new ShowUseDialogTask(this, apWifiConnectType));

    }

    /**
     * Code 24 from CHINANET resets the device id. The stat and the toast both receive the real
     * code. Mobile data is restored and the account restarts.
     */
    @Override
    public void onConnectError(WifiConnectType wifiConnectType, int code) {
        // connectType and the state are cleared first, so a new connect is accepted. The toast and
        // dialog work are posted to the main handler, and the data switch and account are then
        // restored.
        connectType = WifiConnectType.NONE;

        Logger.debug(tag, "onConnectError WifiConnectType: " + wifiConnectType
                + " - errorCode: " + code + " - mState: " + netState);
        setState(NetWifiState.IDLE);
        if (wifiConnectType == WifiConnectType.CHINANET) {
            if (code == 24) {
                DeviceHelper.normalizeDeviceId(PlayerApplication.getInstance());
            }
        }
        reportConnectResult(false, wifiConnectType, code);
        mainHandler.post(new ConnectErrorTask(this, wifiConnectType, code));
        mobileDataController.resetNetworkSwitch();
        wifiAccount.onStart();
    }

    public void onConnectStart(WifiConnectType connectTypeWifi) {
    }

    @Override
    public void onConnectSuccess(WifiConnectType connectTypeWifi) {
        // Records the connected type and closes the progress dialog on the UI thread. It marks the
        // state connected, which isConnected also pairs with a Wi-Fi network check. Then it
        // records a success stat, notifies the account and resets the data switch.
        connectType = connectTypeWifi;
        Logger.debug(tag, "onConnectSuccess WifiConnectType: " + connectTypeWifi);

        mainHandler.post(new DismissConnectDialogTask(this));
        setState(NetWifiState.CONNECTTED);
        reportConnectResult(true, connectTypeWifi, 0);
        wifiAccount.onAuthSuccess();
        mobileDataController.resetNetworkSwitch();
    }

    public void addTrafficReceiver(TrafficListener listener) {
        // Before init has created the account, the listener is dropped with an error log; after an
        // add, RefreshTrafficTask runs on AsyncTasks.
        if (wifiAccount == null) {
            Logger.error(tag, "removeTrafficReceiver 未初始化");
            StringUtils.logError("WifiConnectMediator");
            return;
        }

        wifiAccount.addListener(listener);
        AsyncTasks.execute(new RefreshTrafficTask(this));
    }

    @Override
    public void showConnectProgress(String text) {
        Logger.info(tag, "showConnectProgress " + text);
        if (activity == null) {
            return;
        }

        if (connectProgressDialog != null && connectProgressDialog.isShowing()) {
            TextView textView = (TextView) connectProgressDialog.findViewById(ProgressDialogs.MESSAGE_VIEW_ID);
            textView.setText(text);
            return;
        }
        
        connectProgressDialog = ProgressDialogs.show(activity, null, activity.getString(R.string.cnet_connect_ing_begin));
        // The listener clears the field on dismissal, so a later call creates a fresh dialog.
        connectProgressDialog.setOnDismissListener(new ConnectProgressDismissListener(this));
        
    }

    /**
     * Both the scan and use flags follow the setting, and every connector is told, even when the
     * module switch is off or the network is down. Those checks only gate the auto-scan and
     * disable steps that follow.
     */
    public void onSettingChange(boolean enabled) {
        if (!initialized) {
            Logger.debug(tag, "onSettingChange 未初始化");
            return;
        }
        
        autoScanEnabled = enabled;
        wifiUseEnabled = enabled;
        for (SdkConnector connector : connectorList) {
            connector.setEnabled(enabled);
        }
        
        if (!ModuleSwitch.isEnabled()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(PlayerApplication.getInstance())) {
            return;
        }

        Logger.debug(tag, "onSettingChange enable: " + enabled + " state: " + netState);

        // autoScanEnabled equals enabled here, so this branch runs only when enabling.
        if (autoScanEnabled) {
            for (SdkConnector connector : connectorList) {
                connector.setAutoScan(enabled);
            }
        }
        if (!enabled) {
            this.disableUseWifi();
        }
    }

    public void refreshActivity(Activity activity) {
        // Null is ignored, and before init the activity is not stored, so init must still get one;
        // each connector also receives the new activity.
        if (activity != null) {
            if (!initialized) {
                Logger.debug(tag, "refreshActivity 未初始化");
                return;
            }
            
            this.activity = activity;
            for (SdkConnector connector : connectorList) {
                connector.refreshActivity(activity);
            }
        }
    }

    public void disableWifiConnect(WifiConnectType wifiConnectType) {
        // The type is only logged; any call turns Wi-Fi use off and disconnects.
        Logger.info(tag, "disableWifiConnect type:" + wifiConnectType);
        this.disableUseWifi();
    }

    public void removeTrafficReceiver(TrafficListener listener) {
        // Same init guard as addTrafficReceiver, with no traffic task afterwards.
        if (wifiAccount == null) {
            Logger.error(tag, "removeTrafficReceiver 未初始化");
            StringUtils.logError("WifiConnectMediator");
            return;
        }

        wifiAccount.removeListener(listener);
    }

    public void onResume() {
        // Does nothing before init or while isModuleOn is false; otherwise it resumes the account
        // with the current activity and then each connector.
        if (!initialized) {
            Logger.debug(tag, "onResume 未初始化");
            return;
        }
        if (!isModuleOn()) {
            return;
        }
        Logger.info(tag, "onResume");
        wifiAccount.onActivityResume(activity);
        for (SdkConnector connector : connectorList) {
            connector.resume();
        }
    }

    public void onPause() {
        // Mirror of onResume, plus closing any open use prompt, which may disconnect when the app
        // is no longer on top.
        if (!initialized) {
            Logger.debug(tag, "onPause 未初始化");
            return;
        }
        if (!isModuleOn()) {
            return;
        }
        Logger.info(tag, "onPause");
        wifiAccount.onActivityPause(activity);
        for (SdkConnector connector : connectorList) {
            connector.pause();
        }
        dismissUseDialog();
    }

    @Override
    public void onDisconnectUnexpectedly(WifiConnectType type) {
        // Restarts the account and goes idle, so a later onWifiFound can prompt again.
        Logger.debug(tag, "onDisconnectUnexpectedly mState: " + getState());
        wifiAccount.onStart();
        setState(NetWifiState.IDLE);
    }

    public void onLogin() {
        if (!initialized) {
            Logger.debug(tag, "onLogin 未初始化");
            return;
        }
        if (!ModuleSwitch.isEnabled()) {
            return;
        }
        
        // Reads the real login state instead of relying on the event: logged in calls onLogin,
        // otherwise the account is destroyed, and checkAccountChange then swaps the account if the
        // type changed.
        boolean isLogin = VipManager.getInstance().isLogin();
        Logger.debug(tag, "onLogin: " + wifiAccount + " isOnlineLogin: " + isLogin);
        if (wifiAccount != null) {
            if (isLogin) {
                wifiAccount.onLogin();
            } else {
                wifiAccount.onDestroy();
            }
            checkAccountChange();
        }
    }

	public void onLogout() {
        if (!initialized) {
            Logger.debug(tag, "onLogout 未初始化");
            return;
        }
        if (!ModuleSwitch.isEnabled()) {
            return;
        }
        
        Logger.debug(tag, "onLogout: " + wifiAccount);
        if (wifiAccount != null) {
            wifiAccount.onLogout();
        }

        // After the account is told, only account type 1 triggers checkAccountChange; types 0 and
        // -1 stop here.
        if (accountType == 0) {
            return;
        }
        if (accountType == 1) {
            checkAccountChange();
        }

	}

    /********************************* 内部帮助方法 ********************************/
    /**
     * 检测处理Wifi使用条件是否满足，包括网络判断，以及网络联通，扫描开关，模块开关 等
     * 
     * @param useType 选择的Wifi类型
     * @return 如果可用 True，否则 False
     */
	@Override
	public boolean isWifiUseAvailable(WifiConnectType useType) {
        
        // Checks run in order. The module and scan flags must be on. Then no network, mobile data,
        // or a Wi-Fi with an empty SSID all allow use. On a Wi-Fi with a known SSID, use is
        // allowed only for a carrier SSID of the same carrier as useType.
        if (!isModuleOn()) {
            Logger.info(tag, "isWifiUseAvailable isModuleOn 模块开关被关闭，不允许使用");
            return false;
        }
        
        if (!autoScanEnabled) {
            Logger.info(tag, "isWifiUseAvailable mWifiAutoScanEnable:" + autoScanEnabled + "，扫描开关被关闭，不允许使用");
            return false;
        }
        
        int networkType = NetworkUtils.getNetworkType(activity);
        if (networkType == NetworkUtils.TYPE_NONE) {
            Logger.info(tag, "isWifiUseAvailable Wifi开关打开了，但是当前没有任何网络，允许使用该功能");
            return true;
        }
        
        if (networkType != NetworkUtils.TYPE_WIFI) {
            Logger.info(tag, "isWifiUseAvailable 当前网络不为Wifi，并且网络通畅，允许使用该功能");
            return true;
        }

        String connectSsid = NetworkUtils.getWifiSsid(PlayerApplication.getInstance());
        if (connectSsid == null || connectSsid.equals("")) {
            Logger.info(tag, "isWifiUseAvailable 当前网络为Wifi网络，但是ssid为空，允许使用");
            return true;
        }
        WifiConnectType scanBetterType = WifiConnectTypeHelper.parseWifiType(connectSsid);
        if (scanBetterType != WifiConnectType.NONE) {
            if (WifiConnectTypeHelper.isSameCarrier(useType, scanBetterType)) {
                return true;
            }
            Logger.info(tag, "isWifiUseAvailable 不为同一个处理类型 useType："
                    + useType + " - scanBetterType:" + scanBetterType);
        }
        Logger.info(tag, "isWifiUseAvailable 支持当前Wifi网络的连接 ssid: " + connectSsid);

        return false;
    }

    /// ================================  WIFI会话相关代码 ========================  

    @Override
    public void postGprsDialog(final WifiConnectType type) {
        // Posts instead of showing directly, so the dialog is built on the main thread whichever
        // thread the connector calls from.
        mainHandler.post(new ShowGprsDialogTask(this, type));
    }

    @Override
    public boolean isShowConnectDialog() { 
        // The flag counts first because onWifiFound sets it before the use prompt actually exists;
        // after it come the three dialogs and any connector's own dialog.
        if (showingUseDialog) {
            Logger.info(tag, "isShowConnectDialog 正在显示连接对话框");
            return true;
        }
        
        if(useDialog!=null && useDialog.isShowing()){
            Logger.info(tag, "isShowConnectDialog对话框正在显示中...");
            return true;
        }
        

        if(gprsDialog != null && gprsDialog.isShowing()) {
            return true;
        }
        
        if(connectProgressDialog != null && connectProgressDialog.isShowing()){
            Logger.info(tag, "isConnectShowDialog 正在显示连接对话框");
            return true;
        }
        
        for (SdkConnector connector : connectorList) {
            if (connector.isShowingDialog()) {
                Logger.info(tag, "isConnectShowDialog SDK正在显示对话框,SDKTYPE:" + connector.getSdkType());
                return true;
            }
        }
        return false;
    }
    
    @Override
    public String getAccountName() {
        // Needs init, because wifiAccount stays null until createAccount runs.
        return wifiAccount.getAccountName();
    }
    
    public String getDisplayName(WifiConnectType type) {
        // Builds a carrier label from a string resource plus the network name; NONE or any
        // unlisted type gives null, which showUseDialog treats as no prompt. It reads strings from
        // activity, so init must have run.
        String accountString = null;
        if (type != WifiConnectType.NONE) {
            if (type == WifiConnectType.CHINANET) {
                accountString = activity.getString(R.string.net_wifi_telecom) + " ChinaNet ";
            } else if (type == WifiConnectType.CHINANET_EDU) {
                accountString = activity.getString(R.string.net_wifi_telecom) + " ChinaNet-Edu ";
            } else if (type == WifiConnectType.CHINAUNICOM) {
                accountString = activity.getString(R.string.net_wifi_unicom) + " ChinaUnicom ";
            } else if (type == WifiConnectType.CMCC) {
                accountString = activity.getString(R.string.net_wifi_cmcc) + " CMCC ";
            } else if (type == WifiConnectType.CMCC_EDU) {
                accountString = activity.getString(R.string.net_wifi_cmcc) + " CMCC-Edu ";
            }
        }
        return accountString;
    }

    @Override
    public NetWifiState getState() {
        synchronized (this) {
            return netState;
        }
    }

    public boolean isConnected() {
        // The state only changes through connection callbacks, so the live network type must also
        // be Wi-Fi for this to return true.
        final int networkType = NetworkUtils.getNetworkType(activity);
        final NetWifiState state = getState();

        Logger.debug(tag, "isConnected state: " + state + " - netType:" + networkType);
        return (state == NetWifiState.CONNECTTED
                && networkType == NetworkUtils.TYPE_WIFI);
    }

    @Override
    public boolean isModuleOn() {
        // All four must hold: the module switch, a usable network, auto scan, and Wi-Fi use;
        // disableUseWifi or onSettingChange(false) makes it false.
        return ModuleSwitch.isEnabled()
                && NetworkUtils.isNetworkAvailable(PlayerApplication.getInstance())
                && autoScanEnabled && wifiUseEnabled;
    }

    public void checkAccountChange() {
        // Rebuilds the account only when the login type differs from accountType. For example,
        // going from 0 to 1 releases the old account and creates a new one, and if carrier Wi-Fi
        // is already connected the new account gets onAuthFailure.
        boolean isLogin = VipManager.getInstance().isLogin();
        int newAccountType = isLogin ? 1 : 0;

        if (newAccountType == accountType) {
            Logger.info(tag, "resetWifiAccount 不需要重置账号");
            return;
        }

        Logger.info(tag, "resetWifiAccount 当前账号Type:" + accountType
                + " - 切换类型：" + newAccountType);
        releaseAccount();
        createAccount();

        if (isConnected()) {
            wifiAccount.onAuthFailure();
        }
    }

    public void release() {
        Logger.info(tag, "release");
        // The singleton is cleared first, even before init, so getInstance builds a new mediator.
        instance = null;
        
        if (!initialized) {
            Logger.info(tag, "release 未初始化");
            return;
        }

        // If a connect was in progress, the data switch is reset before Wi-Fi use is disabled, the
        // account is stopped and every connector is released.
        if (mobileDataController != null && getState() == NetWifiState.CONNCTING) {
            Logger.info(tag, "release 当前正在连接中，尝试重置开关");
            mobileDataController.resetNetworkSwitch();
        }

        disableUseWifi();
        wifiAccount.onStop();
        for (SdkConnector connector : connectorList) {
            connector.release();
        }
    }
	
}
