package com.solletia.player.activity;

import android.support.v4.app.Fragment;

/**
 * 普通页面Fragment的基类 (pages outside the main screen's page container)
 */
public class BaseFragment extends Fragment {
}
