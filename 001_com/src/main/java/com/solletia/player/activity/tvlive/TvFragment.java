/*
 * Runs a live-TV screen that pairs a player child fragment with a channel-list child fragment and
 * decides which program, and which of its source URLs, to play. Channel data is loaded through a
 * ChannelRepository once the view exists. List selections, program callbacks and channel jumps
 * pass through checkNetworkAndPlay, which runs a Wi-Fi check before playProgram. playProgram keeps
 * currentProgram, currentChannel and currentUrl, and when a URL is already open it closes the
 * player first and leaves the new URL for checkPendingPlay. Parse and playback failures go to
 * onPlayError, which tries the next source, then the next program, or stops when the network is
 * gone.
 */
package com.solletia.player.activity.tvlive;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.activity.tvlive.playercontrol.PlayerControl;
import com.solletia.player.activity.tvlive.playercontrol.TvFullScreenControl;
import com.solletia.player.activity.tvlive.playercontrol.TvLivePlayerControl;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.api.mapping.result.TvProgramResult;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.tvlive.ChannelManager;
import com.solletia.player.core.tvlive.ChannelRepository;
import com.solletia.player.core.tvlive.ProgramUrl;
import com.solletia.player.core.tvlive.TvChannel;
import com.solletia.player.core.tvlive.TvProgram;
import com.solletia.player.utils.Base64Decoder;
import com.solletia.player.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class TvFragment extends Fragment implements ProgramSelectListener, ParseListener, ProgramCallback
{
    private static final String TAG = "TvFragment";
    /**
     * Both child fragments are looked up in bindViews rather than created here, so they stay null
     * until onViewCreated has run.
     */
    TvPlayerFragment playerFragment;
    TvChannelsFragment channelsFragment;
    private FrameLayout playerContainer;
    private FrameLayout controlContainer;
    
    ProgressBar progressBar;
    
    /**
     * Set to true only in onPlayError, when playback stops because no network is available;
     * nothing in this class clears it.
     */
    boolean playbackAborted;
    
    
    private VisibilityListener listener;
    private View controlView;
    /**
     * Loads channel data and is told which program is current; it is released in onDestroy.
     */
    private ChannelRepository channelManager = new ChannelManager();
    TvProgram currentProgram;
    TvChannel currentChannel;
    /**
     * The URL last handed to the player or waiting behind pendingPlay. Once it is non-null,
     * playProgram closes the player before starting another URL instead of playing at once.
     */
    ProgramUrl currentUrl;
    private WifiResumeReceiver wifiMonitor;
    
    /**
     * Holds whichever of windowControl or fullScreenControl is active. It stays null until the
     * first updatePlayerControl call, from playProgram or setFullScreen.
     */
    PlayerControl playerControl;
    private final PlayerControl windowControl = new TvLivePlayerControl();
    private final PlayerControl fullScreenControl = new TvFullScreenControl();
    /**
     * One listener instance is shared by both controls and is re-attached each time a control
     * becomes active.
     */
    private PlayerControlListener playerControlListener = new PlayerControlListener(this);
    private boolean fullScreen;
    
    /**
     * True between enterParsingState and leaveParsingState; updatePlayerControl reads it so a
     * control swapped in during parsing also shows buffering.
     */
    private boolean parsing = false;
    /**
     * -1 means no pending jump. setPlayingId stores the requested ids here when channel data has
     * not loaded yet.
     */
    int pendingChannelId = -1;
    int pendingProgramId = -1;
    /**
     * Mirrors the player's state so a newly activated control can be given the right play/pause
     * state.
     */
    private boolean playing = false;
    Handler handler = new Handler();
    int switchDelay = 5000;

    // 等待播放器关闭后再播放 currentUrl
    private boolean pendingPlay = false;
    
    /**
     * Lets onWindowFocusChanged skip the first focus event and resume only on later ones.
     */
    private boolean firstFocus = true;
    /**
     * Filled only by loadChannelData.
     */
    List<TvChannel> channels = new ArrayList<TvChannel>();
    
    @Override
    public void onParseStart()
    {
        AppLog.i(TAG, "开始解析H5");
        // Marks parsing and shows buffering on the active control, if one exists.
        enterParsingState();
    }

    @Override
    public void onParseEnd()
    {
        AppLog.i(TAG, "结束解析H5");
        leaveParsingState();
    }
    
    @Override
    public void onParseError(int code)
    {
        AppLog.i(TAG, "onTvPlayError:" + code);
        // Parse failures take the same recovery path as player errors: next source first, then
        // next program.
        onPlayError();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * The first onProgramSelected call only clears this flag and plays nothing; every later
     * selection plays the chosen channel.
     */
    private boolean first = true;

    /**
     * Looks up the two child fragments and registers this fragment as their listener, so list
     * selections, program updates and player events all come back here. It needs the inflated
     * layout, which is why onViewCreated calls it.
     */
    private View bindViews(View view)
    {
        channelsFragment = (TvChannelsFragment) getFragmentManager().findFragmentById(R.id.fragmentChannelContainer);
        channelsFragment.setProgramListener(this);
        channelsFragment.setProgramSelectListener(this);
        
        playerFragment = (TvPlayerFragment) getFragmentManager().findFragmentById(R.id.fragmentTvLivePlayer);
        playerFragment.setPlayerMediator(new PlayerEventListener(this));
        playerFragment.setPlayerCallback(this);
        
        playerContainer = (FrameLayout) view.findViewById(R.id.playerContainer);
        controlContainer = (FrameLayout) view.findViewById(R.id.controlContainer);
        
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Sizes the player for window mode at start, before any full-screen toggle.
        calcHeightForWindowMode(false);
        

        return view;
    }

    /**
     * Shows or hides a child fragment in its own transaction.
     */
    private void showFragment(boolean visible, Fragment fragment)
    {
        FragmentTransaction tr = getFragmentManager().beginTransaction();
        if (visible)
        {
            tr.show(fragment);
        }
        else
        {
            tr.hide(fragment);
        }
        tr.commit();
    }

    
    /**
     * Plays the channel's first playable program, whatever is airing now, and then asks the
     * repository to refresh. A null channel does nothing.
     */
    void playFirstProgram(TvChannel channel)
    {
        AppLog.i(TAG, "playFirstProgram channel:" + channel);
        if (channel != null)
        {
            TvProgram program = channel.getFirstPlayableProgram();
            AppLog.i(TAG, "program:" + program);
            checkNetworkAndPlay(program, false, true);
            channelManager.refresh();
        }
    }
    
    /**
     * Prefers the program airing now. When that is missing or marked invalid (for example after
     * playNextSource ran out of sources), it falls back to the first playable program.
     */
    private void playChannel(TvChannel channel)
    {
        AppLog.i(TAG, "播放频道:" + channel);
        currentChannel = channel;
        if (playerControl != null)
        {
            playerControl.hideSwitchTip();
        }
        TvProgram program = channel.getCurrentProgram();
        AppLog.i(TAG, "适时节目:" + program);
        if (program == null || !program.valid)
        {
            // 当前没有可以播放的节目 获取可以播放的第一个节目
            program = channel.getFirstPlayableProgram();
            AppLog.i(TAG, "没有适时节目，第一个可以播放的节目:" + program);
        }
        checkNetworkAndPlay(program, false, true);
    }

    
    /**
     * Updates the action bar, hides or shows the channel list, locks orientation and sets the
     * window full-screen flag. It then resizes the player container and swaps in the matching
     * PlayerControl.
     */
    final void setFullScreen(boolean isFullScreen)
    {
        if(listener != null)
        {
            listener.setActionBarHidden(isFullScreen);
        }
        fullScreen = isFullScreen;
        if (fullScreen)
        {
            AppLog.i(TAG, "setFullScreen");
            showFragment(false, channelsFragment);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            AppLog.i(TAG, "setWindowMode");
            showFragment(true, channelsFragment);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // setFlags(value, mask) keeps only the masked bits of value, and ~FLAG_FULLSCREEN
            // masked by FLAG_FULLSCREEN is zero, so this clears the full-screen flag.
            getActivity().getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);           
        }
        calcHeightForWindowMode(isFullScreen);
        updatePlayerControl();
    }

    /**
     * Does nothing when the control for the current mode is already active. Otherwise it hides the
     * old control, builds the new control's view into controlContainer and copies the current
     * state into it.
     */
    private void updatePlayerControl()
    {
        AppLog.d(TAG, "updatePlayerControl fullscreen:" + fullScreen);
        PlayerControl pc = fullScreen ? fullScreenControl : windowControl;
        if (pc == playerControl)
        {
            AppLog.d(TAG, "no changed");
        }
        else
        {
            if (playerControl != null)
            {
                playerControl.hideBufferInfo();
                playerControl.setControlVisible(false, getActivity());
            }
            playerControl = pc;
            playerControl.setControlVisible(true, getActivity());
            View view = playerControl.createContainer(getActivity(), getFragmentManager());
            if (controlView != null)
            {
                // Removes the old control's view first so only one control view sits in the
                // container.
                controlContainer.removeView(controlView);
            }
            // A control that returns no view leaves the container without a control view.
            if (view != null)
            {
                controlContainer.addView(view, new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
                controlView = view;
            }
            
            AppLog.d(TAG, "更新播放控制 is playing : " + playing);
            // Replays state the new control missed: buffering if parsing is under way, then play
            // state, channel and program info, and the listener.
            if (parsing)
            {
                playerControl.showBuffering();
            }
            playerControl.setPlaying(playing);
            playerControl.setPlayingInfo(currentChannel, currentProgram);
            playerControl.setPlayerListener(playerControlListener);
        }
    }

    
    /**
     * Registers the listener before load so loaded results reach TvProgramListener. The progress
     * bar is made visible here and is not hidden anywhere in this class.
     */
    private void loadChannels()
    {
        channelManager.setDefaultChannelListener(new TvProgramListener(this));
        progressBar.setVisibility(View.VISIBLE);
        channelManager.load(getActivity());
    }
    
    private void toggleFullScreen()
    {
        setFullScreen(!fullScreen);
    }

    /**
     * Used when back is pressed in window mode, just before the key is passed on to the host.
     */
    private void releasePlayer()
    {
        if (playerFragment != null)
        {
            AppLog.i(TAG, "release");
            playerFragment.releasePlayer();
        }
    }
    
    /**
     * Scrolls the localized change tip on the active control; it does nothing before any control
     * exists.
     */
    final void showChangeTip()
    {
        AppLog.i(TAG, "开始滚动文本:" + playerControl);
        if (playerControl != null)
        {
            String tip = getString(R.string.tv_change_tip);
            playerControl.startMarquee(tip);
            
        }
    }
    
    /**
     * Ends the buffering statistic and clears the parsing state first. Nothing happens once the
     * fragment has lost its activity.
     */
    final void onPlayError()
    {
        AppLog.i(TAG, "播放出错");
        TvStatController.getInstance().endBuffer();
        if(getActivity() != null)
        {
            leaveParsingState();
            getActivity().runOnUiThread(new Runnable(){
    
                @Override
                public void run()
                {
                    if(NetworkUtils.isNetworkAvailable(getActivity()))
                    {
                        // playNextSource returns false when there is no current program or no URL
                        // left; in the second case it also marks the program invalid before
                        // falling through to the next program.
                        if(!playNextSource())
                        {
                            AppLog.e(TAG, "播放出错, 没有备用播放地址了, 播放下个节目");
                            playNextProgram();
                        }
                    } else
                    {
                        AppLog.i(TAG, "播放出错，当前网络已经不可用了，不切换播放源, 停止播放");
                        Toast.makeText(getActivity(), R.string.tv_player_error, Toast.LENGTH_SHORT).show();
                        // Stops here instead of cycling sources, because with no network every
                        // source would fail; the flag records that playback was cut off.
                        playbackAborted = true;
                        playerFragment.closePurely();
                    }
                    
                }});
        }
    }
    
    public void startWifiMonitor()
    {
        AppLog.i(TAG, "开始监听wifi状态");
        // Each call creates a new receiver for Wi-Fi connectivity; stopWifiMonitor in onDestroy
        // unregisters it.
        wifiMonitor = new WifiResumeReceiver(this);
        wifiMonitor.register(getActivity(), ConnectivityManager.TYPE_WIFI);
    }
    
    public void stopWifiMonitor()
    {
        // Clearing the field makes a second call a no-op.
        if(wifiMonitor != null)
        {
            AppLog.i(TAG, "停止监听wifi状态");
            wifiMonitor.unregister(getActivity());
            wifiMonitor = null;
        }
    }
    
    public void setDefaultChannelId(int channelId)
    {
        AppLog.i(TAG, "setDefaultChannelId:" + channelId);
        channelManager.setDefaultChannel(channelId);
    }

    /**
     * Before the repository has loaded, only the ids are recorded. After loading, the list is
     * asked to select the channel, and playback starts only when selectChannel returns 1. In that
     * branch programId is only logged; playChannel picks the program.
     */
    void setPlayingId(int channelId, int programId)
    {
        AppLog.i(TAG, "setPlayingId cid:" + channelId + " pid:" + programId);
        if (!channelManager.isLoaded())
        {
            AppLog.i(TAG, "还没有请求到节目数据，记录跳转的cip和pid:" + channelId + " : " + programId);
            this.pendingChannelId = channelId;
            this.pendingProgramId = programId;
        }
        else
        {
            TvChannel channel = channelManager.getChannel(channelId);
            if (channel == null)
            {
                AppLog.i(TAG, "无法找到对应的频道:" + channelId);
            }
            else
            {
                int res = channelsFragment.selectChannel(channelId);
                AppLog.i(TAG, "界面切换到频道是否成功:" + res);
                if (res == 1)
                {
                    playChannel(channel);
                }
            }
        }
    }
    
    public void setListener(VisibilityListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void onProgramSelected(TvChannel channel)
    {
        AppLog.i(TAG, "显示的频道切换 :" + channel.name + " mIsFirst:" + first);
        // The first selection only clears the flag.
        if(first)
        {
            first = false;
        } else
        {
            playChannel(channel);
        }
    }

    @Override
    public void onProgram(final TvProgram program)
    {
        // Ignores callbacks for the program already current (compared by reference) and for
        // programs that are not ready yet.
        if (program != currentProgram)
        {
            if(program.isReady())
            {
                checkNetworkAndPlay(program, false, true);
            }
        }
    }
    
    /**
     * Hands two runnables to ActivityLauncher.checkWifi: the first plays with the same flags, the
     * second shows a toast. Playback only ever starts from the first runnable.
     */
    void checkNetworkAndPlay(final TvProgram program, final boolean playNextUrl, final boolean needCheckDup )
    {
        AppLog.i(TAG, "checkNetworkAndPlay :" + program);
        ActivityLauncher.checkWifi(getActivity(), new Runnable(){

            @Override
            public void run()
            {
                AppLog.i(TAG, "allow play");
                playProgram(program, playNextUrl, needCheckDup);
            }}, new Runnable(){

                @Override
                public void run()
                {
                    AppLog.i(TAG, "user not allowed play when network not wifi");
                    Toast.makeText(getActivity(), R.string.tv_not_allow_play_3g, Toast.LENGTH_SHORT).show();
                }});
    }
    
    /**
     * Posting through runOnUiThread lets callbacks call this from any thread. It does nothing
     * before a control exists or after the fragment detaches.
     */
    void showTip(final String tip)
    {
        if(playerControl != null)
        {
            FragmentActivity act = getActivity();
            if(act != null)
            {
                act.runOnUiThread(new Runnable(){

                    @Override
                    public void run()
                    {
                        playerControl.showBufferInfo(tip);
                    }});
            }
        }
    }
    
    /**
     * Builds a single-use channel (id 10) and program (id 0) around one URL and plays it directly,
     * with no Wi-Fi check. Type 0 leaves the name empty and sets no regex list. Type 1 attaches a
     * named regex list with one capture pattern. Any other type sets the name but no regex list.
     */
    public void playTestUrl(String url, int type)
    {
        String name = "";
        if(type == 0)
        {
            name = "";
        } else
        {
            name = "fengyun";
        }
        ProgramUrl programUrl = new ProgramUrl(name, url);
        if(type == 1)
        {
            programUrl.regexList = new TvProgramResult.RegexList();
            programUrl.regexList.pattern = new ArrayList<String>();
            programUrl.regexList.name="fengyun";
            String pattern = "<video src='(.*?)' id=\"html5-player\"";
            programUrl.regexList.pattern.add(pattern);
        }
       
        TvChannel channel = new TvChannel();
        channel.id = 10;
        channel.name = "测试URL频道";
        
        TvProgram program = new TvProgram();
        program.id = 0;
        program.urls = new ArrayList<ProgramUrl>();
        program.urls.add(programUrl);
        program.setChannel(channel);
        playProgram(program, false, true);
    }
    
    public void onWindowFocusChanged(boolean hasFocus)
    {
        AppLog.i(TAG, "onWindowFocusChanged: " + hasFocus);
        // The first focus gain is skipped; later gains resume the player that onPause sent to the
        // background and mark it as playing.
        if (hasFocus && !firstFocus)
        {
            playerFragment.resumeFromBackground();
            playing = true;
            if (playerControl != null)
            {
                playerControl.setPlaying(true);
            }
        }
        // Cleared on any call, including a focus loss, so only the very first event is ignored.
        firstFocus = false;
    }

    /**
     * Returns true when the key was consumed. Volume keys are checked first and are consumed only
     * in full screen while playing. Back in full screen returns to window mode. Back in window
     * mode releases the player and returns false so the host's default back handling still runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isUsed = true;
        if (adjustVolume(keyCode, event))
        {

        }
        else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (fullScreen)
            {
                toggleFullScreen();
            }
            else
            {
                releasePlayer();
                isUsed = false;
            }

        }
        else
        {
            isUsed = false;
        }
        return isUsed;
    }

    /**
     * 播放
     * @param program
     * @param playNextUrl 当前播放源播放失败后播放下一个播放源
     * @param needCheckDup 是否需要检查重复进入
     */
    void playProgram(final TvProgram program, final boolean playNextUrl, boolean needCheckDup)
    {
        AppLog.d(TAG, "play program:" + program + " playNextUrl:" + playNextUrl);

        // A null program (for example no next program) shows the maintenance tip, resets the
        // player and clears currentProgram; currentChannel is left as it was.
        if (program == null)
        {
            showTip(getString(R.string.tv_program_maintain));
            playerFragment.reset();
            channelsFragment.refreshPrograms();
            currentProgram = null;
            return;
        }
        
        // currentChannel is updated before the duplicate check, so even a skipped repeat changes
        // it.
        currentChannel = program.getChannel();
        // Example: onProgram for the current program passes (false, true) and returns here, while
        // playNextSource passes (true, true) and goes on to the next URL of the same program.
        if (currentProgram == program && !playNextUrl && needCheckDup)
        {
            AppLog.i(TAG, "program not changed, program:" + program);
            return;
        }

        // Only on a real change: the old channel's current program and reminder are cleared, and
        // the new channel records this program.
        if (currentProgram != program)
        {
            if (currentProgram != null)
            {
                currentProgram.getChannel().setCurrentProgram(null);
                currentProgram.setReminder(false);
            }
            program.getChannel().setCurrentProgram(program);
            currentProgram = program;
        }

        // Clears any parsing indicator before the new attempt starts.
        leaveParsingState();

        channelManager.setCurrentProgram(program);
        if(playerControl != null)
        {
            playerControl.hideSwitchTip();
        }

        boolean isLast = program.isLastProgram();
        AppLog.i(TAG, "是否时所有节目表中的最后一个节目:" + isLast);
        // The last scheduled program, once marked invalid, is not played; unlike the null case,
        // currentProgram stays set.
        if (isLast && !program.valid)
        {
            AppLog.i(TAG, "最后一个节目，且失效");
            showTip(getString(R.string.tv_program_maintain));
            playerFragment.reset();
            channelsFragment.refreshPrograms();
            return;
        }
        ProgramUrl url = null;
        
        // Statistics are started only on a program's first attempt, not on source retries.
        if(program.isUrlIndexUnset())
        {
            AppLog.i(TAG, "第一次播放，记录统计");
            TvStatController.getInstance().saveStats(getActivity());
            TvStatController.getInstance().beginPlay(program.getChannel().id, program.id, program.getChannel().getTimestamp());
        }
        if (program.isUrlIndexUnset())
        {
            AppLog.i(TAG, "第一次播放");
            url = program.nextUrl();
        }
        else
        {
            AppLog.i(TAG, "播放下一个URL?" + playNextUrl);
            if (playNextUrl)
            {
                url = program.nextUrl();
            }
            else
            {
                url = program.currentUrl();
            }
        }
        
        AppLog.i(TAG, "播放地址:" + url);
        
        // Only when advancing and no source is left does control move to the next program.
        if (playNextUrl && url == null)
        {
            AppLog.i(TAG, "没有更多URL了，播放下一个节目");
            playNextProgram();
        }
        else
        {
            currentProgram.getChannel().setPlayingProgram(currentProgram);
            // On the first play this is what creates the control, so playerControl is non-null on
            // the next line.
            updatePlayerControl();
            playerControl.setPlaying(true);
            playing = true;
            channelsFragment.refreshPrograms();
            
            if (currentUrl != null)
            {
                // 先关闭播放器，关闭后由 checkPendingPlay 播放新地址
                AppLog.i(TAG, "当前播放URL:" + currentUrl);
                pendingPlay = true;
                // currentUrl is replaced before closePurely so that checkPendingPlay, called once
                // the close is reported, plays the new address.
                currentUrl = url;
                playerFragment.closePurely();
                AppLog.i(TAG, "重置播放器，等待状态返回后播放, 等待url:" + currentUrl);
            }
            else
            {
                AppLog.i(TAG, "调用播放:" + program.name + " : " + url);
                // No URL has been opened yet, so the player starts right away.
                currentUrl = url;
                playerFragment.playUrl(url);
            }
        }
    }
    
    /**
     * Full screen fills the parent and passes a 0×0 video size. Window mode uses a 4:3 box at
     * screen width with integer division: a width of 1080 gives 1080*3/4 = 810, and a width of
     * 1081 gives 3243/4 = 810.
     */
    public void calcHeightForWindowMode(boolean fullScreen)
    {
        AppLog.d(TAG, "calcHeightForWindowMode fullScreen:" + fullScreen);
        if(fullScreen)
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            playerContainer.setLayoutParams(lp);
            playerFragment.setVideoSize(0, 0);
        } else
        {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = width * 3 / 4;
            
            AppLog.d(TAG, "calcHeightForWindowMode width:" + width +  " height:" + height);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            playerContainer.setLayoutParams(lp);
            playerFragment.setVideoSize(width, height);
        }
        
    }
    /**
     * 全屏播放时音量键交给播放控制处理
     * @param keyCode
     * @param event
     * @return 是否已处理
     */
    public boolean adjustVolume(int keyCode, KeyEvent event)
    {
        AppLog.d(TAG, "calcVol: " + keyCode);
        boolean handled = false;
        // Returns false when the player is missing, not added or not playing, or when the window
        // control is active, so the volume keys keep their normal effect.
        if (playerFragment == null || !playerFragment.isAdded() || !playerFragment.isPlaying())
        {
            AppLog.i(TAG, "not playing");
        }
        else if (playerControl != fullScreenControl)
        {
            AppLog.i(TAG, "calcVol not fullscreen");
        }
        else
        {
            switch (keyCode)
            {
                // In full screen, volume down moves to the next item and volume up to the previous
                // one.
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    playerControl.showNext();
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    playerControl.showPrevious();
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    /**
     * Builds six channels from fixed values: channels 1 to 3 get programs whose start times are
     * offset from now, and channels 4 to 6 get none. The list is then saved, given to the channel
     * list fragment and added to the repository.
     */
    public void loadChannelData()
    {
        TvChannel channel1 = new TvChannel();
        channel1.id = 1;
        channel1.name = "频道1";
        String s = "<video src='(.*?)' id=\"html5-player\"";
        // If encoding fails, the error is logged and s keeps the plain pattern.
        try
        {
            s = Base64Decoder.encode("<video src='(.*?)' id=\"html5-player\"".getBytes());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            AppLog.e(TAG, "编码regex失败:" + ex.getMessage());
        }
        
        try
        {
            Base64Decoder.encode(s.getBytes());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            AppLog.e(TAG, "编码regex失败:" + ex.getMessage());
        }
        channel1.addProgram(new TvProgram(3, channel1, "浙江卫视", System.currentTimeMillis() + 15000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=0ad4acd813d8290eb17d5744ba1a8599"
                        + "&output_format=1231&live_video=1&src=xxx"));
        
        
        channel1.addProgram(new TvProgram(6, channel1, "旅游卫视", System.currentTimeMillis() + 30000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=d88199c903a342257eed223d3eec2551"
                        + "&output_format=1231&live_video=1&src=xxx"));
        
        
        channel1.addProgram(new TvProgram(4, channel1, "北京卫视", System.currentTimeMillis() + 45000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=832eb7235945448277abe5daafbd2d79"
                        + "&output_format=1231&live_video=1&src=xxx"));
       
        channel1.addProgram(new TvProgram(5, channel1, "天津卫视", System.currentTimeMillis() + 60000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=00808b148debd23da66774e7d889752e"
                        + "&output_format=1231&live_video=1&src=xxx"));
        
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; it fits in an int before being added to
        // the long timestamp.
        channel1.addProgram(new TvProgram(6, channel1, "明天的最后节目", System.currentTimeMillis() + 24 * 60 * 60 * 1000 + 100000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=00808b148debd23da66774e7d889752e"
                        + "&output_format=1231&live_video=1&src=xxx"));
        
        channel1.addProgram(new TvProgram(7, channel1, "江苏卫视", System.currentTimeMillis() + 24 * 60 * 60 * 1000 + 20000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=f307db2ad75895863dc0ba2456f0e77c"   
                        + "&output_format=1231&live_video=1&src=xxx"));

        channel1.addProgram(new TvProgram(8, channel1, "浙江卫视", System.currentTimeMillis() + 24 * 60 * 60 * 1000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=0ad4acd813d8290eb17d5744ba1a8599"
                        + "&output_format=1231&live_video=1&src=xxx"));
        
        channel1.addProgram(new TvProgram(9, channel1, "旅游卫视", System.currentTimeMillis() + 24 * 60 * 60 * 1000 + 40000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=d88199c903a342257eed223d3eec2551"
                        + "&output_format=1231&live_video=1&src=xxx"));
           
          
        // Channels 1 and 2 are also saved one by one; channel 3 is saved only with the full list
        // below.
        ChannelManager.saveChannel(channel1);
        channels.add(channel1);

        TvChannel channel2 = new TvChannel();
        channel2.id = 2;
        channel2.name = "频道2";
        
        channel2.addProgram(new TvProgram(1, channel2, "2-1", System.currentTimeMillis() + 20000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=0ad4acd813d8290eb17d5744ba1a8599"
                        + "&output_format=1231&live_video=1&src=xxx"));
        
        
        channel2.addProgram(new TvProgram(10, channel2, "2-2", System.currentTimeMillis() + 60000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=f307db2ad75895863dc0ba2456f0e77c"
                        + "&output_format=1231&live_video=1&src=xxx"));
       
        channel2.addProgram(new TvProgram(3, channel2, "2-3", System.currentTimeMillis() + 100000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=0ad4acd813d8290eb17d5744ba1a8599"
                        + "&output_format=1231&live_video=1&src=xxx"));
        
        ChannelManager.saveChannel(channel2);
        channels.add(channel2);
        
        TvChannel channel3 = new TvChannel();
        channel3.id = 3;
        channel3.name = "频道3";
        channel3.addProgram(new TvProgram(6, channel3, "明天的最后节目", System.currentTimeMillis() + 24 * 60 * 60 * 1000 + 100000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=00808b148debd23da66774e7d889752e"
                        + "&output_format=1231&live_video=1&src=xxx"));
        
        channel3.addProgram(new TvProgram(7, channel3, "江苏卫视", System.currentTimeMillis() + 24 * 60 * 60 * 1000 + 20000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=f307db2ad75895863dc0ba2456f0e77c"
                        + "&output_format=1231&live_video=1&src=xxx"));

        channel3.addProgram(new TvProgram(8, channel3, "浙江卫视", System.currentTimeMillis() + 24 * 60 * 60 * 1000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=0ad4acd813d8290eb17d5744ba1a8599"
                        + "&output_format=1231&live_video=1&src=xxx"));
        
        channel3.addProgram(new TvProgram(9, channel3, "旅游卫视", System.currentTimeMillis() + 24 * 60 * 60 * 1000 + 40000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=d88199c903a342257eed223d3eec2551"
                        + "&output_format=1231&live_video=1&src=xxx"));
           
        channel3.addProgram(new TvProgram(10, channel3, "北京卫视", System.currentTimeMillis() + 24 * 60 * 60 * 1000 + 60000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=832eb7235945448277abe5daafbd2d79"
                        + "&output_format=1231&live_video=1&src=xxx"));
       
        channel3.addProgram(new TvProgram(11, channel3, "天津卫视", System.currentTimeMillis() + 24 * 60 * 60 * 1000 + 80000, false, false,
                "http://live.video.baidu.com/playlist.m3u8?src_media_id=00808b148debd23da66774e7d889752e"
                        + "&output_format=1231&live_video=1&src=xxx"));
        channels.add(channel3);

        TvChannel channel4 = new TvChannel();
        channel4.id = 4;
        channel4.name = "频道4";
        channels.add(channel4);
        TvChannel channel5 = new TvChannel();
        channel5.id = 5;
        channel5.name = "频道5";
        channels.add(channel5);
        TvChannel channel6 = new TvChannel();
        channel6.id = 6;
        channel6.name = "频道6";
        channels.add(channel6);
        
        ChannelManager.saveChannels(channels);
        channelsFragment.setChannels(channels);
        
        for (TvChannel channel : channels)
        {
            channelManager.addChannel(channel);
        }
        
        
    }
    
    /**
     * The playing flag and the player always change; setPlaying decides whether the control's play
     * state is updated too.
     */
    void pausePlayer(boolean setPlaying)
    {
        playing = false;
        playerFragment.pause();
        if(playerControl != null && setPlaying)
        {
            playerControl.setPlaying(false);
        }
    }
    
    /**
     * Counterpart of pausePlayer, with the same rule for setPlaying.
     */
    void resumePlayer(boolean setPlaying)
    {
        playing = true;
        playerFragment.resume();
        if(playerControl != null && setPlaying)
        {
            playerControl.setPlaying(true);
        }
    }
    
    /**
     * Returns true only when a URL deferred by playProgram was started. Clearing the flag stops a
     * later close from replaying it.
     */
    boolean checkPendingPlay()
    {
        AppLog.i(TAG, "检查是否在等待播放器close状态来播放:" + pendingPlay);
        boolean started = false;
        if(pendingPlay)
        {
            AppLog.i(TAG, "调用播放:" + currentUrl);
            playerFragment.playUrl(currentUrl);
            pendingPlay = false;
            started = true;
        }
        return started;
    }

    void enterParsingState()
    {
        if(playerControl != null)
        {
            FragmentActivity act = getActivity();
            if(act != null)
            {
                act.runOnUiThread(new Runnable(){

                    @Override
                    public void run()
                    {
                        playerControl.showBuffering();
                    }});
            }
        }
        // Set even when no control exists yet, so a control created later shows buffering through
        // updatePlayerControl; the flag changes at once while the UI update is posted.
        parsing = true;
    }
    
    /**
     * This is the counterpart of enterParsingState(). It hides the buffer info on the UI thread and
     * clears the parsing flag at once.
     */
    void leaveParsingState()
    {
        if(playerControl != null)
        {
            FragmentActivity act = getActivity();
            if(act != null)
            {
                act.runOnUiThread(new Runnable(){

                    @Override
                    public void run()
                    {
                        playerControl.hideBufferInfo();
                    }});
            }
        }
        parsing = false;
    }
    
    /**
     * True means a retry has started through playProgram with playNextUrl set, which skips the
     * Wi-Fi check. False means there was no current program, or no sources were left and the
     * program was marked invalid.
     */
    boolean playNextSource()
    {
        boolean res = false;
        AppLog.i(TAG, "播放节目:" + currentProgram + "的下一个节目源");
        if(currentProgram == null)
        {
            AppLog.e(TAG, "当前节目空");
        } else
        {
            if(currentProgram.hasNextUrl())
            {
                playProgram(currentProgram, true, true);
                res = true;
            } else
            {
                AppLog.i(TAG, "没有更多节目源了 设置Valid为false");
                currentProgram.valid = false;
            }
        }
        return res;
    }
    
    /**
     * With no current program, shows the maintenance tip. Otherwise the next program goes through
     * the Wi-Fi check; a null next program ends in playProgram's maintenance branch.
     */
    void playNextProgram()
    {
        AppLog.i(TAG, "playNextProgram");
        if (currentProgram == null)
        {
            showTip(getString(R.string.tv_program_maintain));
            playerFragment.reset();
            channelsFragment.refreshPrograms();
        }
        else
        {
            // 播放下一个节目
            TvProgram next = currentProgram.nextProgram();
            AppLog.i(TAG, "下一个节目:" + next);
            checkNetworkAndPlay(next, false, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AppLog.i(TAG, "onCreateView");
        // Inflates without a parent; the child fragments and views are looked up later in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_tv_live, null);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        AppLog.d(TAG, "destory");
        // Unregisters the Wi-Fi receiver, releases the repository and saves the playback
        // statistics.
        stopWifiMonitor();
        channelManager.release();
        TvStatController.getInstance().saveStats(getActivity());
    }

    @Override
    public void onPause()
    {
        AppLog.i(TAG, "onPause");
        super.onPause();
        // The matching resume happens in onWindowFocusChanged, not in onResume.
        playerFragment.pauseToBackground();
        playing = false;
        if (playerControl != null)
        {
            playerControl.setPlaying(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first: loadChannels uses progressBar, and the loaded callbacks need
        // the child fragments to be wired.
        bindViews(view);
        loadChannels();
        startWifiMonitor();
    }
}
