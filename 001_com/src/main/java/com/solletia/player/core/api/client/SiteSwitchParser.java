/*
 * Turns the plain-text site switch reply into a QvodSiteSwitchData by splitting it on commas into
 * exactly four long values, taken in order. Input that is null, splits into another number of
 * parts or has any non-numeric part yields null. For example, "600,1000,900,2000" parses, but
 * "1,2,3," splits into three parts and yields null.
 */
package com.solletia.player.core.api.client;

import com.solletia.player.core.api.mapping.result.QvodSiteSwitchData;
import com.solletia.player.utils.http.IDataParser;

class SiteSwitchParser implements IDataParser {
	
	private final QvodSiteApi owner;

	SiteSwitchParser(QvodSiteApi owner)
    {
        this.owner = owner;
    }

	@Override
	public Object parseData(String dataString) {
		return parseSiteSwitch(dataString);
	}
	
	public QvodSiteSwitchData parseSiteSwitch(String dataString) {
		QvodSiteSwitchData switchData = null;
		if (dataString != null) {
			String[] siteSwitchStrArray = dataString.split(",");
			// 格式为： tss,cts,nts,fts
			if (siteSwitchStrArray != null && siteSwitchStrArray.length == 4) {
				QvodSiteSwitchData parsedData = new QvodSiteSwitchData();
				try {
					parsedData.validTime = Long
							.valueOf(siteSwitchStrArray[0]); // 有效时间
					parsedData.currTimeStamp = Long
							.valueOf(siteSwitchStrArray[1]);
					parsedData.onTimeStamp = Long.valueOf(siteSwitchStrArray[2]);
					parsedData.offTimeStamp = Long
							.valueOf(siteSwitchStrArray[3]);
					switchData = parsedData;
				} catch (Exception e) {
					// 格式错误时返回 null
				}
			}
		}
		return switchData;
	}
}
