/*
 * Builds the shared chat dispatcher once. It adds the default chat handler and then the video,
 * music, bookmark, picture and footprint resource handlers, in that order.
 */
package com.solletia.player.activity.tuitui.handler;

import com.solletia.player.activity.tuitui.chat.dispatch.ChatDefaultHandler;
import com.solletia.player.activity.tuitui.chat.dispatch.ChatDispatcher;

/**
 * <p>
 * 注册触发的事件
 * </p>
 * 
 */
public class HandlerRegistry {
    private static ChatDispatcher dispatcher;
    public static void register(){
        // The null check turns repeat calls into no-ops, so handlers are never added a second
        // time.
        if ( dispatcher == null ) {
            dispatcher = ChatDispatcher.getInstance();
            dispatcher.addHandler(new ChatDefaultHandler());
            dispatcher.addHandler(new VideoResHandler());
            dispatcher.addHandler(new MusicResHandler());
            dispatcher.addHandler(new BookmarkResHandler());
            dispatcher.addHandler(new PicResHandler());
            dispatcher.addHandler(new RadarFootstepHandler());
        }

       
    }

}
