/*
 * Counts shows, clicks, plays and installs per id, grouped by a type string, in the inherited data
 * map. Each public add*Count method goes through the private add, which creates any missing map or
 * detail and raises one counter by one. getContent turns the object into JSON and encrypts it with
 * a configured key. mergeByStringArray does the reverse for each stored string: it decrypts,
 * parses and sums all the maps into a fresh object. The file path comes from configuration, while
 * the server address is written in the code.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.config.AppConfig;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.CipherUtils;
import com.solletia.player.utils.json.JacksonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;

public class BufferStatData extends StatJson<HashMap<String, BufferDetail>> {
	private static final long serialVersionUID = 711480307579453500L;
	private static final int PROPERTY_SHOW = 0;
    private static final int PROPERTY_CLICK = 1;
    private static final int PROPERTY_PLAY = 2;
    private static final int PROPERTY_INSTALL = 3;
    private static final String TAG = "BufferStatData";
    
    /**
     * Type 1 marks buffer stats; AdWallStatData uses 2.
     */
    public BufferStatData() {
        type = 1;
    }

    /**
     * Returns the map it was given, or a new map if that was null, after putting the updated
     * detail back. A new map is not yet in data, so the caller must store the result.
     */
    private HashMap<String, BufferDetail> alterBufferStat(HashMap<String, BufferDetail> buffer,String key, int purpose) {
        if(buffer==null){
            buffer = new HashMap<String, BufferDetail>();
        }
        BufferDetail bufferDetail = buffer.get(key);
        bufferDetail = alterDetail(bufferDetail, purpose);
        buffer.put(key, bufferDetail);
        return buffer;
    }

    /**
     * A purpose outside the four PROPERTY codes changes no counter, but a missing detail is still
     * created with all counters at zero.
     */
    private BufferDetail alterDetail(BufferDetail bufferDetail, int purpose) {
        if(bufferDetail == null){
            bufferDetail = new BufferDetail(0, 0, 0, 0);
        }
        if(purpose == PROPERTY_CLICK){
            bufferDetail.click ++;
        }else if(purpose == PROPERTY_PLAY){
            bufferDetail.play ++;
        }else if(purpose == PROPERTY_SHOW){
            bufferDetail.show ++;
        }else if(purpose == PROPERTY_INSTALL){
            bufferDetail.install ++;
        }
        return bufferDetail;
    }
    public void addClickCount(String type,String id){
        this.add(type, id, PROPERTY_CLICK);
    }
    public void addPlayCount(String type,String id){
        this.add(type, id, PROPERTY_PLAY);
    }
    public void addShowCount(String type,String id){
        this.add(type, id, PROPERTY_SHOW);
    }
    public void addInstallCount(String type,String id){
        this.add(type, id, PROPERTY_INSTALL);
    }
    
    /**
     * Ignores the call when type or id is null. Example: calling addClickCount("a", "x") twice on
     * an empty object leaves a -> x with click 2 and the other counters at 0.
     */
    private void add(String type,String id,int purpose){
        if(type!=null && id!=null){
            HashMap<String, BufferDetail> buffer = data.get(type);
            buffer = alterBufferStat(buffer, id, purpose);
            data.put(type, buffer);
        }
    }

    /**
     * Adds every counter of the incoming map into the map for id. Unlike AdWallStatData there is
     * no cap. New entries are copied, so objects from the parsed input are never stored.
     */
    private void add(String id, HashMap<String, BufferDetail> map) {
        HashMap<String, BufferDetail> buffer = data.get(id);
        if (buffer == null) {
            buffer = new HashMap<String, BufferDetail>();
            data.put(id, buffer);
        }
        for (Map.Entry<String, BufferDetail> item : map.entrySet()) {
            BufferDetail detail = buffer.get(item.getKey());
            if (detail != null) {
                detail.show += item.getValue().show;
                detail.click += item.getValue().click;
                detail.play += item.getValue().play;
                detail.install += item.getValue().install;
            } else {
                detail = new BufferDetail(item.getValue().show, item.getValue().click, item.getValue().play,
                        item.getValue().install);
                buffer.put(item.getKey(), detail);
            }
        }
    }

    @Override
    @JsonIgnore
    public String getPersitencePath() {
        return AppConfig.getBufferStatPath();
    }

    @Override
    @JsonIgnore
    public String getServerUrl() {
        return "http://ad.mobile.example/interface/?cmd=statis&pf=1";
    }

    /**
     * Returns encrypted JSON instead of plain JSON, so anything reading this text must decrypt it
     * with AppConfig.ENCRYPT_KEY first, as mergeByStringArray does.
     */
    @Override
    @JsonIgnore
    public String getContent() {
        String content = JacksonUtils.shareJacksonUtils().parseObj2Json(this);
        String encrptContent = CipherUtils.encrypt(content, AppConfig.ENCRYPT_KEY);
        Log.d(TAG, "getContent content: " + content + " enContent: " + encrptContent + " len: " + encrptContent.length());
        return  encrptContent;
    }
    
    /**
     * Returns null for a null or empty list. It also returns null when any string fails to decrypt
     * or parse, and then everything merged so far is dropped. device, type, uid and ver come from
     * the last string.
     */
    @Override
    @JsonIgnore
    public <T extends StatData> T mergeByStringArray(List<String> strings) {
        if(strings == null || strings.size() == 0){
            return null;
        }
        BufferStatData merged = new BufferStatData();
        try{
            BufferStatData parsed = null;
            for (String str : strings) {
                Log.d(TAG, "mergeByStringArray c: " + str + " len: " + str.length());
                final String decryptContent = CipherUtils.decrypt(str, AppConfig.ENCRYPT_KEY);
                Log.d(TAG, "mergeByStringArray json: " + decryptContent);
                parsed = JacksonUtils.shareJacksonUtils().parseJson2Obj(decryptContent,
                        BufferStatData.class);
                merged.device = parsed.device;
                merged.type = parsed.type;
                merged.uid = parsed.uid;
                merged.ver = parsed.ver;
                Iterator<Map.Entry<String, HashMap<String, BufferDetail>>> iterator = parsed.data.entrySet().iterator();
                while(iterator.hasNext()){
                    Map.Entry<String, HashMap<String, BufferDetail>> entry = iterator.next();
                    merged.add(entry.getKey(),entry.getValue());
                }
            }
        }catch (Exception e){
            merged = null;
            e.printStackTrace();
        }

        return (T) merged;
    }
    
}
