/*
 * Handles taps on chat list rows by filtering out rows that must not open and handing the rest to
 * the shared ChatDispatcher. A tap is checked first against the adapter's load-more row and select
 * mode, then against the item's kind, sender side and task state. Only an item that passes every
 * check is opened, and a toast is shown when opening fails.
 */
package com.solletia.player.activity.tuitui.chat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.solletia.player.activity.tuitui.chat.dispatch.ChatDispatcher;
import com.solletia.player.activity.tuitui.chat.dispatch.ChatMessageInfo;
import com.solletia.player.activity.tuitui.chat.model.ChatItem;
import com.solletia.player.activity.tuitui.room.TTRoomType;
import com.solletia.player.utils.Log;
import com.solletia.tuitui.sdk.model.TTTaskInfo;

class ChatItemClickListener implements OnItemClickListener {
	
	private static final String TAG = "TTChatFragment";
	
	final TTChatFragment fragment;

	ChatItemClickListener(TTChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// A load-more row is not a chat item, so handling ends here after the adapter's
		// loading-more flag is cleared.
		if (fragment.listAdapter.isLoadMore(position)) {
			Log.d(TAG, "load more clicked");
			fragment.listAdapter.setLoadingMore(false);
			return;
		}
		
		// The adapter position is converted to an item index once, and both select-mode toggling
		// and item lookup use that converted index.
		int pos = fragment.listAdapter.getItemIndex(position);
		if ( fragment.listAdapter.isSelectMode() ) {
			fragment.listAdapter.toggleSelected(pos);
			return;
		}
		
		ChatItem item = fragment.listAdapter.getChatItem(pos);
		
		if ( item.isText() ) {
			return;
		}
		// received live items cannot be opened while their task is unfinished
		if ( !item.isSender && !item.isHistory && !item.isFileReady() ) {
			TTTaskInfo.TaskStatus status = item.getTaskStatus();
			if (status == TTTaskInfo.TaskStatus.RUNNING || status == TTTaskInfo.TaskStatus.PENDING
					|| status == TTTaskInfo.TaskStatus.FAILED
					|| status == TTTaskInfo.TaskStatus.PENDING_BIG_FILE) {
				Log.d(TAG, "task status running or pending or failed");
				return;
			}
		}
		
		if ( item.type == 4
				&& fragment.roomType != TTRoomType.HISTORY ) {
			Log.d(TAG, "handle radar footprint, not history room, "
					+ " do not handle");
			return;
		}
		
		Log.d(TAG, "onItemClick path:" + item.filePath
				+ " resouceType:" + item.type + " content:" + item.content);
		
		String filePath = item.filePath;
		int resourceType = 0;
		// Example: a received type-20 item is opened with type 20, while one the user sent is
		// passed on as 5.
		if ( item.type == 20 && item.isSender )
			// own sent items of type 20 are opened as type 5
			resourceType = 5;
		else
			resourceType = item.type;

		boolean success =
				ChatDispatcher.getInstance().open(fragment.getActivity(), resourceType, item.content,
				filePath,
				new ChatMessageInfo(0));
		// A false result from open shows a short toast, and a true one ends the chat activity only
		// for type 4.
		if ( !success ) {
			Toast.makeText(fragment.getActivity(), "无法打开", Toast.LENGTH_SHORT).show();
		} else {
			// type 4 leaves the chat once opened
			if ( item.type == 4 ) {
				fragment.getActivity().finish();
			}
		}
	}

}
