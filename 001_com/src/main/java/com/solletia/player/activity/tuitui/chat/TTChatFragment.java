package com.solletia.player.activity.tuitui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.model.SelectionItemContainer;
import com.solletia.player.activity.tuitui.TTUIController;
import com.solletia.player.activity.tuitui.WebTTListenerStub;
import com.solletia.player.activity.tuitui.chat.adapter.ChatItemListAdapter;
import com.solletia.player.activity.tuitui.chat.plugin.VideoMessagePlugin;
import com.solletia.player.activity.tuitui.pick.TTPickActivity;
import com.solletia.player.activity.tuitui.pick.app.PickAppFragment;
import com.solletia.player.activity.tuitui.pick.pic.PickImageFragment;
import com.solletia.player.activity.tuitui.room.RoomListener;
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
	static final int REQUEST_PICK = 1003;
	TTRoomType roomType = TTRoomType.HISTORY;
	final List<TTChatMessage> messages = new ArrayList<TTChatMessage>();
	ChatItemListAdapter listAdapter;
	private View pluginPanel;
	private final ChatPluginCallback pluginCallback = new ChatPluginCallback(this);
	private VideoMessagePlugin videoPlugin;
	private ListView messageList;
	private TextView membersView;
	private EditText inputView;
	private Button sendButton;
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
		sendButton = (Button) view.findViewById(R.id.chat_send);
		listAdapter = new ChatItemListAdapter(getActivity());
		messageList.setAdapter(listAdapter);
		messageList.setOnItemClickListener(new ChatItemClickListener(this));
		pluginPanel = view.findViewById(R.id.chat_plugin_panel);
		membersView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMemberList(v);
			}
		});
		videoPlugin = new VideoMessagePlugin(getActivity(), getString(R.string.tt_video_message), 0) {
			@Override
			public void onVideoRecorded(String videoPath, String coverPath) {
				pluginCallback.onVideoRecorded(videoPath, coverPath);
			}
		};
		videoPlugin.setHost(this);
		Button video = (Button) view.findViewById(R.id.chat_plugin_video);
		video.setText(videoPlugin.title);
		video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoPlugin.startVideoRecord();
			}
		});
		addPickButton(view, R.id.chat_plugin_app, new PickAppFragment());
		addPickButton(view, R.id.chat_plugin_pic, new PickImageFragment());
		view.findViewById(R.id.chat_plugin_toggle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPanelShown(pluginPanel.getVisibility() != View.VISIBLE);
			}
		});
		inputView.addTextChangedListener(new android.text.TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateInputState(s.length() > 0);
			}

			public void afterTextChanged(android.text.Editable s) {
			}
		});
		updateInputState(false);
		sendButton.setOnClickListener(new View.OnClickListener() {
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (videoPlugin != null) {
			videoPlugin.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
			pluginCallback.onFilePicked(data, ((SelectionItemContainer) data.getSerializableExtra("items")).items);
			// picked and sent: the input callback closes the panel
			inputListener.onItemSelected(REQUEST_PICK);
		}
	}

	/** A pick page's button: the page opens in TTPickActivity, and the items it hands back are sent */
	private void addPickButton(View view, int id, final BasePageFragment page) {
		Button button = (Button) view.findViewById(id);
		button.setText(page.getTitle());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), TTPickActivity.class)
						.putExtra("fragment", page.getClass().getName()), REQUEST_PICK);
			}
		});
	}

	/** The plug-in panel (video message, apps and pictures to send) under the input */
	void setPanelShown(boolean shown) {
		if (pluginPanel != null) {
			pluginPanel.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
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

	/** The room's members, with the button that leaves the room (or, for its owner, closes it) */
	void showMemberList(View anchor) {
		if (roomType == TTRoomType.HISTORY) {
			return;
		}
		TTChatMemberListFragment memberList = new TTChatMemberListFragment();
		TTService service = getService();
		memberList.setDevices(service == null ? null : service.getOtherConnectedClientsNoLocal(), roomType);
		memberList.setRoomType(roomType);
		memberList.setRoomListener(new RoomListener() {
			@Override
			public void onLeaveRoom() {
				TTUIController.getInstance().exitCurrentRoom();
			}
		});
		memberList.showAsDropDown(anchor, getFragmentManager(), "members", 0, anchor.getHeight());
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
		if (listAdapter != null) {
			listAdapter.addItem(ChatMessageUtils.createChatItem(msg, msg.isSender(), "", "", ""));
			scrollToBottom();
		}
	}

	void scrollToBottom() {
		if (messageList != null && listAdapter.getCount() > 0) {
			messageList.setSelection(listAdapter.getCount() - 1);
		}
	}

	/** The send button works while the input holds text */
	void updateInputState(boolean hasText) {
		sendButton.setEnabled(hasText);
	}

	void hideInputPanel() {
		setPanelShown(false);
	}
}
