/*
 * Turns the channel-list response into the ChannelManager's channel list and then starts the
 * program-list request, whose ProgramListCallback finishes the load. Both callbacks share the
 * manager's channels, loading flag, requestId and listener. On failure this step ends the load
 * itself: it clears loading and requestId and reports null to the listener.
 */
package com.solletia.player.core.tvlive;

import com.solletia.player.core.api.mapping.result.TvChannelResult;
import com.solletia.player.core.api.mapping.result.TvChannelResult.TvChannelDetail;
import com.solletia.player.core.api.tvlive.ResultCallback;
import com.solletia.player.core.proxy.AppLog;

import java.util.Collections;

/**
 * 频道列表请求回调类
 */
class ChannelListCallback implements ResultCallback<TvChannelResult>{

	ChannelListCallback(ChannelManager manager) {
		this.manager = manager;
	}
	
	final ChannelManager manager;

	@Override
	public void onResult(boolean ok, TvChannelResult result) {
        AppLog.debug("TvManager", "接收到频道数据:" + ok);
        
		if (ok) {
            
            // The list is emptied first, so each successful response replaces the previous
            // channels rather than adding to them.
            manager.channels.clear();
            TvChannel channel;
            for (TvChannelDetail td : result.data) {  
                channel =  new TvChannel();
                channel.id = td.id;
                channel.name = td.name;
                channel.sort = td.sort;
                // The channel whose id equals currentChannelId is marked pinned and inserted at
                // the front, but the sort below reorders the list afterwards.
                if(channel.id == manager.currentChannelId){
                    channel.pinned = true;
                    manager.channels.add(0, channel);
                }else{
                    manager.channels.add(channel);
                }
            }
            
            // The final order depends on ChannelSortComparator. Any position set by the insert
            // above survives only if the comparator keeps it.
            Collections.sort(manager.channels, new ChannelSortComparator());
            
            //根据返回的ok进行请求节目单
            AppLog.debug("TvManager", "请求节目单");
            // loading stays true at this point. ProgramListCallback clears it and reuses requestId
            // when it stores programs.
            manager.programService.fetchPrograms(manager.requestId, "1", new ProgramListCallback(manager));

        } else {
            // 直播频道单错误
            manager.loading = false;
            if (manager.listener != null) {
                manager.listener.onChannelsLoaded(null);
            }
            manager.requestId = null;
        }
	}

}
