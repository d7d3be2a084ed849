/*
 * Serializable holder for one download's URL, save path, size, offset, finished flag, arbitrary
 * tag and network-check flag, which defaults to true.
 */
package com.solletia.player.utils.http.download;

import java.io.Serializable;

public class DownloadBean implements Serializable {

    private static final long serialVersionUID = 4067553596092978147L;
    
    public String downloadUrl;
    public String savePath;
    public long downloadSize;
    public long downloadOffset;
    public boolean loadFinish;
    public Object tag;
    public boolean checkNetwork = true;

}
