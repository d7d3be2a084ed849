/*
 * Callback that receives a shared picture's device, file path and optional preview path.
 */
package com.solletia.player.activity.tuitui;

import com.solletia.tuitui.sdk.model.TTDevice;

public abstract interface CatSharePicListener {
    public abstract void onSharePic(TTDevice device, String filePath, String previewPath);
}
