/*
 * Converts between SDK chat messages, adapter chat items and picker selection items, and holds
 * small display helpers. Incoming messages pass through toChatItem, which takes sender details
 * from the local or the remote device, into createChatItem. Outgoing selections pass through
 * toChatMessages and toChatMessage, which build sender-side messages with ids from the given
 * generator. The other helpers map types to icons, load avatars, trim and join device-name parts,
 * and start the package installer.
 */
package com.solletia.player.activity.tuitui.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solletia.player.activity.DrawableRes;
import com.solletia.player.activity.model.SelectionItemApp;
import com.solletia.player.activity.model.SelectionItemBase;
import com.solletia.player.activity.model.SelectionItemLocalFile;
import com.solletia.player.activity.model.SelectionItemVideo;
import com.solletia.player.activity.tuitui.DeviceBrandTable;
import com.solletia.player.activity.tuitui.chat.model.ChatItem;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.tuitui.util.FileNameUtil;
import com.solletia.tuitui.util.TTStringUtils;
import com.solletia.tuitui.sdk.ITTIDGenerator;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatMessageUtils {
	
	/**
	 * These are checked in array order by indexOfRegionSuffix, so the longer 壮族自治区 and 自治区 are
	 * tried before the bare 区.
	 */
	private static final String[] REGION_SUFFIXES = {"省", "市", "壮族自治区", "地区", "自治区", "自治州", "区"};
	
	public static int getResourceIdByType(int type) {
		
		int iconId = 0;
		switch(type) {
		case 2:
			iconId = DrawableRes.ic_file_image;
			break;
		case 4:
			iconId = DrawableRes.ic_file_footprint;
			break;
		case 5:
		case 20:
		case 21:
		case 22:
		case 23:
			iconId = DrawableRes.ic_file_video;
			break;
		case 24:
		case 25:
			iconId = DrawableRes.ic_file_doc;
			break;
		case 26:
			iconId = DrawableRes.ic_file_other;
			break;
		case 27:
			iconId = DrawableRes.ic_file_app;
			break;
		default:
			iconId = DrawableRes.ic_file_other;
			break;
		}
		
		return iconId;
	}
	
	public static ChatItem toChatItem(TTChatMessage msg, TTDevice currentDevice) {
		String fromDeviceManufacturer = "";
		String fromDeviceName = "";
		String senderAvatarUrl = "";
		if (msg.isSender()) {
			fromDeviceManufacturer = currentDevice.getDeviceManufacturer();
			senderAvatarUrl = "file:///" + currentDevice.getUserAvatarSavePath();
		} else {
			TTDevice senderDevice = msg.getRemoteDevice();
			fromDeviceManufacturer = senderDevice.getDeviceManufacturer();
			fromDeviceName=DeviceBrandTable.getDeviceDisplayName(senderDevice);
			senderAvatarUrl = senderDevice.getUserAvatarUrl();
		}
		ChatItem chatItem = createChatItem(msg, msg.isSender(),
				fromDeviceManufacturer, fromDeviceName, senderAvatarUrl);
		
		return chatItem;
	}
	
	public static ChatItem createChatItem(TTChatMessage msg, boolean isMsgSender, 
			String fromDeviceManufacturer, String fromDeviceName, String senderAvatarUrl) {
		ChatItem chatItem = new ChatItem(msg.getId(), isMsgSender,
				fromDeviceManufacturer, fromDeviceName, senderAvatarUrl);
		chatItem.isHistory = msg.isHistoryMessage();
		chatItem.content = msg.getContent();
		chatItem.type = msg.getType();
		
		chatItem.pluginMsgButton = msg.getPluginMsgButton();
		chatItem.msgAppClzName = msg.getMsgAppClzName();
		chatItem.msgAppPkgName = msg.getMsgAppPkgName();
		// Text items keep the content as text, with null becoming an empty string. Other items get
		// a formatted title and a size text that is left empty when the size is zero.
		if ( chatItem.isText() ) {
			chatItem.text = msg.getContent();
			if ( chatItem.text == null )
				chatItem.text = "";
		} else {
			chatItem.title = FileNameUtil.formatTitle(msg.getTitle());
			if ( msg.getContentSize() == 0 ) {
				chatItem.sizeText = "";
			} else
				chatItem.sizeText = FileNameUtil.formatSize(msg.getContentSize(), true);
		}
		// Only the first on-disk resource path is kept, and a null or empty path array gives an
		// empty string.
		chatItem.filePath = msg.getResourcePathOnDisk() != null
				&& msg.getResourcePathOnDisk().length > 0
				? msg.getResourcePathOnDisk()[0] : "";
		chatItem.previewUrl = msg.getPreviewPathOnDisk();
		if ( !chatItem.previewUrl.contains("file://") )
			chatItem.previewUrl = "file://" + chatItem.previewUrl;
		return chatItem;
	}

	/**
	 * Returns null for a null selection. The content is the whole selection serialized to JSON,
	 * while size and resource path are filled in only for the app, video and local-file
	 * subclasses.
	 */
	public static TTChatMessage toChatMessage(SelectionItemBase sendObj,
			ITTIDGenerator idGen) {
		if ( sendObj == null )
			return null;
		TTChatMessage msg = new TTChatMessage(true);
		msg.setId(idGen.newMessageId());
		msg.setTitle(sendObj.name);
		msg.setType(sendObj.type);
		msg.setIsSender(true);
		
		if (sendObj.thumbPath != null) {
			msg.setPreviewPathOnDisk(sendObj.thumbPath);
		}

		// File.length() gives 0 for a missing file, so such a selection is sent with size zero.
		if (sendObj instanceof SelectionItemApp) {
			String appFilePath = ((SelectionItemApp) sendObj).filePath;
			File appFile = new File(appFilePath);
			msg.setContentSize(appFile.length());
			String[] resPaths = { appFilePath };
			msg.setResourcePathOnDisk(resPaths);

		} else if (sendObj instanceof SelectionItemVideo) {
			msg.setResourcePathOnDisk(((SelectionItemVideo) sendObj).filePath);
			msg.setContentSize(((SelectionItemVideo) sendObj).fileSize);
		} else if (sendObj instanceof SelectionItemLocalFile) {
			String videoPath = ((SelectionItemLocalFile) sendObj).filePath;
			File localFile = new File(videoPath);
			msg.setContentSize(localFile.length());
			String[] resPaths = { videoPath };
			msg.setResourcePathOnDisk(resPaths);
		}
		String msgContent = JacksonUtils.shareJacksonUtils()
				.parseObj2Json(sendObj);
		msg.setContent(msgContent);
		
		return msg;
	}

	/**
	 * Returns the URL given to the loader, or null after setting the default icon for an empty
	 * URL. Disk caching is turned on only when isHead is true.
	 */
	public static String loadAvatar(ImageView img,  int defIconId,
			String iconUrl,  boolean isHead) {
		if ( TTStringUtils.isEmpty(iconUrl) ) {
			img.setImageResource(defIconId);
			return null;
		}
		DisplayImageOptions displayOpt = new DisplayImageOptions.Builder().
				cacheInMemory(true).showImageOnFail(defIconId).
				showStubImage(defIconId).cacheOnDisc(isHead).
				showImageForEmptyUri(defIconId).
				build();
		ImageLoader.getInstance().displayImage(iconUrl,
				img, displayOpt);
		return iconUrl;
	}

	/**
	 * Keeps at most the first two dash-separated parts, each cut at its region suffix. Example:
	 * 广东省-深圳市-南山 trims 广东省 to 广东 and 深圳市 to 深圳 and drops the third part, giving 广东-深圳. A name made
	 * only of dashes splits into no parts and returns null.
	 */
	public static String trimRegionSuffix(String deviceName) {
		if (deviceName == null) {
			return null;
		}

		String[] tokens = deviceName.split("-");
		if (tokens == null || tokens.length < 1) {
			return null;
		}

		StringBuilder sb = new StringBuilder();

		// trim first part
		String part = tokens[0];
		int idx = indexOfRegionSuffix(part);
		if (idx > 0) {
			part = part.substring(0, idx);
		}
		sb.append(part);

		// a tricky to trim those 2nd part contains region suffix.
		// if more tricky appears, add into regionSuffix
		if (tokens.length >= 2) {
			part = tokens[1];
			idx = indexOfRegionSuffix(part);
			if (idx > 0) {
				part = part.substring(0, idx);
			}

			sb.append("-");
			sb.append(part);
		}

		return sb.toString();
	}
	
	/**
	 * Joins parts with dashes up to the first null or empty one. Example: (a, "", c, d) gives a,
	 * and a null first part gives an empty string.
	 */
	public static String joinWithDash(String str1, String str2, String str3, String str4) {
		StringBuilder sb = new StringBuilder();
		if (str1 == null || "".equals(str1)) {
			return sb.toString();
		}
		sb.append(str1);
		
		if (str2 == null || "".equals(str2)) {
			return sb.toString();
		}
		
		sb.append("-");
		sb.append(str2);
		
		if (str3 == null || "".equals(str3)) {
			return sb.toString();
		}
		
		sb.append("-");
		sb.append(str3);
		
		if (str4 == null || "".equals(str4)) {
			return sb.toString();
		}
		
		sb.append("-");
		sb.append(str4);
		
		return sb.toString();
	}

	
	/**
	 * Returns the position of the first suffix, in array order, found after index 0; a match at
	 * index 0 is skipped and the next suffix is tried. Returns -1 when none matches.
	 */
	private static int indexOfRegionSuffix(String s) {
		for (String suffix : REGION_SUFFIXES) {
			int idx = s.indexOf(suffix);
			if (idx > 0) {
				return idx;
			}
		}

		return -1;
	}
	
	/**
	 * A null or empty list gives null rather than an empty list, and selections that convert to
	 * null are skipped.
	 */
	public static List<TTChatMessage> toChatMessages(List<SelectionItemBase> list,
			ITTIDGenerator idGen) {
		if (list == null || list.size() == 0) 
			return null;
		
		List<TTChatMessage> msgs = new ArrayList<TTChatMessage>();
		for (SelectionItemBase b : list) {
			TTChatMessage msg = toChatMessage(b, idGen);
			if ( msg != null )
				msgs.add(msg);
		}
			
			
		return msgs;
	}
	
	public static void installApk(Context context, String path) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + path),
				"application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
