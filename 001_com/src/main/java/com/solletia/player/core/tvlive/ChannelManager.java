package com.solletia.player.core.tvlive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.core.api.mapping.result.TvProgramResult;
import com.solletia.player.core.api.tvlive.ResultCallback;
import com.solletia.player.core.api.tvlive.TvLiveApi;
import com.solletia.player.core.proxy.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 频道管理: 从服务器请求频道列表和当天的节目单, 按服务器时间标记正在播出的节目,
 * 节目开始前一分钟和开始时通知 ProgramEventListener
 */
public class ChannelManager implements ChannelRepository {

	private static final String TAG = "TvManager";
	/** 节目开始前多少秒提示 */
	static final int WARN_SECONDS = 60;

	private static final Map<Integer, TvChannel> savedChannels = new HashMap<Integer, TvChannel>();
	private static final Map<String, List<TvProgram>> storedPrograms = new HashMap<String, List<TvProgram>>();

	final List<TvChannel> channels = new ArrayList<TvChannel>();
	int currentChannelId = -1;
	/** 本次请求的节目单日期 yyyyMMdd */
	String requestId;
	ProgramEventListener listener;
	boolean loading;
	boolean dataRequested;
	ProgramService programService = new ProgramService();
	private TvProgram currentProgram;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<TvChannel, TvProgram> onAir = new HashMap<TvChannel, TvProgram>();
	private final Set<TvProgram> warned = new HashSet<TvProgram>();
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			checkSchedule();
		}
	};

	/**
	 * 按日期请求节目单
	 */
	class ProgramService {
		Context context;
		TvLiveApi api = new TvLiveApi();

		boolean fetchPrograms(String date, String days, ResultCallback<TvProgramResult> callback) {
			return api.getPrograms(context, date + "/" + days, callback);
		}
	}

	@Override
	public void setDefaultChannelListener(ProgramEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void load(Context context) {
		if (loading) {
			AppLog.debug(TAG, "正在加载");
			return;
		}
		loading = true;
		requestId = new SimpleDateFormat("yyyyMMdd").format(new Date());
		programService.context = context;
		boolean sent = programService.api.getChannels(context, new ChannelListCallback(this));
		if (!sent) {
			new ChannelListCallback(this).onResult(false, null);
		}
	}

	@Override
	public void refresh() {
		refreshChannels(channels);
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	@Override
	public void setDefaultChannel(int channelId) {
		currentChannelId = channelId;
	}

	@Override
	public boolean isLoaded() {
		return dataRequested;
	}

	@Override
	public TvChannel getChannel(int channelId) {
		return findChannel(channelId);
	}

	@Override
	public void addChannel(TvChannel channel) {
		channels.add(channel);
	}

	@Override
	public void setCurrentProgram(TvProgram program) {
		currentProgram = program;
	}

	public TvProgram getCurrentProgram() {
		return currentProgram;
	}

	@Override
	public void release() {
		handler.removeCallbacks(tick);
		listener = null;
	}

	TvChannel findChannel(int channelId) {
		for (TvChannel channel : channels) {
			if (channel.id == channelId) {
				return channel;
			}
		}
		return null;
	}

	TvProgramResult.RegexList findRegexList(List<TvProgramResult.RegexList> lists, String name) {
		if (lists != null) {
			for (TvProgramResult.RegexList list : lists) {
				if (name.equals(list.name)) {
					return list;
				}
			}
		}
		return null;
	}

	/** 记下请求得到的节目 */
	void storeProgram(String requestId, TvProgram program) {
		List<TvProgram> list = storedPrograms.get(requestId);
		if (list == null) {
			list = new ArrayList<TvProgram>();
			storedPrograms.put(requestId, list);
		}
		list.add(program);
	}

	public static void saveChannel(TvChannel channel) {
		savedChannels.put(channel.id, channel);
	}

	public static void saveChannels(List<TvChannel> channels) {
		for (TvChannel channel : channels) {
			saveChannel(channel);
		}
	}

	/**
	 * 按服务器时间标记正在播出的节目(可点击), 其它节目取消播出标记
	 */
	public static void refreshChannel(TvChannel channel) {
		TvProgram program = channel.getOnAirProgram();
		channel.updatePlayingProgram(program);
		if (program != null) {
			channel.setProgramClickable(program);
		}
	}

	public static void refreshChannels(List<TvChannel> channels) {
		for (TvChannel channel : channels) {
			refreshChannel(channel);
		}
	}

	/**
	 * 节目开始时通知 onProgramStart, 开始前 WARN_SECONDS 秒内通知一次 onProgramWillChangeInSeconds,
	 * 然后在下一个事件的时间再检查
	 */
	void checkSchedule() {
		long delay = Long.MAX_VALUE;
		for (TvChannel channel : channels) {
			TvProgram program = channel.getOnAirProgram();
			if (onAir.containsKey(channel) && program != null && onAir.get(channel) != program) {
				AppLog.debug(TAG, "节目开始:" + program);
				channel.setProgramClickable(program);
				if (listener != null) {
					listener.onProgramStart(program);
				}
			}
			onAir.put(channel, program);

			TvProgram next = program == null ? firstProgram(channel) : program.nextProgram();
			if (next != null) {
				long left = next.startTime - channel.getServerTime();
				if (left <= WARN_SECONDS * 1000L) {
					if (listener != null && warned.add(next)) {
						listener.onProgramWillChangeInSeconds(next, (int) (left / 1000));
					}
					delay = Math.min(delay, left);
				} else {
					delay = Math.min(delay, left - WARN_SECONDS * 1000L);
				}
			}
		}
		if (delay != Long.MAX_VALUE) {
			handler.postDelayed(tick, Math.max(delay, 0) + 1);
		}
	}

	private static TvProgram firstProgram(TvChannel channel) {
		if (channel.groups.size() == 0 || channel.groups.get(0).programs.size() == 0) {
			return null;
		}
		return channel.groups.get(0).programs.get(0);
	}
}
