package com.solletia.player.core.stat;

import android.app.IntentService;
import android.content.Intent;

import com.solletia.player.core.api.mapping.params.CooperationLoginParam;
import com.solletia.player.core.api.mapping.params.RadarUseParam;
import com.solletia.player.core.api.mapping.params.StartStatParam;
import com.solletia.player.core.api.mapping.params.StatBaseParam;
import com.solletia.player.core.api.mapping.params.StatEncryptSendParam;
import com.solletia.player.core.api.mapping.params.StatPlayInfoParam;
import com.solletia.player.core.api.mapping.params.TheaterParseStatParam;
import com.solletia.player.core.api.stat.StatApi;
import com.solletia.player.core.api.stat.StatSender;
import com.solletia.player.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计服务: posts, one intent at a time off the main thread, what the main screen hands over.
 * START_STAT: the start stat; OTHER_STATS: radar use, play info, cooperation logins and theater
 * parses; OFFLINE_STATS: the stats kept in the offline file; ACTION_PARTNER_APP_STAT: a partner
 * app's login. With stat_need_post false, or when the post fails, the stats go to the offline file.
 */
public class StatService extends IntentService {
	private static final String TAG = "StatService";

	public static final String ACTION_START_STAT = "QvodPlayer.START_STAT";
	public static final String ACTION_OTHER_STATS = "QvodPlayer.OTHER_STATS";
	public static final String ACTION_OFFLINE_STATS = "QvodPlayer.OFFLINE_STATS";
	public static final String ACTION_PARTNER_APP_STAT = "QvodPlayer.ACTION_PARTNER_APP_STAT";

	public StatService() {
		super("StatService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		String action = intent.getAction();
		boolean needPost = intent.getBooleanExtra("stat_need_post", false);
		Logger.info(TAG, "onHandleIntent " + action + " post:" + needPost);
		if (ACTION_START_STAT.equals(action)) {
			StartStatParam start = intent.getParcelableExtra("stat_start");
			if (start != null) {
				List<StatBaseParam> list = new ArrayList<StatBaseParam>();
				list.add(StatSender.addCommonFields(this, start));
				postOrSave(needPost, list);
			}
		} else if (ACTION_OTHER_STATS.equals(action)) {
			List<StatBaseParam> list = new ArrayList<StatBaseParam>();
			int radarCount = intent.getIntExtra("radar_use_count", 0);
			if (radarCount > 0) {
				RadarUseParam radar = new RadarUseParam();
				radar.radarUseCount = radarCount;
				list.add(StatSender.addCommonFields(this, radar));
			}
			ArrayList<StatPlayInfoParam> plays = intent.getParcelableArrayListExtra("play_info_stat");
			if (plays != null) {
				list.addAll(plays);
			}
			ArrayList<CooperationLoginParam> cooperate = intent.getParcelableArrayListExtra("live_cooperate_stat");
			if (cooperate != null) {
				list.addAll(cooperate);
			}
			ArrayList<TheaterParseStatParam> theater = intent.getParcelableArrayListExtra("theater_stat");
			if (theater != null) {
				list.addAll(theater);
			}
			postOrSave(needPost, list);
		} else if (ACTION_OFFLINE_STATS.equals(action)) {
			StatSender.sendOfflineStats(this);
		} else if (ACTION_PARTNER_APP_STAT.equals(action)) {
			StatApi.saveCooperationLogin(this, true, intent.getIntExtra("account_type", 2),
					intent.getStringExtra("user_name"), intent.getIntExtra("is_login_Int", 0),
					intent.getIntExtra("entry", 0), intent.getIntExtra("co_proj", 0));
		}
	}

	/** posts the stats as one encrypted batch; kept offline when not to be posted or not sent */
	private void postOrSave(boolean needPost, List<StatBaseParam> list) {
		if (list.isEmpty()) {
			return;
		}
		boolean sent = false;
		if (needPost) {
			StatEncryptSendParam param = StatSender.buildEncryptParam(this, list);
			sent = param != null && StatSender.postObject(false, param);
		}
		if (!sent) {
			StatSender.saveBatchLocally(list);
		}
	}
}
