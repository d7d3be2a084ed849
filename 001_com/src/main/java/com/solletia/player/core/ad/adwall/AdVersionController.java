/*
 * Checks the ad version against the server: checkVersion sends the request, onResponse takes the
 * AdVersionResult, and compareAndSaveVersion stores and announces a version only when it is
 * non-empty and differs from the one saved through CloudSpaceUtil. Nothing is reported on failure
 * or when the version is unchanged.
 */
package com.solletia.player.core.ad.adwall;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.api.mapping.result.AdVersionResult;
import com.solletia.player.core.api.request.API;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.prefs.CloudSpaceUtil;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;

/**
 * check ad version controller
 */
public class AdVersionController implements OnRequestListener {

    /**
     * Optional; when it is null, a changed version is still saved.
     */
    private VersionListener listener;

    /**
     * compare server version and old version, if different, update 
     * @param newVersion server returned version
     */
    private void compareAndSaveVersion(String newVersion) {
        String oldVersion = loadSavedVersion();
        Logger.debug("AdVersionController", "compareVersion old:" + oldVersion + " new:"
                + newVersion);
        // When loadSavedVersion returns null, any non-empty server version counts as changed and
        // is saved.
        if (newVersion != null && newVersion.length() > 0 && !newVersion.equals(oldVersion)) {
            saveVersion(newVersion);

            if (listener != null) {
                listener.onVersionChanged(newVersion);
            }
        }
    }

    private String loadSavedVersion() {
        String defaultValStringKey = null;
        // Reads the same preference key that saveVersion writes, so the two must stay in step.
        return CloudSpaceUtil.getString(PlayerApplication.getInstance(),
                4369, defaultValStringKey);
    }

    private void saveVersion(String version) {
        if (version == null || version.length() == 0) {
            return;
        }

        CloudSpaceUtil.putString(PlayerApplication.getInstance(),
                4369, version);
    }

    /**
     * check aad version
     */
    public void checkVersion() {

        API api = new API();
        api.requestVersion(0, this);
    }

    /**
     * set ad version listener
     */
    public void setListener(VersionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String url, int state, Object result, int requestType) {
        Logger.debug("AdVersionController", "onResponse url:" + url + " state:" + state
                + " result:" + result + " type:" + requestType);

        if (state == HttpConnectManager.STATE_SUCCESS && result != null) {
            try {
                // A result of another type throws ClassCastException, which is caught and printed,
                // so such a response is ignored.
                compareAndSaveVersion(((AdVersionResult) result).ver);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
