/*
 * Collects ad wall counts keyed first by studio id and then by ad url, and each pair holds an
 * AdWallDetail with show and detail totals. Callers add counts one at a time or add a whole url
 * map at once, and both write into the inherited data map. mergeByStringArray parses stored JSON
 * strings and folds each one in through the map form of add. The persistence path and the server
 * address come from configuration and are left out of JSON.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.config.AppConfig;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.json.JacksonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;

public class AdWallStatData extends StatJson<HashMap<String, AdWallDetail>>{
	private static final long serialVersionUID = 2541186512352982013L;
	public static final String TAG = "AdWallStatData";
    public static final int AD_TYPE_HOME_PAGE = 0;
    public static final int AD_TYPE_APP = 1;
    public static final int AD_TYPE_WEB = 2;
    public static final String ID_HOME = "homepage";
    
    /**
     * Type 2 marks ad wall stats; BufferStatData uses 1.
     */
    public AdWallStatData() {
        type = 2;
    }

    /**
     * Adds one show and detail pair for a url under a studio, and does nothing when url is null.
     * The studio map and the url entry are created on first use. Example with an app ad: two calls
     * with show 1 and detail 1 give show 2 but detail 1, because detail is capped at 1 once the
     * entry exists.
     */
    public void add(String studioId, String url, int adType, int show, int detail) {
        AdWallDetail adDetail;
        if(url!=null){
            HashMap<String, AdWallDetail> subData = data.get(studioId);
            if(subData == null){
                subData = new HashMap<String, AdWallDetail>();
                data.put(studioId, subData);
            }
            adDetail = subData.get(url);
            // exist is read before the entry is created, so the first call assigns the values
            // instead of adding them.
            boolean exist = adDetail!=null;
            if(adDetail==null){
                adDetail = new AdWallDetail();
                subData.put(url, adDetail);
            }
            if(exist){
                adDetail.detail += detail;
                adDetail.show += show;
                if(adType == AD_TYPE_APP && adDetail.detail > 1){
                    adDetail.detail = 1;
                }
            }else{
                adDetail.detail = detail;
                adDetail.show = show;
            }
        }
    }
    
    /**
     * Merges a url map into one studio. Unlike the single add, the cap of 1 on detail applies to
     * every ad type, but only to urls that already exist. A new url copies its values as they
     * arrive, so a detail of 3 stays 3. New entries are fresh objects, so the incoming map's
     * objects are never stored.
     */
    public void add(String studioId, HashMap<String, AdWallDetail> map) {
        HashMap<String, AdWallDetail> subData = data.get(studioId);
        if(subData == null){
            subData = new HashMap<String, AdWallDetail>();
            data.put(studioId, subData);
        }
        
        for (Map.Entry<String, AdWallDetail> item : map.entrySet()) {
            AdWallDetail adWallDetail = subData.get(item.getKey());
            if(adWallDetail!=null){
                adWallDetail.show += item.getValue().show;
                adWallDetail.detail += item.getValue().detail;
                if(adWallDetail.detail > 1){
                    Logger.d(TAG, "duiplicate.....");
                    adWallDetail.detail = 1;
                }
            }else{
                adWallDetail = new AdWallDetail();
                adWallDetail.detail = item.getValue().detail;
                adWallDetail.show = item.getValue().show;
                subData.put(item.getKey(), adWallDetail);
            }
        }
    }
    @Override
    @JsonIgnore
    public String getPersitencePath() {
        return AppConfig.getAdWallStatPath();
    }
    @Override
    @JsonIgnore
    public String getServerUrl() {
        return UrlConstants.AD_WALL_STAT_URL;
    }
    /**
     * Returns null for a null or empty list. It also returns null when any string fails to parse
     * or merge, and then everything merged so far is dropped. device, type, uid and ver come from
     * the last string parsed.
     */
    @Override
    @JsonIgnore
    public <T extends StatData> T mergeByStringArray(List<String> strings) {
        if (strings==null || strings.size()==0) {
            return null;
        }
        AdWallStatData merged = new AdWallStatData();
        AdWallStatData parsed;
        try {
            Logger.i(TAG, "merge count:" + strings.size());
            for (String str : strings) {
                parsed = JacksonUtils.shareJacksonUtils().parseJson2Obj(str,AdWallStatData.class);
                merged.device = parsed.device;
                merged.type = parsed.type;
                merged.uid = parsed.uid;
                merged.ver = parsed.ver;
                Iterator<Map.Entry<String, HashMap<String, AdWallDetail>>> iterator = parsed.data.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, HashMap<String, AdWallDetail>> entry = iterator.next();
                    merged.add(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            Logger.i(TAG, "merge exp:" + e.getMessage());
            merged = null;
            e.printStackTrace();
        }
        return (T) merged;
    }
}
