package com.solletia.player.core.ad.adwall;

/**
 * version change listener
 *
 */
public interface VersionListener {
    
    /**
     * called when version changed
     * @param version new version
     */
    public void onVersionChanged(String version);

}
