/*
 * Mutable record of page state: the current TabPage, a list of action bar configs, a from/to index
 * pair starting at -1, and a flag list.
 */
package com.solletia.player.activity;

import com.solletia.player.widget.ActionBarConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面状态管理器。
 */
public class PageManager {
    public TabPage currentPage;
    public List<ActionBarConfig> pages = new ArrayList<ActionBarConfig>();
    public int fromIndex = -1;
    public int toIndex = -1;
    public List<Boolean> flags = new ArrayList<Boolean>();

    /**
     * 获取当前显示的界面。
     */
    public BasePageFragment getCurrentChild() {
        // currentPage must be set first; toIndex is passed through unchecked, including its
        // initial -1.
        return currentPage.getPage(toIndex);
    }
}
