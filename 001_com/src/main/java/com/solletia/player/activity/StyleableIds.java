/*
 * Re-exports styleable attribute arrays from the generated R class as public static final fields,
 * one per custom view or theme attribute set, so other code can read them through this class; it
 * has no methods.
 */
package com.solletia.player.activity;

import com.solletia.player.R;

/**
 * Styleable attribute arrays.
 */
public final class StyleableIds {
    
    /**
     * Each field holds the same array object as its R.styleable entry, not a copy; final stops
     * reassignment but not changes to elements, which would also show through R.
     */
    public static final int[] aniResource = R.styleable.AniResource;
    
    public static final int[] pullToRefresh = R.styleable.PullToRefresh;
    
    public static final int[] absPullToRefresh = R.styleable.AbsPullToRefresh;
    
    public static final int[] absThemeStyle = R.styleable.AbsThemeStyle;
    
    public static final int[] myListViewMemoryNote = R.styleable.MyListViewMemoryNote;
    
    public static final int[] preferenceExpand = R.styleable.PreferenceExpand;
    
    public static final int[] absLoadingLayout = R.styleable.AbsLoadingLayout;
    
    public static final int[] myListView = R.styleable.MyListView;
    
    public static final int[] customTheme = R.styleable.CustomTheme;
    
    public static final int[] settingItemStyle = R.styleable.SettingItemStyle;
    
    public static final int[] switchButton = R.styleable.SwitchButton;
    
    public static final int[] switchPreference = R.styleable.SwitchPreference;
    
    public static final int[] loadingLayout = R.styleable.LoadingLayout;
    
    /**
     * Points to the styleable whose name has the _footer suffix, a set separate from the plain
     * MyListViewMemoryNote array above.
     */
    public static final int[] myListViewMemoryNoteFooter = R.styleable.MyListViewMemoryNote_footer;
    
    public static final int[] circleFlowIndicator = R.styleable.CircleFlowIndicator;
    
    public static final int[] myListViewHeader = R.styleable.MyListViewHeader;
    
    public static final int[] myListViewHeaderMemoryNote = R.styleable.MyListViewHeaderMemoryNote;
    
    public static final int[] alArt = R.styleable.AlArt;
    
    public static final int[] playerThemeStyle = R.styleable.PlayerThemeStyle;
    
    public static final int[] bubblePoolView = R.styleable.BubblePoolView;
    
    public static final int[] wavinessView = R.styleable.WavinessView;
    
}
