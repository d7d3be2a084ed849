/*
 * Reacts to schedule events and channel-list loading for a TvFragment, switching programs or
 * showing hints as their times arrive. Each handler posts its UI work to the activity's UI thread
 * and reads the fragment's currentChannel, currentProgram and playerControl there. A current
 * program whose isReminder() is true locks playback: start events then only refresh the lists and
 * show a change tip instead of switching.
 */
package com.solletia.player.activity.tvlive;

import android.view.View;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.tvlive.ProgramEventListener;
import com.solletia.player.core.tvlive.TvChannel;
import com.solletia.player.core.tvlive.TvProgram;

import java.util.List;

class TvProgramListener implements ProgramEventListener{

	final TvFragment fragment;
	TvProgramListener(TvFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgramStart(final TvProgram program) {
		//是否能自动切换节目, 节目到播放时间
		//如果不能自动切换，当前节目不允许切换
		program.getChannel().updatePlayingProgram(program);
		
		// The channel's playing program was updated above, before posting, so the refresh inside
		// the Runnable already sees the new program.
		fragment.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				
				AppLog.debug("TvFragment", "节目播放时间到:" + program);
				//设置正常显示
				
				fragment.channelsFragment.refreshPrograms();
				
				// When locked, the started program is made clickable and the list is refreshed
				// again so it can still be picked by hand. The tip appears only if that program
				// belongs to the channel being watched.
				if(fragment.currentProgram!=null&&fragment.currentProgram.isReminder()) {
					AppLog.debug("TvFragment", "用户锁定了当前播放的节目:" + fragment.currentProgram + " 不换节目, 设置节目可点击");
					program.getChannel().setProgramClickable(program); //必须
					
					//防止多选一，导致不能选中
					fragment.channelsFragment.refreshPrograms();
					
					if(fragment.currentChannel==program.getChannel()){
						fragment.showChangeTip();
					}
					
				} else {
					// Channels are compared by identity. A matching program plays at once and any
					// pending switch tip and control state are then cleared; programs starting on
					// other channels only update their listings.
					if(program.getChannel() == fragment.currentChannel) {
						fragment.checkNetworkAndPlay(program, false,true);
                        //到时间自动切换，清除之前的设置
                        if (fragment.playerControl!=null ){
                            fragment.playerControl.hideSwitchTip();
                            fragment.playerControl.resetState();
                        }
					} else {
						AppLog.debug("TvFragment", "节目播放时间到，但是不是当前频道，不播放:" + program);
					}
				}
			}
		});
	}
	
	@Override
	public void onProgramWillChangeInSeconds(final TvProgram program, int seconds){
		fragment.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				AppLog.debug("TvFragment", "onProgramWillChangeInSeconds : " + program );
				   if(program.getChannel() != fragment.currentChannel) {
					   AppLog.debug("TvFragment", "节目播放时间快到，但是不是当前频道，不提示:" + program+" program channel:"+program.getChannel()+" currentChannel:"+fragment.currentChannel);
						   return; //避免提示
					   } else {
						   // No tip appears when the upcoming program already lists the URL now
						   // playing, because the source would not change.
						   if(fragment.currentProgram!=null&&fragment.currentUrl!=null&&program.urls!=null&&program.urls.contains(fragment.currentUrl)){
							   AppLog.debug("TvFragment","program url source not changed");
						   }else{
							   if(fragment.currentProgram!=null && fragment.currentProgram.isReminder()){
								   AppLog.debug("TvFragment", "用户锁定了频道，不弹出切换节目提示, 当前节目:" + fragment.currentProgram);
							   }else{
								   if(fragment.playerControl!=null && program!=null){
								   		fragment.playerControl.showSwitchTip(program.name, new LockClickListener(fragment));
								   }
						   	   }
					   }
				   }
				   
			   }  
			});
	}


	@Override
	public void onChannelsLoaded(List<TvChannel> channels) {
		
		
		
		// For a null or empty list the spinner is hidden and a failure toast shown; nothing is set
		// or played.
		if(channels==null||channels.size()==0) {
			// Without an activity there is nothing to post to, so the loaded channels are dropped.
			if(fragment.getActivity()!=null) {
				fragment.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						fragment.progressBar.setVisibility(View.GONE);
						Toast.makeText(fragment.getActivity(), R.string.tv_get_failed, Toast.LENGTH_SHORT).show();
					}
				});
			}
			return ;
		}
		if(fragment.getActivity()!=null) {
			final List<TvChannel> list = channels;
			fragment.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					fragment.progressBar.setVisibility(View.GONE);
					if(fragment.channelsFragment!=null){
						fragment.channelsFragment.setChannels(list);
					}
					// A pending channel/program pair is applied once and then reset to -1, and
					// both ids must be set. Otherwise the first program of the first channel
					// plays, which the size check above keeps in range.
					if(fragment.pendingChannelId!=-1 && fragment.pendingProgramId!=-1) {
						AppLog.debug("TvFragment", "接收到节目单，需要跳转到cid:" + fragment.pendingChannelId + " pid:" + fragment.pendingProgramId);
						
						fragment.setPlayingId(fragment.pendingChannelId, fragment.pendingProgramId);
						
						fragment.pendingChannelId = -1;
						fragment.pendingProgramId = -1;
						
					} else {
						AppLog.debug("TvFragment", "接收到节目单，不需要跳转到指定id，播放第一个节目");
						fragment.playFirstProgram(list.get(0));
					}
				}
			});
		}
	}


}
