/*
 * Displays nearby rooms in a grid and forwards the user's choices to a RoomListListener.
 * createContentView builds the views and the adapter, then registers scanObserver with
 * TTUIController. Soft-AP scan results replace the adapter's second list, while each scanned LAN
 * server is added or replaced by its guid and removed when its TCP server closes. onEnter checks
 * Wi-Fi to switch between the grid and the no-Wi-Fi panel, then seeds the grid from the last AP
 * scan. The search button can be clicked or dragged, and both lead to onSearchClicked.
 */
package com.solletia.player.activity.tuitui.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;
import com.solletia.player.activity.ViewIds;
import com.solletia.player.activity.tuitui.HandleViewController;
import com.solletia.player.activity.tuitui.OnNavigateUpListener;
import com.solletia.player.activity.tuitui.TTFragmentBase;
import com.solletia.player.activity.tuitui.TTUIController;
import com.solletia.player.activity.tuitui.WebTTListenerStub;
import com.solletia.player.core.tuitui.TTService;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.DismissListener;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.network.TTSoftAp;
import com.solletia.tuitui.sdk.network.WifiAPUtil;

import java.util.ArrayList;
import java.util.List;

public class TTRoomListFragment extends TTFragmentBase implements
        View.OnClickListener, DismissListener {

    /**
     * Created in createRoomView, before the observer is registered.
     */
    RoomAdapter roomAdapter;
    RoomListListener roomListener;

    private Button newRoomButton;
    private ImageButton searchButton;
    private ImageButton wifiButton;
    private ImageButton historyButton;

    private View noWifiView;
    private View contentView;

    private GridView roomGrid;

    private TTService ttService;

    HandleViewController viewController;

    /**
     * Works out how far the bottom of the tapped cell lies below the title bar, leaving out the
     * status bar: a cell at window y 400 with height 200, a title 100 high and a 50 px status bar
     * gives 400 + 200 - 100 - 50 = 450. The result is only logged.
     */
    private void onRoomTipClicked(View view, TTRoom room) {
        int[] location = new int[2];
        view.getLocationInWindow(location);

        Rect frame = new Rect();
        getActivity().getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int offset = location[1] + view.getHeight() - getTitleView().getHeight()
                - statusBarHeight;

        Log.d("TTRoomListFragment", "onRoomTipClicked offset:" + offset + " y:"
                + location[1] + " height:" + view.getHeight()
                + " StatusBarHeight:" + statusBarHeight);

    }

    WebTTListenerStub scanObserver = new WebTTListenerStub() {

        @Override
        public void onApScaned(final List<TTSoftAp> aps) {
            setRoomsFromAps(aps);
        }

        // Each server becomes one LANSERVER room keyed by its guid, so addRoom replaces an earlier
        // entry for the same server instead of adding a second one.
        @Override
        public void onDeviceScaned(TTDevice server, List<TTDevice> clients) {
            TTRoom lanRoom = new TTRoom();
            lanRoom.type = TTRoomType.LANSERVER;
            lanRoom.name = server.getUserName() + "的"
                    + server.getDeviceManufacturer();
            lanRoom.id = server.getGuid();
            lanRoom.device = server;
            lanRoom.hasDevices = clients != null && clients.size() > 0;
            lanRoom.lastUpdateTime = System.currentTimeMillis();
            lanRoom.devices = clients;
            // With null clients the count stays at its default text and hasDevices is false, so
            // the count view is hidden anyway.
            if (clients != null) {
                lanRoom.deviceCount = "" + clients.size();
            }
            if (roomAdapter != null) {
                roomAdapter.addRoom(lanRoom);
            }
        }

        @Override
        public void onInited() {
            Log.d("TTRoomListFragment", "onInited");
        }

        @Override
        public void onWifiEnableChanged(boolean isEnable) {
            Log.d("TTRoomListFragment", "onWifiEnableChanged :" + isEnable);
            // Only enabling is handled here; setNoWifiVisible(true) is called only from checkWifi,
            // which runs on onEnter.
            if (isEnable) {
                setNoWifiVisible(false);
            }
        }

        @Override
        public void onRecvTcpServerClosed(TTDevice device) {
            Log.d("TTRoomListFragment", "onTcpServerClosed device:" + device);
            // Matches the guid used as the room id in onDeviceScaned; removeRoom searches only the
            // list that addRoom fills.
            roomAdapter.removeRoom(device.getGuid());
        }
    };

    /**
     * Replaces the adapter's second list as a whole: null clears it, otherwise each soft AP
     * becomes a room through TTUIController.createApRoom, in scan order. Rooms added by
     * onDeviceScaned are left as they are.
     */
    private void setRoomsFromAps(final List<TTSoftAp> aps) {
        if (roomAdapter == null) {
            return;
        }
        if (aps == null) {
            roomAdapter.setLanRooms((List) null);
        } else {
            List<TTRoom> rooms = new ArrayList<TTRoom>();
            for (TTSoftAp softAp : aps) {
                rooms.add(TTUIController.createApRoom(softAp));
            }
            roomAdapter.setLanRooms(rooms);
        }
    }

    /**
     * INVISIBLE keeps the grid and content laid out behind the panel, while the panel itself uses
     * GONE when hidden. This needs the views from createRoomView.
     */
    private void setNoWifiVisible(final boolean visible) {
        noWifiView.setVisibility(visible ? View.VISIBLE : View.GONE);
        contentView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        roomGrid.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    private void registerRoomObserver(Context context) {
        // Until this cached service is set, updateHistoryButton and onEnter skip their service
        // work.
        ttService = TTService.getInstance();
        Log.d("TTRoomListFragment", "init registerObserver");
        TTUIController.getInstance().registerObserver(scanObserver);
        // historyButton is assigned in createTitleBar, so that must already have run when this
        // line is reached.
        updateHistoryButton();
    }

    private void openWifi() {
        Log.d("TTRoomListFragment", "openWifi");
        WifiAPUtil.setWifiEnable(getActivity(), true);
    }

    private void updateHistoryButton() {
        if (ttService != null) {
            int historyCount = ttService.getHisotryCount();
            // With no history entries the button is disabled; any nonzero count enables it.
            historyButton.setEnabled(historyCount != 0);
        }
    }

    private void checkWifi() {
        Log.d("TTRoomListFragment", "checkWifi");
        if (!WifiAPUtil.isWifiEnable(getActivity())) {
            Log.d("TTRoomListFragment", "no wifi, show openWifiButton");
            setNoWifiVisible(true);
        } else {
            Log.d("TTRoomListFragment", "have wifi");
            setNoWifiVisible(false);
        }
    }

    public View createRoomView(LayoutInflater inflater) {
        // 房间页面代码
        View view = inflater.inflate(LayoutIds2.tt_room_list, null);

        roomGrid = (GridView) view.findViewById(IdRes.room_grid);
        newRoomButton = (Button) view.findViewById(IdRes.new_room_button);
        searchButton = (ImageButton) view.findViewById(IdRes.search_button);
        wifiButton = (ImageButton) view.findViewById(IdRes.open_wifi_button);

        contentView = view.findViewById(IdRes.room_content);
        noWifiView = view.findViewById(IdRes.no_wifi_view);

        // This anonymous subclass routes device-count clicks to onRoomTipClicked, passing the
        // cell's root view.
        roomAdapter = new RoomAdapter(getActivity()) {

            @Override
            public void onRoomActionClicked(View view, View rootView,
                    TTRoom room) {
                onRoomTipClicked(rootView, room);
            }
        };
        roomGrid.setAdapter(roomAdapter);
        // 点这个房间（头像）
        roomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The room comes from the clicked view's holder, which bindRoomView filled, rather
                // than from the position.
                TTRoom room = ((RoomViewHolder) view.getTag()).room;
                if (roomListener != null) {
                    roomListener.onRoomSelected(room);
                }
            }
        });

        newRoomButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        wifiButton.setOnClickListener(this);
        setNoWifiVisible(false);
        viewController = new HandleViewController(getActivity(), searchButton);
        // The search button's drag range is the absolute size of this dimension, in pixels.
        float searchSize = getActivity().getResources().getDimensionPixelSize(
                ViewIds.search_handle_offset);
        viewController.setMaxOffset(Math.abs(searchSize));

        searchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewController.handleTouch(event);
            }
        });
        // Reaching the controller's navigate-up point has the same effect as clicking the search
        // button.
        viewController.setOnNavigateUpListener(new OnNavigateUpListener() {
            @Override
            public void onNavigateUp() {
                if (roomListener != null) {
                    roomListener.onSearchClicked();
                }
            }
        });

        return view;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Views and adapter are created before the observer is registered, so its callbacks find
        // them in place.
        View view = createRoomView(inflater);
        registerRoomObserver(getActivity());
        return view;
    }

    @Override
    public void onLeave(Context context) {
        Log.d("TTRoomListFragment", "onLeave");
        super.onLeave(context);
    }

    public void setRoomListener(RoomListListener roomListener) {
        this.roomListener = roomListener;
    }

    @Override
    public ActionBarConfig createTitleBar() {
        // The title bar gets a custom view that holds the history button, which
        // updateHistoryButton later enables or disables.
        ActionBarConfig config = super.createTitleBar();

        LayoutInflater factory = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        config.customView = factory.inflate(LayoutIds2.tt_room_list_title, null);

        historyButton = (ImageButton) config.customView.findViewById(IdRes.history_button);

        historyButton.setOnClickListener(this);
        return config;
    }

    @Override
    public void onEnter(Context context) {
        Log.d("TTRoomListFragment", "onInto");
        super.onEnter(context);
        // Wi-Fi state comes first. Then the grid is filled from the service's last AP scan without
        // waiting for a new onApScaned; this step is skipped while ttService is unset.
        checkWifi();
        if (ttService != null) {
            setRoomsFromAps(ttService.getLastScanedAp());
        }
    }

    @Override
    public void onDismiss() {
        Log.d("TTRoomListFragment", "onFolderClosed");
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TTRoomListFragment", "onActivityResult");
    }

    @Override
    public void onClick(View view) {
        if (view == newRoomButton) {
            if (roomListener != null) {
                roomListener.onNewRoomClicked();
            }
        } else if (view == searchButton) {
            if (roomListener != null) {
                roomListener.onSearchClicked();
            }
        } else if (view == historyButton) {
            if (roomListener != null) {
                roomListener.onHistoryClicked();
            }
        } else if (view == wifiButton) {
            // The panel is hidden at once rather than waiting for onWifiEnableChanged.
            openWifi();
            setNoWifiVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TTRoomListFragment", "onDestory");
        // Any exception from unregistering is ignored, so destruction carries on.
        try {
            TTUIController.getInstance().unregisterObserver(scanObserver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the history count on each resume; does nothing until registerRoomObserver has
        // set ttService.
        updateHistoryButton();
    }
}
