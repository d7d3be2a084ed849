/*
 * Handles bookmark resources: for type 2 with non-null content, the content's string form is
 * parsed as JSON into a bookmark, and its url is opened through PlayerLauncher.
 */
package com.solletia.player.activity.tuitui.handler;

import android.content.Context;

import com.solletia.player.activity.model.ResourceHandler;
import com.solletia.player.activity.model.SelectionItemBookmark;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.json.JacksonUtils;

/**
 * <p>
 * 收棌的资源类型为网址时候的处理
 * 
 * </p>
 * 
 */
public class BookmarkResHandler implements ResourceHandler {
    private static String tag = "BookmarkResHandler";

    @Override
    public boolean handle(Context context, int dataType, Object content, String localPath ,Object extra) {
        Log.d(tag, "resType: " + dataType + " content: " + content);
        // Any non-null type-2 content returns true, even when parsing yields null and nothing is
        // opened; every other type returns false.
        if (dataType == 2 && content != null) {
            SelectionItemBookmark bookmark = JacksonUtils.shareJacksonUtils().parseJson2Obj(content.toString(), SelectionItemBookmark.class);
            Log.d(tag, "item: " + bookmark);
            if ( bookmark != null ){
                PlayerLauncher.openUrlForResult(context, bookmark.url);
            }
            return true;
        }
        return false;
    }

}
