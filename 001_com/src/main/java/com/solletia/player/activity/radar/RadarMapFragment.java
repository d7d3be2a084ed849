/*
 * Drives a radar-style scan screen drawn on a Baidu MapView. A map touch, the refresh button or
 * the first layout pass calls requestScan, which asks dataManager to start a scan, shows the scan
 * animation and clears earlier overlays and results. Location, network-scan and LAN-device
 * callbacks then fill the shared fields nearItems, scanNodes, scanNodeGroups and maxPoint, and
 * signal the RadarHandler with numbered messages such as 6, 8, 9 and 12. Drawing methods such as
 * showMyLocation, addMyLocation and addScanNodes build the location overlay (id 100) and the
 * scan-node overlay (id 101), and size the zoom from maxPoint. Taps on those overlays either open
 * a pop-up panel or open a node through openNodeAt, with positions offset by the shared-node
 * count.
 */
package com.solletia.player.activity.radar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.solletia.player.MapGeneralListener;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.radar.overlay.OverlayItemListener;
import com.solletia.player.activity.radar.overlay.PointOverlay;
import com.solletia.player.activity.radar.overlay.RadarPoint;
import com.solletia.player.activity.radar.overlay.SourceOverlay;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.api.footprint.FootprintApi;
import com.solletia.player.core.api.mapping.result.ScanNode;
import com.solletia.player.core.api.mapping.result.ScanNodeResult;
import com.solletia.player.core.prefs.CloudSpaceUtil;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.core.log.mock.MockLocator;
import com.solletia.player.core.model.Location;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.GeoDistance;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.widget.ScanCallback;
import com.solletia.player.widget.adapter.data.NearItem;
import com.solletia.player.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as click, touch and overlay-item listener, tab listener and scan callback, so every event
 * source reports into this one object and its shared fields.
 */
public class RadarMapFragment extends RadarBaseFragment implements View.OnClickListener, View.OnTouchListener, OverlayItemListener,
        TabSelectListener, ScanCallback {

    private final String TAG = "RadarMapFragment";

    MapView mapView;

    /**
     * 所有扫描点
     */
    private List<RadarPoint> scanNodes;
    /**
     * Scan results grouped by a key made from a point's E6 latitude and longitude joined as text;
     * each list holds one NearItem per node at that coordinate, and a list with more than one
     * entry makes a tap show the panel instead of opening the node.
     */
    private HashMap<String, List<NearItem>> scanNodeGroups;

    /**
     * 我的位置覆盖数据层
     */
    private PointOverlay myLocationOverlay;

    /**
     * 扫描节点覆盖层
     */
    private SourceOverlay sourceOverlay;

    /**
     * Fragment shown inside pointPanelView; created once by initLocationPanel and dropped in
     * onDestroy after its adapter is reset.
     */
    private PointPanelFragment pointPanel;

    /**
     * 点面板弹出视图
     */
    private View pointPanelView;

    /**
     * Holds the scan animation fragment; made visible by showScanPanel and hidden by
     * stopAnimationScan.
     */
    private ViewGroup scanContainer;

    private RadarScanFragment scanFragment;

    /**
     * Application holding the shared BMapManager; once set, initMapView returns early, so map
     * setup runs only once per fragment.
     */
    private PlayerApplication playerApp;

    /**
     * 模拟位置
     */
    private MockLocator mockLocator;

    /**
     * Paused, rewound or released by the sound methods; set to null after release, which turns
     * every later sound call into a no-op.
     */
    private MediaPlayer soundPlayer;

    /**
     * True while the scan animation runs; decides whether a touch-down starts or cancels a scan
     * and whether resumeSound plays anything.
     */
    private boolean animating;

    private Vibrator vibrator;

    /**
     * Used with repeat index -1, so the pattern plays once: 10 ms off, then 100 ms of vibration.
     */
    private final long[] vibratePattern = { 10L, 100L };

    public RadarMapFragment() {
        super();
    }

    Dialog dialog;

    /**
     * Set by a successful requestScan and cleared on stop, location failure or scan failure; lets
     * LAN results arriving after the network scan still trigger message 9.
     */
    boolean scanActive;

    /**
     * True from the moment dataManager accepts a scan until onScanResponse or a failure clears it;
     * requestScan refuses to start another scan while it is set.
     */
    private boolean scanRunning;

    /**
     * 当前用户MyLocation附近的NearItem
     */
    List<NearItem> nearItems;

    /**
     * 最远的点坐标
     */
    private GeoPoint maxPoint;

    /**
     * Hosting activity, set in onCreateView; showScanPanel does nothing while it is null, and
     * initMapView reads resources through it.
     */
    Context context;

    /**
     * Set by onPagePause and cleared by onPageDestroy; while set, onIntoPage skips
     * radarListener.onPageEnter.
     */
    private boolean suspended;

    /**
     * Completed animation circles; reset by showScanPanel and onScanStart, incremented by
     * onScanRepeat.
     */
    int circleCount;

    /**
     * Messages held until the scan animation finishes its next circle; onScanRepeat sends them all
     * in order, and clearRadarScan, showDeclareDialog and onDestroy discard them.
     */
    LinkedList<Message> pendingMessages;

    /** true: 正在扫描中 */
    private boolean lanScanning;

    /**
     * Created on first use in initFootprintCache and reused for later requests.
     */
    private FootprintApi footprintRequest;

    /**
     * User whose footprint request got an acknowledging response; initFootprintCache sends nothing
     * more for that same user.
     */
    String footprintUser;

    /** 地图和扫描消息处理器 @see RadarHandler */
    private Handler handler;

    /**
     * Removes every overlay from the map list, both point overlays included, and redraws so the
     * emptied map shows at once.
     */
    final void clearOverlays() {
        mapView.getOverlays().clear();
        mapView.invalidate();
    }

    @Override
    public void onStopRequested() {
        // showDeclareDialog stops the animation, drops queued and pending result messages and
        // clears both scan flags; it shows no dialog itself.
        showDeclareDialog();
    }

    @Override
    public void onTabSelected(int selectedIndex) {
        // Tab index 3 or more switches the pager to page 1; lower indexes open a node relative to
        // the point the panel currently shows.
        if (selectedIndex >= 3) {
            radarListener.onPageSelected(1);
        } else {
            RadarPoint tag = (RadarPoint) pointPanelView.getTag();
            if (tag == null)
                return;

            // For the user's own location item the tab index is used unchanged as the position.
            int position = selectedIndex;

            if (tag != myLocationOverlay.getLocationItem()) {
                ScanNodeResult mScanNodeResult = dataManager.getScanNodeResult();
                if (mScanNodeResult == null) {
                    Logger.warn(TAG, "onPointItemClick mScanNodeResult is null");
                    return;
                }

                List<ScanNode> scanNodes = mScanNodeResult.data.nodes;
                if (scanNodes == null)
                    return;

                ScanNode tagNode = tag.getScanNode();
                if (tagNode == null) {
                    Logger.warn(TAG, "ScanNode no Tag! ");
                    return;
                }

                int idxPosition = scanNodes.indexOf(tagNode);

                Logger.debug(TAG, "indexPosition:" + idxPosition);

                // Position is the tagged node's index in the result list plus the tab index; e.g.
                // node index 2 and tab 1 give 3, and with 3 shared nodes added below the final
                // position is 6.
                position = idxPosition + selectedIndex;

                List<ScanNode> sharedNodes = dataManager.getSharedNodes();
                if (sharedNodes != null) {
                    position += sharedNodes.size();
                }

                Logger.debug(TAG, "实际position:" + position);
            }

            openNodeAt(position);
        }
    }

    /***
     * OverlayItem监听 <p>
     * 点击事件被控制在这里
     * 
     */
    @Override
    public void onOverlayItemClick(int overlayId, int position, RadarPoint itemInfo, RadarPoint overlayItem) {
        // Overlay id 100 is the location overlay and 101 the scan-node overlay, matching the ids
        // set in showMyLocation and addScanNodes.
        View popView = pointPanelView;
        // 我的位置覆盖层
        if (100 == overlayId) {
            if (popView == null) {
                return;
            }
            // A null item means the tap missed the location point, so the panel is hidden and its
            // tag cleared.
            if (itemInfo == null) {
                popView.setVisibility(View.GONE);
                popView.setTag(null);
                return;
            }
            // Raises the panel above the location marker and fills it with the LAN items found so
            // far.
            showPointPanel(myLocationOverlay.getLocationItem(), myLocationOverlay.getStanchionHeight());
            refreshPointPanel(nearItems);
        } else if (101 == overlayId) {
            // 扫描节点覆盖层

            if (position == -1) {
                // Position -1 marks a tap that hit no node, so any open panel is closed.
                hidePointPanel();
                return;
            }

            List<NearItem> childs = null;
            if (scanNodeGroups != null) {
                // Nodes at the same coordinates share one map point; the size of the group found
                // by its key decides between opening one node and listing several.
                childs = scanNodeGroups.get(itemInfo.getKey());
            }

            if (childs == null || childs.size() == 0) {
                return;
            }

            // A single node opens its detail directly, so the panel is closed first.
            if (childs.size() == 1) {
                hidePointPanel();

                ScanNodeResult mScanNodeResult = dataManager.getScanNodeResult();
                if (mScanNodeResult == null)
                    return;

                List<ScanNode> scanNodesList = mScanNodeResult.data.nodes;
                if (scanNodesList == null)
                    return;

                ScanNode itemTag = itemInfo.getScanNode();

                // 查找指定点位置
                int positionIndex = scanNodesList.indexOf(itemTag);
                Logger.info(TAG, "indexOf - position:" + positionIndex + " - " + itemTag.nodeid + " - " + itemTag.name);

                // A node not found in the current result list opens nothing.
                if (positionIndex == -1)
                    return;

                // 实际点击节点位置
                List<ScanNode> sharedNodeList = dataManager.getSharedNodes();
                // Offset by the shared-node count, as in onTabSelected: index 4 with 2 shared
                // nodes opens position 6.
                if (sharedNodeList != null && sharedNodeList.size() > 0) {

                    int sharedNodeSize = sharedNodeList.size();
                    if (sharedNodeSize > 0) {
                        positionIndex = positionIndex + sharedNodeSize;
                    }
                }

                Logger.info(TAG, "redirectDetailActivity - position:" + positionIndex);
                openNodeAt(positionIndex);

            } else {
                Logger.info(TAG, "onOverlayItemClick - ChildSize: " + childs.size());
                // Several nodes at one spot: the panel is shown over that point, lists all of them
                // and the map animates to center the point.
                showPointPanel(itemInfo, itemInfo.getStanchionHeight());

                if (pointPanel != null) {
                    String defaultName = dataManager.getDefaultName();
                    pointPanel.updatePanel(itemInfo.getName(), null, myLocationOverlay.getLocationItem(), childs,
                            defaultName, false);
                }

                if (mapView.getController() != null) {
                    GeoPoint geoPoint = itemInfo.getPoint();
                    mapView.getController().animateTo(geoPoint);
                }
            }
        }

        Logger.debug(TAG, "onOnverlayItemClick");
    }

    /**
     * Converts microdegree integers to decimal degrees, e.g. latitude E6 39915000 becomes 39.915;
     * a null point gives null.
     */
    public static Location toLocation(GeoPoint geoPoint) {
        if (geoPoint == null)
            return null;
        Location location = new Location();
        location.latitude = geoPoint.getLatitudeE6() / 1E6;
        location.longitude = geoPoint.getLongitudeE6() / 1E6;
        return location;
    }

    void simulateLocation(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Converts the touch's screen pixel to a map coordinate through the current projection, so
        // the mocked position is where the finger landed.
        GeoPoint geoPoint = mapView.getProjection().fromPixels(x, y);

        // The mock locator is created on first use and kept, so onPagePause can stop it later.
        if (mockLocator == null) {
            mockLocator = new MockLocator();
        }

        Location loc = toLocation(geoPoint);
        mockLocator.mockLocation(context, loc.latitude, loc.longitude);

        Logger.verbose(TAG, "模拟该坐标点 - lat:" + loc.latitude + " - lng:" + loc.longitude);
    }

    private void showPointPanel(RadarPoint item, int stanchionHeight) {
        final View popView = pointPanelView;
        if (popView == null || item == null)
            return;

        // The tag records which point the panel shows; refreshPointPanel and onTabSelected compare
        // against it.
        pointPanelView.setTag(item);
        popView.setVisibility(View.VISIBLE);

        GeoPoint p = item.getPoint();
        GeoPoint point = new GeoPoint(p.getLatitudeE6(), p.getLongitudeE6());
        MapView.LayoutParams layout = (MapView.LayoutParams) popView.getLayoutParams();
        // A negative y offset lifts the panel by the stanchion height so it sits above the marker
        // instead of covering it.
        layout.y = -stanchionHeight;
        layout.point = point;
        mapView.updateViewLayout(popView, layout);
    }

    private RadarPoint findNodeAt(List<RadarPoint> items, GeoPoint geoPoint) {
        RadarPoint point = null;
        int size = items.size();
        // Linear search for the first item whose E6 latitude and longitude both equal the given
        // point; point is reset after each miss, so no match returns null.
        for (int i = 0; i < size; i++) {
            point = items.get(i);
            GeoPoint other = point.getPoint();
            if (other.getLatitudeE6() == geoPoint.getLatitudeE6() && other.getLongitudeE6() == geoPoint.getLongitudeE6()) {
                break;
            }

            point = null;
        }
        return point;
    }

    /** 刷新底部面板点扫描数据 */
    private void refreshPointPanel(List<NearItem> nearItemList) {
        // Nothing to refresh before showMyLocation and initLocationPanel have built the overlay
        // and panel.
        if (myLocationOverlay == null || pointPanel == null) {
            return;
        }

        // 我的位置
        if (pointPanelView != null && pointPanelView.getTag() != myLocationOverlay.getLocationItem()) {
            return;
        }

        ScanNodeResult mScanNodeResult = dataManager.getScanNodeResult();
        // The panel title is the scan result's name when a result exists, otherwise a fixed
        // location label.
        String itemText = mScanNodeResult != null ? mScanNodeResult.data.name
                : getString(R.string.radar_location_point);
        String defaultName = dataManager.getDefaultName();
        pointPanel.updatePanel(itemText, mScanNodeResult, myLocationOverlay.getLocationItem(), nearItemList, defaultName);
    }

    private GeoPoint findFarthestPoint(List<RadarPoint> pointList) {
        // Finds the node farthest from the user and pushes it outward, giving maxPoint, the point
        // used to size the zoom span; returns null without a list or a known location.
        Location myLocation = dataManager.getMyLocation();
        if (pointList == null || myLocation == null)
            return null;

        int maxDistance = 0;
        int currentDistance = 0;
        GeoPoint farthestPoint = null;
        GeoPoint currentPoint;

        int size = pointList.size();
        GeoPoint myLocationPoint = PlayerLauncher.toGeoPoint(myLocation.latitude, myLocation.longitude);

        // 测算最远点
        for (int i = 0; i < size; i++) {

            // 当前点
            RadarPoint radarPoint = pointList.get(i);
            currentPoint = radarPoint.getPoint();

            // 当前点距离
            currentDistance = GeoDistance.distance(myLocationPoint.getLatitudeE6(), myLocationPoint.getLongitudeE6(),
                    currentPoint.getLatitudeE6(), currentPoint.getLongitudeE6());

            // The farthestPoint null check makes the first point win even at distance 0, so a
            // non-empty list always yields a point.
            if (currentDistance > maxDistance || farthestPoint == null) {
                maxDistance = currentDistance;
                farthestPoint = currentPoint;
            }
        }

        // 扩充百分之10
        maxDistance = (int) (maxDistance * 0.1F);
        int latMin = farthestPoint.getLatitudeE6() > myLocationPoint.getLatitudeE6() ? maxDistance : -maxDistance;
        int lngMin = farthestPoint.getLongitudeE6() > myLocationPoint.getLongitudeE6() ? maxDistance : -maxDistance;

        currentPoint = new GeoPoint(farthestPoint.getLatitudeE6() + latMin, farthestPoint.getLongitudeE6() + lngMin);
        return currentPoint;
    }

    public void startScan() {
        // Scan type -1 is the default scan; onLocationResponse sends message 12 only for this
        // type.
        startScanAt(-1);
    }

    /**
     * 启动扫描入口处 - 如果都没有返回则停止扫描动画
     */
    public void startScanAt(int locationType) {
        // The handler exists only after onCreateView, so calls before that do nothing.
        Handler iHandler = handler;
        if (iHandler == null)
            return;

        // 清除掉上一次扫描的结果动画消息
        iHandler.removeMessages(10);
        iHandler.removeMessages(11);

        // If requestScan declines (no network, no listener, map not ready, scan in flight or
        // dataManager refuses), the animation is stopped and the sound rewound.
        if (!requestScan(true, locationType)) {
            stopAnimationScan();
        }
    }

    private void cancelScan() {
        dataManager.cancelScan();
    }

    private boolean checkMapReady() {
        boolean mapReady = false;
        final Handler myHandler = this.handler;

        // A missing map view or controller clears both scan flags and posts an alert on the
        // handler thread; callers then cancel the scan.
        if (mapView == null) {
            scanRunning = false;
            scanActive = false;
            Logger.warn(TAG, "地图模块尚未初始化");

            if (myHandler != null)
                myHandler.post(new Runnable() {
                    public void run() {
                        DialogHelper.showAlert(context, getString(R.string.radar_wait_map_init),
                                getString(R.string.confirm), 0);
                    }
                });

            return mapReady;
        }

        if (mapView.getController() == null) {
            scanRunning = false;
            scanActive = false;
            Logger.warn(TAG, "百度地图尚未初始化完成");
            myHandler.post(new Runnable() {
                public void run() {
                    DialogHelper.showAlert(context, getString(R.string.radar_wait_map_init),
                            getString(R.string.confirm), 0);
                }
            });

            return mapReady;
        }

        mapReady = true;
        return mapReady;
    }

    /***
     * 添加我的位置覆盖层
     */
    final void addMyLocation() {
        Logger.debug(TAG, "initMyLocation");
        // Adds the location overlay to the map; it must already be built by showMyLocation,
        // otherwise this returns.
        PointOverlay meOverlayP = this.myLocationOverlay;
        Location myLocation = dataManager.getMyLocation();

        if (meOverlayP == null || myLocation == null)
            return;

        /** 显示当前位置 */
        final MapController controller = mapView.getController();
        if (controller == null) {
            Logger.warn(TAG, "(doAddMyLocation) MapView MapController is Null");
            return;
        }

        // 将最远的点拉入地图视图中,并重新定位至原点
        if (maxPoint != null) {
            GeoPoint locationPoint = PlayerLauncher.toGeoPoint(myLocation.latitude, myLocation.longitude);
            int spanLat = maxPoint.getLatitudeE6() - locationPoint.getLatitudeE6();
            int spanLng = maxPoint.getLongitudeE6() - locationPoint.getLongitudeE6();
            // zoomToSpan fits the area between the user and maxPoint; stepping out one level
            // leaves margin around the farthest node.
            controller.zoomToSpan(spanLat, spanLng);
            controller.setZoom(mapView.getZoomLevel() - 1);

            Logger.debug(TAG, "《doAddMyLocation》 zoomLevel:" + mapView.getZoomLevel());
            Logger.debug(TAG, "Current - " + locationPoint.getLatitudeE6() + ":" + locationPoint.getLongitudeE6());
            Logger.debug(TAG, "Max     - " + maxPoint.getLatitudeE6() + ":" + maxPoint.getLongitudeE6());

        } else {
            // Without any scan nodes the map uses a fixed close zoom of 17.
            controller.setZoom(17);
        }

        // 添加我的位置层
        mapView.getOverlays().add(meOverlayP);
        meOverlayP.startAnimation(meOverlayP.getLocationItem().getPoint(), 0.8f);

        refreshPointPanel(nearItems);
        final Handler myHandler = this.handler;
        if (myHandler != null) {
            // Message 11 is sent 400 ms later; a new scan removes it before it fires.
            myHandler.sendEmptyMessageDelayed(11, 400L);
        }
    }

    /***
     * 设置扫描指示器（带动画）
     */
    final void addScanNodes() {

        // Builds the scan-node overlay from scanNodes and animates it; returns when no node was
        // found.
        List<RadarPoint> itemList = this.scanNodes;
        if (itemList == null || itemList.size() == 0)
            return;

        // The overlay gets the marker's intrinsic size from the same drawable used for node
        // points.
        Drawable mark = getResources().getDrawable(R.drawable.map_source_point);
        int markWidth = mark.getIntrinsicWidth();
        int markHeight = mark.getIntrinsicHeight();

        // 设置扫描点覆盖物的图片以及属性
        sourceOverlay = new SourceOverlay(mapView);
        sourceOverlay.setMarkerWidth(markWidth);
        sourceOverlay.setMarkerHeight(markHeight);
        sourceOverlay.setOverlayId(101);
        sourceOverlay.setOnItemClickListener(this);
        sourceOverlay.setItems(itemList);

        sourceOverlay.start();

        // Inserted at index 0 so it is drawn before, and therefore under, any overlay already in
        // the list such as the location overlay.
        mapView.getOverlays().add(0, sourceOverlay);
        mapView.invalidate();

        RadarPoint fristPoint = itemList.get(0);
        GeoPoint currentPoint = fristPoint.getPoint();

        sourceOverlay.startAnimation(currentPoint, 0.8f);

        Logger.debug(TAG, "addScanNode MaxGeoPoint:" + maxPoint.getLatitudeE6() + " - " + maxPoint.getLongitudeE6());

        // myLocationOverlay is used without a check, so showMyLocation must have run before this.
        myLocationOverlay.setFarthestPoint(maxPoint);
        myLocationOverlay.setDuration(600L);
        myLocationOverlay.setAnimationState(0);
    }

    private void resumeSound() {
        MediaPlayer sound = this.soundPlayer;

        // Sound resumes only while the scan animation is running, so a finished scan stays silent
        // after a resume.
        if (sound != null && animating) {
            try {
                Logger.info(TAG, "resumeRun - sound");
                sound.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void pauseScan() {
        if (mapView != null) {
            Logger.info(TAG, "MapView visble: " + mapView.getVisibility());
        }

        // Closes the panel and pauses playing sound; animating is left as is so resumeSound can
        // restart the sound later.
        hidePointPanel();
        MediaPlayer sound = this.soundPlayer;

        // 音频停止播放
        if (sound != null) {
            try {
                Logger.info(TAG, "stopRun - sound");
                if (sound.isPlaying()) {
                    sound.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseSound(boolean isRelease) {
        MediaPlayer sound = this.soundPlayer;

        if (sound == null)
            return;

        Handler iHandler = this.handler;

        // false rewinds and pauses a playing sound, then schedules message 5 after 1300 ms; true
        // stops and releases the player for good.
        if (!isRelease) {

            Logger.debug(TAG, "releaseMediaSound pause");
            try {
                if (sound.isPlaying()) {
                    sound.seekTo(0);
                    sound.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 发送是否播放声音消息
            if (iHandler != null) {
                // Message 5 is scheduled even when the sound was not playing.
                iHandler.sendEmptyMessageDelayed(5, 1300L);
            }

        } else if (isRelease) {
            Logger.debug(TAG, "releaseMediaSound Release");

            try {
                sound.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // 释放多媒体
                sound.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.soundPlayer = null;
        }
    }

    /**
     * 显示MyLocation
     */
    final void showMyLocation(boolean showMax) {

        // Needs a known location; every overlay is cleared first, and the new location overlay is
        // built here but added to the map only by addMyLocation.
        Location myLocation = dataManager.getMyLocation();
        if (myLocation == null)
            return;

        mapView.getOverlays().clear();

        GeoPoint myLocationPoint = PlayerLauncher.toGeoPoint(myLocation.latitude, myLocation.longitude);

        RadarPoint pointItem = new RadarPoint();
        pointItem.setPoint(myLocationPoint);

        List<RadarPoint> myPointItems = new ArrayList<RadarPoint>();
        myPointItems.add(pointItem);

        Resources res = getResources();
        Drawable myLocationMarker = res.getDrawable(R.drawable.map_group_point);

        // The single new item serves both as the overlay's location item and as its only item, and
        // starts selected.
        myLocationOverlay = new PointOverlay(myLocationMarker, mapView, this, myPointItems.get(0));
        myLocationOverlay.setOverlayId(100);
        myLocationOverlay.setOnItemClickListener(this);
        myLocationOverlay.setTapEnabled(true);
        myLocationOverlay.setItems(myPointItems);
        myLocationOverlay.setSelectedItem(pointItem);

        /** 显示当前位置 */
        MapController controller = mapView.getController();
        if (controller == null) {
            Logger.warn(TAG, "(doResponseMyLocation) MapView MapController is Null");
            return;
        }

        final GeoPoint centerPoint = new GeoPoint(myLocationPoint.getLatitudeE6(), myLocationPoint.getLongitudeE6());

        // 重新定位至中心
        if (showMax) {
            // 将最远的点拉入地图视图中,并重新定位至原点
            if (maxPoint != null) {
                int spanLat = maxPoint.getLatitudeE6() - myLocationPoint.getLatitudeE6();
                int spanLng = maxPoint.getLongitudeE6() - myLocationPoint.getLongitudeE6();
                controller.zoomToSpan(spanLat, spanLng);
                controller.setZoom(mapView.getZoomLevel() - 1);
            }

            Logger.debug(TAG, "《doResponseMyLocation》 zoomLevel:" + mapView.getZoomLevel());
            Logger.debug(TAG, "Current - " + myLocationPoint.getLatitudeE6() + ":" + myLocationPoint.getLongitudeE6());

            if (maxPoint != null) {
                Logger.debug(TAG, "Max     - " + maxPoint.getLatitudeE6() + ":" + maxPoint.getLongitudeE6());
            }

            controller.setCenter(centerPoint);

        } else {
            controller.setCenter(centerPoint);
        }

        /** 初始化 - 点扫描器面板 */
        Logger.debug(TAG, "doResponseMyLocation - initLocationPointPanel");

        // Builds the pop-up panel on first use and leaves it hidden; LAN items found during the
        // scan are shown right away if any exist.
        initLocationPanel();

        if (nearItems != null && nearItems.size() > 0) {
            refreshPointPanel(nearItems);
        }
        final Handler iHandler = this.handler;
        if (iHandler != null) {
            // Removing before sending keeps exactly one message 10 in the queue.
            iHandler.removeMessages(10);
            iHandler.sendEmptyMessage(10);
        }
    }

    final void showScanPanel() {

        if (context == null)
            return;

        // Resets the circle count and marks the animation as running before the scan fragment
        // starts drawing.
        circleCount = 0;
        animating = true;
        scanContainer.setVisibility(View.VISIBLE);
        scanFragment.startScan();
    }

    /**
     * 关闭扫描动画 - 清理扫描电波
     */
    public void stopAnimationScan() {
        Logger.debug(TAG, "stopAnimationScan");
        // animating is cleared first so a touch during shutdown starts a new scan rather than
        // cancelling.
        animating = false;
        releaseSound(false);
        // The container exists only after onCreateView; before that only the flag and the sound
        // are reset.
        if (scanContainer != null) {
            scanContainer.setVisibility(View.GONE);
            scanFragment.stopScan();
        }
    }

    /**
     * 隐藏点观察窗口
     */
    public void hidePointPanel() {
        View popView = pointPanelView;
        // A panel that is already hidden is left as is, tag included.
        if (popView == null || popView.getVisibility() == View.GONE)
            return;

        popView.setVisibility(View.GONE);
        pointPanelView.setTag(null);
    }

    /**
     * 初始化位置点观察窗口
     */
    private void initLocationPanel() {

        // Created once: the pop-up view is added to the map as a bottom-centered child with no
        // anchor point, and the panel fragment is placed into its container by a transaction.
        if (pointPanel == null || pointPanelView == null) {
            Logger.debug(TAG, "initLocationPointPanel 初始化Panel");

            // 初始化自定义点击PopoView
            pointPanel = new PointPanelFragment();
            pointPanel.setFootprintCallback(dataManager);
            pointPanel.setItemClickListener(this);

            LayoutInflater inflater = getLayoutInflater(null);
            pointPanelView = inflater.inflate(R.layout.map_pop, null);
            pointPanelView.setVisibility(View.GONE);

            // The layout has no point yet; showPointPanel sets the point when the panel is shown.
            mapView.addView(pointPanelView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT, null, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.linear_pop_point_panel_main, pointPanel);
            transaction.commit();
        }

        // Leaves the panel hidden and untagged whether it was just created or already existed.
        hidePointPanel();
    }

    /**
     * 请求扫描，成功启动扫描时返回true
     */
    public synchronized boolean requestScan(boolean forceRefresh, int scanType) {
        // Returns true only when dataManager.startScan accepts; before that it checks the network,
        // the listener, the map controller and whether a scan is already in flight.
        Logger.info(TAG, "requestScan");
        boolean rst = false;

        if (!NetworkUtils.isNetworkAvailable(context)) {
            DialogHelper.showAlert(context, getString(R.string.radar_request_no_network), getString(R.string.confirm),
                    0);
            return rst;
        }

        PageStateListener listener = this.radarListener;

        if (listener == null)
            return rst;

        if (listener != null && mapView.getController() == null) {
            Logger.warn(TAG, "地图未初始完成");
            DialogHelper.showAlert(context, getString(R.string.radar_wait_map_init), getString(R.string.confirm),
                    0);
            return rst;
        }

        Logger.warn(TAG, "refreshLocation");
        if (scanRunning) {
            Logger.debug(TAG, "refreshLocation 数据请求中...");
            return rst;
        }

        // 取消选中的点观察点
        hidePointPanel();

        // The do-while(false) body runs exactly once; a refusal from dataManager leaves it through
        // the early return.
        do {
            scanRunning = dataManager.startScan(scanType);
            if (!scanRunning) {
                return rst;
            }

            // 显示Radar扫描程度 - 带动画

            showScanPanel();
            // The flag is set after the animation starts, and the listener is told the page is
            // being left with false.
            scanActive = true;

            listener.onPageLeave(false);

            // 清除地图标点
            clearOverlays();

            // Results from the previous scan are emptied in place so the new scan's callbacks
            // start from empty collections.
            if (nearItems != null) {
                nearItems.clear();
            }

            if (scanNodes != null) {
                scanNodes.clear();
            }
            if (scanNodeGroups != null) {
                scanNodeGroups.clear();
            }

            rst = true;

            Logger.debug(TAG, "startScan 扫描");
        }
        while (false);

        return rst;
    }

    @Override
    public void onRadarCancel() {
        if (this.handler != null) {
            // Message 14 carries the cancel to the handler thread.
            this.handler.sendEmptyMessage(14);
        }

    }

    // 定位结果回调
    @Override
    public synchronized void onLocationResponse(int locateCode, int scanType, Location location, String msg,
            boolean isLocalNode) {

        Logger.debug(TAG, "onLocationResponse, resultCode:" + locateCode + " - resultType:" + scanType + " - location:"
                + location);
        // Without a handler or a ready map the scan in dataManager is cancelled, since no result
        // could be shown.
        Handler myHandler = this.handler;

        if (myHandler == null) {
            dataManager.cancelScan();
            return;
        }

        if (!checkMapReady()) {
            dataManager.cancelScan();
            return;
        }

        // 停止扫描 - 终止定位
        if (scanType == -10) {
            scanRunning = false;
            scanActive = false;
            Logger.debug(TAG, "扫描已暂停");
            return;
        }

        // Drops pending location and node animation messages from an earlier scan.
        myHandler.removeMessages(10);
        myHandler.removeMessages(11);

        // 初始化定位成功，扫描可能失败
        if (locateCode == 1 && location != null) {
            Logger.debug(TAG, "onLocationResponse - myLocation: " + location.latitude + " , " + location.longitude);

            // A successful location with isLocalNode sends message 12, but only for the default
            // scan type -1; without isLocalNode the scan counts as failed and message 8 is sent.
            if (isLocalNode) {
                if (scanType == -1) {
                    myHandler.sendEmptyMessage(12);
                }
            } else {
                // 扫描失败
                scanRunning = false;
                scanActive = false;
                Logger.debug(TAG, "onLocationResponse - 扫描失败，可能无网络");
                myHandler.sendEmptyMessage(8);
            }

        } else {

            // 定位失败
            scanRunning = false;
            scanActive = false;
            myHandler.sendEmptyMessage(6);
        }
    }

    // 扫描结果回调
    @Override
    public synchronized void onScanResponse(int scanType, ScanNodeResult scanNodeResult) {
        Logger.debug(TAG, "onScanResponse, url:" + scanType + " - state:" + scanType);

        // The network scan has ended, whatever the outcome, so another requestScan may run.
        scanRunning = false;
        Handler myHandler = this.handler;

        if (myHandler == null) {
            return;
        }

        myHandler.removeMessages(10);
        myHandler.removeMessages(11);

        // Only type 1 with an ok result holding nodes builds map points; nodes at identical E6
        // coordinates merge into one RadarPoint whose file and child counts grow, while each node
        // keeps its own NearItem in the group.
        if (scanType == 1 && scanNodeResult != null) {

            if (scanNodeResult.ok) {
                List<ScanNode> resultList = scanNodeResult.data.nodes;

                if (resultList != null && resultList.size() > 0) {

                    HashMap<String, List<NearItem>> groups = new HashMap<String, List<NearItem>>();

                    List<RadarPoint> scanItems = new ArrayList<RadarPoint>();
                    GeoPoint geoPoint;

                    for (ScanNode node : resultList) {

                        // Node coordinates arrive as text and are parsed to degrees; a malformed
                        // value throws from parseDouble.
                        geoPoint = PlayerLauncher.toGeoPoint(Double.parseDouble(node.lat), Double.parseDouble(node.lng));

                        NearItem nearItem = new NearItem();
                        nearItem.title = node.name;
                        if (node.fileCount != -1) {
                            nearItem.subtitle = getResources().getString(R.string.radar_res_file_count_2, node.fileCount);
                        }

                        nearItem.iconResId = R.drawable.ic_map_pop_pc;

                        // The key joins the two E6 integers as text, e.g. 39915000 and 116404000
                        // give "39915000116404000".
                        String key = "" + geoPoint.getLatitudeE6() + geoPoint.getLongitudeE6();

                        List<NearItem> groupNearItems = groups.get(key);
                        if (groupNearItems != null) {
                            // 加入同一坐标的组
                            groupNearItems.add(nearItem);
                            // 更新该点的文件数和子节点数
                            RadarPoint radarPoint = findNodeAt(scanItems, geoPoint);

                            if (radarPoint != null) {
                                int defaultFileCount = radarPoint.getFileCount();
                                defaultFileCount += node.fileCount;
                                radarPoint.setFileCount(defaultFileCount);
                                radarPoint.setChildCount(radarPoint.getChildCount() + 1);
                            }
                        } else {
                            // 插入扫描点
                            groupNearItems = new ArrayList<NearItem>();
                            groupNearItems.add(nearItem);

                            groups.put(key, groupNearItems);

                            RadarPoint item = new RadarPoint();
                            item.setFileCount(node.fileCount);
                            item.setNodeId(node.nodeid);
                            item.setName(node.name);
                            item.setPoint(geoPoint);
                            item.setScanNode(node);
                            scanItems.add(item);
                        }
                    }

                    // Results are published, maxPoint is computed from the same points, and
                    // message 9 signals that nodes can be drawn.
                    scanNodes = scanItems;
                    scanNodeGroups = groups;
                    maxPoint = findFarthestPoint(scanItems);
                    myHandler.sendEmptyMessage(9);
                    return;
                }
            }

        } else if (scanType == -10) {
            // A terminated scan sends no failure message.
            Logger.debug(TAG, "onScanResponse - 雷达扫描被终止");
            return;
        }

        // 扫描失败
        Logger.debug(TAG, "onScanResponse 扫描失败 - nearSize:" + nearItems.size() + " - mIsLanScanning:" + lanScanning);
        // 当局域网扫描结束与其他扫描情况无法标记扫描结束
        if (nearItems.isEmpty() && !lanScanning) {
            myHandler.sendEmptyMessage(8);
        } else if (nearItems.size() > 0 && scanActive) {
            Logger.debug(TAG, "onScanResponse 扫描失败, 初始化局域网扫描界面");
            myHandler.sendEmptyMessage(9);
        }
    }

    @Override
    public synchronized void onScanDevice(List<ScanNode> resultList, ScanNode node) {

        // Called once per LAN device; nearItems exists only after onCreateView.
        List<NearItem> tempNearItem = this.nearItems;
        if (tempNearItem == null) {
            Logger.warn(TAG, "onScanDevice - nearItemList is null");
            return;
        }

        String resName = node.name;
        // Spaces are removed from the device name before display.
        if (resName != null && !"".equals(resName)) {
            resName = resName.replace(" ", "");
        }

        NearItem nearItem = new NearItem();
        nearItem.title = resName;
        if (node.fileCount != -1) {
            nearItem.subtitle = getResources().getString(R.string.radar_res_file_count_2, node.fileCount);
        }

        // Disabled devices get the locked icon so they are visibly different in the panel list.
        if (node.isEnable) {
            nearItem.iconResId = R.drawable.ic_map_pop_pc;
        } else {
            nearItem.iconResId = R.drawable.ic_map_pop_pc_locked;
        }

        tempNearItem.add(nearItem);

        // 更新界面信息
        refreshPointPanel(tempNearItem);

        // 当网络扫描完成数据没有展现出来时
        Handler myHandler = this.handler;
        // When the network scan has already finished but the scan is still active, message 9 is
        // sent so LAN results appear; this repeats on every later device while that holds.
        if (scanActive && !scanRunning && myHandler != null) {

            Logger.warn(TAG, "局域网雷达扫描完成，网络雷达扫描完成可能失败，初始化雷达界面");
            myHandler.sendEmptyMessage(9);

        }
    }

    @Override
    public void onScanBegin() {
        // Marks a LAN scan in progress so onScanResponse does not report failure while devices may
        // still arrive.
        lanScanning = true;
    }

    @Override
    public void onScanProgress(int type, String name, String host) {
    }

    @Override
    public synchronized void onScanEnd() {
        lanScanning = false;
        // Once both the LAN scan and the network scan are done with no result of either kind,
        // message 8 reports failure.
        if (!scanRunning) {
            Handler myHandler = this.handler;
            if (myHandler != null && (nearItems == null || nearItems.isEmpty())
                    && (scanNodes == null || scanNodes.size() == 0)) {
                myHandler.sendEmptyMessage(8);
            }
        }
    }

    @Override
    public void onScanAbort() {
        lanScanning = false;
    }

    @Override
    public void clearRadarScan() {
        Logger.verbose(TAG, "clearRadarScan");

        // 清理延迟消息
        if (pendingMessages != null) {
            // Queued messages are dropped so no stale result is sent at the end of the next
            // circle.
            pendingMessages.clear();
            Logger.verbose(TAG, "clearRadarScan 清理雷达扫描数据 - " + pendingMessages.size());
        }

        // 清理列表数据
        List<NearItem> nearItemList = this.nearItems;

        if (nearItemList != null) {
            nearItemList.clear();
        }

    }

    @Override
    public void onScanStart() {
        circleCount = 0;

    }

    @Override
    public void onScanRepeat() {

        // One more animation circle is done; queued messages are sent now so results appear at a
        // circle boundary, in the order they were queued.
        circleCount++;

        // 完成一圈扫描后发送队列中的延迟消息
        LinkedList<Message> pendingMessages = this.pendingMessages;

        if (!pendingMessages.isEmpty()) {
            Logger.debug(TAG, "onScanCircle 发送消息，停止扫描");
            Message msg = null;
            final Handler iHandler = this.handler;
            if (iHandler != null && pendingMessages != null) {

                while (!pendingMessages.isEmpty()) {
                    msg = pendingMessages.removeFirst();
                    iHandler.sendMessage(msg);
                    Logger.debug(TAG, "onScanCircle 完成一圈扫描，发送延迟消息 - what:" + msg.what);
                }
            }
        }
    }

    @Override
    public void onPageResume() {
        // Posted to the handler thread so the panel is refreshed after the page has resumed.
        final Handler myHandler = this.handler;
        if (myHandler != null) {
            myHandler.post(
                    new Runnable() {

                        @Override
                        public void run() {
                            refreshPointPanel(nearItems);
                        }
                    });
        }
    }

    public synchronized void showDeclareDialog() {
        Logger.verbose(TAG, "stopScan");

        // 停止动画
        stopAnimationScan();

        // Also removes message 9, so a scan result already queued is not drawn after the stop.
        Handler myHandler = this.handler;
        if (myHandler != null) {
            myHandler.removeMessages(10);
            myHandler.removeMessages(11);
            myHandler.removeMessages(9);
        }

        if (pendingMessages != null) {
            pendingMessages.clear();
        }

        scanRunning = false;
        scanActive = false;
    }

    @Override
    public void onIntoPage(boolean isRefresh) {
        // The footprint request is sent first; onPageEnter is skipped while the page is suspended,
        // and sound resumes only while the animation runs.
        super.onIntoPage(isRefresh);
        // 设置足迹缓存
        initFootprintCache();
        Logger.debug(TAG, "onIntoPage");
        if (this.radarListener != null) {
            if (!suspended) {
                this.radarListener.onPageEnter(true);
            }

            resumeSound();
        }
    }

    @Override
    public void onLeavePage(boolean isRefresh) {
        super.onLeavePage(isRefresh);
        // Leaving the page closes the panel and pauses the sound but keeps scan state.
        pauseScan();
        Logger.debug(TAG, "onLeavePage");
    }

    @Override
    public void onPagePause() {
        // Marks the page suspended and, if mock location is on, stops it and turns the global flag
        // off.
        suspended = true;

        hidePointPanel();

        if (AppConfig.mockLocationEnabled && mockLocator != null) {
            mockLocator.stopMock();
            AppConfig.mockLocationEnabled = false;
            ToastUtils.show(context, "关闭模拟位置功能");
        }
    }

    @Override
    public void onPageDestroy() {
        // Clears the suspended mark and re-enters the page through the listener.
        suspended = false;
        if (this.radarListener != null) {
            this.radarListener.onPageEnter(true);
        }
    }

    @Override
    public void onClick(View v) {

        Logger.debug(TAG, "onClick");
        switch (v.getId()) {
        // The refresh button closes the panel and starts a new default scan.
        case R.id.btn_refresh_location:
            // 取消选择点面板
            hidePointPanel();

            // 重新扫描
            startScan();
            break;

        default:
            break;
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");

        // Start time used only for the timing log lines below.
        long start = SystemClock.elapsedRealtime();

        Activity activity = getActivity();
        if (activity != null) {
            vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            // context must be set before initMapView, which reads the map key through it.
            this.context = activity;
        }

        // The handler is created before initMapView because that method sends message 13 through
        // it.
        handler = new RadarHandler(this);

        View view = inflater.inflate(R.layout.radar_map_view, null);
        Logger.debug(TAG, "inflate View Time: " + (SystemClock.elapsedRealtime() - start));

        View radarBtn = view.findViewById(R.id.btn_refresh_location);
        radarBtn.setOnClickListener(this);

        mapView = (MapView) view.findViewById(R.id.mapview);
        mapView.setOnTouchListener(new RadarMapTouchListener(this));

        // 使用软件绘制层
        if (DeviceUtils.getSdkVersion() > 11) {
            mapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // 初始化地图
        initMapView();

        scanContainer = (ViewGroup) view.findViewById(R.id.linear_scan);
        scanFragment = (RadarScanFragment) getFragmentManager().findFragmentById(R.id.fragment_radarscan);
        scanFragment.setScanData(this);

        // 初始化扫描延迟显示消息控制队列
        pendingMessages = new LinkedList<Message>();

        if (this.radarListener != null) {
            this.radarListener.onPageEnter(true);
        }

        // Created here, so LAN and scan callbacks that arrive earlier find it null.
        nearItems = new ArrayList<NearItem>();
        Logger.debug(TAG, "onCreateView Time:" + (SystemClock.elapsedRealtime() - start));

        setReady();
        return view;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");

        // Resets the panel adapter, drops queued animation messages and lists, stops the shared
        // map manager and releases the sound player.
        if (pointPanel != null) {
            pointPanel.resetAdapter();
            pointPanel = null;
        }

        if (handler != null) {
            handler.removeMessages(10);
            handler.removeMessages(11);
        }

        if (nearItems != null) {
            nearItems.clear();
        }

        if (pendingMessages != null) {
            pendingMessages.clear();
        }
        if (playerApp != null) {
            playerApp.mapManager.stop();
        }

        releaseSound(true);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
        // The sound is paused after the framework's pause, together with closing the panel.
        pauseScan();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        // The sound resumes only if the scan animation is still running.
        resumeSound();
    }

    private void initMapView() {

        // A set playerApp means the map was already initialised by this fragment.
        if (playerApp != null)
            return;

        Logger.debug(TAG, "initMapView");

        long start = SystemClock.elapsedRealtime();
        FragmentActivity activity;

        // baidu
        BMapManager mapManager;
        String mapPermissionKey;

        // The BMapManager lives on the application and is created with the map key only when
        // absent, so fragments share one manager.
        playerApp = (PlayerApplication) getActivity().getApplication();
        if (playerApp.mapManager == null) {
            mapPermissionKey = context.getResources().getString(R.string.map_key);
            playerApp.mapManager = new BMapManager(context);
            playerApp.mapManager.init(mapPermissionKey, new MapGeneralListener());
        }

        if (playerApp != null && (mapManager = playerApp.mapManager) != null
                && (activity = getActivity()) != null) {
            Logger.info("debug", "initMapView init 1");
            long mapActivity = SystemClock.elapsedRealtime();
            mapManager.initMapActivity(activity);
            Logger.warn(TAG, "initMapActivity: " + (SystemClock.elapsedRealtime() - mapActivity));

            Logger.info(TAG, "initMapView init 2");
            mapManager.start();

            Logger.info(TAG, "initMapView init 3");
            Logger.debug(TAG, "Map init end");

            // Restores the last saved map center; a zero in either saved value means nothing was
            // saved, and the map keeps its default center.
            int lat = CloudSpaceUtil.getSavedCoordinate(context, 1);
            int lng = CloudSpaceUtil.getSavedCoordinate(context, 2);

            if (lat != 0 && lng != 0) {
                GeoPoint p = new GeoPoint(lat, lng);
                mapView.getController().setCenter(p);
            }

            Handler myHandler = this.handler;
            if (myHandler != null) {
                // Message 13 tells the handler that map setup has finished.
                myHandler.sendEmptyMessage(13);
            }

            Logger.warn(TAG, "initMapView: " + (SystemClock.elapsedRealtime() - start));
        }
    }

    /**
     * 初始化足迹缓存
     */
    private void initFootprintCache() {
        // Only logged-in users send a footprint request.
        if (!VipManager.getInstance().isLoggedIn()) {
            return;
        }

        final String userId = VipManager.getInstance().getUserId();

        // The same user is not requested again once a response has been acknowledged for them.
        if (userId != null && footprintUser != null && userId.equals(footprintUser)) {
            Logger.info(TAG, "initRadarFootCache 足迹记录数据为同一个用户，不记录, " + userId);
        } else {

            if (footprintRequest == null) {
                footprintRequest = new FootprintApi(new OnRequestListener() {
                    @Override
                    public void onResponse(String action, int status, Object errorCode, int requestId) {
                        // The user is remembered only for a footprint action with status 1 and a
                        // non-null errorCode; otherwise the next page entry tries again.
                        if (action.equals(FootprintApi.ACTION_FOOTPRINT) && status == 1) {
                            if (errorCode != null) {
                                // 记录足迹用户
                                footprintUser = userId;
                            }
                        }
                    }
                });
            }

            String IMEI = VipManager.getInstance().getFootprintId();
            footprintRequest.requestFootprint(IMEI);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Each touch-down toggles: starts a scan when no animation runs, otherwise cancels through
        // dataManager, then vibrates once.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!animating) {
                Logger.info(TAG, "开始扫描");
                startScan();
            } else {
                Logger.info(TAG, "停止扫描");
                cancelScan();
            }

            if (vibrator != null) {
                vibrator.vibrate(vibratePattern, -1);
            }
        }

        // Returning false lets the touched view still handle the gesture.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.debug(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Posted so it runs after the view is laid out; the first scan starts by itself unless
        // radarListener reports canScrollUp.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!radarListener.canScrollUp()) {
                    startScan();
                }
            }
        });

    }

}
