/*
 * Parses Java properties text into an UpgradeConfig holding a single entry under the fixed channel
 * name kbgw00001.
 */
package com.solletia.player.core.api;

import com.solletia.player.utils.http.IDataParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

class UpgradePropertiesParser implements IDataParser {
    final UpdateApi owner;

    UpgradePropertiesParser(UpdateApi owner) {
        this.owner = owner;
    }

    @Override
    public Object parseData(String jsonXmlStr) {
        UpgradeConfig config = new UpgradeConfig(owner);
        try {
            InputStream inputStream = new ByteArrayInputStream(jsonXmlStr.getBytes());
            Properties properties = new Properties();
            properties.load(inputStream);
            String versionCode = properties.getProperty("versionCode");
            // versionCode is required; without it, or on any exception, the result is null.
            if (versionCode != null) {
                UpgradeInfo defInfo = new UpgradeInfo(owner);
                defInfo.channelName = "kbgw00001";
                // A missing upgradeURL or md5 leaves that field null.
                defInfo.url = properties.getProperty("upgradeURL");
                defInfo.md5 = properties.getProperty("md5");

                HashMap<String, UpgradeInfo> infos = new HashMap<String, UpgradeInfo>();
                infos.put(defInfo.channelName, defInfo);
                config.infos = infos;
                // upgradeChannels is split on commas by the owning UpdateApi; an absent or empty
                // value gives null channels.
                config.channels = owner.parseUpgradeChannels(properties.getProperty("upgradeChannels"));
                config.versionCode = versionCode;
            } else {
                config = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            config = null;
        }
        return config;
    }
}
