/*
 * Shows video in a SurfaceView inside a PlayerContainerView and drives a NativePlayerWrapper that
 * onCreate creates before any view exists. Surface callbacks hand each new SurfaceHolder to the
 * player, and surfaceChanged wakes threads waiting on the shared IPlayer lock before refitting the
 * picture. Every PlayerMediator callback from the player is passed straight to the outer mediator
 * set through setPlayerMediator, and is dropped while none is set. Before playback has started,
 * pause and resume only set whether the player may start. The background pair also removes and
 * rebuilds the surface on API 18 and above.
 */
package com.solletia.player.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.solletia.player.core.player.NativePlayerWrapper;
import com.solletia.player.core.player.PlayExtraInfo;
import com.solletia.player.core.player.PlayerMediator;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.PlayerContainerView;

import java.util.BitSet;

/**
 * 播放器UI界面
 */
public class PlayerFragment extends Fragment implements SurfaceHolder.Callback,
        PlayerMediator {

    private PlayerContainerView container;

    private SurfaceHolder surfaceHolder;

    private SurfaceView surfaceView;

    private String path;

    /**
     * Created in onCreate, so every public method except reset and closePurely assumes onCreate
     * has already run.
     */
    private NativePlayerWrapper player;

    /**
     * Stored by onPlayPrepared; width and height stay 0 until then, so a resetRatio before
     * preparation passes 0 by 0.
     */
    private int videoHeight;

    private int videoWidth;

    /**
     * Outer listener; null is allowed and turns each forwarded callback into a no-op.
     */
    private PlayerMediator mediator;

    /**
     * Tracks whether the current surface exists, set in surfaceCreated and cleared in
     * surfaceDestroyed; the play paths log it.
     */
    private boolean surfaceCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PlayerFragment", "onCreate");
        this.player = new NativePlayerWrapper(this.getActivity(), false);
        this.player.initPlayer(false);
        // Registers this fragment as the wrapper's mediator, so player events arrive here and can
        // be relayed to the outer mediator.
        player.setPlayerMediator(this);
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater,
            android.view.ViewGroup container, Bundle savedInstanceState) {
        Log.d("PlayerFragment", "onCreateView");
        this.container = new PlayerContainerView(getActivity());
        surfaceView = new SurfaceView(getActivity());
        this.container.setBackgroundColor(Color.BLACK);
        surfaceHolder = surfaceView.getHolder();
        // The callback is added before the view joins the container, so surfaceCreated reaches
        // this fragment when the surface first appears.
        surfaceHolder.addCallback(this);
        DeviceUtils.init(getActivity());
        this.container.addSurfaceView(surfaceView, 0);
        return this.container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The holder callback is dropped before the player is closed, so no later surface event
        // reaches the fragment.
        surfaceHolder.removeCallback(this);
        this.player.close(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("PlayerFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("PlayerFragment", "onResume");
    }

    /**
     * Builds a PlayExtraInfo holding only the path, applies the start position, then starts. It
     * does not wait for a surface, which reaches the player separately through surfaceCreated.
     */
    private void startPlayback(String path, int startPosition) {
        Log.d("PlayerFragment", "isSurfaceCreated:" + surfaceCreated);
        this.path = path;
        PlayExtraInfo extraInfo = new PlayExtraInfo();
        extraInfo.playPath = path;
        player.setStartPosition(startPosition);
        Log.d("PlayerFragment", "startPlay:" + path);
        this.player.startPlay(extraInfo);
    }

    private void releaseSurface() {
        // Called from pauseToBackground after the player has already dropped its holder. It
        // removes the view from the container and stops callbacks from the old holder.
        container.removeSurfaceView();
        surfaceHolder.removeCallback(this);
    }

    private boolean isSurfaceSupported() {
        // JELLY_BEAN_MR2 is API level 18; below it, the background pair keeps the existing
        // surface.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    private void recreateSurface() {
        // Unhooks the old holder first, so only the new view's callbacks reach the fragment. The
        // player gets the new holder at once and again from surfaceCreated once the new surface
        // exists.
        surfaceHolder.removeCallback(this);
        surfaceView = new SurfaceView(getActivity());
        surfaceHolder = surfaceView.getHolder();
        container.addSurfaceView(surfaceView, 0);
        surfaceHolder.addCallback(this);
        player.setSurfaceHolder(surfaceHolder);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        // Needs onCreateView to have run, since container is created there.
        this.container.setVideoSize(videoWidth, videoHeight);
    }

    @Override
    public void onPlayPrepared(int width, int height, int duration) {
        Log.d("PlayerFragment", "onPlayPrepared width: " + width + " height: " + height);
        this.videoHeight = height;
        this.videoWidth = width;
        if (mediator != null) {
            mediator.onPlayPrepared(width, height, duration);
        }
    }

    public void setPlayerMediator(PlayerMediator playerMediator) {
        Log.d("PlayerFragment", "setPlayerMediator: " + player);
        this.mediator = playerMediator;
    }

    /**
     * 从起始处开始点播指定路径的影片。
     * 
     * @param path 点播影片路径
     */
    public void play(String path) {
        playPath(path, 0);
    }

    public void playPath(String path, int startPosition) {
        Log.d("PlayerFragment", "play path: " + path + " mSurfaceCreated: " + surfaceCreated);
        // A null path is ignored; otherwise startPosition is handed to the player before startPlay
        // is called.
        if (path == null) {// 无效路径
            return;
        }
        startPlayback(path, startPosition);
    }

    @Override
    public void onDataAvailable(BitSet validDataPosition, int fileSize) {
        if (mediator != null) {
            mediator.onDataAvailable(validDataPosition, fileSize);
        }
    }

    /**
     * 播放器是否正在播放.
     * 
     * @return true 正在播放，false 不在播放。
     */
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * 暂停点播。
     */
    public void pause() {
        Log.d("PlayerFragment", "pause: " + player.isStartPlay());
        // Before playback has started there is nothing to pause, so the wrapper is only told not
        // to start; resume undoes this with true.
        if (player.isStartPlay()) {
            this.player.pause();
        } else {
            player.setCanStartPlay(false);
        }
    }

    @Override
    public void onPlayerInfo(int speed, int downSpeed, int cacheProcess) {
        if (mediator != null) {
            mediator.onPlayerInfo(speed, downSpeed, cacheProcess);
        }
    }

    /**
     * 恢复播放。
     */
    public void resume() {
        Log.d("PlayerFragment", "resume: " + player.isStartPlay());
        if (player.isStartPlay()) {
            player.resumePlay();
        } else {
            player.setCanStartPlay(true);
        }
    }

    @Override
    public void onPlayerStatus(int audioLength, int currentAudioPosition,
            int bufferProcess) {
        if (mediator != null) {
            mediator.onPlayerStatus(audioLength, currentAudioPosition, bufferProcess);
        }
    }

    /**
     * 重置播放器。
     */
    public void reset() {
        Log.d("PlayerFragment", "reset");
        if (player != null) {
            player.reset();
        }
    }

    @Override
    public void onPlayComplete() {
        if (this.mediator != null) {
            mediator.onPlayComplete();
        }
    }

    @Override
    public void onPlayerEvent(int errType) {
        if (mediator != null) {
            mediator.onPlayerEvent(errType);
        }
    }

    @Override
    public void onBufferStart() {
        if (mediator != null) {
            mediator.onBufferStart();
        }
    }

    @Override
    public void onBufferUpdate(int bufferUpdatePercentage) {
        if (mediator != null) {
            mediator.onBufferUpdate(bufferUpdatePercentage);
        }
    }

    /**
     * 完全关闭播放器。
     */
    public void releasePlayer() {
        Log.d("PlayerFragment", "releasePlayer");
        surfaceHolder.removeCallback(this);
        player.close(true);
    }

    @Override
    public void onSeekEvent(int position) {
        if (mediator != null) {
            mediator.onSeekEvent(position);
        }
    }

    /**
     * 重置显示窗口的宽高比。
     */
    public void resetRatio() {
        // 调整视频比例
        Log.d("PlayerFragment", "resetRatio");
        // Uses ratio model 0 with the size saved by onPlayPrepared. The holder is fetched again
        // from the current surface view so the player points at the view now on screen, which
        // matters after recreateSurface.
        container.setRatioModel(0, videoWidth, videoHeight);
        surfaceHolder = surfaceView.getHolder();
        player.setSurfaceHolder(surfaceHolder);
    }

    /**
     * 关闭播放器。
     */
    public void closePurely() {
        Log.d("PlayerFragment", "closePurely");
        if (player != null) {
            player.closePurely();
        }
    }

    /**
     * 恢复播放器在后台被挂起时的运行状态.
     */
    public void resumeFromBackground() {
        Log.d("PlayerFragment", "resumeFromBackground isStartPlay: "
                + player.isStartPlay());
        // If playback had started, the surface is rebuilt on API 18 and above, where
        // pauseToBackground removed it, and the current holder is given back before resuming.
        // Otherwise only the permission to start is restored.
        if (player.isStartPlay()) {
            if (isSurfaceSupported()) {
                recreateSurface();
            }
            player.setSurfaceHolder(surfaceHolder);
            player.resumePlay();
        } else {
            player.setCanStartPlay(true);
        }
    }

    /**
     * 将播放器挂起到后台.
     */
    public void pauseToBackground() {
        Log.d("PlayerFragment", "pauseToBackground isStartPlay: "
                + player.isStartPlay());
        // The player is paused and loses its holder before the surface view is removed, so it no
        // longer holds that surface when the view goes.
        if (player.isStartPlay()) {
            player.pause();
            player.removeSurfaceHolder();
            if (isSurfaceSupported()) {
                releaseSurface();
            }
        } else {
            player.setCanStartPlay(false);
        }
    }

    @Override
    public void onBufferEnd() {
        if (mediator != null) {
            mediator.onBufferEnd();
        }
    }

    @Override
    public void onBuffering(int percent, int speed, int timeLeft) {
        if (mediator != null) {
            mediator.onBuffering(percent, speed, timeLeft);
        }
    }

    @Override
    public void onPlayFinished(int progress) {
        if (mediator != null) {
            mediator.onPlayFinished(progress);
        }
    }

    @Override
    public void onPlayerClosed() {
        if (mediator != null) {
            mediator.onPlayerClosed();
        }
    }

    @Override
    public void onError(int errorType) {
        if (mediator != null) {
            mediator.onError(errorType);
        }
    }

    @Override
    public void onPlayError() {
        if (mediator != null) {
            mediator.onPlayError();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("PlayerFragment", "surfaceChanged holder: " + holder +
                " format: " + format +
                " width: " + width +
                " height: " + height);
        // 唤醒等待surface的线程
        if (NativePlayerWrapper.waitingSurfaceChange) {
            synchronized (com.solletia.player.IPlayer.LOCK) {
                com.solletia.player.IPlayer.LOCK.notifyAll();
            }
            NativePlayerWrapper.waitingSurfaceChange = false;
        }
        // Every size or format change refits the picture.
        resetRatio();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("PlayerFragment", "surfaceCreated holder: " + holder);
        surfaceCreated = true;
        // Replaces the stored holder and hands it to the player, which covers both the first
        // surface and one rebuilt by recreateSurface.
        this.surfaceHolder = holder;
        player.setSurfaceHolder(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("PlayerFragment", "surfaceDestroyed holder: " + holder);
        // Only the flag changes; the player keeps the holder it was given.
        surfaceCreated = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("PlayerFragment", "onConfigurationChanged");
        // Rotation and other configuration changes refit the picture using the stored video size.
        resetRatio();
    }
}
