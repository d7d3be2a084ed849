/*
 * Moves lyric and notice updates onto the thread that builds this object. Each field is a Handler
 * made with the no-argument constructor, so it binds to that thread's Looper, and other code gets
 * one through a getter and sends it a Message. All handlers share the player reference and its
 * lyric TextView, changing its top margin, height and text. The load and recover handlers put the
 * margin at fixed positions that the sync handler later scrolls from.
 */
package com.solletia.player.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solletia.player.IMusicPlayer;
import com.solletia.player.R;

import java.util.Map;

public class HandlerService {
	private static final String TAG = "HandlerService";
	private Context mContext; // 上下文
	/**
	 * Supplies the lyric view, lyric state and screen orientation that every lyric handler reads;
	 * setMain can replace it.
	 */
	private IMusicPlayer mMusicPlayer = null; // 主程序

	public HandlerService(Context context, IMusicPlayer musicPlayer) {
		mContext = context;
		mMusicPlayer = musicPlayer;
	}
	
	/**
	 * 设置歌词路径Handler
	 */
	private Handler hdlSetStrLRCPath = new Handler() {
		
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// msg.obj must be an array with a Map first and a MusicInfor second, or the casts
			// throw ClassCastException.
			Object[] objs = (Object[]) msg.obj;
			mMusicPlayer.getLs().setStrLRCPath((Map) objs[0],
					(MusicInfor) objs[1]);
		}
	};
	
	/** 主线程提示Handler */
	private Handler hdlShowToastMain = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj must be the String to show, and mContext gives the Toast its context.
			Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT)
					.show();
		}
	};
	
	/**
	 * 歌词更新Handler
	 */
	private Handler hdlLRCSync = new Handler() {
		// These live in the handler object, so they keep their values from one message to the
		// next.
		int LastPos = -1; // Last动画起点位置
		int LastIndex = -1; // Last歌词索引

		public void handleMessage(Message msg) {
			if (mMusicPlayer.getLs().isCanRefreshLRC()) {
				LinearLayout.LayoutParams layLRC = (LinearLayout.LayoutParams) mMusicPlayer
						.getTxtLRC().getLayoutParams();
				// The old margin is saved before it is overwritten, so the animation can start
				// where the text was drawn.
				int OldY = layLRC.topMargin;
				// msg.what carries the new top margin, and the height becomes line count times
				// line height so every line fits.
				layLRC.topMargin = msg.what;
				layLRC.height = mMusicPlayer.getTxtLRC().getLineCount()
						* mMusicPlayer.getTxtLRC().getLineHeight();
				mMusicPlayer.getTxtLRC().setLayoutParams(layLRC);
				mMusicPlayer.getTxtLRC().setLines(
						mMusicPlayer.getTxtLRC().getLineCount());
				mMusicPlayer.getTxtLRC().setText(
						(SpannableStringBuilder) msg.obj);
				mMusicPlayer.getTxtLRC().invalidate();
				mMusicPlayer.getTxtLRC().postInvalidate();
				
				// 歌词索引变化时重置动画起点
				if (LastIndex != msg.arg2) {
					// A new lyric index (msg.arg2) clears LastPos, so the new line animates even
					// if its margin equals the last animated one.
					LastPos = -1;
					LastIndex = msg.arg2;
				}
				int OffsetY = 275;
				if (mMusicPlayer.getScreenOrantation() == Configuration.ORIENTATION_LANDSCAPE) {
					OffsetY = 95;
				}
				// Animates only when the margin changed since the last animation and is not the
				// start position set by hdlLoadLRC. Example: an old margin of 275 and msg.what of
				// 245 give fromY 30, so the text starts 30 pixels lower and slides up to its new
				// place.
				if (LastPos != layLRC.topMargin && layLRC.topMargin != OffsetY) {
					// --------------------------------------翻滚效果动画处理
					Animation anim = new TranslateAnimation(0, 0, OldY - msg.what, 0);
					Bundle b = msg.getData();
					boolean beScrollByLine = true;
					if(beScrollByLine==false) anim.setDuration(b.getLong("TimeGap"));
					else anim.setDuration(200);

					if (mMusicPlayer.getTxtLRC().getVisibility() == View.VISIBLE) {
						mMusicPlayer.getTxtLRC().startAnimation(anim);
					}
					// LastPos is updated even when the view is hidden, so the same margin will not
					// animate again later.
					LastPos = layLRC.topMargin;
				}
			}
		}
	};
	
	/**
	 * 载入歌词Handler
	 */
	private Handler hdlLoadLRC = new Handler() {
		public void handleMessage(Message msg) {
			LinearLayout.LayoutParams layLRC = (LinearLayout.LayoutParams) mMusicPlayer
					.getTxtLRC().getLayoutParams();
			// Landscape uses 95 and portrait 275, the same start values that hdlLRCSync skips
			// animating.
			if (mMusicPlayer.getScreenOrantation() == Configuration.ORIENTATION_LANDSCAPE) {
				layLRC.topMargin = 95;
			} else {
				layLRC.topMargin = 275;
			}
			mMusicPlayer.getTxtLRC().setLayoutParams(layLRC);
			mMusicPlayer.getTxtLRC().setText(mMusicPlayer.getLs().getStrLRC());
		}
	};
	
	/**
	 * 刷新歌词布局
	 */
	private Handler hdRefreshLRC = new Handler() {
		public void handleMessage(Message msg) {
			mMusicPlayer.reLayoutLyric();
		}
	};
	
	/**
	 * 恢复歌词布局并显示搜索提示
	 */
	private Handler hdRecoverLayouLRC = new Handler() {
		public void handleMessage(Message msg) {
			LinearLayout.LayoutParams layLRC = (LinearLayout.LayoutParams) mMusicPlayer
					.getTxtLRC().getLayoutParams();
			// A fixed margin and a wrap-content height undo the sizing from hdlLRCSync, so the
			// searching prompt shows in full.
			layLRC.topMargin = 200;
			layLRC.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			mMusicPlayer.getTxtLRC().setLayoutParams(layLRC);
			mMusicPlayer.getTxtLRC()
					.setText(
							mContext.getString(R.string.text_searching_lyric));
		}
	};
	
	public Handler getHdRecoverLayouLRC() {
		return hdRecoverLayouLRC;
	}

	/**
	 * Each setter replaces the handler that the matching getter returns. Messages already queued
	 * on the old handler are still delivered to it.
	 */
	public void setHdRecoverLayouLRC(Handler hdRecoverLayouLRC) {
		this.hdRecoverLayouLRC = hdRecoverLayouLRC;
	}

	public IMusicPlayer getMain() {
		return mMusicPlayer;
	}
	
	public Handler getHdRefreshLRC() {
		return hdRefreshLRC;
	}
	
	public void setHdRefreshLRC(Handler hdRefreshLRC) {
		this.hdRefreshLRC = hdRefreshLRC;
	}

	public void setMain(IMusicPlayer musicPlayer) {
		this.mMusicPlayer = musicPlayer;
	}

	public Handler getHdlLRCSync() {
		return hdlLRCSync;
	}

	public void setHdlLRCSync(Handler hdlLRCSync) {
		this.hdlLRCSync = hdlLRCSync;
	}

	public Handler getHdlLoadLRC() {
		return hdlLoadLRC;
	}

	public void setHdlLoadLRC(Handler hdlLoadLRC) {
		this.hdlLoadLRC = hdlLoadLRC;
	}

	public Handler getHdlSetStrLRCPath() {
		return hdlSetStrLRCPath;
	}

	public void setHdlSetStrLRCPath(Handler hdlSetStrLRCPath) {
		this.hdlSetStrLRCPath = hdlSetStrLRCPath;
	}

	public Handler getHdlShowToastMain() {
		return hdlShowToastMain;
	}

	public void setHdlShowToastMain(Handler hdlShowToastMain) {
		this.hdlShowToastMain = hdlShowToastMain;
	}

	
}
