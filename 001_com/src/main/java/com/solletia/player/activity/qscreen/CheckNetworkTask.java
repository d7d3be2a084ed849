/*
 * Checks network reachability off the UI thread and then updates the given QscreenMainFragment. On
 * Wi-Fi the result comes from NetworkChecker.isNetworkOk; otherwise it only asks whether any
 * network is available. On the UI thread the task clears the fragment's scanStarted flag. It then
 * shows either the fragment's web view, loading a fixed page, or its no-network layout, hiding the
 * other.
 */
package com.solletia.player.activity.qscreen;

import android.os.AsyncTask;
import android.view.View;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.NetworkChecker;
import com.solletia.player.utils.NetworkUtils;

class CheckNetworkTask extends AsyncTask<Void, Integer, Boolean>
{
    final QscreenMainFragment fragment;

    @Override
    protected Boolean doInBackground(Void... params)
    {
        // Wi-Fi gets the NetworkChecker test, while any other connection state falls back to plain
        // availability.
        if (NetworkUtils.isWifiConnected(PlayerApplication.getAppContext()))
        {
            Logger.debug("QscreenMainFragment", "CheckNetworkTask WifiConnected");
            return NetworkChecker.isNetworkOk();
        } else
        {
            Logger.debug("QscreenMainFragment", "CheckNetworkTask not WifiConnected");
            return NetworkUtils.isNetworkAvailable(PlayerApplication.getAppContext());
        }
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        Logger.debug("QscreenMainFragment", "CheckNetworkTask onPostExecute reuslt: " + result);
        // This is cleared on both outcomes, before either view is switched.
        fragment.scanStarted = false;
        // The value is autoboxed from a primitive boolean in doInBackground, so it is never null
        // here.
        if (result.booleanValue())
        {
            fragment.noDeviceWebView.setVisibility(View.VISIBLE);
            fragment.noNetworkLayout.setVisibility(View.GONE);
            fragment.noDeviceWebView.loadUrl("http://act.screen.example/xfad/index.html");
        } else
        {
            fragment.noDeviceWebView.setVisibility(View.GONE);
            fragment.noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    CheckNetworkTask(QscreenMainFragment fragment)
    {
        this.fragment = fragment;
    }
}
