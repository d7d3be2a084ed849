/*
 * A dialog that remote-controls playback of a video on a peer device through a PeerClientAdapter.
 * startRemotePlayer launches the remote player and then starts a handler loop that polls the peer
 * every second; replies come back through the adapter's notice callback and are posted to the same
 * handler. The handler updates the seek bar and time labels from "duration;position" replies and
 * greys out the controls when replies stop or the peer changes. Button presses are forwarded to
 * the adapter. Closing the panel records an NPLUS_STATE value that onStop reads to decide whether
 * the remote session is shut down.
 */
package com.solletia.player.nplus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solletia.nscreen.client.IRemoteMediaNotice;
import com.solletia.nscreen.client.PeerClientAdapter;
import com.solletia.player.R;
import com.solletia.player.util.Log;
import com.solletia.player.view.CustomDialog;

public class NplusPanel extends Dialog implements
		android.view.View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "NplusPanel";
    
    /**
     * The two what codes of the event handler: a self-rescheduling poll request, and a reply
     * received from the peer.
     */
    private static final int MSG_GET_FROM_PEER_SERVER     = 0;
    private static final int MSG_RECV_FROM_PEER_SERVER    = 1;

    public static final String REMOTE_VIDEO_NAME    = "REMOTE_VIDEO_NAME";
    public static final String REMOTE_VIDEO_PATH    = "REMOTE_VIDEO_PATH";
    public static final String REMOTE_VIDEO_POSITION = "REMOTE_VIDEO_POSITION";
    public static final String REMOTE_PLAY_TYPE     = "REMOTE_PLAY_TYPE";
    public static final String REMOTE_VIDEO_DURATION = "REMOTE_VIDEO_DURATION";

    private Handler mEventHandler = null;
    private PeerClientAdapter mPeerClientAdapter = null;
    private int mVideoDuration = 0;
    private int mVideoPosition = 0;
    private boolean mIsMute = false;
    private boolean mIsPaused = false;
    private boolean mIsControlEnable = true;
    private String mVidoeName = "";
    /**
     * Seek target in milliseconds that the user has asked for but the peer has not yet been seen
     * to reach; -1 means no seek is pending.
     */
    private int mSeekPosition = -1;
    /**
     * ID of the peer attached when the panel was created; replies that arrive while a different
     * peer is attached are treated as a lost connection.
     */
    private String mPeerServerID = null;

    private LinearLayout mTitleLayout;
    private ImageView mErrorIcon;
    private TextView mTitleTextView;
    private SeekBar mSeekBar;
    private TextView mPlayedTextView;
    private TextView mDurationTextView;
    
    private ImageButton mBtnStop;
    private ImageButton mBtnPlayPause;
    private ImageButton mBtnLocalPlay;
    private ImageButton mBtnVolumeReduce;
    private ImageButton mBtnVolumeIncrease;
    private ImageButton mBtnVolumeMute;
    
    private CustomDialog mAlertDialog = null;
    
    public static final int NPLUS_STATE_NONE             = 0;
    public static final int NPLUS_STATE_CONFIG_CHANGED   = 1;
    public static final int NPLUS_STATE_BACK_TO_LOCAL    = 2;
    public static final int NPLUS_STATE_REMOTE_VIDEO_END = 3;
    
    /**
     * Why the panel was closed. onStop shuts down remote play for every value except
     * NPLUS_STATE_CONFIG_CHANGED.
     */
    private int mNplusState = NPLUS_STATE_NONE;
    
    public NplusPanel(Context context, int theme, PeerClientAdapter peerClient) {
        super(context, theme);
        Log.d("NplusPanel", "NplusPanel....");
        init(peerClient);
    }

    public NplusPanel(Context context, PeerClientAdapter peerClient) {
        super(context);
        init(peerClient);
    }
    
    /**
     * Views must exist before the handler can touch them, and the handler must exist before the
     * adapter callback can post to it, hence this order.
     */
    private void init(PeerClientAdapter peerClient) {
        initViews();
        initEnventHanlder();
        initPerrClientAdapter(peerClient);
    }

    private void initPerrClientAdapter(PeerClientAdapter peerClient) {
        
        mPeerClientAdapter = peerClient;
        mPeerServerID = mPeerClientAdapter.getAttachedPeerID();
        Log.d(TAG, "mPeerServerID: " + mPeerServerID);
        // Replies are not handled in the callback itself but posted to mEventHandler, so all view
        // updates run on the handler's thread.
        mPeerClientAdapter.setMediaNotice(new IRemoteMediaNotice() {
            @Override
            public void onInfoReceive(int what, String info) {
                Bundle bundle = new Bundle();
                bundle.putString("peerInfo", info);
                MessageSender.sendMessageToHandler(mEventHandler,
                        MSG_RECV_FROM_PEER_SERVER, bundle);
            }
        });
    }
    
    public void setVideoName(String name) {
        mTitleTextView.setText(name);
    }
    
    
    /**
     * Resets any pending seek, stores the video name for the title and starts the remote app. A
     * missing position is sent as "0". Polling starts 1.5 s later and then repeats every second.
     */
    public void startRemotePlayer(Bundle pathBundle) {

        Log.d(TAG, "startRemotePlayer....");
        
        mSeekPosition = -1;
        
        mVidoeName = pathBundle.getString(REMOTE_VIDEO_NAME);
        setNplusState(NPLUS_STATE_NONE);
        
        String vodPosition = pathBundle.getString(REMOTE_VIDEO_POSITION);
        if (null == vodPosition) {
            vodPosition = "0";
        }
        
        Intent intent = new Intent("qvod.intent.action.REMOTE_PLAY_VIDEO");
        intent.putExtra(REMOTE_VIDEO_NAME, mVidoeName);
        intent.putExtra(REMOTE_VIDEO_PATH, pathBundle.getString(REMOTE_VIDEO_PATH));
        intent.putExtra(REMOTE_VIDEO_POSITION, vodPosition);
        intent.putExtra(REMOTE_PLAY_TYPE, pathBundle.getString(REMOTE_PLAY_TYPE));        
        mPeerClientAdapter.startApp(intent);
        
        // 延迟1.5秒进入主动获取消息状态
        MessageSender.sendMessageToHandlerDelayed(mEventHandler,
                MSG_GET_FROM_PEER_SERVER, 1500);
    }
    
    private void initViews() {
    	setContentView(R.layout.nplus_panel);    	
        
        mTitleLayout = (LinearLayout) findViewById(R.id.nplus_title_layout);        
        mErrorIcon = (ImageView) findViewById(R.id.nplus_error_icon);
        mTitleTextView = (TextView) findViewById(R.id.nplus_title);
        
        mBtnStop = (ImageButton) findViewById(R.id.nplus_btn_stop);
        mBtnPlayPause = (ImageButton) findViewById(R.id.nplus_btn_play_pause);
        mBtnLocalPlay = (ImageButton) findViewById(R.id.nplus_btn_local_play);
        mBtnVolumeReduce = (ImageButton) findViewById(R.id.nplus_volume_reduce);
        mBtnVolumeIncrease = (ImageButton) findViewById(R.id.nplus_volume_increase);
        mBtnVolumeMute = (ImageButton) findViewById(R.id.nplus_volume_mute);
        
        mBtnStop.setOnClickListener(this);
        mBtnPlayPause.setOnClickListener(this);
        mBtnLocalPlay.setOnClickListener(this);
        mBtnVolumeReduce.setOnClickListener(this);
        mBtnVolumeIncrease.setOnClickListener(this);
        mBtnVolumeMute.setOnClickListener(this);
        
        mSeekBar = (SeekBar) findViewById(R.id.nplus_seekbar);
        mSeekBar.setOnSeekBarChangeListener(this);
        
        mPlayedTextView = (TextView) findViewById(R.id.nplus_has_played);
        mDurationTextView = (TextView) findViewById(R.id.nplus_duration);
        
    }

    private void initEnventHanlder() {
        // A Handler built with no Looper binds to the Looper of the thread that constructs the
        // panel.
        mEventHandler = new Handler() {
            // Number of polls sent since the last reply; it is reset to 0 whenever a reply
            // arrives.
            private int toGetMsgCount = 0;
            @Override
            public void handleMessage(Message msg) {
                String curPeerId = mPeerClientAdapter.getAttachedPeerID();
                switch (msg.what) {
                case MSG_GET_FROM_PEER_SERVER:
                    // 尽量让其得到断开信息
                    if (toGetMsgCount <= 20 && null != curPeerId) {
                        ;
                    } else {
                        setControlsEnable(false);
                    }
                    mPeerClientAdapter.getRemoteMediaNotice();
                    Log.d(TAG, "to get msg from N+ server....");
                    // The loop keeps rescheduling itself every 1000 ms until remotePlayExit
                    // removes the pending messages.
                    MessageSender.sendMessageToHandlerDelayed(mEventHandler,
                            MSG_GET_FROM_PEER_SERVER, 1000);
                    ++toGetMsgCount;
                    break;
                case MSG_RECV_FROM_PEER_SERVER:
                    toGetMsgCount = 0;
                    setControlsEnable(true);
                    String peerInfo = msg.getData().getString("peerInfo");
                    Log.d(TAG, "got peerInfo: " + peerInfo);
                    // A null reply, a detached peer, or a peer other than the one seen at
                    // construction forces the disabled error view, even if the controls were
                    // already disabled.
                    if (null == peerInfo || null == curPeerId 
                            ||(null != mPeerServerID && !curPeerId.equals(mPeerServerID))) {
                        setControlsEnable(false, true);                     
                        
                        break;
                    }
                    
                    // The remote video has ended: dismissing the panel triggers onStop and
                    // therefore remotePlayExit, and an open exit alert is closed with it.
                    if ("END;".equals(peerInfo)) {
                        setNplusState(NPLUS_STATE_REMOTE_VIDEO_END);
                        NplusPanel.this.dismiss();
                        if (null != mAlertDialog && mAlertDialog.isShowing()) {
                            mAlertDialog.dismiss();
                        }
                        break;
                    }
                    
                    // The reply is read as duration and current position in milliseconds, from the
                    // first two ';'-separated fields. Replies with fewer fields are ignored.
                    String[] parts = peerInfo.split(";");
                    if (parts.length >= 2) {
                        setControlsEnable(true);
                        mVideoDuration = Integer.parseInt(parts[0]);
                        int curPosition = Integer.parseInt(parts[1]);
                        
                        mDurationTextView.setText(getTimeStr(mVideoDuration));
                        mSeekBar.setMax(mVideoDuration);
                        
                        //remove pre-seek position
                        if (-1 != mSeekPosition 
                                && ((mSeekPosition >= mVideoPosition && curPosition > mSeekPosition)
                                || (mSeekPosition <= mVideoPosition && curPosition > mSeekPosition && curPosition <= mVideoPosition))) {
                            mSeekPosition = -1;
                        }
                         
                        // 拖动后重置点滚动条时不再更新播放位置
                        if (-1 == mSeekPosition) {
                            mVideoPosition = curPosition;                            
                            mPlayedTextView.setText(getTimeStr(mVideoPosition));
                            mSeekBar.setProgress(mVideoPosition);                            
                        }
                    }
                    break;
                }
            }

        };
    }
    
    private void setControlsEnable(boolean enable) {
    	setControlsEnable(enable, false);
    }

    /**
     * Acts only when the enabled state actually changes, unless forced. This keeps repeated
     * replies from resetting the title each time. Enabled shows the video name; disabled shows the
     * error string and icon, centred.
     */
    private void setControlsEnable(boolean enable, boolean forced) {
        if (mIsControlEnable != enable || forced) {
            if (enable) {                		
        		mTitleLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
        		mTitleTextView.setText(mVidoeName);
        		mErrorIcon.setVisibility(View.GONE);
        	} else {                		
        		mTitleLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        		mTitleTextView.setText(R.string.nplus_error);
        		mErrorIcon.setVisibility(View.VISIBLE);
        	}
            mIsControlEnable = enable;
            mBtnStop.setEnabled(enable);
            mBtnPlayPause.setEnabled(enable);
            mBtnLocalPlay.setEnabled(enable);
            mBtnVolumeReduce.setEnabled(enable);
            mBtnVolumeIncrease.setEnabled(enable);
            mBtnVolumeMute.setEnabled(enable);
            mSeekBar.setEnabled(enable);
        }
    }

    /**
     * Stops and exits the remote player, restores every control and label to its initial state,
     * and removes both pending handler messages, which ends the polling loop.
     */
    private void remotePlayExit() {
        mPeerClientAdapter.remoteStop();

        mPeerClientAdapter.remoteExit(0, "com.solletia.nscreen.player.itvplayer");

        setControlsEnable(true, true);
        mDurationTextView.setText("00:00");
        mPlayedTextView.setText("00:00");
        mBtnPlayPause.setImageResource(R.drawable.nplus_btn_pause_selector);
        mIsPaused = false;
        mIsMute = false;
        mSeekBar.setMax(0);
        mSeekBar.setProgress(0);

        MessageSender.removeMessage(mEventHandler, MSG_GET_FROM_PEER_SERVER);
        MessageSender.removeMessage(mEventHandler, MSG_RECV_FROM_PEER_SERVER);

    }
    
    /**
     * Prefers the unconfirmed seek target, so the caller gets the position the user chose even
     * before the peer reports reaching it.
     */
    public int getNplusVideoPosition() {
        
        Log.e(TAG, "mSeekPosition: " + mSeekPosition);
        if(-1 != mSeekPosition) {
            return mSeekPosition;
        } else {
            Log.e(TAG, "mVideoPosition: " + mVideoPosition);
            return mVideoPosition;
        }
    }
    
    public void setNplusState(int state) {
        mNplusState = state;
    }
    
    public int getNplusState() {
        return mNplusState;
    }
    
    /**
     * The dialog is built on the owner activity and kept in mAlertDialog, so that an "END;" reply
     * can close it. Confirming marks the video as ended and dismisses both dialogs; cancelling
     * only closes the alert.
     */
    private void showExitNplusAlert() {    
        
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                                                this.getOwnerActivity());
        customBuilder.setTitle(R.string.nplus_exit_title)
                .setMessage(R.string.nplus_exit_msg)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                setNplusState(NPLUS_STATE_REMOTE_VIDEO_END);
                                dialog.dismiss();
                                NplusPanel.this.dismiss();
                                }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.cancel();
                            }
                        });
        mAlertDialog = customBuilder.create();
        mAlertDialog.show();
    }
    
    /**
     * Converts milliseconds to "mm:ss", or to "hh:mm:ss" when the time or the current duration
     * exceeds an hour, so both labels share one format. For example, 3725000 gives 3725 s, second
     * 5, minute 62, then hour 1 and minute 2: "01:02:05".
     */
    private String getTimeStr(int time) {
        time /= 1000;
        int hour, minute, second;
        String timeStr = "";
        second = time%60;
        minute = time/60;                
        hour = minute/60;
        minute = minute%60;
        if (hour > 0 || mVideoDuration > 3600*1000) {
            timeStr = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            timeStr = String.format("%02d:%02d", minute, second);
        }
        return timeStr;
    }

    @Override
    protected void onStop() {
        super.onStop();        
        // A configuration change keeps the remote session running; any other stop ends it.
        if (getNplusState() != NPLUS_STATE_CONFIG_CHANGED) {
            remotePlayExit();
        }
    }
    
    /**
     * Back always asks for confirmation while the controls are enabled and closes at once while
     * they are disabled. Back is consumed either way; every other key goes to Dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mIsControlEnable) {
                    showExitNplusAlert();
                } else {
                    NplusPanel.this.dismiss();
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public void show() {
        // The window is made an application panel before it is shown.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        getWindow().setAttributes(lp);   
        
        // Set width/height.        
        Display d = getOwnerActivity().getWindowManager().getDefaultDisplay();
        int h = d.getHeight();
        int w = d.getWidth();
        if (h > w) {
            getWindow().setLayout((15 * w) / 16, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((2 * w) / 3, WindowManager.LayoutParams.WRAP_CONTENT);
        }

         
        getWindow().setGravity(Gravity.CENTER);

        super.show();
    }    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {   
            case R.id.nplus_btn_stop:
                if (mIsControlEnable) {
                    showExitNplusAlert();
                }
                break;
            case R.id.nplus_btn_play_pause:
                // mIsPaused and the icon change locally at once, without waiting for the peer to
                // confirm. Resuming uses remotePlayPause, and pausing uses remotePause.
                if (mIsPaused) {
                    mBtnPlayPause.setImageResource(R.drawable.nplus_btn_pause_selector);
                    mPeerClientAdapter.remotePlayPause();
                } else {
                    mBtnPlayPause.setImageResource(R.drawable.nplus_btn_play_selector);
                    mPeerClientAdapter.remotePause();
                }
                mIsPaused = !mIsPaused;
                break;
            case R.id.nplus_btn_local_play:
                // The state is set before dismiss, because dismissing runs onStop, which reads it.
                setNplusState(NPLUS_STATE_BACK_TO_LOCAL);
                NplusPanel.this.dismiss();
                break;
            case R.id.nplus_volume_reduce:
                mPeerClientAdapter.remoteVolumeDown();
                // Changing the volume in either direction ends mute, so the mute icon and flag are
                // reset.
                if (mIsMute) {
                    mBtnVolumeMute.setImageResource(R.drawable.nplus_btn_voluem_unmute_selector);                    
                }
                mIsMute = false;
                break;
            case R.id.nplus_volume_increase:
                
                mPeerClientAdapter.remoteVolumeUp();
                if (mIsMute) {
                    mBtnVolumeMute.setImageResource(R.drawable.nplus_btn_voluem_unmute_selector);                    
                }
                mIsMute = false;
                break;
            case R.id.nplus_volume_mute:
                // The same remoteMute call is sent each time; only the local flag decides which
                // icon is shown.
                mPeerClientAdapter.remoteMute();
                mIsMute = !mIsMute;
                if (mIsMute) {
                    mBtnVolumeMute.setImageResource(R.drawable.nplus_btn_voluem_mute_selector);
                } else {
                    mBtnVolumeMute.setImageResource(R.drawable.nplus_btn_voluem_unmute_selector);
                }

                break;
            default:
                break;
        }
    }

    /**
     * The played label is not updated while dragging; it changes only when the touch is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.nplus_seekbar:
                // A max of 0 means no duration has been received yet (or remotePlayExit has reset
                // it), so nothing is sent. Otherwise the target is stored in mSeekPosition, which
                // stops the handler from moving the bar until the peer reports reaching it.
                if (seekBar.getMax() > 0) {
                     mSeekPosition = seekBar.getProgress();
                     mPlayedTextView.setText(getTimeStr(mSeekPosition));
                     Log.d(TAG, "seek to: " + mSeekPosition);
                     mPeerClientAdapter.remoteSeek(mSeekPosition);
                     
                     //在收到下一个远程播放网络消息前屏蔽更新拖动条   
                }
                break;
            default:
                break;
        }
    }

}
