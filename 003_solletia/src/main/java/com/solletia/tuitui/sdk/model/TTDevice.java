/*
 * Holds one device's identity, network ports, user profile and role flags, and passes it between
 * components as an Android Parcel, a Java serialized object or a clone. The Parcel constructor,
 * reached through CREATOR, calls readFromParcel, which must read fields in exactly the order
 * writeToParcel writes them. equals and hashCode compare devices by guid, so two instances
 * describing the same guid count as one device in sets and maps. getUserAvatarDrawable chooses an
 * avatar source from the flags and paths, and falls back to a manufacturer icon chosen by
 * TTDeviceHelper.
 */
package com.solletia.tuitui.sdk.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.solletia.tuitui.sdk.plugins.Log;

import java.io.Serializable;

public class TTDevice implements Cloneable, Serializable, Parcelable {
    private static final String TAG = "TTDevice";
    /**
     * Java serialization compares this value on read; changing it makes instances serialized
     * before the change fail to deserialize.
     */
    private static final long serialVersionUID = -3041483179525957208L;
    private String appManufacturer;
    private String appName;
    private String appPkg;
    private int catPort;
    private int catStatus;
    private String deviceManufacturer;
    private String deviceModel;
    private int deviceType;
    private String extra;
    private String guid;
    private int httpPort;
    private String host;
    private boolean isApCreator;
    private boolean isLocalDevice;
    private boolean isRoomOwner;
    /**
     * Not written to the Parcel, so an instance rebuilt from a Parcel starts with this field null.
     */
    private Drawable mUserAvatarDrawable;
    private int tcpPort;
    private int udpPort;
    private String userAvatarSavePath;
    private String userAvatarUrl;
    private String userName;
    private int idOnServer;
    /**
     * Android finds this static field by name when unparcelling; createFromParcel hands the Parcel
     * to the Parcel constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<TTDevice> CREATOR = new Parcelable.Creator<TTDevice>() {
        @Override
        public TTDevice createFromParcel(Parcel source) {
            return new TTDevice(source);
        }

        @Override
        public TTDevice[] newArray(int size) {
            return new TTDevice[size];
        }
    };

    /**
     * The identity and address strings start as empty strings instead of null; extra and both
     * avatar fields stay null until set.
     */
    public TTDevice() {
        this.deviceModel = "";
        this.deviceManufacturer = "";
        this.guid = "";
        this.appPkg = "";
        this.appName = "";
        this.appManufacturer = "";
        this.userName = "";
        this.host = "";
    }

    /**
     * The empty defaults are overwritten at once by readFromParcel, and readString returns null
     * wherever null was written, so a parcelled copy can still hold null strings.
     */
    public TTDevice(Parcel in) {
        this.deviceModel = "";
        this.deviceManufacturer = "";
        this.guid = "";
        this.appPkg = "";
        this.appName = "";
        this.appManufacturer = "";
        this.userName = "";
        this.host = "";
        readFromParcel(in);
    }

    public int getIdOnServer() {
        return this.idOnServer;
    }

    public void setIdOnServer(int idOnServer) {
        this.idOnServer = idOnServer;
    }

    public int getCatPort() {
        return this.catPort;
    }

    public void setCatPort(int catPort) {
        this.catPort = catPort;
    }

    public int getCatStatus() {
        return this.catStatus;
    }

    public void setCatStatus(int catStatus) {
        this.catStatus = catStatus;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceManufacturer() {
        return this.deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAppPkg() {
        return this.appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppManufacturer() {
        return this.appManufacturer;
    }

    public void setAppManufacturer(String appManufacturer) {
        this.appManufacturer = appManufacturer;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getUdpPort() {
        return this.udpPort;
    }

    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }

    public int getTcpPort() {
        return this.tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    public int getHttpPort() {
        return this.httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isApCreator() {
        return this.isApCreator;
    }

    public void setApCreator(boolean isApCreator) {
        this.isApCreator = isApCreator;
    }

    public boolean isRoomOwner() {
        return this.isRoomOwner;
    }

    public void setRoomOwner(boolean isRoomOwner) {
        this.isRoomOwner = isRoomOwner;
    }

    public String getUserAvatarUrl() {
        return this.userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getUserAvatarSavePath() {
        return this.userAvatarSavePath;
    }

    public void setUserAvatarSavePath(String userAvatarSavePath) {
        this.userAvatarSavePath = userAvatarSavePath;
    }

    public boolean isLocalDevice() {
        return this.isLocalDevice;
    }

    public void setLocalDevice(boolean isLocalDevice) {
        this.isLocalDevice = isLocalDevice;
    }

    public void setType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getType() {
        return this.deviceType;
    }

    @Override
    public String toString() {
        return "[userName:" + this.userName + " guid:" + this.guid + " host:" + this.host + " udpPort:" + this.udpPort + " tcpPort:" + this.tcpPort + " extra:" + this.extra + " manufacturer:" + this.appManufacturer + " deviceModel:" + this.deviceModel + " deviceManufaturer:" + this.deviceManufacturer + " catStatus:" + this.catStatus + " catPort:" + this.catPort + " avatarUrl:" + this.userAvatarUrl + " avataPath:" + this.userAvatarSavePath + " isLocalDevice:" + this.isLocalDevice + " isRoomOwner:" + this.isRoomOwner + "]";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy: primitive fields are copied, while the strings and
        // the avatar Drawable are shared with the original.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        // Identity is checked first; otherwise two devices are equal when their guid strings
        // match, even if host or ports differ. For example, guid "a1" on both sides gives true,
        // while a null guid on this object only equals itself.
        if (!super.equals(o)) {
            if (o instanceof TTDevice && this.guid != null) {
                return this.guid.equals(((TTDevice) o).guid);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: hashed by guid, or by identity when guid is null.
        return this.guid != null ? this.guid.hashCode() : super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // deviceType, httpPort and idOnServer are not written, so they come back as 0 after a
        // round trip through a Parcel.
        dest.writeString(this.deviceModel);
        dest.writeString(this.deviceManufacturer);
        dest.writeString(this.guid);
        dest.writeString(this.appPkg);
        dest.writeString(this.appName);
        dest.writeString(this.appManufacturer);
        dest.writeString(this.userName);
        dest.writeString(this.host);
        dest.writeInt(this.udpPort);
        dest.writeInt(this.tcpPort);
        dest.writeString(this.extra);
        // Each boolean is stored as one byte, 1 for true and 0 for false; readFromParcel treats
        // only the value 1 as true.
        dest.writeByte((byte) (this.isApCreator ? 1 : 0));
        dest.writeByte((byte) (this.isRoomOwner ? 1 : 0));
        dest.writeByte((byte) (this.isLocalDevice ? 1 : 0));
        dest.writeInt(this.catPort);
        dest.writeInt(this.catStatus);
        dest.writeString(this.userAvatarUrl);
        dest.writeString(this.userAvatarSavePath);
    }

    public void readFromParcel(Parcel in) {
        // The order has to mirror writeToParcel exactly, because a Parcel carries no field names;
        // reading udpPort and tcpPort in swapped order would silently exchange the two ports.
        this.deviceModel = in.readString();
        this.deviceManufacturer = in.readString();
        this.guid = in.readString();
        this.appPkg = in.readString();
        this.appName = in.readString();
        this.appManufacturer = in.readString();
        this.userName = in.readString();
        this.host = in.readString();
        this.udpPort = in.readInt();
        this.tcpPort = in.readInt();
        this.extra = in.readString();
        this.isApCreator = in.readByte() == 1;
        this.isRoomOwner = in.readByte() == 1;
        this.isLocalDevice = in.readByte() == 1;
        this.catPort = in.readInt();
        this.catStatus = in.readInt();
        this.userAvatarUrl = in.readString();
        this.userAvatarSavePath = in.readString();
    }

    public Drawable getUserAvatarDrawable(Context context) {
        if (this.mUserAvatarDrawable != null) {
            return this.mUserAvatarDrawable;
        }
        Drawable drawable = null;
        Log.d(TAG, "getUserAvatarDrawable isLocalDevice:" + this.isLocalDevice + " userAvatarSavePath:" + this.userAvatarSavePath + " userAvatarUrl:" + this.userAvatarUrl);
        // The local device loads its avatar from the saved file, while a remote device downloads
        // it from its URL; a blank or whitespace-only path or URL is treated as missing, and the
        // download blocks the calling thread until it finishes or fails.
        if (this.isLocalDevice && this.userAvatarSavePath != null && this.userAvatarSavePath.trim().length() > 0) {
            drawable = TTDeviceHelper.getBitmap(context.getResources(), this.userAvatarSavePath);
        } else if (!this.isLocalDevice && this.userAvatarUrl != null && this.userAvatarUrl.trim().length() > 0) {
            drawable = TTDeviceHelper.donwloadBitmap(context.getResources(), this.userAvatarUrl);
        }
        // Reached when there is no usable source, the file is unreadable or the download fails;
        // the icon is chosen by substring match on the manufacturer, so "Xiaomi" gives
        // ic_tt_xiaomi and an unknown name gives ic_tt_android.
        if (drawable == null) {
            int resid = TTDeviceHelper.findDeviceIcon(this.deviceManufacturer);
            drawable = context.getResources().getDrawable(resid);
        }
        return drawable;
    }

    /**
     * A null or empty user name falls back to the device model, which can itself be empty; for
     * example, userName "" with deviceModel "MI 6" returns "MI 6".
     */
    public String getDisplayName() {
        String name = this.userName;
        if (name == null || name.equals("")) {
            return this.deviceModel;
        }
        return name;
    }
}
