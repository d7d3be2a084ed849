/*
 * Stat record of type 39 about a joint login, written to JSON under keys 93 to 97 and also
 * passable between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must use the same order: type, account, account type, project, entry, login flag. Reordering
 * either side would mix the fields up.
 */
package com.solletia.player.core.api.mapping.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.solletia.player.utils.json.JacksonUtils;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 联合登出统计参数
 * 
 */
public class CooperationLoginParam extends CommonStatBaseParam implements Parcelable{
    public static final int TYPE = 39;
    public CooperationLoginParam() {
        setType(TYPE);
    }
    /**
     * 登录的qvodid.
     */
    @JsonProperty("96")
    public String account;

    /**
     * 账号类型： 0：点点报账号，1：微博账号，2：QQ账号，3：人人帐号，4：微信，5：其他
     */
    @JsonProperty("97")
    public int accountType;
    /**
     * 合作项目id 1:迅影
     */
    @JsonProperty("93")
    public int coProject;

    /**
     * 打开方式 1:自己启动，2：他人启动
     */
    @JsonProperty("94")
    public int entry;
    /**
     * 关闭时是否登录 0：未登录，1：已经登录
     */
    @JsonProperty("95")
    public int islogin;
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public String toString() {
        return JacksonUtils.shareJacksonUtils().parseObj2Json(this);
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getType());
        dest.writeString(account);
        dest.writeInt(accountType);
        dest.writeInt(coProject);
        dest.writeInt(entry);
        dest.writeInt(islogin);
    }
    /**
     * Reads the values in the exact order writeToParcel writes them. It does not call the public
     * constructor, so the type is whatever the parcel holds.
     */
    CooperationLoginParam(Parcel in) {
    	setType(in.readInt());
        account = in.readString();
        accountType = in.readInt();
        coProject = in.readInt();
        entry = in.readInt();
        islogin = in.readInt();
     }
    /**
     * Required by Parcelable; it rebuilds each object through the package-private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CooperationLoginParam> CREATOR = new Parcelable.Creator<CooperationLoginParam>() {
        public CooperationLoginParam createFromParcel(Parcel in) {
            return new CooperationLoginParam(in);
        }
        public CooperationLoginParam[] newArray(int size) {
            return new CooperationLoginParam[size];
        }
    };
}
