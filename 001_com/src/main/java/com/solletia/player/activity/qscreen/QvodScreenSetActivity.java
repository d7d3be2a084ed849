/*
 * Shows the Wi-Fi networks seen by a remote screen device and lets the user connect the device to
 * one of them. On create it registers itself as the QscreenController listener and asks for the
 * remote SSID and network list. Each list reply is marked against the connected SSID, sorted and
 * fed to the adapter, and another query is scheduled 5 seconds later on the shared Handler.
 * Tapping an unconnected network either asks for a password (PSK, WEP, EAP) or connects directly.
 * Connecting shows a progress dialog that is dismissed after 3 seconds, and its dismissal closes
 * the activity.
 */
package com.solletia.player.activity.qscreen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.qscreen.QscreenController;
import com.solletia.player.core.qscreen.RemoteWifiListener;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.adapter.QScreenStatusAdapter;
import com.solletia.player.widget.adapter.data.QScreenStatusItem;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.util.Collections;
import java.util.List;

public class QvodScreenSetActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener, RemoteWifiListener
{
    private static final String TAG = "QvodScreenSetActivity";
    /**
     * Carries both the refresh and dismiss callbacks, so removeCallbacksAndMessages(null) in
     * onDestroy cancels both; it is null after onDestroy.
     */
    private Handler handler;
    private QScreenStatusAdapter wifiListAdapter;
    private TextView wifiLabel;
    private ImageView internetImage;
    /**
     * This is the SSID the remote device reports as connected, null until the first
     * onGetRemoteWifiSSID. It decides which list item gets status 2.
     */
    private String connectSsid;
    Dialog dialog;
    QscreenController controller;
    private String qscreenName;
    /**
     * Holds the network waiting for a password; it is set on tap and cleared once the confirm
     * button has used it.
     */
    QScreenStatusItem pendingNetwork;

    /**
     * Each list reply reposts this runnable, so it forms a polling loop that runs until onDestroy
     * removes the callbacks.
     */
    Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            controller.queryRemoteWifiSsid();
            controller.queryRemoteWifiList();
        }
    };

    /**
     * Dismissing fires the listener set in showSettingDialog, which finishes the activity.
     */
    Runnable dismissRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
    };


    /**
     * Overwrites every item's status: 2 for the item whose ssid equals connectSsid, 0 for all
     * others. For example, connectSsid "A" with items A and B gives 2 and 0. If either the SSID or
     * the list is null, nothing is touched and false is returned; otherwise it returns true even
     * when no value actually changed.
     */
    private boolean markConnectedNetwork(List<QScreenStatusItem> items)
    {
        if (connectSsid != null && items != null)
        {
            for (QScreenStatusItem item : items)
            {
                if (connectSsid.equals(item.ssid))
                {
                    // connected
                    item.status = 2;
                } else
                {
                    // not connected
                    item.status = 0;
                }
            }
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public void onGetRemoteWifiSSID(String wifiSSID)
    {
        connectSsid = wifiSSID;
        Logger.debug(TAG, "onGetRemoteWifiSSID mConnectSSID: " + connectSsid);
        updateWifiLabel(connectSsid);
        //If the status do update we should refresh the adapter.
        if (markConnectedNetwork(wifiListAdapter.getItems()))
        {
            wifiListAdapter.notifyDataSetChanged();
        }
    }

    private void updateWifiLabel(String ssid)
    {
        // The image is enabled only for a non-empty SSID.
        internetImage.setEnabled(!StringUtils.isEmpty(ssid));
        wifiLabel.setText(buildWifiStatus(qscreenName, ssid));
    }

    /**
     * A null or empty ssid selects the disconnect format with the device name only. Otherwise the
     * connect format gets the device name and the ssid, in that order.
     */
    private String buildWifiStatus(String deviceName, String ssid)
    {
        if (StringUtils.isEmpty(ssid))
        {
            return String.format(getString(R.string.qscreen_wifi_disconnect), qscreenName);
        } else
        {
            return String.format(getString(R.string.qscreen_wifi_connect), qscreenName, ssid);
        }
    }

    @Override
    public void onGetRemoteWifiList(List<QScreenStatusItem> items)
    {
        Logger.debug(TAG, "onGetRemoteWifiList: " + items + " mConnectSSID: " + connectSsid);
        // If connectSsid is still null, the statuses stay as delivered.
        markConnectedNetwork(items);
        // The list passed in is sorted in place by the items' natural order; lists of zero or one
        // item are left as they are.
        if (items != null && items.size() > 1)
        {
            Collections.sort(items);
        }
        wifiListAdapter.setItems(items);
        wifiListAdapter.notifyDataSetChanged();
        //refresh after 5 seconds;
        handler.postDelayed(refreshRunnable, 5000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras with the device name under "qscreen_name".
        qscreenName = getIntent().getExtras().getString("qscreen_name");
        setContentView(R.layout.activity_qscreen_wifi);
        // Created before startController so that replies can post the refresh onto it.
        handler = new Handler();

        // Views and the adapter must exist before startController, because every reply callback
        // writes to them.
        initViews();

        startController();
    }

    private void startController()
    {
        controller = QscreenController.getInstance();
        // onDestroy undoes this with setListener(null).
        controller.setListener(this);
        controller.queryRemoteWifiSsid();
        controller.queryRemoteWifiList();
    }

    private void initViews()
    {
        wifiListAdapter = new QScreenStatusAdapter(this);
        ListView wifiList = (ListView) findViewById(R.id.qscreen_wifi_list);
        wifiList.setOnItemClickListener(this);
        wifiList.setAdapter(wifiListAdapter);

        internetImage = (ImageView) findViewById(R.id.qscreen_internet_img);
        wifiLabel = (TextView) findViewById(R.id.qscreen_wifi_label);
        // Starts in the disconnected state until the SSID reply arrives.
        updateWifiLabel(null);
    }

    @Override
    public ActionBarConfig initActionBarInfo()
    {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.type = 1;
        actionBarConfig.title = getString(R.string.qscreen_network_set);
        actionBarConfig.actionItem = new ListItemData(0, 3);
        actionBarConfig.actionItem.title = getString(R.string.qscreen_peer_list);
        return actionBarConfig;
    }

    @Override
    public void onActionBarItemClicked(ListItemData listItemData)
    {
        // Any id other than 0 is ignored.
        switch (listItemData.getId())
        {
            case 0:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (handler != null)
        {
            // This stops the polling loop and any pending timed dismissal.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        QscreenController.getInstance().setListener(null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        QScreenStatusItem model;
        model = wifiListAdapter.getItemAt(position);
        // Positions with no item are ignored.
        if (model == null) return;

        Logger.debug(TAG, "onItemClick model: " + model.ssid + " security: " + model.security);
        // Only entries with status 0 react, so tapping the connected entry (status 2) does
        // nothing.
        if (model.status == 0)
        {
            // Any other security value, including null, connects directly without a password.
            if ("PSK".equals(model.security) || "WEP".equals(model.security) || "EAP".equals(model.security))
            {
                //if the wifi connect need password, show the password input dialog;
                pendingNetwork = model;
                showPasswordInput();
            } else
            {
                connectToNetwork(model);
            }
        }
    }

    private void connectToNetwork(QScreenStatusItem model)
    {
        // The status is checked again because this is also reached from the password dialog's
        // confirm button.
        if (model.status == 0)
        {
            controller.connectWifi(model);
            String info = String.format(getString(R.string.qscreen_setting), model.ssid);
            showSettingDialog(info);
            // After 3 seconds dismissRunnable closes the dialog, and its dismiss listener finishes
            // the activity.
            handler.postDelayed(dismissRunnable, 3000);//close the dialog after 3 seconds
        }
    }

    private void showSettingDialog(String info)
    {
        // Each call replaces the reference that dismissRunnable checks.
        dialog = ProgressDialogs.show(this, null, info);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Any dismissal, whether timed or by the user, closes this activity.
                finish();
            }
        });
    }

    private void showPasswordInput()
    {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.priv_pwd_panel, null);
        final EditText passwordInput = (EditText) view.findViewById(R.id.edit_password);
        TextView title = (TextView) view.findViewById(R.id.tv_tip_title);
        title.setText(R.string.input_connect_pwd);
        passwordInput.setHint("");
        // The listener is registered before showDialog is called.
        DialogHelper.setClickListener(new DialogClickListener()
        {
            @Override
            public boolean onClick(DialogInterface dialog, int buttonIndex)
            {
                switch (buttonIndex)
                {
                    // Index 1 matches the value passed alongside the confirm label in showDialog;
                    // the cancel index 0 takes no action.
                    case 1:
                        if (pendingNetwork != null)
                        {
                            // The password is stored on the item itself, so connectWifi receives
                            // it together with the network. Clearing pendingNetwork afterwards
                            // makes a repeated confirm do nothing.
                            pendingNetwork.password = passwordInput.getText().toString();
                            connectToNetwork(pendingNetwork);
                            pendingNetwork = null;
                        }
                        break;
                }
                return true;
            }
        });
        DialogHelper.showDialog(this, view, null, getString(R.string.cancel), 0, getString(R.string.confirm),
                1);
    }
}
