/*
 * Statistic of type 131 for one parse attempt. Jackson can serialize it, and Android can pass it
 * through a Parcel. The Parcel constructor and writeToParcel must handle the fields in the same
 * order: type, parseOk, parseTime, parseChannel, domainName, videoType, refUrl. Adding a field
 * means changing both methods.
 */
package com.solletia.player.core.api.mapping.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.solletia.player.utils.json.JacksonUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class TheaterParseStatParam extends CommonStatBaseParam  implements Parcelable {
    
    public static final int TYPE = 131;

    public TheaterParseStatParam() {
        setType(TYPE);
    }
    
    /**解析是否成功*/
    @JsonProperty("99")
    public int parseOk = 0;
    
    /**解析耗时*/
    @JsonProperty("101")
    public int parseTime = 0;
    
    /**成功哪条*/
    @JsonProperty("242")
    public int parseChannel = 0 ;
    
    /**默认网址*/
    @JsonProperty("54")
    public String domainName;
    
    /**流媒体类型*/
    @JsonProperty("264")
    public int videoType = 0;
    
    /**流地址*/
    @JsonProperty("263")
    public String refUrl;
    
    /**
     * Reads the type first and then the fields in writeToParcel order; reading out of order would
     * shift every later value. This constructor does not call the no-argument one, so the type
     * must come from the parcel.
     */
    TheaterParseStatParam(Parcel source) {
        setType(source.readInt());
        parseOk = source.readInt();
        parseTime = source.readInt();
        parseChannel = source.readInt();
        domainName = source.readString();
        videoType = source.readInt();
        refUrl = source.readString();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is written first so that the Parcel constructor can restore it before the other
        // fields.
        dest.writeInt(getType());
        dest.writeInt(parseOk);
        dest.writeInt(parseTime);
        dest.writeInt(parseChannel);
        dest.writeString(domainName);
        dest.writeInt(videoType);
        dest.writeString(refUrl);        
    }
    
    public static final Parcelable.Creator<TheaterParseStatParam> CREATOR = new Parcelable.Creator<TheaterParseStatParam> () {

        @Override
        public TheaterParseStatParam createFromParcel(Parcel source) {
            return new TheaterParseStatParam(source);
        }

        @Override
        public TheaterParseStatParam[] newArray(int size) {
            return new TheaterParseStatParam[size];
        }
    };
    
    @Override
    public String toString() {
    	// Returns the object's Jackson JSON form, using the shared JacksonUtils instance.
    	return JacksonUtils.shareJacksonUtils().parseObj2Json(this);
    }
}
