/*
 * Decides on a background thread whether the network can be used, then on the UI thread shows
 * either the navigation fragment's WebView or its error view. On Wi-Fi it runs a blocking
 * connectivity check; otherwise it asks whether any network is available. The fragment's fields
 * are read and written directly, so the task must only be run while that fragment's views exist.
 */
package com.solletia.player.activity.website;

import android.os.AsyncTask;

import com.solletia.player.core.log.NetworkChecker;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.NetworkUtils;

class NetworkCheckTask extends AsyncTask<Void, Void, Boolean>{
    
    final NavigationFragment fragment;
    
    NetworkCheckTask(NavigationFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Runs in doInBackground because NetworkChecker.isNetworkOk blocks, so it must stay off the UI
     * thread.
     */
    protected Boolean checkNetwork(Void... params) {
        boolean result = false;
        if (NetworkUtils.isWifiConnected(fragment.context)) {
            Log.d("NavigationFragment", "CheckNetworkTask WifiConnected");
            result = NetworkChecker.isNetworkOk();// blocking
        } else {
            Log.d("NavigationFragment", "CheckNetworkTask not WifiConnected");
            result = NetworkUtils.isNetworkAvailable(fragment.context);
        }
        
        return result;
    }
    
    /**
     * Runs through onPostExecute on the UI thread, so touching the fragment's views here is
     * allowed; loading is cleared first whatever the result.
     */
    protected void handleResult(Boolean result) {
        Log.d("NavigationFragment", "CheckNetworkTask onPostExecute reuslt: " + result
                + " mHasLoadedUrl: " + fragment.loadFailed);
        fragment.loading = false;
        if (result) {
            fragment.showWebView();
            // loadFailed is set to true once the first load is issued, so later successful checks
            // call reload instead of loading navigationUrl again.
            if (fragment.loadFailed) {
                fragment.webView.reload();
            } else {
                fragment.webView.loadUrl(NavigationFragment.navigationUrl);
                fragment.loadFailed = true;
            }
        } else {
            fragment.showError();
        }
    }
    
    @Override
    protected Boolean doInBackground(Void... params) {
        return checkNetwork(params);
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }
}
