package com.solletia.player.activity.tuitui.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.tuitui.TTUIController;
import com.solletia.player.activity.tuitui.WebTTListenerStub;
import com.solletia.player.activity.tuitui.room.TTRoomType;
import com.solletia.player.core.tuitui.TTService;
import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of a LAN or hotspot room: the room's members, the messages sent and received, and a
 * text input. The history room shows the kept messages. Sending goes through ChatInputCallback.
 */
public class TTChatFragment extends Fragment {
	TTRoomType roomType = TTRoomType.HISTORY;
	final List<TTChatMessage> messages = new ArrayList<TTChatMessage>();
	ArrayAdapter<String> messageAdapter;
	private ListView messageList;
	private TextView membersView;
	private EditText inputView;
	private ChatInputListener inputListener = new ChatInputCallback(this);

	private final WebTTListenerStub roomObserver = new WebTTListenerStub() {
		@Override
		public void onNewChatResource(TTConnection connection, TTChatMessage message) {
			appendMessage(message, false);
		}

		@Override
		public void onDeviceIntoRoom(TTDevice device) {
			updateMembers();
		}

		@Override
		public void onDeviceLeaveRoom(TTDevice device) {
			updateMembers();
		}

		@Override
		public void onAgreeConnect(TTConnection connector, TTDevice server, List<TTDevice> devices) {
			updateMembers();
		}

		@Override
		public void onRecvRoomInfo(TTConnection connector, TTDevice server, List<TTDevice> devices) {
			updateMembers();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tt_chat_fragment, container, false);
		messageList = (ListView) view.findViewById(R.id.chat_list);
		membersView = (TextView) view.findViewById(R.id.chat_members);
		inputView = (EditText) view.findViewById(R.id.chat_input);
		Button send = (Button) view.findViewById(R.id.chat_send);
		messageAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		messageList.setAdapter(messageAdapter);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inputListener.onTextSubmit(inputView.getText().toString())) {
					inputView.setText("");
					inputListener.onInputCleared();
				}
			}
		});
		if (roomType == TTRoomType.HISTORY) {
			loadHistory();
			view.findViewById(R.id.chat_input_bar).setVisibility(View.GONE);
		}
		updateMembers();
		TTUIController.getInstance().registerObserver(roomObserver);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		TTUIController controller = TTUIController.getInstance();
		if (controller != null) {
			controller.unregisterObserver(roomObserver);
		}
	}

	/** The kept messages, oldest first */
	void loadHistory() {
		TTService service = getService();
		if (service == null) {
			return;
		}
		List<TTChatMessage> history = new ArrayList<TTChatMessage>();
		service.resetHistoryCursor();
		service.getHistoryMessages(history);
		for (int i = history.size() - 1; i >= 0; i--) {
			appendMessage(history.get(i), true);
		}
	}

	void updateMembers() {
		TTService service = getService();
		if (membersView == null || service == null) {
			return;
		}
		List<TTDevice> devices = service.getOtherConnectedClientsNoLocal();
		StringBuilder sb = new StringBuilder();
		if (devices != null) {
			for (TTDevice d : devices) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(d.getUserName() == null || d.getUserName().length() == 0 ? d.getDeviceModel() : d.getUserName());
			}
		}
		membersView.setText(sb.toString());
	}

	TTService getService() {
		return TTService.getInstance();
	}

	TTService getChatService() {
		return getService();
	}

	/** In a room while this device runs the room or is joined to one */
	boolean isConnected() {
		TTService service = getService();
		return roomType != TTRoomType.HISTORY && service != null
				&& (service.isTcpServerStarted() || service.isConnectedAsClient());
	}

	TTChatMessage createTextMessage(String text) {
		TTChatMessage msg = new TTChatMessage(true);
		msg.setType(1);
		msg.setContent(text);
		msg.setSendTime(System.currentTimeMillis());
		msg.setId(getService().newMessageId());
		msg.setRemoteDevice(getService().getLocalDevice());
		return msg;
	}

	void sendMessages(List<TTChatMessage> msgs) {
		getService().sendResources(msgs);
		for (TTChatMessage msg : msgs) {
			appendMessage(msg, false);
		}
	}

	void appendMessage(TTChatMessage msg, boolean history) {
		messages.add(msg);
		if (messageAdapter != null) {
			messageAdapter.add(msg.getContent());
			scrollToBottom();
		}
	}

	void scrollToBottom() {
		if (messageList != null && messageAdapter.getCount() > 0) {
			messageList.setSelection(messageAdapter.getCount() - 1);
		}
	}

	void updateInputState(boolean hasText) {
	}

	void hideInputPanel() {
	}
}
