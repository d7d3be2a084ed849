/*
 * Runs the chat screen of a nearby chat room: it reads the room and user from the launching
 * intent, builds the message list and input panel, and starts the shared sender queue and the
 * once-a-second room timer. Outgoing text and file shares are added to the list right away as
 * local messages, then wrapped in a WebTTMsg and queued on a background thread; each ChatMessage
 * and its WebTTMsg point at each other through data and tag so a failed send can be resent.
 * Incoming text, file, share and system messages are built into ChatMessage rows from the room's
 * user table. Room countdown, send blocking, emotion loading and the per-message popup all keep
 * their state in this fragment's fields. releaseChat tears everything down once, whichever exit
 * path runs first.
 */
package com.solletia.player.activity.tuitui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solletia.player.activity.DrawableRes;
import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;
import com.solletia.player.activity.StringIds;
import com.solletia.player.activity.StringIds2;
import com.solletia.player.activity.model.SelectionItemVideo;
import com.solletia.player.activity.tuitui.DeviceBrandTable;
import com.solletia.player.activity.tuitui.TTFragmentBase;
import com.solletia.player.activity.tuitui.TTUIController;
import com.solletia.player.activity.tuitui.chat.adapter.ChatMessageAdapter;
import com.solletia.player.activity.tuitui.chat.model.ChatMessage;
import com.solletia.player.activity.tuitui.chat.model.ShareInfo;
import com.solletia.player.activity.tuitui.chat.model.TTMovieResItem;
import com.solletia.player.activity.tuitui.chat.model.TTMovieResources;
import com.solletia.player.activity.tuitui.chat.dispatch.ChatDispatcher;
import com.solletia.player.activity.tuitui.chat.dispatch.ChatMessageInfo;
import com.solletia.player.activity.tuitui.chat.plugin.PluginResultDispatcher;
import com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionData;
import com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionFace;
import com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionManager;
import com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionModuleChooseFragment;
import com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionTab;
import com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionTextHelper;
import com.solletia.player.activity.tuitui.chat.plugin.emotion.remote.EmotionLoader;
import com.solletia.player.core.api.mapping.params.TTReqSendFileData;
import com.solletia.player.core.api.mapping.params.TTReqShareFileData;
import com.solletia.player.core.api.mapping.params.TTUserInfo;
import com.solletia.player.core.api.mapping.result.TTRspGetUserInfoData;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFileData;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardShareFileData;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardTextData;
import com.solletia.player.core.api.mapping.result.TTRspSystemMessage;
import com.solletia.player.core.api.mapping.result.TTRspSystemMessageData;
import com.solletia.player.core.model.Location;
import com.solletia.player.core.proxy.AccountManager;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.proxy.FileTaskManager;
import com.solletia.player.core.proxy.IQvodFileController;
import com.solletia.player.core.tuitui.utils.CommonUtils;
import com.solletia.player.core.tuitui.utils.TTMovieType;
import com.solletia.player.core.tuitui.webtt.ChooseUserComparator;
import com.solletia.player.core.tuitui.webtt.ReceiveMessageQueueCache;
import com.solletia.player.core.tuitui.webtt.WebTTMsg;
import com.solletia.player.core.tuitui.webtt.WebTTMsgSenderQueue;
import com.solletia.player.core.tuitui.webtt.WebTTRoomInfo;
import com.solletia.player.core.tuitui.webtt.control.VideoHashSendHelper;
import com.solletia.player.tuitui.setting.AppSetting;
import com.solletia.player.tuitui.setting.WebTTSwitch;
import com.solletia.player.utils.AsyncTasks;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.BasePopupWindow;
import com.solletia.player.widget.ChatListView;
import com.solletia.player.widget.ItemClickListener;
import com.solletia.player.widget.ItemPopupWindow;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.SoftKeyboardListener;
import com.solletia.player.widget.bubble.FlashView;
import com.solletia.player.widget.dialog.ActionMenu;
import com.solletia.player.widget.dialog.DialogBuilder;
import com.solletia.player.widget.dialog.DialogBuilderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class TTWebChatFragment extends TTFragmentBase {
	/**
	 * Set while the shared-file list loads in prepareShare; while it is true, further prepareShare
	 * calls return at once.
	 */
	boolean sharePending;
	/**
	 * State given to every locally created message; resendMessage sets the same value 2 when it
	 * queues a message again.
	 */
	private final int sendMode;
	TTChatInputFragment inputFragment;
	EmotionModuleChooseFragment emotionFragment;
	View pluginPanel;
	ChatListView chatListView;
	WebTTRoomInfo roomInfo;
	private Location myLocation;
	/**
	 * Seconds left in the room; -1 means no countdown is known. finishWithResult and toggleColor
	 * both read it.
	 */
	int roomLeftTime;
	ChatMessageAdapter chatAdapter;
	/**
	 * Share counts per connection id, read by the message popup; a Hashtable, so lookups with a
	 * missing id return null rather than failing.
	 */
	Map<Integer, ShareInfo> userInfoMap;
	VideoHashSendHelper afterEmotionsLoaded;
	Handler handler;
	WebTTMsgSenderQueue senderQueue;
	WebChatEventListener roomListener;
	private PluginResultDispatcher activityResultHandler;
	private boolean released;
	boolean illegalMsg;
	/**
	 * Seconds the user may not send; while above zero, checkNotBlocked shows the blocked dialog
	 * instead of allowing a send.
	 */
	private int blockSeconds;
	Dialog blockDialog;
	/**
	 * The popup currently shown for a message, or null; its dismiss listener clears it and
	 * leaveRoomWithState together.
	 */
	ItemPopupWindow exitRoom;
	private ArrayList<Integer> selectedConnectionIds;
	boolean startChooseUsers;
	/**
	 * Last scroll state from the list's scroll listener; 0 is the idle state.
	 */
	int getLocalVideoItems;
	/**
	 * Time of the last accepted file share, used to throttle shares to one per 3000 ms.
	 */
	private long lastSendTime;
	boolean exiting;
	private String userHeadUrl;
	private String userName;
	private String nickName;
	TextView headerTextView;
	private TextView countView;
	boolean isLoggedIn;
	private AbsListView.OnScrollListener scrollListener;
	private boolean roomMonitored;
	private boolean selectAllUsers;
	private boolean timerStarted;
	private PeriodicRefreshTask refreshTask;
	private Timer roomTimer;
	private int colorToggle;
	ActionMenu tipPopup;
	boolean checkingFiles;
	/**
	 * Screen y of the input bar sampled 500 ms after the views are built; isInputRaised compares
	 * the current y against it.
	 */
	int inputViewTop;
	/**
	 * The message the open popup belongs to, used to find its row again when the popup must be
	 * repositioned.
	 */
	ChatMessage leaveRoomWithState;
	/**
	 * Emotion tabs loaded on a background thread, held until showPluginPanel applies them on the
	 * main thread and clears this field.
	 */
	List<EmotionTab> pendingEmotions;
	private boolean localOnly;
	// emotion icon size in the input box, scaled by the screen density in initViews
	private int emotionSize;

	/**
	 * Only sets default state; views, handler and room data are created later in
	 * onCreateContentView.
	 */
	public TTWebChatFragment() {
		super();
		userInfoMap = new Hashtable<>();
		timerStarted = false;
		roomLeftTime = -1;
		released = false;
		emotionSize = 26;
		sharePending = false;
		sendMode = 2;
		exiting = false;
		colorToggle = 0;
		// Tracks scrolling so new messages only auto-scroll the list when the user is already at
		// the bottom.
		scrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Saved for scrollToBottomIfIdle; when scrolling stops (state 0), startChooseUsers
				// records whether the last row is on screen.
				getLocalVideoItems = scrollState;
				if (scrollState == 0)
					startChooseUsers = isLastItemVisible();
			}
		};
	}

	/**
	 * Returns false and does nothing when the user is blocked; otherwise shows a checking tip and
	 * returns true before the check has finished. The local file list is gathered on a background
	 * thread and passed to the helper with the listener; without a listener, a successful check
	 * posts prepareShare to the main thread with the files and targets it reports.
	 */
	private boolean checkAndSendFiles(final boolean isPrivate,
			final ArrayList<Integer> targetConnectionIds, VideoHashSendHelper.CheckSendFileListener listener) {
		boolean started;
		if (!checkNotBlocked()) {
			started = false;
		} else {
			if (listener == null) {
				listener = new VideoHashSendHelper.CheckSendFileListener() {
					@Override
					public void onCheckFail() {
					}

					@Override
					public void onCheckSendFiles(final List<SelectionItemVideo> localFiles,
							final ArrayList<Integer> targetIds, boolean preview,
							boolean blocked, final boolean isPrivateShare) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								prepareShare(localFiles, targetIds, isPrivateShare);
							}
						});
					}
				};
			}
			// The helper is created once and reused for later checks.
			if (afterEmotionsLoaded == null) {
				afterEmotionsLoaded = new VideoHashSendHelper(getActivity(), handler);
			}
			showTip(getString(StringIds.checkingFilesTip));
			final VideoHashSendHelper.CheckSendFileListener checkListener = listener;
			ThreadUtils.runInBackground(new Runnable() {
				@Override
				public void run() {
					boolean notPrivate = !isPrivate;
					boolean privateShare = !notPrivate;
					List<SelectionItemVideo> localFiles = collectLocalVideosSlow();
					afterEmotionsLoaded.checkCansendFiles(isPrivate, targetConnectionIds, true, localFiles,
							isLoggedIn, privateShare, illegalMsg, notPrivate, checkListener);
					// Hides the tip once the check call returns on the worker thread; the
					// dismissal itself runs through the handler.
					hideTipDelayed(0L);
				}
			});
			started = true;
		}
		return started;
	}

	private void checkSendFiles(boolean isPrivate, ArrayList<Integer> targetConnectionIds) {
		checkAndSendFiles(isPrivate, targetConnectionIds, null);
	}

	/**
	 * Returns the screen y of the input fragment's view, or 0 when the fragment or its view does
	 * not exist yet.
	 */
	final int getInputTop() {
		int top = 0;
		if (inputFragment != null && inputFragment.getView() != null) {
			int[] location = new int[2];
			inputFragment.getView().getLocationOnScreen(location);
			top = location[1];
		}
		return top;
	}

	private boolean isPluginPanelVisible() {
		return pluginPanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * True when the adapter's last row is the last visible one; for an empty list both sides are
	 * -1, so this is true.
	 */
	final boolean isLastItemVisible() {
		return chatListView.getLastVisiblePosition() == chatAdapter.getCount() - 1;
	}

	/**
	 * Closing the panel also swaps the button back to the emotion icon so the icon always matches
	 * the panel state.
	 */
	final void hidePluginPanel() {
		if (isPluginPanelVisible()) {
			pluginPanel.setVisibility(View.GONE);
			inputFragment.setEmotionButtonIcon(DrawableRes.emotionButton);
		}
	}

	/**
	 * Hides the keyboard first so the keyboard and the panel are never open together, and applies
	 * any emotion tabs that loaded in the background before the panel becomes visible.
	 */
	final void showPluginPanel() {
		if (!isPluginPanelVisible()) {
			hideInputPanel();
			if (pendingEmotions != null) {
				AppLog.info("TTWebChatFragment", "showPluginPanel 刷新待刷新的表情数据");
				emotionFragment.setPageInfos(pendingEmotions);
				emotionFragment.refreshFragments();
				pendingEmotions = null;
			}
			pluginPanel.setVisibility(View.VISIBLE);
			inputFragment.setEmotionButtonIcon(DrawableRes.keyboardButton);
		}
	}

	/**
	 * Opens the share list of the given user. A userSex of 10 or more marks the resources as
	 * isRobot; if the user has no display name, the brand name of their device is shown instead.
	 */
	private void openMovieResourceFor(int connectionId) {
		TTRspGetUserInfoData userInfo = roomInfo.getCilentById(connectionId);
		boolean isRobot = false;
		String userName = null;
		if (userInfo != null) {
			userName = getDisplayName(userInfo);
			isRobot = userInfo.userSex >= 10;
		}
		if (userName == null || ("".equals(userName)))
			userName = getString(DeviceBrandTable.getBrandNameRes(userInfo.deviceBrand));
		TTMovieResources resources = new TTMovieResources();
		resources.resName = (userName);
		resources.reqConnectionId = (connectionId);
		resources.isRobot = (isRobot);
		openMovieResDetail(resources);
	}

	final void sendShareToAll() {
		confirmAndSendShare(-1, false);
	}

	/**
	 * Runs the file check only when not blocked and no check is in progress; checkingFiles is
	 * reset by both listener callbacks. On success the user picker is opened and the checked files
	 * are not used here: the choice is handled again in onActivityResult.
	 */
	void confirmAndSendShare(int connectionId, boolean toMonitor) {
		if (checkNotBlocked()) {
			hidePluginPanel();
			if (!checkingFiles) {
				checkingFiles = true;
				checkAndSendFiles(false, null,
						new VideoHashSendHelper.CheckSendFileListener() {
							@Override
							public void onCheckFail() {
								checkingFiles = false;
							}

							@Override
							public void onCheckSendFiles(List<SelectionItemVideo> localFiles,
									ArrayList<Integer> targetConnectionIds, boolean preview,
									boolean blocked, boolean isPrivateShare) {
								launchChooseUsers();
								checkingFiles = false;
							}
						});
			}
		}
	}

	/**
	 * The message is shown and scrolled to at once; it is queued for sending only when localOnly
	 * is false.
	 */
	void sendMessage(String text, List<Integer> targetConnectionIds,
			int msgType, boolean isPrivate) {
		ChatMessage msg = newLocalTextMessage(text, targetConnectionIds,
				isPrivate);
		chatAdapter.addMessage(msg);
		scrollToBottom();
		if (!localOnly)
			addAndSendText(text, msg, targetConnectionIds, msgType, isPrivate);
	}

	/**
	 * Builds a three-item popup for a message: poke, private push, and the sender's shares with
	 * the count from userInfoMap when known. Nothing happens while a popup is already showing.
	 */
	void showMessageMenu(View anchor, ChatMessage msg) {
		if (exitRoom == null || !exitRoom.isShowing()) {
			ShareInfo info = userInfoMap.get(msg.connectionId);
			String shareCount = null;
			if (info != null)
				shareCount = ("" + info.shareCount);
			exitRoom = new ItemPopupWindow(getActivity());
			float density = getResources().getDisplayMetrics().density;
			exitRoom.setItemPadding((int) (density * 10.0F));
			exitRoom.addItem(new TintedLabel(getActivity(),
					DrawableRes.menuPokeIcon, "戳一下"));
			exitRoom.addItem(new TintedLabel(getActivity(),
					DrawableRes.menuPrivateIcon, "私密推"));
			exitRoom.addItem(new TintedLabel(getActivity(),
					DrawableRes.menuShareIcon, "Ta的共享",
					shareCount));
			exitRoom.setItemClickListener(new ContactMenuClickListener(this, msg, info));
			exitRoom.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (exitRoom != null)
						exitRoom.setItemClickListener((ItemClickListener) null);
					exitRoom = null;
					leaveRoomWithState = null;
				}
			});
			exitRoom.show(anchor);
			// Set after show so updatePopupPosition can find the row again; if the keyboard is up,
			// the popup is moved after 250 ms.
			leaveRoomWithState = msg;
			if (isInputRaised())
				updatePopupPosition(250L);
		}
	}

	/**
	 * Does nothing when the sender queue is not started. Type 0 marks a text send; msgText.data
	 * and webMsg.tag link the list row and the queued item so a failed send can be found and
	 * resent.
	 */
	private void addAndSendText(String msg, ChatMessage msgText,
			List<Integer> targetConnectionIds, int msgType, boolean isPrivate) {
		if (senderQueue != null) {
			final WebTTMsg webMsg = new WebTTMsg(0);
			webMsg.msg = msg;
			webMsg.tag = msgText;
			webMsg.isPrivate = isPrivate;
			webMsg.targetConnectionIds = targetConnectionIds;
			webMsg.msgType = msgType;
			msgText.data = webMsg;
			ThreadUtils.runInBackground(new Runnable() {
				@Override
				public void run() {
					senderQueue.addTask(webMsg);
				}
			});
		}
	}

	void sendText(String msg) {
		sendMessage(msg, null, -1, false);
	}

	void sendEmotionText(EmotionFace face) {
		sendText(face.text);
	}

	/**
	 * Only the sender's own messages with a queued WebTTMsg can be resent; the state goes back to
	 * 2 and the row is redrawn. Received messages are only logged.
	 */
	void resendMessage(ChatMessage msg) {
		Object tag = msg.data;
		if (tag != null && msg.isSender) {
			WebTTMsg webMsg = (WebTTMsg) tag;
			senderQueue.addTask(webMsg);
			msg.sendState = 2;
			chatAdapter.refreshMessage(msg);
		} else {
			AppLog.warn("TTWebChatFragment", "clickMessageFail tag:" + tag + " - isSender:" + msg.isSender);
		}
	}

	/**
	 * Shares are throttled: a second call within 3000 ms of the last accepted one only shows a
	 * toast. Example: an accepted share at t=10000 ms and another at t=12500 gives 2500 < 3000, so
	 * it is refused. A null file list becomes empty so the share message is still sent.
	 */
	final void sendSelectedFiles(List<SelectionItemVideo> localFiles, ArrayList<Integer> targetConnectionIds,
			boolean isBroadcast) {
		long timeout = System.currentTimeMillis();
		if (timeout - lastSendTime < 3000L)
			Toast.makeText(getActivity(), StringIds.sendTooFastToast,
					Toast.LENGTH_SHORT).show();
		else {
			lastSendTime = timeout;
			if (localFiles == null)
				localFiles = new ArrayList<>();
			ChatMessage msgText = newLocalShareMessage(targetConnectionIds, isBroadcast);
			chatAdapter.addMessage(msgText);
			queueShareFiles(localFiles, msgText, targetConnectionIds, isBroadcast);
			scrollToBottom();
			// Remembered so the user picker opens with the last targets preselected;
			// selectAllUsers is the opposite of isBroadcast.
			selectedConnectionIds = targetConnectionIds;
			selectAllUsers = !isBroadcast;
		}
	}

	/**
	 * Turns each video into a request entry with hash, name and size, wraps the list in a type 2
	 * WebTTMsg and queues it, all on a background thread.
	 */
	private void queueShareFiles(final List<SelectionItemVideo> localFiles, final ChatMessage tag,
			final ArrayList<Integer> targetConnectionIds, final boolean isPrivate) {
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				List<TTReqShareFileData> reqFiles;
				if (localFiles != null) {
					reqFiles = new ArrayList<>(localFiles.size());
					for (SelectionItemVideo video : localFiles) {
						TTReqShareFileData fileData = new TTReqShareFileData();
						fileData.fileHash = video.hash;
						fileData.fileName = video.name;
						fileData.fileSize = video.fileSize;
						reqFiles.add(fileData);
					}
				} else {
					reqFiles = new ArrayList<>();
				}
				WebTTMsg webMsg = new WebTTMsg(2);
				webMsg.msg = reqFiles;
				webMsg.isPrivate = isPrivate;
				webMsg.tag = tag;
				webMsg.targetConnectionIds = targetConnectionIds;
				tag.data = webMsg;
				if (senderQueue != null)
					senderQueue.addTask(webMsg);
			}
		});
	}

	private void onEmotionsLoadedHook() {
	}

	/**
	 * Reads the room, the caller's location, login state, avatar URL, user name and nickname
	 * passed by the launching activity; missing extras leave the fields null or false.
	 */
	private void readIntentExtras() {
		Intent intent = getActivity().getIntent();
		if (intent.hasExtra("RoomInfo"))
			this.roomInfo = ((WebTTRoomInfo) intent
					.getSerializableExtra("RoomInfo"));
		if (intent.hasExtra("MyLocation"))
			this.myLocation = ((Location) intent
					.getSerializableExtra("MyLocation"));
		this.isLoggedIn = intent.getBooleanExtra("IsLogin", false);
		this.userHeadUrl = intent.getStringExtra("UserHeadUrl");
		this.userName = intent.getStringExtra("UserName");
		this.nickName = intent.getStringExtra("NickName");
	}

	/**
	 * Keeps the message popup next to its row after the list scrolls or the keyboard moves. If the
	 * input is raised, the keyboard and panel are hidden first, and the move is posted after the
	 * given delay so the layout has settled.
	 */
	private void updatePopupPosition(long delay) {
		final ChatMessage stateLeaveRoom = leaveRoomWithState;
		BasePopupWindow popup = exitRoom;
		if (stateLeaveRoom != null && popup != null && popup.isShowing()) {
			if (isInputRaised()) {
				hideInputPanel();
				hidePluginPanel();
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ItemPopupWindow curPopup = exitRoom;
					if (curPopup != null && curPopup.isShowing()) {
						View anchor = chatAdapter.findItemView(stateLeaveRoom);
						int[] location = new int[2];
						chatListView.getLocationOnScreen(location);
						int listViewTop = location[1];
						// When the row is off screen (no view) or its bottom is above the list's
						// top, the popup is pinned to the list's top edge; otherwise it follows
						// the row.
						if (anchor == null) {
							curPopup.setTopOffset(listViewTop, false);
							curPopup.update(-1, listViewTop, -1, -1, true);
						} else {
							int[] anchorLocation = new int[2];
							anchor.getLocationOnScreen(anchorLocation);
							int anchorBottom = anchorLocation[1] + anchor.getHeight();
							if (anchorBottom < listViewTop) {
								curPopup.setTopOffset(listViewTop, false);
								curPopup.update(-1, listViewTop, -1, -1,
										true);
							} else
								curPopup.update(anchor, 0, 0, -1, -1);
						}
					}
				}
			}, delay);
		}
	}

	/**
	 * timerStarted is set before startRoomTimer is called, so startRoomTimer returns without
	 * scheduling and only roomLeftTime changes; a timer already running keeps ticking from the new
	 * value.
	 */
	private void startCountdown(int timeout) {
		timerStarted = true;
		setRoomLeftTime(timeout);
		startRoomTimer(timeout);
	}

	private void onMessageUpdated(ChatMessage msg) {
	}

	/**
	 * Stamps each known target with the current time; unknown ids are skipped. Does nothing when
	 * there is no room.
	 */
	private void markTalkTime(List<Integer> targetConnectionIds) {
		WebTTRoomInfo roomInfoLocal = this.roomInfo;
		if (roomInfoLocal != null) {
			long time = System.currentTimeMillis();
			for (Integer connectionId : targetConnectionIds) {
				TTRspGetUserInfoData userInfo = roomInfoLocal.getCilentById(connectionId);
				if (userInfo != null) {
					userInfo.talkTime = time;
				}
			}
		}
	}

	/**
	 * Returns true when sending is allowed. When blockSeconds is above zero it shows a dialog with
	 * the remaining time and returns false; the dialog's second button sends a fixed message, and
	 * closing it clears blockDialog so refreshBlockDialog stops updating it.
	 */
	final boolean checkNotBlocked() {
		boolean notBlocked = true;
		if (blockSeconds > 0) {
			String blockTime = formatBlockTime();
			DialogBuilder builder = new DialogBuilder();
			// button 0 only closes the dialog, button 1 is handled by the click listener
			builder.setMessage(getString(StringIds.blockedMessage, blockTime))
					.setFirstButtonText(getString(StringIds.cancelButton))
					.setFirstButtonId(0)
					.setSecondButtonText(getString(StringIds.blockedActionButton))
					.setSecondButtonId(1)
					.setCancelable(true)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							blockDialog = null;
						}
					})
					.setOnClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 1)
								sendText(getString(StringIds.blockedAutoMessage));
						}
					});
			this.blockDialog = builder.create(getActivity());
			this.blockDialog.show();
			notBlocked = false;
		}
		return notBlocked;
	}

	/**
	 * Opens the user picker with every online user except this one, the last chosen targets and
	 * the select-all flag; request code 1 is handled in onActivityResult.
	 */
	final void launchChooseUsers() {
		ArrayList<TTUserInfo> allUsers = getAllOnlineUsers();
		Intent intent = new Intent("com.solletia.tt.chooseusers");
		intent.putExtra("userList", allUsers);
		intent.putExtra("lastSelectTargets", selectedConnectionIds);
		intent.putExtra("isChooseAllUsers", selectAllUsers);
		startActivityForResult(intent, 1);
	}

	/**
	 * Does nothing when no tip was ever shown; dismissal goes through the handler so it runs on
	 * the main thread even when called from a worker.
	 */
	private void hideTipDelayed(long delay) {
		if (tipPopup != null)
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tipPopup.dismiss();
				}
			}, delay);
	}

	/**
	 * Counts one second down per call. The display is updated on the main thread only while the
	 * activity is alive, and when the count reaches zero or below the activity result is set to
	 * WebTTState 1 and the chat exits.
	 */
	final void onRoomTick() {
		this.roomLeftTime = (roomLeftTime - 1);
		if (isActivityAlive()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (isActivityAlive()) {
						showRoomLeftTime(roomLeftTime);
						if (headerTextView.getVisibility() != View.GONE)
							headerTextView.setVisibility(View.GONE);
					}
				}
			});
		}
		if (roomLeftTime <= 0) {
			Intent intent = new Intent();
			intent.putExtra("WebTTState", 1);
			Activity activity = getActivity();
			if (activity != null && !activity.isFinishing()) {
				activity.setResult(0, intent);
				exitChat();
			}
		}
	}

	/**
	 * Starts the once-a-second room task only once; later calls are ignored while timerStarted is
	 * true.
	 */
	private void startRoomTimer(int seconds) {
		if (!timerStarted) {
			timerStarted = true;
			setRoomLeftTime(seconds);
			roomTimer = new Timer();
			refreshTask = new PeriodicRefreshTask(this);
			roomTimer.schedule(refreshTask, 0L, 1000L);
		}
	}

	/**
	 * Posted 1 ms later so the adapter's new row exists before the list selects the last position;
	 * the open popup is moved with it.
	 */
	final void scrollToBottom() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int position = chatAdapter.getCount() - 1;
				chatListView.setSelection(position);
				updatePopupPosition(1L);
			}
		}, 1L);
	}

	/**
	 * Auto-scrolls only when no popup is open and either the last row was visible when scrolling
	 * stopped while the list is still idle, or the last row is visible now (&& binds before ||).
	 */
	final void scrollToBottomIfIdle() {
		if (exitRoom == null || !exitRoom.isShowing()) {
			if (startChooseUsers && getLocalVideoItems == 0 || isLastItemVisible()) {
				scrollToBottom();
			}
		}
	}

	/**
	 * Alternates the countdown text between two fixed colors on each call: colorToggle 0 gives the
	 * first and flips to 1, then 1 gives the second and flips back. While time is left it posts
	 * handler message 2 after 800 ms; releaseChat removes that message.
	 */
	final void toggleColor() {
		int color;
		if (colorToggle == 0)
			color = -1118482;
		else
			color = -6591;
		colorToggle = (colorToggle == 0 ? 1 : 0);
		countView.setTextColor(color);
		if (roomLeftTime > 0)
			handler.sendEmptyMessageDelayed(2, 800L);
	}

	final void showRoomLeftTime(int seconds) {
		countView.setVisibility(View.VISIBLE);
		countView.setText(Html.fromHtml(getString(StringIds.roomLeftTimeFormat, Integer.valueOf(seconds))));
	}

	/**
	 * With no countdown (-1) or more than 15 seconds left, only a toast is shown; with 15 seconds
	 * or fewer the result WebTTState 1 is set. In both cases the chat is released and the activity
	 * finishes.
	 */
	final void finishWithResult() {
		if (roomLeftTime == -1 || roomLeftTime > 15) {
			Toast.makeText(getActivity(), getString(StringIds.leaveRoomToast),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("WebTTState", 1);
			getActivity().setResult(0, intent);
		}
		releaseChat();
		getActivity().finish();
	}

	/**
	 * The room connection failed or dropped while the user stays: says so.
	 */
	final void showConnectFailedView() {
		Toast.makeText(getActivity(), StringIds.tt_connect_server_failed, Toast.LENGTH_SHORT).show();
	}

	final void exitChat() {
		exiting = true;
		releaseChat();
		getActivity().finish();
	}

	/**
	 * Synchronized and guarded by released, so the first of exitChat, finishWithResult or
	 * onDestroy does the work and later calls do nothing. It stops the timer, closes the popup,
	 * deletes the thumbnail cache and clears the caches, the share flag and the sender queue, then
	 * unregisters the room listener and disconnects on a background thread.
	 */
	private synchronized void releaseChat() {
		if (!released) {
			if (this.refreshTask != null) {
				this.refreshTask.cancel();
			}
			if (this.roomTimer != null) {
				this.roomTimer.cancel();
			}
			ItemPopupWindow popup = this.exitRoom;
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
			final String cachePath = AppSetting.getTTWebThumbPath();
			if (cachePath != null) {
				ThreadUtils.runInBackground(new Runnable() {
					@Override
					public void run() {
						FileUtils.deleteFile(cachePath);
					}
				});
			}
			this.handler.removeMessages(2);

			ImageLoader.getInstance().clearMemoryCache();
			EmotionManager.getInstance().clear();

			AppLog.info("TTWebChatFragment", "release");
			this.released = true;
			WebTTSwitch.hasShareFile = false;
			WebTTMsgSenderQueue.clear();
			this.roomLeftTime = -1;
			if (TTUIController.getInstance() != null) {
				TTUIController.getInstance().unregisterObserver(this.roomListener);
				this.roomListener = null;
				ThreadUtils.runInBackground(new Runnable() {
					@Override
					public void run() {
						System.currentTimeMillis();
						TTUIController.getInstance().getWebTTService().disconnect();
						System.currentTimeMillis();
					}
				});
			}
		}
	}

	/**
	 * Shown when the user has nothing shared; the second button starts the share flow as if
	 * sharing to all users.
	 */
	final void showConfirmShareDialog() {
		DialogBuilder builder = new DialogBuilder();
		builder.setMessage(getString(StringIds.shareFirstMessage));
		builder.setFirstButtonText(getString(StringIds.cancelButton));
		builder.setSecondButtonText(getString(StringIds.goShareButton));
		builder.setFirstButtonId(0);
		builder.setSecondButtonId(1);
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		builder.setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 1) {
					confirmAndSendShare(-1, true);
				}
			}
		});
		builder.create(getActivity()).show();
	}

	/**
	 * Asks before leaving; only the second button (id 1) exits the chat.
	 */
	private void showExitConfirm() {
		DialogBuilder builder = new DialogBuilder();
		builder.setMessage(getString(StringIds.exitRoomConfirm));
		builder.setFirstButtonText(getString(StringIds.cancelButton));
		builder.setFirstButtonId(0);
		builder.setSecondButtonText(getString(StringIds.confirmButton));
		builder.setSecondButtonId(1);
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		builder.setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 1) {
					exitChat();
				}
			}
		});
		builder.create(getActivity()).show();
	}

	final void showNoFileDialog() {
		DialogBuilder builder = new DialogBuilder();
		builder.setMessage(getString(StringIds.noShareFileMessage));
		builder.setFirstButtonText(getString(StringIds.knowButton));
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		builder.create(getActivity()).show();
	}

	final void hideInputPanel() {
		if (inputFragment != null) {
			inputFragment.hideSoftInput();
		}
	}

	/**
	 * False once the activity is gone, finishing, or this fragment is detached; posted UI work
	 * checks this before touching views.
	 */
	final boolean isActivityAlive() {
		Activity activity = getActivity();
		return activity != null && !activity.isFinishing()
				&& !this.isDetached();
	}

	/**
	 * Counts blockSeconds down by one per call while above zero and posts a refresh of the open
	 * blocked dialog to the main thread.
	 */
	final void onBlockTick() {
		if (blockSeconds > 0) {
			blockSeconds = (blockSeconds - 1);
			if (blockSeconds >= 0) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						refreshBlockDialog();
					}
				});
			}
		}
	}

	/**
	 * Chooses how to share after the file check. When not logged in, it sends only if there are
	 * local files. When the shared-file count is known (not -1), it shows the no-file dialog only
	 * if there are no shared and no local files. When the count is -1, it loads the shared files
	 * in the background and makes the same choice on the main thread.
	 */
	private void prepareShare(final List<SelectionItemVideo> localFiles, final ArrayList<Integer> targetConnectionIds,
			final boolean isPrivate) {
		if (sharePending)
			return;
		if (!isLoggedIn) {
			if ((localFiles != null) && (localFiles.size() > 0)) {
				sendSelectedFiles(localFiles, targetConnectionIds, isPrivate);
			}
			else {
				showNoFileDialog();
			}
			hideTipDelayed(0L);
			return;
		}
		int localCount = FileTaskManager.getInstance().getSharedFileCount();
		if (localCount != -1) {
			if ((localCount == 0) && ((localFiles == null)
					|| (localFiles.size() == 0)))
				showNoFileDialog();
			else
				sendSelectedFiles(localFiles, targetConnectionIds,
						isPrivate);
			hideTipDelayed(0L);
		} else {
			showTip("共享准备ing~");
			// Blocks new prepareShare calls until the load finishes; the flag is cleared on the
			// worker before the result is posted.
			sharePending = true;
			AsyncTasks.execute(new Runnable() {
				@Override
				public void run() {
					final List<?> sharedFiles = FileTaskManager.getInstance().loadSharedFiles();
					sharePending = false;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (isActivityAlive()) {
								// A null list means the load failed: the tip changes and hides
								// after 1500 ms instead of opening the picker or dialog.
								if (sharedFiles == null) {
									showTip(getString(StringIds.shareLoadFailedTip));
									hideTipDelayed(1500L);
								} else {
									if ((sharedFiles.size() == 0)
											&& ((localFiles == null) || (localFiles
													.size() == 0)))
										showNoFileDialog();
									else
										sendSelectedFiles(
												localFiles,
												targetConnectionIds,
												isPrivate);
									hideTipDelayed(700L);
								}
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Inserts an emotion's text at the cursor, or for the [DELETE] entry sends a delete key (key
	 * code 67 with action 0, a key press). Inserts are refused when the box already holds 140
	 * characters, the same limit set on the input in initViews.
	 */
	void insertEmotion(EmotionFace face) {
		String text = face.text;
		EditText input = inputFragment.getEditText();
		int cursorStart = input.getSelectionEnd();
		String rawText = input.getText().toString();
		int msgLength = rawText.length();
		String fullText;
		if (text.equals("[DELETE]")) {
			input.onKeyDown(67, new KeyEvent(0, 67));
			fullText = input.getText().toString();
		} else if (msgLength + 1 > 140) {
			AppLog.warn("TTWebChatFragment", "超出字符限制");
			return;
		} else {
			String head = rawText.substring(0, input.getSelectionEnd());
			String tail = rawText.substring(input.getSelectionEnd(),
					rawText.length());
			fullText = head + text + tail;
		}
		CharSequence spannedText = EmotionTextHelper.buildEmotionText(
				getActivity(), fullText, false, emotionSize, emotionSize);
		// When buildEmotionText returns null the box is left as is. For "[DELETE]" the key event has
		// already edited it.
		if (spannedText != null) {
			// The cursor goes to the end of the insert: for "ab" with the cursor at 1 and an
			// inserted "[smile]", fullText is "a[smile]b", so skip is 9 - 2 + 1 = 8, right after
			// the inserted text. It is clamped to the rebuilt text's length.
			int newLength = fullText.length();
			int skip = newLength - msgLength + cursorStart;
			input.setFocusable(true);
			input.setCursorVisible(true);
			input.requestFocus();
			input.setText(spannedText);
			input.setSelection(skip > input.getText().length() ? input
					.getText().length() : skip);
		}
	}

	private void openMovieResDetail(TTMovieResources movieResouces) {
		if (movieResouces == null) {
			AppLog.warn("TTWebChatFragment",
					"redirectMovieListActivity movieResouces is null");
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(),
					TTMovieResDetailActivity.class);
			intent.putExtra("movieResource", movieResouces);
			startActivity(intent);
		}
	}

	/**
	 * Opens this user's own share list. When not logged in, the list is built from the sent
	 * entries, with a local thumbnail when one exists on disk. The title is the nickname, else the
	 * user name, else a default string.
	 */
	private void openMyShareList(List<TTReqShareFileData> list) {
		if (list == null) {
			AppLog.warn("TTWebChatFragment", "redirectLocalMovieActivity list is null");
		} else {
			TTMovieResources resources = new TTMovieResources();
			if (!AccountManager.getInstance().isLogin()) {
				ArrayList<TTMovieResItem> items = new ArrayList<>(list.size());
				for (int i = 0; i < list.size(); i++) {
					TTReqShareFileData data = list.get(i);
					TTMovieResItem item = new TTMovieResItem();
					item.fileIcon = TTMovieType.getFileType(data.fileName);
					item.fileName = data.fileName;
					item.hash = data.fileHash;
					item.fileSize = data.fileSize;
					String thumbPath = CommonUtils.getHttpThumbPath(data.fileHash);
					if (new File(thumbPath).exists()) {
						item.thumbPath = "file://" + thumbPath;
					}
					items.add(item);
				}
				resources.reqOnlyShowList = items;
			}
			String name;
			if (nickName != null && !"".equals(nickName.trim())) {
				name = nickName;
			} else {
				name = userName;
			}
			String resName = name == null || "".equals(name.trim()) ? getString(StringIds.defaultMyName) : name;
			resources.reqType = 0;
			resources.resName = resName;
			resources.reqConnectionId = roomInfo.connectionID;
			openMovieResDetail(resources);
		}
	}

	/**
	 * Updates the remaining time in the open blocked dialog and closes it once blockSeconds
	 * reaches zero; does nothing if the dialog or its message view is gone.
	 */
	final void refreshBlockDialog() {
		Dialog dialog = blockDialog;
		if (dialog != null && dialog.isShowing()) {
			View messageLabel = dialog
					.findViewById(DialogBuilderHelper.messageView);
			if (messageLabel != null) {
				String time = formatBlockTime();
				String message = getString(StringIds.blockedMessage, time);
				TextView textView = (TextView) messageLabel;
				if (dialog != null && dialog.isShowing()) {
					textView.setText(message);
					if (blockSeconds <= 0)
						dialog.dismiss();
				}
			}
		}
	}

	/**
	 * Adds an hour field only from 3600 seconds up: 125 seconds formats with minutes and seconds,
	 * 3725 seconds with hours, minutes and seconds.
	 */
	private String formatBlockTime() {
		String timeFormat = "mm分ss秒";
		if (blockSeconds >= 3600)
			timeFormat = "HH时mm分ss秒";
		return StringUtils.formatTime(timeFormat,
				blockSeconds * 1000);
	}

	/**
	 * Marks the user and every row from them offline and drops them from the remembered targets;
	 * the removal and redraw only happen when the adapter holds messages from that user.
	 */
	final void setUserOffline(int connectionId) {
		TTRspGetUserInfoData user = roomInfo.getCilentById(connectionId);
		if (user != null) {
			user.isOnline = false;
			List<ChatMessage> list = chatAdapter.getMessagesOf(user.connectionID);
			if (list != null) {
				Iterator<ChatMessage> it = list.iterator();
				while (it.hasNext()) {
					it.next().isOnline = false;
				}
				if (selectedConnectionIds != null) {
					selectedConnectionIds.remove(Integer
							.valueOf(connectionId));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						chatAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * Builds a received share row (type 100) from the room's record of the sender; returns null
	 * when the sender is not in the room. A private share also stamps the sender's talk time.
	 */
	ChatMessage newShareMessage(
			TTRspSvrForwardShareFileData fileData, boolean isPrivate) {
		TTRspGetUserInfoData userInfo = roomInfo
				.getCilentById(fileData.connectionID);
		if (userInfo == null) {
			AppLog.warn("TTWebChatFragment",
					"newWebTTMsgSenderItem 无法找到房间内的相应用户, connectionID:"
							+ fileData.connectionID);
			return null;
		}
		if (isPrivate) {
			userInfo.talkTime = System.currentTimeMillis();
		}
		ChatMessage msg = new ChatMessage();
		msg.connectionId = fileData.connectionID;
		msg.isSender = false;
		msg.msgType = 100;
		msg.data = fileData;
		msg.content = getString(StringIds.shareMessageContent);
		msg.deviceIconRes = DeviceBrandTable
				.getBrandIconRes(userInfo.deviceBrand);
		msg.address = buildAddressWithDistance(
				userInfo.area, userInfo.latitude,
				userInfo.longitude);
		msg.senderName = getDisplayName(userInfo);
		String avatarUrl = null;
		if (userInfo.avatarUrl != null && !("".equals(userInfo.avatarUrl)))
			avatarUrl = userInfo.avatarUrl;
		msg.avatarUrl = avatarUrl;
		// A userSex of 2 leaves the default sex; otherwise the last digit decides, so 10 gives 0
		// and 11 gives 1.
		if (userInfo.userSex != 2) {
			msg.sex = (userInfo.userSex % 10 == 0 ? 0 : 1);
		}
		msg.isPrivate = isPrivate;
		msg.isOnline = userInfo.isOnline;
		return msg;
	}

	/**
	 * Builds a received file row (type 20) with the file name as emotion text and the thumbnail
	 * URL when it is not blank; returns null for an unknown sender, as newShareMessage does.
	 */
	ChatMessage newFileMessage(
			TTRspSvrForwardFileData fileData, boolean isPrivate) {
		TTRspGetUserInfoData userInfo = roomInfo
				.getCilentById(fileData.connectionID);
		if (userInfo == null) {
			AppLog.warn("TTWebChatFragment",
					"newWebTTMsgSenderItem 无法找到房间内的相应用户, connectionID:"
							+ fileData.connectionID);
			return null;
		}
		if (isPrivate) {
			userInfo.talkTime = System.currentTimeMillis();
		}
		ChatMessage msg = new ChatMessage();
		msg.connectionId = fileData.connectionID;
		msg.isSender = false;
		msg.msgType = 20;
		msg.receiveState = 1;
		msg.deviceIconRes = DeviceBrandTable
				.getBrandIconRes(userInfo.deviceBrand);
		msg.address = buildAddressWithDistance(
				userInfo.area, userInfo.latitude,
				userInfo.longitude);
		msg.senderName = getDisplayName(userInfo);
		String thumbUrl = null;
		if (fileData.thumbUrl != null && !("".equals(fileData.thumbUrl.trim())))
			thumbUrl = fileData.thumbUrl;
		msg.thumbUrl = thumbUrl;
		String avatarUrl = null;
		if (userInfo.avatarUrl != null && !("".equals(userInfo.avatarUrl)))
			avatarUrl = userInfo.avatarUrl;
		msg.avatarUrl = avatarUrl;
		if (userInfo.userSex != 2) {
			msg.sex = (userInfo.userSex % 10 == 0 ? 0 : 1);
		}
		msg.content = toEmotionText(fileData.fileName);
		msg.data = fileData;
		msg.isPrivate = isPrivate;
		msg.isOnline = userInfo.isOnline;
		return msg;
	}

	/**
	 * Converts a room user into the picker's format. Distance stays Float.MAX_VALUE when either
	 * location is unknown, which buildAddressText treats as no distance; otherwise it is cut to
	 * one decimal and a result of 0 becomes 0.1.
	 */
	private TTUserInfo toUserInfo(TTRspGetUserInfoData userInfo) {
		TTUserInfo info = new TTUserInfo();
		float distance = Float.MAX_VALUE;
		if (myLocation != null && userInfo.latitude != 0.0F
				&& userInfo.longitude != 0.0F) {
			distance = (int) ((float) ToastUtils.getDistance(userInfo.latitude,
					userInfo.longitude, myLocation.latitude,
					myLocation.longitude) * 10.0F) / 10.0F;
			if (distance == 0.0F)
				distance = 0.1F;
		}
		// A user with neither nickname nor user name gets a name built from their area and device
		// brand.
		String nickName = getDisplayName(userInfo);
		if (nickName == null || ("".equals(nickName)))
			nickName = getString(StringIds.anonymousUserName, userInfo.area,
					getString(DeviceBrandTable.getBrandNameRes(userInfo.deviceBrand)));
		info.name = nickName;
		info.address = buildAddressText(userInfo.area, distance);
		info.connectionId = userInfo.connectionID;
		info.deviceManufacturerResId = DeviceBrandTable
				.getBrandIconRes(userInfo.deviceBrand);
		String headIconUrl = null;
		if (userInfo.avatarUrl != null && !("".equals(userInfo.avatarUrl)))
			headIconUrl = userInfo.avatarUrl;
		info.headIconUrl = headIconUrl;
		info.sex = userInfo.userSex;
		info.talkTime = userInfo.talkTime;
		info.distance = distance;
		return info;
	}

	/**
	 * Uses the nickname unless it is null or blank, else the user name, which may itself be null.
	 */
	private String getDisplayName(TTRspGetUserInfoData userInfo) {
		String nickName;
		boolean nickNameEmpty = (userInfo.nickName == null)
				|| ("".equals(userInfo.nickName.trim()));
		if (nickNameEmpty)
			nickName = userInfo.userName;
		else
			nickName = userInfo.nickName;
		return nickName;
	}

	/**
	 * Area then a tab and the distance with its unit; the distance is left out when this user's
	 * location is unknown or the distance is the MAX_VALUE marker.
	 */
	private String buildAddressText(String area, float distance) {
		StringBuilder sb = new StringBuilder();
		if (area != null)
			sb.append(area);
		if (myLocation != null && distance != Float.MAX_VALUE) {
			sb.append("\t");
			sb.append(distance);
			sb.append(getString(StringIds.distanceUnit));
		}
		return sb.toString();
	}

	/**
	 * Area then a new line and the distance, left out when either location is missing or the
	 * coordinates are exactly 0. Truncating to one decimal turns 3.47 into 3.4 and 0.04 into 0.0,
	 * which is raised to 0.1 so a nearby user never shows as 0.
	 */
	private String buildAddressWithDistance(String area, float latitude, float longitude) {
		StringBuilder sb = new StringBuilder();
		if (area != null)
			sb.append(area);
		if (myLocation != null && latitude != 0.0F && longitude != 0.0F) {
			float distance = (float) ToastUtils.getDistance(
					latitude, longitude,
					myLocation.latitude,
					myLocation.longitude);
			distance = (int) (distance * 10.0F) / 10.0F;
			if (distance == 0.0F)
				distance = 0.1F;
			sb.append("\n");
			sb.append(distance);
			sb.append(getString(StringIds.distanceUnit));
		}
		return sb.toString();
	}

	/**
	 * Filters the raw text, then builds the emotion version of it with sizes 0 and 0.
	 */
	private CharSequence toEmotionText(String rawText) {
		rawText = StringUtils.filterText(rawText);
		return EmotionTextHelper.buildEmotionText(getActivity(),
				rawText, true, 0, 0);
	}

	ShareInfo toShareInfo(
			TTRspSvrForwardShareFileData fileData) {
		ShareInfo info = new ShareInfo();
		info.shareCount = fileData.shareCount;
		return info;
	}

	/**
	 * Builds the sender's own share row with the same state, id and icon rules as
	 * newLocalTextMessage.
	 */
	private ChatMessage newLocalShareMessage(ArrayList<Integer> targetConnectionIds,
			boolean isPrivate) {
		ChatMessage shareMessage = new ChatMessage();
		shareMessage.isSender = (true);
		shareMessage.sendState = (sendMode);
		shareMessage.connectionId = (roomInfo != null ? roomInfo.connectionID
				: -1);
		shareMessage.deviceIconRes = DeviceBrandTable.getBrandIconRes(DeviceUtils
				.getDeviceBrand());
		shareMessage.msgType = (100);
		shareMessage.content = getString(StringIds.shareMessageContent);
		shareMessage.senderHeadUrl = userHeadUrl;
		shareMessage.targetNames = buildUserNamesText(targetConnectionIds);
		shareMessage.isPrivate = isPrivate;
		if (isPrivate && (targetConnectionIds != null))
			markTalkTime(targetConnectionIds);
		return shareMessage;
	}

	/**
	 * Builds the sender's own text row; cute-emotion texts get no bubble. A private send with
	 * targets stamps each target's talk time.
	 */
	private ChatMessage newLocalTextMessage(String msgText, List<Integer> targetConnectionIds,
			boolean isPrivate) {
		ChatMessage msg = new ChatMessage();
		msg.isSender = (true);
		msg.connectionId = (roomInfo == null) ? -1 : roomInfo.connectionID;
		msg.deviceIconRes = DeviceBrandTable.getBrandIconRes(DeviceUtils.getDeviceBrand());
		msg.sendState = (sendMode);
		msg.msgType = (1);
		msg.content = toEmotionText(msgText);
		msg.senderHeadUrl = userHeadUrl;
		msg.hasBubble = !(CommonUtils.isCuteEmotionMessage(msgText));
		msg.targetNames = buildUserNamesText(targetConnectionIds);
		msg.isPrivate = isPrivate;
		if (isPrivate && targetConnectionIds != null) {
			markTalkTime(targetConnectionIds);
		}
		return msg;
	}

	/**
	 * Lists at most two target names, using the device brand name when a user has no name, and
	 * skips ids not in the room. Example: ids 5, 7 and 9 all known give "A,B" and the format with
	 * the count 3. The count is the size of the id list, so a missing user still counts. Returns
	 * null when no ids are given, there is no room, or none is found.
	 */
	public CharSequence buildUserNamesText(List<Integer> targetConnectionIds)
   {
		CharSequence text = null;
		if ((targetConnectionIds != null)
				&& (targetConnectionIds.size() != 0))
		{
			if (roomInfo != null) {
				StringBuilder sb = new StringBuilder();
				int count = 0;
				for (int i = 0; i < targetConnectionIds.size(); i++) {
					int connectionId = targetConnectionIds.get(i).intValue();
					TTRspGetUserInfoData user = roomInfo
							.getCilentById(connectionId);
					if (user == null)
						continue;
					if (count > 0)
						sb.append(",");
					count++;
					String name = getDisplayName(user);
					if ((name == null) || ("".equals(name)))
						name = getString(DeviceBrandTable.getBrandNameRes(user.deviceBrand));
					sb.append(name);
					if (count >= 2)
						break;
				}
				if (sb.length() == 0)
					return null;
				String userNames = sb.toString();
				if (targetConnectionIds.size() <= 2)
					text = Html.fromHtml(getString(StringIds.privateToUsers, userNames));
				else
					text = Html.fromHtml(getString(StringIds.privateToUsersMore, userNames,
							Integer.valueOf(targetConnectionIds.size())));
			}
		}
		return text;
	}

	/**
	 * Gathers downloaded files then shared files into one list, so a file in both appears twice;
	 * call it off the main thread.
	 */
	final List<SelectionItemVideo> collectLocalVideosSlow() {
		boolean isLogin = AccountManager.getInstance().isLogin();
		List<IQvodFileController.QvodFile> downloadedFiles = FileTaskManager.getInstance().getDownloadedFiles(isLogin);
		List<SelectionItemVideo> items = new ArrayList<>();
		if (downloadedFiles != null) {
			for (IQvodFileController.QvodFile file : downloadedFiles) {
				items.add(toSelectionItem(file));
			}
		}
		List<IQvodFileController.QvodFile> sharedFiles = FileTaskManager.getInstance().getSharedFiles(isLogin);
		if (sharedFiles != null) {
			for (IQvodFileController.QvodFile file : sharedFiles) {
				items.add(toSelectionItem(file));
			}
		}
		return items;
	}

	private SelectionItemVideo toSelectionItem(IQvodFileController.QvodFile file) {
		SelectionItemVideo item = new SelectionItemVideo();
		item.type = 20;
		item.name = file.name;
		item.fileSize = file.size;
		item.hash = file.hash;
		return item;
	}

	/**
	 * Reads only the first entry. Type 301 moves the countdown only when the new time is smaller
	 * than the current one: 120 left and a message with 60 gives 60, while -1 left (no countdown)
	 * keeps -1. The countdown color toggles on every 301. Type 302 updates the block time.
	 */
	void handleSystemMessage(TTRspSystemMessage sysMessage) {
		if (sysMessage.info != null) {
			TTRspSystemMessageData data = sysMessage.info.data.get(0);
			switch (data.mesasgeType) {
			case 301: {
				int leftTime = (int) data.roomLeftTime;
				if (roomLeftTime > leftTime) {
					startCountdown(leftTime);
				}
				toggleColor();
				break;
			}
			case 302:
				updateBlockTime(data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Applies the block only when it names this user's own non-zero connection id; other users'
	 * blocks are ignored.
	 */
	private void updateBlockTime(TTRspSystemMessageData messageData) {
		long blockConnectionId = messageData.blockConnectionId;
		long blockTime = messageData.blockTime;
		if ((blockConnectionId != 0L) && (roomInfo != null)
				&& (blockConnectionId == roomInfo.connectionID)) {
			this.blockSeconds = (int) blockTime;
		}
	}

	/**
	 * Builds a system notice row shown in a fixed color; userSex 0 gives sex 0, 2 keeps the
	 * default, and other values use the last digit.
	 */
	ChatMessage newSystemMessage(TTRspSystemMessage sysMessage) {
		TTRspSystemMessageData systemMessageData = (TTRspSystemMessageData) sysMessage
				.getData().get(0);
		ChatMessage msg = new ChatMessage();
		msg.connectionId = (systemMessageData.connectionID);
		msg.isSender = (false);
		msg.deviceIconRes = DrawableRes.systemMessageIcon;
		msg.receiveState = (1);
		msg.msgType = (1);
		msg.senderName = (systemMessageData.userName);
		msg.content = toEmotionText(systemMessageData.message);
		msg.textColor = -65536;
		msg.address = buildAddressWithDistance(
				systemMessageData.area,
				systemMessageData.latitude,
				systemMessageData.longitude);
		String avatarUrl = null;
		if (systemMessageData.avatarUrl != null
				&& !("".equals(systemMessageData.avatarUrl)))
			avatarUrl = systemMessageData.avatarUrl;
		msg.avatarUrl = avatarUrl;
		if (systemMessageData.userSex != 0) {
			if (systemMessageData.userSex != 2)
				msg.sex = (systemMessageData.userSex % 10 == 0 ? 0
						: 1);
		} else
			msg.sex = 0;
		return msg;
	}

	/**
	 * Builds a received text row; returns null for an unknown sender. Messages of type 101 get the
	 * illegal-message notice, and a private message stamps the sender's talk time.
	 */
	ChatMessage newTextMessage(TTRspSvrForwardTextData textMessage,
			boolean isPrivate) {
		TTRspGetUserInfoData userData = roomInfo
				.getCilentById(textMessage.connectionID);
		if (userData == null) {
			AppLog.warn("TTWebChatFragment",
					"newWebTTMsgSenderItem 无法找到房间内的相应用户, connectionID:"
							+ textMessage.connectionID);
			return null;
		}
		if (isPrivate) {
			userData.talkTime = (System
					.currentTimeMillis());
		}
		ChatMessage msg = new ChatMessage();
		msg.connectionId = (textMessage.connectionID);
		msg.isSender = (false);
		msg.deviceIconRes = (DeviceBrandTable.getBrandIconRes(userData.deviceBrand));
		msg.receiveState = (1);
		msg.msgType = (1);
		msg.senderName = (getDisplayName(userData));
		msg.content = (toEmotionText(textMessage.msgContent));
		msg.address = (buildAddressWithDistance(userData.area,
				userData.latitude, userData.longitude));
		String avatarUrl = null;
		if (userData.avatarUrl != null
				&& !("".equals(userData.avatarUrl)))
			avatarUrl = userData.avatarUrl;
		msg.avatarUrl = (avatarUrl);
		if (userData.userSex != 2) {
			msg.sex = (userData.userSex % 10 == 0 ? 0 : 1);
		}
		if (textMessage.msgType == 101) {
			msg.notice = Html.fromHtml(getString(StringIds.illegalMessageNotice));
		}
		msg.hasBubble = (!(CommonUtils
				.isCuteEmotionMessage(textMessage.msgContent)));
		msg.isPrivate = (isPrivate);
		msg.isOnline = (userData.isOnline);
		return msg;
	}

	/**
	 * Wires the adapter, listeners and sender queue, then subtracts the time already spent in the
	 * room from the room and block times before starting the timer. Example: entered 7.9 s ago
	 * gives 7 s (integer division), so 300 s left becomes 293.
	 */
	private void initChat()
	{
		AppLog.info("TTWebChatFragment", "init");
		ImageLoader.getInstance().clearMemoryCache();
		emotionFragment.setEmotionListener(new EmotionSelectListener(this));
		chatAdapter = new ChatMessageAdapter(
				getActivity(), chatListView);
		chatListView.setAdapter(chatAdapter);
		chatAdapter.setActionListener(new MessageActionListener(this));
		if (this.roomInfo != null) {
			this.chatAdapter.setMemberCount(this.roomInfo.clients.size());
		}
		this.roomListener = new WebChatEventListener(this);
		this.senderQueue = WebTTMsgSenderQueue.getInstance();
		this.senderQueue.start();
		this.senderQueue.addResponseListener(new MsgSendResponseHandler(this));
		if (this.roomInfo != null) {
			long now = System.currentTimeMillis();
			int allTime = (int) ((now - this.roomInfo.intoRoomTime) / 1000L);
			AppLog.info("TTWebChatFragment", "intervalTimeSecond: " + allTime + " - currentTime:"
					+ now + " - intoRoomTime:" + this.roomInfo.intoRoomTime);
			this.roomInfo.roomLeftTime = (this.roomInfo.roomLeftTime - allTime);
			this.roomInfo.blockTime = (this.roomInfo.blockTime - allTime);
			this.blockSeconds = (int) this.roomInfo.blockTime;
			this.roomMonitored = (this.roomInfo.roomMonitState == 1);
			this.illegalMsg = (this.roomInfo.IllegalMsg == 1);
			startRoomTimer((int) this.roomInfo.roomLeftTime);
		}
		// Emotions load off the main thread; 500 ms later the room listener is registered and
		// messages cached before the screen existed are replayed to it and cleared.
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				loadEmotions();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (TTUIController.getInstance() != null) {
							ReceiveMessageQueueCache messageQueueCache = TTUIController
									.getInstance().getReceiveQueueCache();
							TTUIController controller = TTUIController.getInstance();
							if (controller != null) {
								controller.registerObserver(roomListener);
							}
							messageQueueCache.stopReceiveMessage();
							messageQueueCache.dispatchMessageEvent(roomListener);
							messageQueueCache.clearCacheMessage();
						}
					}
				}, 500L);
			}
		});
	}

	/**
	 * Expects data to be a WebTTMsg carrying a TTReqSendFileData; uses the local thumbnail when
	 * its file exists, else the given default.
	 */
	void resolveThumbPath(ChatMessage chatMessage, String defaultValue) {
		if (chatMessage != null) {
			WebTTMsg ttMsg = (WebTTMsg) chatMessage.data;
			TTReqSendFileData sendFileData = (TTReqSendFileData) ttMsg.msg;
			String thumbPath = CommonUtils
					.getHttpThumbPath(sendFileData.fileHash);
			File thumb = new File(thumbPath);
			if (thumb.exists())
				chatMessage.thumbUrl = "file://" + thumbPath;
			else
				chatMessage.thumbUrl = defaultValue;
		}
	}

	void shareFilesToUser(int connectionId) {
		ArrayList<Integer> targetConnectionIds = new ArrayList<>();
		targetConnectionIds.add(Integer.valueOf(connectionId));
		checkSendFiles(false, targetConnectionIds);
	}

	/**
	 * Loads the local emotion tabs, then applies any cached remote values: entry 0 replaces the
	 * matching tab (held in pendingEmotions), entry 1 is the list of sample phrases and entry 2 a
	 * numeric scale, 1.0 when not a number.
	 */
	final void loadEmotions() {
		EmotionManager manager = EmotionManager.getInstance();
		manager.load(getActivity());
		List<EmotionTab> localTabs = manager.getTabs();
		emotionFragment.setPageInfos(localTabs);
		emotionFragment.loadTabs();
		EmotionLoader loader = EmotionLoader.create(getActivity());
		Object[] values = loader.getCachedValues();
		List remoteEntries = null;
		float scale = 1.0F;
		if (values != null) {
			if (values.length >= 1) {
				pendingEmotions = (replaceEmotionItem(localTabs,
						(EmotionTab) values[0]));
				AppLog.info("TTWebChatFragment",
						"loadEmotions 更新本地文字表情数据");
			}
			if (values.length >= 2) {
				remoteEntries = (List) values[1];
			}
			if (values.length >= 3) {
				String scaleText = values[2].toString();
				scale = StringUtils.isNumber(scaleText) ? Float.parseFloat(scaleText)
						: 1.0F;
			}
		}
		List entries = remoteEntries;
		if (entries == null) {
			entries = EmotionManager.createEntries(
					EmotionData.sampleChatMessages,
					0, 0, 2);
		}
		// Prefills the input with a sample phrase. The index is (random * 10) mod size: with 4
		// entries, 7.3 mod 4 gives 3. With more than 10 entries only the first ten can be picked.
		if (entries != null) {
			EmotionFace randEntry = (EmotionFace) entries.get((int) (Math.random() * 10.0
					% entries.size()));
			String randText = randEntry.text;
			setInputText(EmotionTextHelper.replacePlaceholders(getActivity(),
					randText));
		}
		loader.setListener(new RemoteEmotionLoadListener(this));
		loader.setScale(scale);
		onEmotionsLoadedHook();
	}

	final void resetInputPanel() {
		pluginPanel.setVisibility(View.GONE);
		inputFragment.resetInput();
		inputFragment.setEmotionButtonIcon(DrawableRes.emotionButton);
	}

	/**
	 * The keyboard pushes the input bar up, so a y above the one sampled at startup means the
	 * keyboard or panel is open.
	 */
	final boolean isInputRaised() {
		return getInputTop() < inputViewTop;
	}

	/**
	 * The text is built on the calling thread and set on the main thread, with the cursor at its
	 * end.
	 */
	private void setInputText(String emotionText) {
		final CharSequence text = EmotionTextHelper.buildEmotionText(getActivity(), emotionText, false,
				emotionSize, emotionSize);
		handler.post(new Runnable() {
			@Override
			public void run() {
				EditText inputBox = inputFragment.getEditText();
				inputBox.setText(text);
				inputBox.setSelection(inputBox.getText().length());
			}
		});
	}

	/**
	 * Returns a new list of the same length in which every tab of the same type as the given one
	 * is replaced by it; the input list is not changed.
	 */
	List<EmotionTab> replaceEmotionItem(List<EmotionTab> tabs, EmotionTab tab) {
		List<EmotionTab> finalTabs = new ArrayList<>(tabs.size());
		for (int index = 0; index < tabs.size(); index++) {
			EmotionTab current = tabs.get(index);
			if (current.type == tab.type) {
				finalTabs.add(tab);
			} else {
				finalTabs.add(current);
			}
		}
		return finalTabs;
	}

	void setRoomLeftTime(int timeout) {
		roomLeftTime = (timeout);
	}

	/**
	 * The tip popup is created once and reused; it is shown with gravity 80 (bottom) over the
	 * input bar, offset by the bar's height.
	 */
	private void showTip(String tip) {
		if (tipPopup == null) {
			tipPopup = new ActionMenu();
			tipPopup.setStyle(StringIds2.tipStyle);
			tipPopup.setTextColor(-1);
		}
		View bottomBar = inputFragment.getView();
		tipPopup.show(getActivity(), tip, bottomBar, 80, 0,
				bottomBar.getHeight());
	}

	private ArrayList<TTUserInfo> getAllOnlineUsers() {
		return getOnlineUsers(-1);
	}

	/**
	 * Lists online users except this one, converted and sorted; max -1 means no limit. Returns
	 * null when there is no room or no user table.
	 */
	private ArrayList<TTUserInfo> getOnlineUsers(int max) {
		ArrayList<TTUserInfo> onlineUsers = null;
		if (roomInfo != null) {
			Hashtable<Integer, TTRspGetUserInfoData> clients = roomInfo.clients;
			if (clients != null) {
				int ownId = roomInfo.connectionID;
				onlineUsers = new ArrayList<>();
				for (Map.Entry<Integer, TTRspGetUserInfoData> entry : clients.entrySet()) {
					TTRspGetUserInfoData user = entry.getValue();
					if (!user.isOnline || ownId == user.connectionID) {
						continue;
					}
					onlineUsers.add(toUserInfo(user));
					if (max != -1 && onlineUsers.size() >= max) {
						break;
					}
				}
				Collections.sort(onlineUsers,
						new ChooseUserComparator());
				return onlineUsers;
			}
		}
		return onlineUsers;
	}

	private void initViews(ViewGroup container, View contentView) {
		// Turns the default 26 into pixels for the screen: at density 2.0 icons are 52 px.
		emotionSize = (int) (getResources().getDisplayMetrics().density * emotionSize);
		FragmentManager fm = getFragmentManager();
		inputFragment = ((TTChatInputFragment) fm
				.findFragmentById(IdRes.chatInputFragment));
		emotionFragment = ((EmotionModuleChooseFragment) fm
				.findFragmentById(IdRes.emotionChooseFragment));
		chatListView = ((ChatListView) contentView
				.findViewById(IdRes.chatListView));
		inputFragment.setEmotionButtonIcon(DrawableRes.emotionButton);
		inputFragment.setStyle(0);
		pluginPanel = contentView.findViewById(IdRes.pluginPanel);
		inputFragment.setSendButtonBackground(DrawableRes.sendButtonBackground);
		inputFragment.setInputListener(new ChatInputListener2(this));
		inputFragment.setMaxLength(140);
		// When the keyboard hides while the input still sits above its baseline, the panel and
		// keyboard are closed so the layout returns to rest.
		chatListView.setOnKeyboardHideListener(new SoftKeyboardListener() {
			@Override
			public void onKeyboardHidden() {
				if (isInputRaised()) {
					AppLog.info("TTWebChatFragment", "hideSoftKeyBoard");
					hidePluginPanel();
					hideInputPanel();
				}
			}
		});
		chatListView.setOnScrollListener(scrollListener);
		// Sampled after 500 ms so the layout has settled before the input's resting position is
		// taken as the baseline.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				inputViewTop = getInputTop();
			}
		}, 500L);
	}

	/**
	 * Handles a tap on a row. In local-only mode a share row only calls onMessageUpdated. Own file
	 * rows play the file and own share rows open this user's share list. Received rows first need
	 * the user to be unblocked and to share something; then a file plays (with 2 instead of 1 when
	 * the sender's userSex is 10 or more) or the sender's share list opens.
	 */
	void onMessageClick(ChatMessage chatMessage) {
		if (localOnly && chatMessage.msgType == 100) {
			onMessageUpdated(chatMessage);
		} else {
			Object tag = chatMessage.data;
			if (tag == null) {
				AppLog.warn("TTWebChatFragment", "clickMessagePanel 无绑定数据 Msg:"
						+ chatMessage.content);
			} else {
				if (chatMessage.isSender) {
					WebTTMsg webMessage = (WebTTMsg) tag;
					int localMessageType = chatMessage.msgType;
					if (localMessageType == 20) {
						TTReqSendFileData sendFileData = (TTReqSendFileData) webMessage.msg;
						String qvodUrl = CommonUtils.toQvodUrl(
								sendFileData.fileHash, sendFileData.fileSize, sendFileData.fileName);
						ChatDispatcher.getInstance().play(getActivity(), 101, qvodUrl, null,
								new ChatMessageInfo(1));
					} else if (localMessageType == 100) {
						openMyShareList((List) webMessage.msg);
					} else if (localMessageType == 1) {
						return;
					}
				} else {
					if (!checkNotBlocked()) {
						return;
					}
					if (!WebTTSwitch.hasShareFile) {// 没有共享则只显示的提示
						showConfirmShareDialog();
						return;
					}
					// 显示点播窗口
					int messageType = chatMessage.msgType;
					if (messageType == 20) {
						TTRspGetUserInfoData userInfo = roomInfo
								.getCilentById(chatMessage.connectionId);
						int localArea = 1;
						if ((userInfo != null)
								&& (userInfo.userSex >= 10))
							localArea = 2;
						TTRspSvrForwardFileData fileData = (TTRspSvrForwardFileData) tag;
						String qvodUrl = CommonUtils.toQvodUrl(
								fileData.fileHash, fileData.fileSize, fileData.fileName);
						ChatDispatcher.getInstance().play(getActivity(), 101,
								qvodUrl, null,
								new ChatMessageInfo(localArea));
					} else if (messageType == 100) {
						TTRspSvrForwardShareFileData shareFileData = (TTRspSvrForwardShareFileData) tag;
						openMovieResourceFor(shareFileData.connectionID);
					}
				}
				// A share row is marked clicked and redrawn only the first time.
				if (chatMessage.msgType == 100
						&& !chatMessage.clicked) {
					chatMessage.clicked = (true);
					chatAdapter.refreshMessage(chatMessage);
				}
			}
		}
	}

	@Override
	public void onActionBarItemClicked(ListItemData itemData) {
		// Id 10 is the exit item added in onCreateActionBarConfig.
		if (itemData.getId() == 10) {
			showExitConfirm();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed;
		// Back closes the emotion panel first, otherwise asks to leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPluginPanelVisible()) {
				hidePluginPanel();
			} else {
				showExitConfirm();
			}
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the user picker from launchChooseUsers; the chosen users become the targets of
		// a new file check. Other requests go to the plugin result handler when one is set.
		if (requestCode == 1 && data != null) {
			checkSendFiles(data.getBooleanExtra("isChooseAllUsers", false),
					(ArrayList) data.getSerializableExtra("chooseUsers"));
		} else if (activityResultHandler != null) {
			activityResultHandler.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Plays a one-time flash over the whole window, resets the shared send state, then reads the
	 * intent, inflates the layout and sets up views before the chat. initViews must run before
	 * initChat, which uses the views and emotion fragment it finds. The timings are only logged.
	 */
	@Override
	public View onCreateContentView(LayoutInflater inflator,
			ViewGroup container, Bundle savedInstanceState) {
		AppLog.info("TTWebChatFragment", "onCreateContentView");
		handler = new FragmentHandler(this);

		// the window's root: a fragment from a layout tag gets no container here
		ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
		FlashView flashView = new FlashView(getActivity());
		// played once over the whole window, then it removes itself
		flashView.setRemoveWhenDone(true);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		flashView.setLayoutParams(params);
		decorView.addView(flashView);
		flashView.setVisibility(View.VISIBLE);
		flashView.startFlash(false);

		long start = System.currentTimeMillis();
		this.released = false;
		WebTTSwitch.hasShareFile = false;
		WebTTMsgSenderQueue.clear();
		long afterClear = System.currentTimeMillis();
		readIntentExtras();
		long afterRead = System.currentTimeMillis();
		View contentView = inflator.inflate(LayoutIds2.chatFragment, null);
		long afterInflate = System.currentTimeMillis();
		initViews(container, contentView);
		initChat();
		long end = System.currentTimeMillis();
		long total = end - start;
		long initTime = end - afterInflate;
		long viewTime = afterInflate - afterRead;
		long clearTime = afterClear - start;
		long clearAll = afterRead - start;
		AppLog.info(
				"TTWebChatFragment",
				new StringBuilder().append("总时间:").append(total).append(" - init:")
						.append(initTime).append(" - view:").append(viewTime)
						.append(" - clear:").append(clearTime)
						.append(" - clearAll:").append(clearAll).toString());
		return contentView;
	}

	/**
	 * The right item's id 10 is what onActionBarItemClicked checks; the title label is hidden on
	 * the first room tick, when the countdown shows.
	 */
	@Override
	public ActionBarConfig onCreateActionBarConfig() {
		ActionBarConfig actionConfig = new ActionBarConfig();
		actionConfig.rightItem = (new ListItemData(10, 3));
		actionConfig.rightItem.title = (getString(StringIds.exitButton));
		View customView = getLayoutInflater(null).inflate(
				LayoutIds2.chatTitleBar, null);
		headerTextView = ((TextView) customView
				.findViewById(IdRes.titleLabel));
		headerTextView.setText(StringIds.chatRoomTitle);
		countView = ((TextView) customView
				.findViewById(IdRes.titleSubtitle));
		actionConfig.customView = (customView);
		return actionConfig;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onLeave(Context context) {
		hideInputPanel();
	}

	@Override
	public void onInto(Context context) {
		AppLog.debug("TTWebChatFragment", "onInto");
	}

	/**
	 * Releases the chat here too, in case the fragment is destroyed without an exit path; the
	 * released flag makes a second call do nothing.
	 */
	@Override
	public void onDestroy() {
		AppLog.info("TTWebChatFragment", "onDestroy");
		super.onDestroy();
		releaseChat();
	}
}
