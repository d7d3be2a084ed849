/*
 * Completes a channel load by turning the program-list response into TvProgram objects attached to
 * the manager's channels. It computes a single server clock offset and applies it to every channel
 * that receives a program. It resolves regex lists for URLs that carry a status, stores each
 * program under the current requestId, then refreshes the channels and hands them to the listener.
 * On failure the listener receives null instead.
 */
package com.solletia.player.core.tvlive;

import com.solletia.player.core.api.mapping.result.TvProgramResult;
import com.solletia.player.core.api.tvlive.ResultCallback;
import com.solletia.player.core.proxy.AppLog;

import java.util.ArrayList;

/**
 * 电视节目请求回调类
 */
class ProgramListCallback implements ResultCallback<TvProgramResult>{

	ProgramListCallback(ChannelManager manager) {
		this.manager = manager;
	}

	final ChannelManager manager;

	@Override
	public void onResult(boolean ok, TvProgramResult result) {
        AppLog.debug("TvManager", "接收到节目单:" + ok);
        
        // Cleared before checking the outcome, so both success and failure end the loading state.
        manager.loading = false;
        if (ok) {
            // 直播节目单OK
        	AppLog.debug("TvManager", "设置isDataRequested 为true");
            manager.dataRequested = true;
            
            // serverTime is in seconds and is scaled to milliseconds before subtracting the local
            // clock. For example, 1,700 s becomes 1,700,000 ms; against a local 1,699,400 ms that
            // gives an offset of +600 ms, meaning the server is ahead.
            long offset = result.serverTime * 1000L - System.currentTimeMillis();
            AppLog.info("TvManager", "本地和服务器的时间差:"+offset);
            
            for (TvProgramResult.TvProgramDetail pd : result.data) {
                TvChannel channel = manager.findChannel(pd.channelId);
                AppLog.debug("TvManager","节目:"+pd.name+"频道id:"+pd.id+"所属频道:"+channel);
                if (channel != null) {
                    // Only channels that receive at least one program get the offset set here.
                    channel.setServerTimeOffset(offset);
                    
                    TvProgram program = new TvProgram();
                    program.setChannel(channel);
                    program.duration = pd.duration;
                    program.startTime = pd.startTime;
                    program.id = pd.id;
                    program.name = pd.name;
                    program.urls = new ArrayList<ProgramUrl>();
                    for (TvProgramResult.Url url : pd.url) {
                    	ProgramUrl programUrl = new ProgramUrl(url.status, url.url);
                    	// Only URLs with a non-empty status get a regex list, looked up in the
                    	// response's regex table by that status. URLs without a status keep
                    	// regexList null.
                    	if (url.status != null && !url.status.equals("")) {
                    		TvProgramResult.RegexList rl = manager.findRegexList(result.regex, url.status);
                    		AppLog.info("TvManager", "找到正则表达式");
                    		programUrl.regexList = rl;
                    	}
						program.urls.add(programUrl);
						
					}

                    // Stored before requestId is cleared below, because storeProgram is keyed by
                    // the current request id.
                    manager.storeProgram(manager.requestId, program);
                    channel.addProgram(program);
                    
                    // A matched program skips the error log below. That log is reached only for
                    // program channel ids missing from the channel list.
                    continue;
                }
                AppLog.error("TvManager", "频道id:" + pd.channelId + " 不在频道列表中， 节目:" + pd.name);
            }
            manager.requestId = null;
            
            // Each channel is refreshed on its own first and then the whole list is refreshed, all
            // before the listener sees it.
            for (TvChannel channel : manager.channels) {
            	ChannelManager.refreshChannel(channel);
			}
            ChannelManager.refreshChannels(manager.channels);
            
            if (manager.listener != null) {
                manager.listener.onChannelsLoaded(manager.channels);
            }
            
        } else {
            // 直播节目单错误
            if (manager.listener != null) {
                // On failure requestId and dataRequested are left unchanged; only the listener is
                // told, with null.
                manager.listener.onChannelsLoaded(null);
            }
        }
	}

}
