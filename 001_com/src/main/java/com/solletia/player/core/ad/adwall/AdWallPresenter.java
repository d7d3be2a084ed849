package com.solletia.player.core.ad.adwall;

import android.app.Activity;

import com.solletia.player.core.transfer.util.download.DownloadService;

/**
 * ad wall presenter
 * 
 * 
 */
public interface AdWallPresenter {

    /**
     * set listener
     * 
     * @param listener listener
     */
    void setListener(AdItemListener listener);

    /**
     * load ad list
     * 
     * @param callback callback
     */
    void loadAdList(AdListCallback callback);

    /**
     * on ad clicked
     * 
     * @param app selected app
     */
    void onAppClicked(AdItem app);

    /**
     * detach from the presenter, clear temporary data are referenced by show view
     */
    void detach();

    /**
     * <pre>
     * 广告墙网页首页显示加加统计
     * 主要统计以下内容
     * a.页面展示次数
     * </pre>
     */
    public void onHomepageShown();

    /**
     * <pre>
     * 广告墙网页点击加加统计
     * 主要统计以下内容
     * a.点击次数
     * </pre>
     * 
     * @param adId ad id
     * @param adUrl ad URL page
     */
    public void onWebAdClicked(String adId, String adUrl);

    /**
     * <pre>
     * 启动下载服务
     * 
     * service 必须继承{@link DownloadService}
     * </pre>
     */
    <T extends DownloadService> void startDownloadService(
            Class<T> downloadServiceClass);

    /**
     * @param priority access priority level
     * @param activity activity
     */
    <T extends Activity> void launchActivity(int priority,
            Class<T> activity);

    /**
     * download status or progress changed, should notify ui
     */
    void notifyTaskStatus();

}
