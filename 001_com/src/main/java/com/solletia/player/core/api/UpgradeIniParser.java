/*
 * Parses INI-style upgrade text into a map from channel name to UpgradeInfo, returning null on any
 * error.
 */
package com.solletia.player.core.api;

import com.solletia.player.utils.http.IDataParser;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.HashMap;

class UpgradeIniParser implements IDataParser {
    final UpdateApi owner;

    UpgradeIniParser(UpdateApi owner) {
        this.owner = owner;
    }

    @Override
    public Object parseData(String jsonXmlStr) {
        LineNumberReader reader = new LineNumberReader(new StringReader(
                jsonXmlStr));
        HashMap<String, UpgradeInfo> infos = new HashMap<String, UpgradeInfo>();
        String line;
        UpgradeInfo info = null;

        try {
            for (line = reader.readLine(); line != null; line = reader
                    .readLine()) {
                // A "[name]" line opens a new entry; lines before the first such line are skipped.
                if (line.startsWith("[") && line.endsWith("]")) {
                    info = new UpgradeInfo(owner);
                    info.channelName = line.substring(1, line.length() - 1);
                }
                else if (info != null) {
                    // Keys are trimmed but values are not, and splitting with limit 2 keeps any
                    // further '=' inside the value.
                    String[] kv = line.split("=", 2);
                    if ("upgradeURL".equals(kv[0].trim())) {
                        info.url = kv != null && kv.length > 1 ? kv[1] : "";
                    } else if ("md5".equals(kv[0].trim())) {
                        info.md5 = kv != null && kv.length > 1 ? kv[1] : "";
                        // An entry joins the map only when its md5 line is read, so a section
                        // without md5 is dropped, and a repeated channel name replaces the earlier
                        // entry. For example, "[c]", "upgradeURL=u", "md5=m" gives c → {u, m}.
                        infos.put(info.channelName, info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the partial results.
            infos = null;
        }
        return infos;
    }
}
