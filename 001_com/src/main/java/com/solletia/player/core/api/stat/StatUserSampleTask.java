/*
 * Handles one flushed batch on a background thread: it marks the file hash as sampled for the
 * event type, then stamps and posts the events. For types other than 13 it reads the StatRecord
 * through StatRecordDao, checks it again with the owner's shouldSample, sets that type's flag,
 * caches the record in the owner's sampleRecords and inserts or updates it in the database. The
 * events then go out unencrypted through StatSender.buildSendParam and WebUtils.doPost.
 */
package com.solletia.player.core.api.stat;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.params.StatSendParam;
import com.solletia.player.core.api.mapping.params.StatUserBaseParam;
import com.solletia.player.core.db.dao.StatRecordDao;
import com.solletia.player.core.db.model.StatRecord;
import com.solletia.player.core.log.DeviceHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.utils.json.JacksonUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StatUserSampleTask implements Runnable {

	int type;
	String hash;
	List<StatUserBaseParam> params;
	final StatUserCollector owner;

	public StatUserSampleTask(StatUserCollector owner, int type, String hash,
			List params) {
		super();
		this.owner = owner;
		this.type = type;
		this.hash = hash;
		this.params = params;
	}

	@Override
	public void run() {
		// 按片源去重，下载速度统计除外
		if (type != 13) {
			StatRecordDao recordDao = new StatRecordDao(PlayerApplication.getAppContext());
			StatRecord record = recordDao.findByHash(hash);
			// The database can hold flags that sampleRecords lacks, so the check is repeated
			// against the stored record.
			if (!owner.shouldSample(type, record)) {
				// 这个文件加入统计过,丢弃统计
				Logger.debug("StatUserApi", "该文件已尝试过样本采集2 " + hash + " - type:"
						+ type);
				return;
			}
			Logger.debug("StatUserApi", "采集样本： " + hash);
			boolean isNewRecord = record == null;
			if (isNewRecord) {
				record = new StatRecord();
				record.setHash(hash);

			}
			if (type == 15) {
				record.setSendBufferTime(true);
			} else if (type == 12) {
				record.setSendInfo(true);
			} else if (type == 14) {
				record.setSendSlow(true);
			}
			owner.sampleRecords.put(hash, record);
			if (isNewRecord) {
				recordDao.insertRecord(record);
			} else {
				recordDao.updateRecord(record);
			}
		}

		//发送post请求
		if (!NetworkUtils.isNetworkAvailable(PlayerApplication.getAppContext())) {
			// 网络不通，丢弃
			return;
		}

		// The flag is saved before the network check above, so a batch dropped for lack of network
		// is not sampled again for that hash.
		String uid = DeviceHelper.getDeviceId(PlayerApplication.getAppContext());
		String kbVersion = DeviceUtils.getVersionName(PlayerApplication.getAppContext()) + ".0";
		for (StatUserBaseParam param : params) {
			param.setType(type);
			param.hash = hash;
			param.kbVersion = kbVersion;
			// 非离线统计
			param.offline = 0;
			param.prodType = 1;
			param.uid = uid;
			param.datetime = (int) (new Date().getTime() / 1000);
		}

		StatSendParam param = StatSender.buildSendParam(params);
		String post = JacksonUtils.shareJacksonUtils().parseObj2Json(param);
		Logger.debug("StatUserApi", "Stat Post :" + post);
		Map<String, String> head = new HashMap<String, String>();
		head.put("Content-Type", "application/json");
		// A failure is only printed; nothing is saved offline.
		try {
			WebUtils.doPost(UrlConstants.STAT_URL, post, null, head);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
