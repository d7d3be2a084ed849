package com.solletia.platform.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.core.api.live.LiveApi;
import com.solletia.player.core.api.mapping.result.Anchor;
import com.solletia.player.core.api.mapping.result.AttListData;
import com.solletia.player.core.api.mapping.result.AttTypeResult;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.http.OnRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注业务: loads the user's followed anchors from the live server and follows or unfollows one;
 * the listener hears the list on the main thread.
 */
public class AttentionManager implements OnRequestListener {

	/** 关注列表的通知 */
	public interface Listener {
		/** 关注列表 (after a load or a follow change) */
		void onAttentions(List<Anchor> list);

		/** 加载或关注失败 */
		void onFailed();
	}

	/** 请求类型 (LiveApi): 获取关注 */
	static final int TYPE_GET_ATTENTION = 4;
	/** 请求类型 (LiveApi): 关注或取消关注 */
	static final int TYPE_TOGGLE = 3;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Listener listener;
	private AttListData data = new AttListData();
	/** 正在切换关注的项 */
	private AnchorTag pending;

	public AttentionManager(Context context) {
		this.context = context;
	}

	public void init() {
		data = new AttListData();
		pending = null;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private static String userId(VipUserInfo user) {
		return user == null || user.szUserName == null ? "" : user.szUserName;
	}

	/** 加载关注列表 */
	public void loadAttentions(VipUserInfo user) {
		LiveApi.getAttention(userId(user), DeviceUtils.getVersionName(context), this);
	}

	/** 关注或取消关注 tag 的主播 */
	public void toggleAttention(VipUserInfo user, AnchorTag tag) {
		if (tag == null || tag.anchor == null || pending != null) {
			return;
		}
		pending = tag;
		Anchor anchor = tag.anchor;
		LiveApi.toggleAttention(userId(user), (int) anchor.id, anchor.attention, anchor.siteId, this);
	}

	@Override
	public void onResponse(String url, final int state, final Object result, final int requestType) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				handle(state, result, requestType);
			}
		});
	}

	void handle(int state, Object result, int requestType) {
		if (requestType == TYPE_GET_ATTENTION) {
			if (state == 1 && result instanceof AttListData) {
				data = (AttListData) result;
				data.setSortAttType();
				notifyList();
			} else if (listener != null) {
				listener.onFailed();
			}
		} else if (requestType == TYPE_TOGGLE) {
			AnchorTag tag = pending;
			pending = null;
			if (state == 1 && result instanceof AttTypeResult && ((AttTypeResult) result).result == 1
					&& tag != null) {
				// the row keeps its place with the new state, so the user may follow again
				tag.anchor.attention = tag.anchor.attention == 0 ? 1 : 0;
				notifyList();
			} else if (listener != null) {
				listener.onFailed();
			}
		}
	}

	private void notifyList() {
		if (listener != null) {
			List<Anchor> list = data.getList();
			listener.onAttentions(list == null ? new ArrayList<Anchor>() : list);
		}
	}
}
