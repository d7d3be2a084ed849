/*
 * Base for a module's tab, which holds getPageCount child pages reached through getPage starting
 * from 0. bind must run before onIntoPage, because onIntoPage reads transfer mode from the host
 * directly. onIntoPage and onOutOfPage pass the context to each child page in index order.
 * showIndicator routes to the host and forces the indicator off in transfer mode. The remaining
 * lifecycle hooks are empty for subclasses.
 */
package com.solletia.player.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.widget.ScrollLayout;
import com.solletia.player.widget.SlideView;

/**
 * 标签页。
 */
public abstract class TabPage {
    PageHost host;
    ScrollLayout scrollLayout;
    SlideView slideView;
    private int pendingIndex = -1;
    int index;
    /**
     * The module's own indicator preference, true by default; showIndicator does not read it.
     */
    boolean visible = true;

    public void setIndex(int index) {
        this.index = index;
    }

    public void onIntoPage(Context context) {
        if (isTransferMode()) {
            AppLog.log("indi", "onIntoPage and transfermode hide indicator");
            // The indicator is hidden before the child pages are notified.
            showIndicator(false);
        }
        for (int i = 0, size = getPageCount(); i < size; i++) {
            getPage(i).onIntoPage(context);
        }
    }

    public void onCreatePage(Context context) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void bind(PageHost host, ScrollLayout scrollLayout, SlideView slideView) {
        this.host = host;
        this.scrollLayout = scrollLayout;
        this.slideView = slideView;
    }

    public void setIndicatorVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isIndicatorVisible() {
        return visible;
    }

    public abstract int getPageCount();

    public int getIndex() {
        return index;
    }

    /** The id of the module that shows this page (its ModuleInfo sets it as the index). */
    public int getModuleId() {
        return index;
    }

    void setPendingIndex(int index) {
        pendingIndex = index;
    }

    public void onOutOfPage(Context context) {
        for (int i = 0, size = getPageCount(); i < size; i++) {
            getPage(i).onOutOfPage(context);
        }
    }

    public void onResumePage() {

    }

    public void showIndicator(boolean show) {
        // Without a bound host the call does nothing.
        if (host != null) {
            if (isTransferMode()) {
                host.showIndicator(false);
            } else {
                host.showIndicator(show);
            }
        }
    }

    public boolean isTransferMode() {
        return host.isTransferMode();
    }

    public void onPausePage() {

    }

    public void onDestroyPage() {

    }

    public abstract BasePageFragment getPage(int index);

    /**
     * 提供访问Fragment对象的方法，默认返回null
     */
    public Fragment getFragment() {
        return null;
    }

}
