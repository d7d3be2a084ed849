/*
 * Page indicators are ViewPager page-change listeners with no extra methods.
 */
package com.solletia.player.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
