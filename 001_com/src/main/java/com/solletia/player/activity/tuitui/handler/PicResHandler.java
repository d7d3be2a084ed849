/*
 * Opens received images of types 24 and 25 in GalleryActivity as a single image, passing the local
 * path through intent extras.
 */
package com.solletia.player.activity.tuitui.handler;

import android.content.Context;
import android.content.Intent;

import com.solletia.player.activity.file.GalleryActivity;
import com.solletia.player.activity.model.ResourceHandler;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Log;

/**
 * <p>
 * 收到图像消息的处理
 * 
 * </p>
 * 
 */
public class PicResHandler implements ResourceHandler {



    /**
     * Puts sourceType 1 and the path under singleImagePath as extras, then starts GalleryActivity
     * from the given context.
     */
    public static void openGallery(Context context, String path) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("sourceType", 1);
        intent.putExtra("singleImagePath", path);
        context.startActivity(intent);
    }

    @Override
    public boolean handle(Context context, int resType, Object content, String localPath ,Object extra) {
        if (resType == 24 || resType == 25) {
            // A missing file returns false without opening the gallery.
            if ( !FileUtils.exists(localPath)) {
                Log.e("TTPicHandler","file not exist:" + localPath);
                return false;
            }
            openGallery(context, localPath );
            return true;
        }
        return false;
    }

}
