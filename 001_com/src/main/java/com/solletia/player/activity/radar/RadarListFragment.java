/*
 * Shows nearby shared devices as a list, with LAN devices found locally placed ahead of network
 * scan results, and lets a logged-in user add or remove a footprint at the current place. Scan
 * results arrive through onScanResult and are kept in radarList. The adapter is filled from
 * radarList and the data manager's local nodes only when the page is entered while the adapter has
 * no devices. clearScan empties both, so the next entry rebuilds the list, while onDeviceFound
 * inserts single local devices straight into the adapter. Touch handling passes scrolling between
 * the outer PullScrollView and the inner list, depending on how far the info panel has scrolled
 * away.
 */
package com.solletia.player.activity.radar;

import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.api.mapping.result.ScanData;
import com.solletia.player.core.api.mapping.result.ScanNode;
import com.solletia.player.core.api.mapping.result.ScanNodeResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.model.Location;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.PullScrollView;
import com.solletia.player.widget.SelectionHeadListView;
import com.solletia.player.widget.TouchSlideListener;
import com.solletia.player.widget.adapter.RadarDeviceAdapter;
import com.solletia.player.widget.adapter.data.RadarDevice;

import java.util.ArrayList;
import java.util.List;

public class RadarListFragment extends RadarBaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        TouchSlideListener {

    private final String TAG = "RadarListFragment";

    private ImageView headerIcon;
    SelectionHeadListView listView;
    PullScrollView scrollView;
    private TextView addressView;
    private Button footprintButton;
    /**
     * Created in onCreateView, so posted work runs on the thread that built the views. It stays
     * null until then.
     */
    private Handler handler;
    private ViewGroup infoPanel;

    // 随机图标资源
    private final int[] iconResIds = new int[] { R.drawable.pc_icon_1, R.drawable.pc_icon_2,
            R.drawable.pc_icon_3, R.drawable.pc_icon_4, R.drawable.pc_icon_5,
            R.drawable.pc_icon_6, R.drawable.pc_icon_7, R.drawable.pc_icon_8,
            R.drawable.pc_icon_9, R.drawable.pc_icon_10, R.drawable.pc_icon_11,
            R.drawable.pc_icon_12, };

    /**
     * 雷达设备列表
     */
    private List<RadarDevice> radarList;

    /**
     * Null until onCreateView. onIntoPage, onDeviceFound and clearScan skip their work while it is
     * null.
     */
    RadarDeviceAdapter adapter;

    /**
     * Builds a network scan entry of type 0 from a ScanNode. A fileCount of -1 becomes a null
     * count string, and any other value becomes its decimal text.
     */
    private RadarDevice createDeviceItem(ScanNode node) {

        RadarDevice device = new RadarDevice();

        device.distance = node.distance;
        device.name = node.name;
        device.address = node.address;
        if (node.fileCount != -1) {
            device.fileCount = (node.fileCount + "");
        } else {
            device.fileCount = null;
        }
        device.nodeId = node.nodeid;
        // Rounds the distance down to a multiple of ten, overriding the value copied above: 137
        // becomes 13.7, is truncated to 13, and ends as 130.
        device.distance = (int) (node.distance / 10f) * 10;
        device.iconRes = randomIconRes(); // 图标随机生成的
        device.type = 0;

        return device;
    }

    /**
     * Builds a LAN entry of type 1. It carries the node's LAN address and enabled flag, and its
     * address is the current location's address, or a placeholder string when no location result
     * exists.
     */
    private RadarDevice createLocalItem(ScanNode node) {

        ScanNodeResult locationResult = dataManager.getLocationResult();
        RadarDevice device = new RadarDevice();

        // 本地局域网设备
        device.name = node.name;
        if (locationResult != null) {
            device.address = locationResult.data.address;
        } else {
            device.address = getString(R.string.radar_location_point);
        }
        // Local devices get a fixed distance of 50 instead of a measured one.
        device.distance = 50;
        if (node.fileCount != -1) {
            device.fileCount = (node.fileCount + "");
        } else {
            device.fileCount = null;
        }
        device.lanAddress = node.targetLanAdress;
        device.enabled = node.isEnable;
        device.iconRes = randomIconRes(); // 图标随机生成的
        device.type = 1;

        return device;
    }

    /**
     * Replaces radarList with one entry per scanned node, or with an empty list when the result or
     * its node list is null. The adapter is not touched here; the new list is read by
     * showDeclareDialog on the next page entry while the adapter has no devices.
     */
    @Override
    public void onScanResult(int errorCode, ScanNodeResult scanResult) {

        Logger.i(TAG, "setScanNodeResult - scanResult:" + scanResult);
        if (null == scanResult) {
            this.radarList = new ArrayList<RadarDevice>();
        } else {
            List<ScanNode> scanNodes = scanResult.data.nodes;

            Logger.i(TAG, "setScanNodeResult - scanNodes:" + scanNodes);
            if (null == scanNodes) {
                this.radarList = new ArrayList<RadarDevice>();
            } else {
                List<RadarDevice> temp = new ArrayList<RadarDevice>();
                for (ScanNode node : scanNodes) {
                    RadarDevice device = createDeviceItem(node);
                    temp.add(device);
                }
                this.radarList = temp;

                Logger.i(TAG, "setScanNodeResult - mRadarList.Size:" + temp.size());

                // Refresh completion and the jump to the top go through handler so the views are
                // touched on its thread. Both happen only when a node list was present.
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        scrollView.onRefreshComplete();
                        if (adapter.getCount() > 0) {
                            listView.setSelection(0);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onScanMessage(int errorCode, String localScanMsg, String netScanMsg) {
    }

    /**
     * Adds one local device to the list already shown. It does nothing until the adapter exists
     * and has devices set.
     */
    @Override
    public void onDeviceFound(List<ScanNode> localLastScanResult, ScanNode device) {

        if (adapter == null) return;
        if (adapter.getDevices() == null) return;

        if (localLastScanResult != null && device != null) {
            List<RadarDevice> list = adapter.getDevices();
            RadarDevice localDevice = createLocalItem(device);
            // The insert index is one less than the local result count, clamped to 0: three local
            // results put the device at index 2, and an empty result puts it at index 0.
            int index = localLastScanResult.size() - 1;
            list.add(index < 0 ? 0 : index, localDevice);

            adapter.notifyDataSetChanged();

            Logger.v(TAG, "onScanDevice - 刷新数据源");
            for (int i = 0; i < list.size(); i++) {
                RadarDevice test = list.get(i);
                Logger.v(TAG, "Item: " + test.name + " - " + test.fileCount);
            }
        }
    }

    /**
     * 初始化雷达列表数据
     */
    private void showDeclareDialog() {

        // Runs on each page entry. If the adapter already has devices, only the footprint button
        // is refreshed and the list is left as it is. Otherwise the list is rebuilt from the data
        // manager's LAN nodes followed by radarList.
        Logger.v(TAG, "initData");

        // 刷新足迹按钮
        updateFootprintButton();

        // 列表重复进入时, 不需要刷新数据
        if (adapter.getDevices() != null) {
            Logger.w(TAG, "onIntoPage - mAdapter RadarList not null, no need Update! - " + adapter.getDevices() + " - size:" + adapter.getCount());

        } else {

            List<RadarDevice> scanList = this.radarList;
            if (scanList == null) {
                Logger.w(TAG, "initData - Source RadarList is null!");
            } else {
                Logger.v(TAG, "initData - 刷新数据源 " + scanList.size());
            }

            // 跟本地更新数据
            List<ScanNode> localList = dataManager.getLocalScanNodes();
            List<RadarDevice> myShareList = new ArrayList<RadarDevice>();

            // LAN nodes go first in the merged list, and null entries in the local list are
            // skipped.
            if (localList != null && localList.size() > 0) {
                int size = localList.size();
                // 局域网雷达列表
                for (int i = 0; i < size; i++) {
                    ScanNode localLastScanNode = localList.get(i);
                    if (localLastScanNode != null) {
                        RadarDevice localDevice = createLocalItem(localLastScanNode);
                        myShareList.add(localDevice);
                        Logger.v(TAG, "局域网雷达 Item: " + localDevice.name + " - Count:" + localDevice.fileCount);
                    }
                }
            }

            // 合并myshare和radarList
            if (scanList != null && scanList.size() > 0) {
                myShareList.addAll(scanList);
            }

            // The adapter takes a list of (section title, devices) pairs. Here a single section,
            // titled with the nearby-share string, holds every entry.
            List<Pair<String, List<RadarDevice>>> list = new ArrayList<Pair<String, List<RadarDevice>>>();
            list.add(new Pair<String, List<RadarDevice>>(getString(R.string.radar_nearby_share), myShareList));
            adapter.setDevices(list);
            adapter.notifyDataSetChanged();

            // The address line shows the location result's name, falling back to the placeholder
            // string when no location result exists.
            ScanNodeResult locationResult = dataManager.getLocationResult();
            String location = null;
            if (locationResult != null) {
                location = locationResult.data.name;
            } else {
                location = getString(R.string.radar_location_point);
            }
            addressView.setText(location);

            // The list starts at the top with its own scrolling off, so drags move the outer
            // scroll view until onTouchSlide hands scrolling over.
            listView.requestDisallowInterceptTouchEvent(false);
            listView.setSelection(0);
            listView.setScrollEnabled(false);
        }
    }

    /**
     * Tells radarListener that the page was entered, passing true whatever byUser holds. The list
     * data is then loaded only if the view, and so the adapter, exists.
     */
    @Override
    public void onIntoPage(boolean byUser) {

        Logger.i(TAG, "onIntoPage");
        super.onIntoPage(byUser);

        radarListener.onPageEnter(true);

        if (adapter != null) {
            showDeclareDialog();
        }
    }

    @Override
    public void onLeavePage(boolean byUser) {

        super.onLeavePage(byUser);
        Logger.i(TAG, "onLeavePage");
    }

    /**
     * 清除扫描列表
     */
    @Override
    public void clearScan() {

        // Setting the adapter's devices and radarList to null makes the next page entry rebuild
        // the list from fresh data.
        if (adapter == null) {
            return;
        }

        adapter.setDevices(null);
        adapter.notifyDataSetChanged();
        this.radarList = null;

        Logger.i(TAG, "clearRadarScan");
    }

    @Override
    public void onPageResume() {
    }

    /**
     * 足迹状态变化时刷新足迹按钮
     */
    @Override
    public void onFootprintChanged() {

        // The button update is posted through handler so it runs on the thread that created the
        // views. Before onCreateView there is no handler, so the change is dropped; onCreateView
        // sets the button itself.
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    updateFootprintButton();
                }
            });
        }
    }

    /**
     * The label follows the data manager: with no footprint the button offers to add one, and with
     * an existing footprint it offers to delete it. Nothing happens before the button is inflated.
     */
    final void updateFootprintButton() {

        if (footprintButton != null) {
            if (dataManager.getFootprint() == null) {
                footprintButton.setText(R.string.radar_btn_add_footprint);
            } else {
                footprintButton.setText(R.string.radar_btn_delete_footprint);
            }

            footprintButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records a footprint only when both the location result (for city, name and address) and the
     * coordinates are known. If either one is missing, a failure toast is shown instead.
     */
    private void recordFootprint() {

        Logger.w(TAG, "recordFooter");

        boolean canRecord = true;
        ScanNodeResult locationResult = dataManager.getLocationResult();
        ScanData data = null;
        if (locationResult == null) {
            canRecord = false;
        } else {
            data = locationResult.data;
        }
        Location location = dataManager.getLocation();
        if (location == null) {
            canRecord = false;
        }

        if (canRecord) {
            dataManager.addFootprint(data.city, data.name, data.address, location.latitude, location.longitude);
        } else {
            ToastUtils.show(getActivity(), R.string.radar_add_footprint_fail);
        }
    }

    private void removeFootprint() {
        // The stored footprint is deleted only when one exists and radarListener is set. Otherwise
        // nothing happens.
        if (dataManager.getFootprint() != null) {
            if (radarListener != null) {
                dataManager.deleteFootprint();
            }
        }
    }

    /**
     * Returns an icon, or -1 for none. The cast binds before %, so the whole part of a value in
     * [0, 1000) is taken modulo 30 and 18 is subtracted, giving -18 to 11. For example, 523 gives
     * 13 - 18 = -5 and no icon, while 59 gives 29 - 18 = 11 and the twelfth icon. Indices 0 to 11
     * match the twelve entries of iconResIds.
     */
    private int randomIconRes() {

        double rate = Math.random() * 1000;
        int index = (int) rate % 30 - 18;
        return index < 0 ? -1 : iconResIds[index];
    }

    /**
     * Decides which view scrolls. The threshold is the info panel height plus its top and bottom
     * margins plus the list's top margin: a 200px panel with margins of 10 and 10 and a list
     * margin of 5 gives 225. Below the threshold the list never scrolls. At or past it, a touch at
     * or above listViewTop gives scrolling to the list, and a touch below that takes it back.
     */
    @Override
    public void onTouchSlide(int oldScrollY, MotionEvent event, float listViewTop) {

        LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) infoPanel.getLayoutParams();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        int toActionLine = infoPanel.getHeight() + scrollParams.topMargin;
        if (oldScrollY >= toActionLine + scrollParams.bottomMargin + params.topMargin) {
            if (event.getY() <= listViewTop) {
                // 把 scroll 的事件扔给 listView
                if (!listView.isScrollEnabled()) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    listView.setScrollEnabled(true);
                    listView.requestDisallowInterceptTouchEvent(true);
                    // The event is rewritten as ACTION_DOWN and sent through scrollView, so the
                    // list, whose scrolling was just enabled, begins a fresh gesture from this
                    // point.
                    event.setAction(MotionEvent.ACTION_DOWN);
                    scrollView.dispatchTouchEvent(event);
                }
            } else {
                listView.setScrollEnabled(false);
                listView.requestDisallowInterceptTouchEvent(false);
            }
        } else {
            if (listView.isScrollEnabled()) {
                listView.setScrollEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_record_footer:

            // 使用足迹需要登录
            VipManager manager = VipManager.getInstance();

            if (!manager.isLogin()) {
                ToastUtils.show(getActivity(), R.string.radar_use_foot_need_login);
                return;
            }

            // Adds a footprint when none exists, and otherwise removes the current one.
            if (dataManager.getFootprint() == null) {
                this.recordFootprint();
            } else {
                this.removeFootprint();
            }
            break;
        default:
            break;
        }

    }

    /**
     * Both list scrolling and pull-to-refresh start disabled; onTouchSlide later enables list
     * scrolling. setReady is called only after the adapter, handler and footprint button are set
     * up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.i(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.radar_list, null);

        addressView = (TextView) view.findViewById(R.id.tv_address);
        scrollView = (PullScrollView) view.findViewById(R.id.scroll_main);
        footprintButton = (Button) view.findViewById(R.id.btn_record_footer);
        footprintButton.setOnClickListener(this);
        headerIcon = (ImageView) view.findViewById(R.id.image_header_icon);
        listView = (SelectionHeadListView) view.findViewById(R.id.listview);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // The header is inflated with listView as its parent but not attached to it, so it gets
        // layout params suited to the list.
        View mFetchHeaderView = inflater.inflate(R.layout.footer_header_item, listView, false);
        listView.setFastScrollEnabled(true);
        listView.setHeaderView(mFetchHeaderView);
        adapter = new RadarDeviceAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setScrollEnabled(false);
        scrollView.setPullEnabled(false);
        scrollView.setTouchSlideListener(RadarListFragment.this);

        infoPanel = (ViewGroup) view.findViewById(R.id.linear_info_panel);
        handler = new Handler();

        updateFootprintButton();

        setReady();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the node at the clicked list position through openNodeAt.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openNodeAt(position);
    }

    /**
     * Long clicks are consumed with no action, which keeps them from also firing a click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }
}
