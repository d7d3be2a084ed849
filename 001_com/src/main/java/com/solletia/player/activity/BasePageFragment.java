package com.solletia.player.activity;

public abstract class BasePageFragment extends android.support.v4.app.Fragment {
}
