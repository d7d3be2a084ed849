/*
 * Plays a received audio resource of type 27. It checks that the local file exists, parses the
 * JSON content for the file name, and starts the music player on a file Uri built from the local
 * path.
 */
package com.solletia.player.activity.tuitui.handler;

import android.content.Context;
import android.net.Uri;

import com.solletia.player.activity.model.ResourceHandler;
import com.solletia.player.activity.model.SelectionItemLocalFile;
import com.solletia.player.activity.music.MusicPlayerActivity;
import com.solletia.player.core.player.music.MusicInfo;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.json.JacksonUtils;

import java.io.File;

/**
 * <p>
 * 收到音频消息时的处理
 * 
 * </p>
 * 
 */
public class MusicResHandler implements ResourceHandler {

    @Override
    public boolean handle(Context context, int resType, Object content, String localPath ,Object extra) {
        if (resType == 27) {
            // A missing file returns false before any parsing, so the player never starts on an
            // absent path.
            if ( !FileUtils.exists(localPath)) {
                Log.e("MusciHandler","file not exist:" + localPath);
                return false;
            }
            try {
                SelectionItemLocalFile localFile = JacksonUtils
                        .shareJacksonUtils().parseJson2Obj((String)content, SelectionItemLocalFile.class);
                MusicInfo info = new MusicInfo(localFile.name, "", "", Uri.fromFile(new File(localPath)));
                MusicPlayerActivity.startWithMusic(context, info, false);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
