/*
 * Controls a full-screen ad video played by an inner PlayerFragment. onActivityCreated registers
 * itself as PlayerMediator, plays the path from the activity's ad_video_path extra and broadcasts
 * a start action, while finishPlayback releases the player, broadcasts a finish action and closes
 * the activity. Player callbacks enable the play button and show a countdown and buffering text.
 * Touches on the control layout drive a TouchGestureHandler whose drag callbacks show volume and
 * brightness overlays sharing one center container, and uiHandler hides those overlays and the
 * bottom bar after 3 s. initViews runs in onCreateView, before onActivityCreated needs its
 * references.
 */
package com.solletia.player.activity.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.PlayerFragment;
import com.solletia.player.core.log.BufferTextFormatter;
import com.solletia.player.core.player.PlayerMediator;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.GestureTouchListener;
import com.solletia.player.widget.TouchGestureHandler;
import com.solletia.player.widget.player.adjust.BrightnessView;
import com.solletia.player.widget.player.adjust.VolumeView;

import java.util.BitSet;

public class AdVideoPlayerFragment extends Fragment implements OnClickListener, OnTouchListener, PlayerMediator,
        GestureTouchListener {

    /**
     * Inner player found by id in initViews; all playback goes through it.
     */
    private PlayerFragment playerFragment;

    /**
     * Total length from onPlayPrepared, used by onProgress to count down.
     */
    private int duration;
    private ImageButton playPauseButton;
    private ImageButton closeButton;
    private TextView bufferInfo;
    private TextView timeView;
    private View bottomLayout;

    /** 播放或暂停 */
    private void togglePlayPause() {
        // The button image shows the action the next tap performs: play after pausing, pause after
        // resuming.
        if (playerFragment.isPlaying()) {
            playerFragment.pause();
            playPauseButton.setImageResource(R.drawable.btn_play);
        } else {
            playerFragment.resume();
            playPauseButton.setImageResource(R.drawable.btn_pause);
        }
    }

    /**
     * Sent from onActivityCreated only after play has been called with a path.
     */
    private void sendPlayStartBroadcast() {
        Intent intent = new Intent("QvodPlayer.AD_VIDEO_PLAY_START");
        getActivity().sendBroadcast(intent);
    }

    private void sendPlayFinishBroadcast() {
        Intent intent = new Intent("QvodPlayer.AD_VIDEO_PLAY_FINISH");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Exit path used by the back key, the close button, playback end, a seek event and a missing
     * path; the player is released before the activity is finished.
     */
    private void finishPlayback() {
        playerFragment.releasePlayer();
        sendPlayFinishBroadcast();
        getActivity().finish();
    }

    /**
     * Returns null when there is no intent or no extra, which makes onActivityCreated finish at
     * once.
     */
    private String getAdVideoPath() {
        Intent intent = getActivity().getIntent();
        return intent != null ? intent.getStringExtra("ad_video_path") : null;
    }

    private FrameLayout centerContainer;
    /** 视频音量和亮度布局 */
    private VolumeView volumePanel;
    private BrightnessView brightnessPanel;
    private TouchGestureHandler gestureDetector;
    /** 当前是否已显示音量浮层 */
    private boolean volumeShown;
    /** 当前是否已显示亮度浮层 */
    private boolean brightnessShown;
    private boolean scrolling = false;
    private Activity activity;

    private Animation hideAnim;
    private Animation showAnim;

    private void initViews(View parent) {
        playPauseButton = (ImageButton) parent.findViewById(R.id.play_pause);
        centerContainer = (FrameLayout) parent.findViewById(R.id.centerContainer);

        timeView = (TextView) parent.findViewById(R.id.time);
        bottomLayout = parent.findViewById(R.id.bottom_layout);
        View controlLayout = parent.findViewById(R.id.control_layout);
        // Only the control layout feeds touches to onTouch and so to the gesture handler.
        controlLayout.setOnTouchListener(this);

        closeButton  = (ImageButton) parent.findViewById(R.id.close);
        bufferInfo = (TextView) parent.findViewById(R.id.buffer_info);
        closeButton.setOnClickListener(this);

        playPauseButton.setOnClickListener(this);

        // Disabled until onPlayPrepared, so toggling cannot reach a player that is not yet
        // prepared.
        playPauseButton.setEnabled(false);

        // The countdown shows zero until onProgress supplies the remaining time.
        String time = StringUtils.formatTime(0);
        timeView.setText(time);

        // Looked up here so it is set before onActivityCreated uses it.
        playerFragment = (PlayerFragment) getFragmentManager().findFragmentById(R.id.play_fragment);

        volumePanel = new VolumeView(getActivity());
        brightnessPanel = new BrightnessView(getActivity());
        // Bottom bar show and hide animations are loaded once and reused.
        hideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear_bottom);
        showAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.display_bottom);
    }

    /**
     * True until the first focus event, which arrives at startup rather than after a return from
     * the background.
     */
    private boolean firstFocus = true;

    public void onWindowFocus(boolean hasFocus) {
        Log.d("AdVideoPlayerFragment", "onWindowFocusChanged: " + hasFocus);
        // 此处忽略第一次得到焦点事件
        if (hasFocus && !firstFocus) {
            playerFragment.resumeFromBackground();
            playPauseButton.setImageResource(R.drawable.btn_pause);
        }
        firstFocus = false;
    }

    /**
     * Message codes for uiHandler; each delayed message hides one part of the UI.
     */
    private static final int HIDE_BOTTOM = 0;
    /** 隐藏亮度布局 */
    private static final int HIDE_BRIGHTNESS_OVERLAY = 1;
    /** 隐藏音量布局 */
    private static final int HIDE_VOLUME_OVERLAY = 2;

    /**
     * Bound to the looper of the creating thread; the delayed messages here perform the automatic
     * hides and can be removed before they fire.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HIDE_VOLUME_OVERLAY: {
                hideVolumePanel();
            }
                break;
            case HIDE_BRIGHTNESS_OVERLAY: {
                hideBrightnessPanel();
            }
                break;
            case HIDE_BOTTOM: {
                hideBottomBar();
            }
                break;
            default:
                break;
            }
        }
    };

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        // Never consumes key-up, so the activity's default handling applies.
        return false;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back ends playback the same way as the close button and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPlayback();
            return true;
        }
        return false;
    }

    /**
     * Restarts the 3 s auto-hide: any pending hide is removed before a new one is posted, so the
     * bar hides 3 s after the last call. scrolling marks that a hide is pending.
     */
    private void scheduleBottomHide() {
        scrolling = true;
        uiHandler.removeMessages(HIDE_BOTTOM);
        uiHandler.sendEmptyMessageDelayed(HIDE_BOTTOM, 3000);

    }

    private void cancelBottomHide() {
        // Removes the message only when scheduleBottomHide has set the flag.
        if (scrolling) {
            uiHandler.removeMessages(HIDE_BOTTOM);
            scrolling = false;
        }
    }

    private void showBottomBar() {
        // The animation starts before the visibility change, and the close button shows and hides
        // with the bar.
        bottomLayout.startAnimation(showAnim);
        bottomLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    /** 隐藏底层操作栏 */
    final void hideBottomBar() {
        bottomLayout.startAnimation(hideAnim);
        bottomLayout.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
    }

    private void cancelBrightnessHide() {
        if (uiHandler != null) {
            uiHandler.removeMessages(HIDE_BRIGHTNESS_OVERLAY);
        }
    }

    private void cancelVolumeHide() {
        if (uiHandler != null) {
            uiHandler.removeMessages(HIDE_VOLUME_OVERLAY);
        }
    }

    /** 显示音量浮层 */
    private void showVolumeOverlay() {
        // Both overlays use centerContainer, so brightness is hidden first and its pending hide is
        // dropped.
        if (brightnessShown) {
            cancelBrightnessHide();
            hideBrightnessPanel();
        }
        // A pending volume hide is dropped so the overlay stays up while the user adjusts.
        cancelVolumeHide();
        if (!volumeShown) {
            showVolumePanel();
        }
    }

    /*************************
     * PlayerMediator implement
     ************************/

    @Override
    public void onPlayError() {
    }

    @Override
    public void onPlayPrepared(int width, int height, int duration) {
        Log.d("AdVideoPlayerFragment", "onPlayPrepared");
        // Kept for onProgress; the play button is enabled only now.
        this.duration = duration;

        playPauseButton.setEnabled(true);
    }

    @Override
    public void onPlayFinished(int progress) {
        Log.d("AdVideoPlayerFragment", "onPlayFinshed");
        // The end of playback closes the screen straight away.
        finishPlayback();
    }

    @Override
    public void onSeekEvent(int event) {
        Log.d("AdVideoPlayerFragment", "onPlayError: " + event);
        // Any seek event is treated as terminal and closes the screen.
        finishPlayback();
    }

    @Override
    public void onProgress(int currentPosition) {
        // Shows the remaining time; for example, duration 30000 at position 12000 displays the
        // formatted 18000.
        String time = StringUtils.formatTime(duration - currentPosition);
        timeView.setText(time);
    }

    @Override
    public void onBufferEnd() {
        Log.d("AdVideoPlayerFragment", "onBufferEnd");
        // Hides the buffering text shown by onBufferStart.
        bufferInfo.setVisibility(View.GONE);
    }

    @Override
    public void onBufferStart() {
        Log.d("AdVideoPlayerFragment", "onBufferStart");
        bufferInfo.setVisibility(View.VISIBLE);
        // Starts with zeros until onBuffering supplies the real percent and speeds.
        CharSequence info = BufferTextFormatter.buildBufferingText(getActivity(), 0, 0, 0);
        bufferInfo.setText(info);
    }

    @Override
    public void onPiecesUpdate(BitSet pieces, int total) {
    }

    @Override
    public void onPlayerStatus(int tcpSWBuffPercent, int AllAvgSpeed, int bufferCachePercent) {
    }

    @Override
    public void onBuffering(int percent, int speed, int accSpeed) {
        Log.d("AdVideoPlayerFragment", "onBuffering percent: " + percent + " speed: "
                + speed + " accSpeed: " + accSpeed);
        CharSequence info = BufferTextFormatter.buildBufferingText(getActivity(), percent, speed, accSpeed);
        bufferInfo.setText(info);
    }

    /*************************
     * GestureTouchListener implement
     ************************/

    @Override
    public void onDragStart(float x, float y, int vertical) {
        // Handles the brightness overlay by vertical code: 0 shows it after hiding volume, 1 sets
        // the level from y while it is shown, and 2 schedules its hide.
        Log.d("AdVideoPlayerFragment", "onVerticalLeftScroll");
        if (vertical == 0) {
            if (volumeShown) {
                cancelVolumeHide();
                hideVolumePanel();
            }
            cancelBrightnessHide();
            if (!brightnessShown) {
                // 显示亮度布局
                showBrightnessPanel();
            }
        } else if (vertical == 1) {
            if (brightnessShown) {
                setBrightnessLevel(BrightnessView.levelForRate(brightnessPanel, y));
            }
        } else if (vertical == 2) {
            if (brightnessShown) {
                scheduleBrightnessHide();
            }
        }
    }

    @Override
    public void onDrag(float x, float y, int vertical) {
        // Uses the same three codes as onDragStart, but for the volume overlay.
        Log.d("AdVideoPlayerFragment", "onVerticalRightScroll");
        if (vertical == 0) {
            showVolumeOverlay();
        } else if (vertical == 1) {
            if (volumeShown) {
                setVolumeLevel(VolumeView.levelForRate(volumePanel, y));
            }
        } else if (vertical == 2) {
            if (volumeShown) {
                scheduleVolumeHide();
            }
        }
    }

    @Override
    public void onDragEnd(float x, float y, int vertical) {
        Log.d("AdVideoPlayerFragment", "onHorizontalScroll");
        // do nothing here
    }

    /** 显示音量浮层. */
    public void showVolumePanel() {
        // Guarded by volumeShown, so repeated drag calls do nothing once the overlay is shown.
        if (!volumeShown) {
            if (volumePanel == null) {
                // The fallback uses the activity stored in onCreateView.
                volumePanel = new VolumeView(activity);
            }
            // centerContainer holds one panel view at a time: an empty container gets the volume
            // view, a container holding another view is cleared and refilled, and one already
            // holding the volume view is reused.
            boolean addView = this.centerContainer.getChildCount() <= 0;
            if (!addView) {
                View loading = this.centerContainer.getChildAt(0);
                if (loading != volumePanel.getView()) {
                    addView = true;
                    this.centerContainer.removeAllViews();
                }
            }
            if (addView) {
                this.centerContainer.addView(volumePanel.getView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Hiding only sets the container to GONE, so the child stays for the next show.
            this.centerContainer.setVisibility(View.VISIBLE);
            volumeShown = true;
        }
    }

    public void setVolumeLevel(float level) {
        if (volumePanel != null) {
            volumePanel.setLevel(level);
        }
    }

    public void scheduleVolumeHide() {
        // Unlike the bottom bar, an already pending hide is kept, so repeated calls do not push it
        // back; showVolumeOverlay removes it when adjusting resumes.
        if (!uiHandler.hasMessages(HIDE_VOLUME_OVERLAY)) {
            uiHandler.sendEmptyMessageDelayed(HIDE_VOLUME_OVERLAY, 3000);
        }
    }

    /** 隐藏音量布局. */
    public void hideVolumePanel() {
        if (volumeShown) {
            // Leaves the panel view in the container, where showVolumePanel reuses it.
            centerContainer.setVisibility(View.GONE);
            volumeShown = false;
        }
    }

    public void showBrightnessPanel() {
        if (!brightnessShown) {
            if (brightnessPanel == null) {
                brightnessPanel = new BrightnessView(activity);
                // A panel created here is initialized before use.
                brightnessPanel.init();
            }
            // Same single-child swap as showVolumePanel, but with the brightness view.
            boolean addView = this.centerContainer.getChildCount() <= 0;
            if (!addView) {
                View loading = this.centerContainer.getChildAt(0);
                if (loading != brightnessPanel.getView()) {
                    addView = true;
                    this.centerContainer.removeAllViews();
                }
            }
            if (addView) {
                this.centerContainer.addView(brightnessPanel.getView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            this.centerContainer.setVisibility(View.VISIBLE);
            brightnessShown = true;
        }
    }

    public void setBrightnessLevel(float brightnessLevel) {
        // Called only from onDragStart, while the brightness overlay is shown.
        brightnessPanel.setLevel(brightnessLevel);
    }

    public void hideBrightnessPanel() {
        if (brightnessShown) {
            centerContainer.setVisibility(View.GONE);
            brightnessShown = false;
        }
    }

    public void scheduleBrightnessHide() {
        // Follows the same keep-pending rule as scheduleVolumeHide.
        if (!uiHandler.hasMessages(HIDE_BRIGHTNESS_OVERLAY)) {
            uiHandler.sendEmptyMessageDelayed(HIDE_BRIGHTNESS_OVERLAY, 3000);
        }
    }

    /*************************
     * Activity life cycles
     *************************/
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("AdVideoPlayerFragment", "onActivityCreated");
        // The mediator is set before play so that prepare, progress and buffering callbacks reach
        // this fragment.
        playerFragment.setPlayerMediator(this);
        String playPath = getAdVideoPath();
        Log.d("AdVideoPlayerFragment", "resolveIntent playPath: " + playPath);
        // Without a path, the activity is closed at once, and the finish broadcast is sent even
        // though no start was.
        if (playPath != null) {
            playerFragment.play(playPath);
            sendPlayStartBroadcast();
        } else {
            finishPlayback();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.play_pause:
            togglePlayPause();
            break;
        case R.id.close:
            finishPlayback();
            break;
        default:
            break;
        }
        // Every click restarts the bottom bar timer, including the close click that finishes the
        // activity.
        scheduleBottomHide();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("AdVideoPlayerFragment", "onConfigurationChanged: " + newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AdVideoPlayerFragment", "onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Stored for the lazy panel creation in showVolumePanel and showBrightnessPanel.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_ad_player, null);
        initViews(view);
        return view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Log.d("AdVideoPlayerFragment", "onDoubleTap");
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        Log.d("AdVideoPlayerFragment", "onDoubleTapEvent");
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.d("AdVideoPlayerFragment", "onDown");
        // Only onDown claims its event; the other gesture callbacks here return false.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("AdVideoPlayerFragment", "onFling");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.d("AdVideoPlayerFragment", "onLongPress");
    }

    @Override
    public void onPause() {
        Log.d("AdVideoPlayerFragment", "onPause");
        super.onPause();
        // Paired with onWindowFocus, which resumes from the background when focus returns.
        playerFragment.pauseToBackground();
        playPauseButton.setImageResource(R.drawable.btn_play);
    }

    @Override
    public void onResume() {
        Log.d("AdVideoPlayerFragment", "onResume");
        super.onResume();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d("AdVideoPlayerFragment", "onScroll");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.d("AdVideoPlayerFragment", "onShowPress");
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Log.d("AdVideoPlayerFragment", "onSingleTapConfirmed");
        // A tap toggles the bar: hiding cancels the pending auto-hide, and showing starts a 3 s
        // one.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            hideBottomBar();
            cancelBottomHide();
        } else {
            showBottomBar();
            scheduleBottomHide();
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d("AdVideoPlayerFragment", "onSingleTapUp");
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("AdVideoPlayerFragment", "onTouch");
        if (gestureDetector == null) {
            // Created on the first touch and sized once from the control layout at that moment.
            gestureDetector = new TouchGestureHandler(getActivity(), this);
            gestureDetector.setSize(v.getWidth(), v.getHeight());
        }
        int action = event.getAction();
        // Pressing or moving keeps the bar from hiding under the finger, and lifting or cancelling
        // restarts the 3 s timer.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            cancelBottomHide();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleBottomHide();
        }
        // The handler's result is returned as whether this touch was consumed.
        return gestureDetector.onTouchEvent(event);
    }

}
