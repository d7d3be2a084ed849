package com.solletia.player.activity.website;

import android.os.AsyncTask;

import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.log.NetworkChecker;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.NetworkUtils;

/**
 * 网络影院: checks the network as NetworkCheckTask does for the navigation page, then shows the
 * theater page, or the error view when there is no network.
 */
class TheaterCheckNetworkTask extends AsyncTask<Void, Void, Boolean> {

    /** 网络影院地址 */
    static String theaterUrl = UrlConstants.base("http://theater.m.player.example") + "/theater/";

    final TheaterFragment fragment;

    TheaterCheckNetworkTask(TheaterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (NetworkUtils.isWifiConnected(fragment.activity)) {
            return NetworkChecker.isNetworkOk();// blocking
        }
        return NetworkUtils.isNetworkAvailable(fragment.activity);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Log.d("TheaterFragment", "CheckNetworkTask result: " + result);
        fragment.checkingNetwork = false;
        if (result) {
            fragment.showWebView();
            fragment.webView.loadUrl(theaterUrl);
        } else {
            fragment.showError();
        }
    }
}
