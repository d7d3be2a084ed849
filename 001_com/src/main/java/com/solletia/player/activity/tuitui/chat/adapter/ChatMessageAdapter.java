package com.solletia.player.activity.tuitui.chat.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.tuitui.chat.model.ChatMessage;
import com.solletia.player.widget.ChatListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the web chat: own messages and the room's. A tap on the content is action 0, on a
 * failed state action 1 (resend), on the sender action 4 (contact menu).
 */
public class ChatMessageAdapter extends BaseAdapter {
	private final Context context;
	private final ChatListView listView;
	private final List<ChatMessage> messages = new ArrayList<ChatMessage>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnItemActionListener actionListener;
	private int memberCount;

	public ChatMessageAdapter(Context context, ChatListView listView) {
		this.context = context;
		this.listView = listView;
	}

	public void setActionListener(OnItemActionListener listener) {
		actionListener = listener;
	}

	public void setMemberCount(int count) {
		memberCount = count;
	}

	public int getMemberCount() {
		return memberCount;
	}

	/** A null message (sender not in the room) is skipped; any thread may call this */
	public void addMessage(final ChatMessage msg) {
		if (msg == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			messages.add(msg);
			notifyDataSetChanged();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					addMessage(msg);
				}
			});
		}
	}

	public void refreshMessage(ChatMessage msg) {
		notifyDataSetChanged();
	}

	public void onMessageUpdated(ChatMessage msg) {
		refreshMessage(msg);
	}

	/** The rows of one user, or null when there are none */
	public List<ChatMessage> getMessagesOf(int connectionId) {
		List<ChatMessage> list = null;
		for (ChatMessage msg : messages) {
			if (msg.connectionId == connectionId && !msg.isSender) {
				if (list == null) {
					list = new ArrayList<ChatMessage>();
				}
				list.add(msg);
			}
		}
		return list;
	}

	/** The row view of the message while it is on screen, else null */
	public View findItemView(ChatMessage msg) {
		int index = messages.indexOf(msg);
		int child = index - listView.getFirstVisiblePosition();
		if (index < 0 || child < 0 || child >= listView.getChildCount()) {
			return null;
		}
		return listView.getChildAt(child);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public ChatMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.chat_message_item, parent, false);
		}
		final ChatMessage msg = messages.get(position);
		ImageView avatar = (ImageView) view.findViewById(R.id.chat_item_avatar);
		TextView name = (TextView) view.findViewById(R.id.chat_item_name);
		TextView notice = (TextView) view.findViewById(R.id.chat_item_notice);
		TextView content = (TextView) view.findViewById(R.id.chat_item_content);
		TextView targets = (TextView) view.findViewById(R.id.chat_item_targets);
		TextView state = (TextView) view.findViewById(R.id.chat_item_state);
		if (convertView == null) {
			avatar.setTag(avatar.getDrawable());
			content.setTag(content.getTextColors());
		}

		if (msg.deviceIconRes != 0) {
			avatar.setImageResource(msg.deviceIconRes);
		} else {
			avatar.setImageDrawable((Drawable) avatar.getTag());
		}
		name.setText(msg.isSender ? context.getString(R.string.chat_me) : msg.senderName);
		setOptionalText(notice, msg.notice);
		content.setText(msg.content);
		if (msg.textColor != 0) {
			content.setTextColor(msg.textColor);
		} else {
			content.setTextColor((ColorStateList) content.getTag());
		}
		setOptionalText(targets, msg.targetNames);
		if (msg.isSender && msg.sendState == 2) {
			state.setVisibility(View.VISIBLE);
			state.setText(R.string.chat_sending);
		} else if (msg.isSender && msg.sendState == 1) {
			state.setVisibility(View.VISIBLE);
			state.setText(R.string.chat_send_failed);
		} else if (!msg.isSender && !msg.isOnline) {
			state.setVisibility(View.VISIBLE);
			state.setText(R.string.chat_user_offline);
		} else {
			state.setVisibility(View.GONE);
		}

		content.setOnClickListener(new ActionClick(0, msg));
		state.setOnClickListener(msg.isSender && msg.sendState == 1 ? new ActionClick(1, msg) : null);
		View.OnClickListener contactClick = msg.isSender ? null : new ActionClick(4, msg);
		avatar.setOnClickListener(contactClick);
		name.setOnClickListener(contactClick);
		return view;
	}

	private static void setOptionalText(TextView view, CharSequence text) {
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		view.setText(text);
	}

	private class ActionClick implements View.OnClickListener {
		final int actionId;
		final ChatMessage msg;

		ActionClick(int actionId, ChatMessage msg) {
			this.actionId = actionId;
			this.msg = msg;
		}

		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				actionListener.onItemAction(v, actionId, msg);
			}
		}
	}
}
