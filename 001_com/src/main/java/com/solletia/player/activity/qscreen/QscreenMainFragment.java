/*
 * Lists screen-casting devices found by DeviceManager and lets the user connect to one or open its
 * settings page. onCreatePageView binds the views, registers this fragment as a DeviceListener,
 * starts discovery and shows the current list. Later changes arrive through onDevicesChanged, and
 * both routes go through showDevices. A non-empty list is sorted; if its first entry is in state
 * 2, that entry moves to a separate info panel. An empty list switches to the no-device layout and
 * starts a network check. The state field decides what rescan and the action bar button do.
 */
package com.solletia.player.activity.qscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.module.ModuleManager;
import com.solletia.player.core.device.DeviceListener;
import com.solletia.player.core.device.DeviceManager;
import com.solletia.player.core.device.ScanSettings;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.adapter.QScreenAdapter;
import com.solletia.player.widget.adapter.data.DeviceItem;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;

public class QscreenMainFragment extends BasePageFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, DeviceListener {

    private ListView peersList;
    private QScreenAdapter adapter;

    private static final String TAG = "QscreenMainFragment";

    private DeviceManager deviceManager;
    private ImageButton rightActButton;
    private Dialog connectDialog;
    View noNetworkLayout;
    WebView noDeviceWebView;
    private View noDeviceLayout;
    private ImageButton rescanButton;
    private ProgressBar scanningProgress;
    private View normalLayout;
    private View deviceInfoLayout;
    private ImageView adImage;
    private ImageView deviceImage;
    private TextView deviceType;
    private TextView deviceName;
    private View splitView;
    private ImageView noDeviceSyn;
    private TextView noDeviceTitle;
    Dialog scanDialog;
    private String selectedDeviceName;

    /**
     * Set by showDevices and updateDeviceList. STATE_SHOW_LIST is used when the list is null or
     * empty, and it is also the starting value. STATE_SHOW_DEVICE_INFO is used when the first
     * sorted device is in state 2, and STATE_SHOW_NO_DEVICE when devices exist but the first is
     * not in state 2.
     */
    private static final int STATE_SHOW_LIST = 0;
    private static final int STATE_SHOW_NO_DEVICE = 1;
    private static final int STATE_SHOW_DEVICE_INFO = 2;
    private int state = STATE_SHOW_LIST;
    /**
     * startScan launches a CheckNetworkTask only while this is false and sets it first, so no
     * second task starts while it stays true.
     */
    boolean scanStarted = false;
    private Handler handler;
    /**
     * Applied to the root layout only in onCreatePageView, so setGravity must be called before the
     * page view is created to have any effect.
     */
    private int gravity = Gravity.NO_GRAVITY;

    /** where the page's content sits in it */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root of fragment_qscreen to be a LinearLayout.
        final View view = inflater.inflate(R.layout.fragment_qscreen, null);
        ((LinearLayout) view).setGravity(gravity);

        // The adapter must exist before bindViews attaches it to the list. handler is created only
        // after loadDevices, so rescan, which posts to it, cannot run before this method returns.
        adapter = new QScreenAdapter(PlayerApplication.getInstance());
        bindViews(view);
        loadDevices();
        initWebView();
        handler = new Handler();
        setLoadingVisible(false);
        setActionBarVisible(true);
        return view;
    }

    private void initWebView() {
        // On the no-device page, web URLs go to PlayerLauncher and any other URL goes to openUrl.
        // Returning true keeps the WebView from loading either one itself.
        noDeviceWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(TAG, "shouldOverrideUrlLoading: " + url);
                if (StringUtils.isWebUrl(url)) {
                    PlayerLauncher.openUrlForResult(getActivity(), url);
                } else {
                    openUrl(url);
                }
                return true;
            }

        });
        WebSettings webSettings = noDeviceWebView.getSettings();
        // The page's cache is also cleared in onDestroy.
        webSettings.setAppCacheEnabled(false);
    }

    private void loadDevices() {
        deviceManager = DeviceManager.getInstance();
        // The listener is registered before discovery starts so that scan results reach
        // onDevicesChanged. The already-known list is then shown directly.
        deviceManager.addListener(this);
        deviceManager.startDiscovery();
        List<DeviceItem> list = deviceManager.getDevices();
        // -1 in the log means getDevices returned null.
        Logger.debug(TAG, "list size: " + (list != null ? list.size() : -1));
        showDevices(list);
    }

    private void showScanDialog() {
        scanDialog = createDialog(getResString(R.string.qscreen_scan));
    }

    private void showNoDevice() {
        normalLayout.setVisibility(View.GONE);
        noDeviceLayout.setVisibility(View.VISIBLE);
        // rightActButton stays null until getActionBarConfig has run, so the icon change is
        // skipped before then.
        if (rightActButton != null) {
            rightActButton.setImageResource(R.drawable.ic_act_bar_close);
        }
        startScan();
    }

    /**
     * Reached from the right action bar button only while state is STATE_SHOW_LIST. It leaves the
     * page and turns off module 5 and the scan setting.
     */
    private void enterScanMode() {
        exitPage(0, 0);
        ModuleManager.getInstance().getModule(5).setEnabled(false);
        ScanSettings.setScanEnabled(false);
    }

    private void openAdPage() {
        PlayerLauncher.openUrlForResult(getActivity(), "http://screen-partner.example/a1104m.html?from=android");
    }

    /**
     * The name is null until a state 2 device has headed the list in updateDeviceList.
     */
    private void openSetPage() {
        openQvodScreenSet(selectedDeviceName);
    }

    private void startScan() {
        if (!scanStarted) {
            scanStarted = true;
            new CheckNetworkTask(this).execute();
        }
    }

    private void bindViews(View view) {
        peersList = (ListView) view.findViewById(R.id.qscreen_peers_list);
        peersList.setAdapter(adapter);
        peersList.setOnItemClickListener(this);
        noDeviceLayout = view.findViewById(R.id.no_device_layout);
        noDeviceWebView = (WebView) view.findViewById(R.id.no_device_webview);
        noDeviceSyn = (ImageView) view.findViewById(R.id.no_device_syn);
        noDeviceTitle = (TextView) view.findViewById(R.id.no_device_title);
        rescanButton = (ImageButton) view.findViewById(R.id.rescan);
        rescanButton.setOnClickListener(this);
        scanningProgress = (ProgressBar) view.findViewById(R.id.scanning);

        noNetworkLayout = view.findViewById(R.id.no_network_layout);
        TextView noNetInfo = (TextView) view.findViewById(R.id.no_network_info);
        noNetInfo.setText(R.string.qscreen_fail);
        Button refreshBtn = (Button) view.findViewById(R.id.btn_refresh);
        refreshBtn.setOnClickListener(this);

        normalLayout = view.findViewById(R.id.normal_layout);
        deviceInfoLayout = view.findViewById(R.id.device_info_layout);
        adImage = (ImageView) view.findViewById(R.id.ad_image);
        adImage.setOnClickListener(this);
        deviceImage = (ImageView) view.findViewById(R.id.device_image);
        deviceType = (TextView) view.findViewById(R.id.device_type);
        deviceName = (TextView) view.findViewById(R.id.device_name);
        splitView = view.findViewById(R.id.split);
        Button goToSet = (Button) view.findViewById(R.id.go_to_set);
        goToSet.setOnClickListener(this);
    }

    /**
     * qscreen_right_act is the button inflated in getActionBarConfig, not a view in this page's
     * layout. btn_refresh calls startScan, which does nothing once scanStarted is true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rescan:
                rescan();
                break;
            case R.id.ad_image:
                openAdPage();
                break;
            case R.id.go_to_set:
                openSetPage();
                break;
            case R.id.btn_refresh:
                startScan();
                break;
            case R.id.qscreen_right_act:
                if (state == STATE_SHOW_LIST) {
                    enterScanMode();
                } else {
                    rescan();
                }
                break;
            default:
                break;
        }
    }


    /**
     * State 2 opens the settings page for that device. State 0 shows the connecting dialog and
     * asks DeviceManager to connect. State 1 only shows the dialog. Other states are ignored, and
     * onConnectResult closes the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceItem item = adapter.getItemAt(position);
        if (item != null) {
            Logger.debug(TAG, "onItemClick state: " + item.state);
            if (item.state == 2) {
                openQvodScreenSet(item.name);
            } else if (item.state == 0) {
                showConnectingDialog(item.name);
                deviceManager.connect(item);
            } else if (item.state == 1) {
                showConnectingDialog(item.name);
            }
        }
    }

    private void openUrl(String url) {
        Intent intent;
        Logger.debug(TAG, "sendIntent url: " + url);
        intent = new Intent();
        try {
            // The URL is percent-decoded before parsing, so "%3A%2F%2F" becomes "://". Any
            // exception from decoding, parsing or starting the activity is caught and the tap does
            // nothing.
            intent.setData(Uri.parse(URLDecoder.decode(url)));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void showDevices(List<DeviceItem> list) {
        if (list != null && list.size() > 0) {
            // Sorting uses DeviceItem's natural order, which decides which device is first and so
            // which one can fill the info panel. The sort happens in place on the caller's list.
            Collections.sort(list);
            updateDeviceList(list);
        } else {
            // An empty result sets STATE_SHOW_LIST, which makes rescan show inline progress and
            // makes the right button call enterScanMode.
            setState(STATE_SHOW_LIST);
            showNoDevice();
        }
    }

    private void showConnectingDialog(String name) {
        // Kept so that onConnectResult can dismiss it.
        connectDialog = createDialog(String.format(getString(R.string.qscreen_connectting), name));
    }

    private void updateDeviceList(List<DeviceItem> list) {
        normalLayout.setVisibility(View.VISIBLE);
        noDeviceLayout.setVisibility(View.GONE);

        if (rightActButton != null) {
            rightActButton.setImageResource(R.drawable.ic_act_bar_refresh);
        }

        // showDevices calls this only with a non-empty list, so index 0 exists. A state 2 head is
        // removed from the same list before it reaches the adapter. For example, three devices
        // with a state 2 head leave two rows and show the split line. A single such device leaves
        // no rows and hides the split line.
        DeviceItem firstItem = list.get(0);
        if (firstItem.state == 2) {
            selectedDeviceName = firstItem.name;
            deviceInfoLayout.setVisibility(View.VISIBLE);
            deviceName.setText(firstItem.name);
            // 选择的设备信息不放在ListView 中显示
            list.remove(0);
            showDeviceType(firstItem.type);
            setState(STATE_SHOW_DEVICE_INFO);
            splitView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
        } else {
            // No device is in state 2, so the info panel, ad image and split line are all hidden
            // and every device appears as a row.
            setState(STATE_SHOW_NO_DEVICE);
            deviceInfoLayout.setVisibility(View.GONE);
            adImage.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
        }

        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    private Dialog createDialog(String msg) {
        return ProgressDialogs.createProgressDialog(getActivity(), null, msg);
    }

    private void openQvodScreenSet(String name) {
        Intent intent = new Intent();
        intent.putExtra("qscreen_name", name);
        intent.setClass(getActivity(), QvodScreenSetActivity.class);
        startActivity(intent);
    }

    private void setState(int state) {
        this.state = state;
    }

    private void showDeviceType(int type) {
        Logger.debug(TAG, "setDeviceInfoView type: " + type);
        // Types 0 and 1 have their own icon and label, and every other type falls back to the
        // third pair.
        switch (type) {
            case 0:
                deviceImage.setImageResource(R.drawable.ic_dapingmu);
                deviceType.setText(R.string.qscreen_connect_dapingmu);
                break;
            case 1:
                deviceImage.setImageResource(R.drawable.ic_miracast);
                deviceType.setText(R.string.qscreen_connect_miracast);
                break;
            default:
                deviceImage.setImageResource(R.drawable.ic_xiaofang);
                deviceType.setText(R.string.qscreen_connect_xiaofang);
                break;
        }

        // The ad image is shown for every type except 2, loaded with disk caching turned on.
        if (type == 2) {
            adImage.setVisibility(View.GONE);
        } else {
            adImage.setVisibility(View.VISIBLE);
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheOnDisc(true);
            ImageLoader.getInstance().displayImage("http://screen-partner.example/xfad/images/xfad1106.jpg",
                    adImage, builder.build());
        }
    }

    public void rescan() {
        // Pending timers are removed first, so a timer from an earlier rescan cannot end this
        // scan's indicator early. Each branch clears its indicator 4000 ms later, and discovery
        // restarts either way, with results arriving through onDevicesChanged.
        handler.removeCallbacks(dismissScanDialogTask);
        handler.removeCallbacks(hideScanningTask);
        if (state == STATE_SHOW_LIST) {
            setScanningView(true);
            handler.postDelayed(hideScanningTask, 4 * 1000);
        } else {
            showScanDialog();
            handler.postDelayed(dismissScanDialogTask, 4 * 1000);
        }
        deviceManager.startDiscovery();
    }

    Runnable dismissScanDialogTask = new Runnable() {
        @Override
        public void run() {
            // The dialog may never have been created or may already be closed when the timer
            // fires.
            if (scanDialog != null && scanDialog.isShowing()) {
                scanDialog.dismiss();
            }
        }
    };

    Runnable hideScanningTask = new Runnable() {
        @Override
        public void run() {
            setScanningView(false);
        }
    };


    @Override
    public void onDevicesChanged(List<DeviceItem> list) {
        showDevices(list);
    }

    /**
     * Whatever the result, the connecting dialog is closed first. -1 shows the failure toast, 1
     * shows the timeout toast, and other values show nothing.
     */
    @Override
    public void onConnectResult(String dev, int result) {
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
        switch (result) {
            case -1:
                Toast.makeText(getActivity(), getString(R.string.qscreen_connect_fail), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(getActivity(), getString(R.string.qscreen_connect_timeout), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * This is the only place rightActButton is assigned, which is why showNoDevice and
     * updateDeviceList check it for null.
     */
    @Override
    public ActionBarConfig getActionBarConfig() {
        ActionBarConfig config = new ActionBarConfig();
        config.type = 1;
        config.title = getResString(R.string.qscreen_menu);
        config.leftItem = new ListItemData(0, 0);

        LayoutInflater mInflater = (LayoutInflater) PlayerApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        config.customView = mInflater.inflate(R.layout.qscreen_right_act, null);
        rightActButton = (ImageButton) config.customView.findViewById(R.id.qscreen_right_act);
        rightActButton.setOnClickListener(this);

        return config;
    }

    final void setScanningView(boolean scanning) {
        // true swaps the sync image and rescan button for the progress bar; false restores them
        // with the no-device title.
        if (scanning) {
            noDeviceTitle.setText(R.string.qscreen_scanning);
            noDeviceSyn.setVisibility(View.GONE);
            rescanButton.setVisibility(View.GONE);
            scanningProgress.setVisibility(View.VISIBLE);
        } else {
            noDeviceTitle.setText(R.string.qscreen_scan_no_device);
            noDeviceSyn.setVisibility(View.VISIBLE);
            rescanButton.setVisibility(View.VISIBLE);
            scanningProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is removed so that DeviceManager stops calling into this fragment. Discovery
     * keeps running while a connection exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceManager.removeListener(this);
        if (!deviceManager.hasConnection()) {
            deviceManager.stopDiscovery();
        }
        noDeviceWebView.clearCache(true);
    }
}
