/*
 * Grid panel of room emoticons whose adapter and item-click listener are created on the first show
 * call and kept afterwards. show posts message 1 to EmoHandler with a 200 ms delay, hide sets the
 * view GONE, and release drops the click listener, removes pending messages, clears the adapter
 * and detaches it.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.solletia.player.config.AppConfig;

/**
 * 直播室表情面板View
 */
public class RoomEmoView extends GridView
{
	EmoAdapter adapter;
	EmoClickListener emoClickListener;
	private Handler handler;
	private Context context;

	public RoomEmoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float density = AppConfig.density;
		this.context = context;
		handler = new EmoHandler(this);
	}

	public final void show()
	{
		if (adapter == null)
		{
			adapter = new EmoAdapter(this, this.context);
			setAdapter(adapter);
			setOnItemClickListener(new EmoItemClickListener(this));
		}
		Message msg = handler.obtainMessage(1);
		handler.sendMessageDelayed(msg, 200);
	}

	public final void hide()
	{
		setVisibility(View.GONE);
	}

	public final void release()
	{
		emoClickListener = null;
		// Both message codes are removed so neither pending message runs after release.
		handler.removeMessages(0);
		handler.removeMessages(1);
		if (adapter != null)
		{
			adapter.clear();
		}
		setAdapter(null);

	}

	/**
	 * @param emoClickListener
	 *            the emoClickListener to set
	 */
	public void setEmoClickListener(EmoClickListener emoClickListener)
	{
		this.emoClickListener = emoClickListener;
	}
}
