/*
 * Groups the pages of one visit route with its type, uuid and timestamp, written to JSON under t,
 * uid, tm and vp. Parceling writes the scalars and then the page list through writeTypedList. The
 * parcel constructor reads them back in that order.
 */
package com.solletia.player.core.stat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class RouteStatModel implements Parcelable {
    /**
     * Null until setPages. The list is stored as given, not copied, so later changes by the caller
     * show up here.
     */
    private List<PageStatModel> mPages;
    private int mType;
    private String mUuid;
    private long mTimestamp;

    public RouteStatModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonProperty("vp")
    public List<PageStatModel> getPages() {
        return mPages;
    }

    @JsonProperty("tm")
    public long getTimestamp() {
        return mTimestamp;
    }

    @JsonProperty("t")
    public int getType() {
        return mType;
    }

    @JsonProperty("uid")
    public String getUuid() {
        return mUuid;
    }

    public void setPages(List<PageStatModel> pages) {
        mPages = pages;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    /**
     * The order type, uuid, timestamp, pages must match the reads in the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mType);
        parcel.writeString(mUuid);
        parcel.writeLong(mTimestamp);
        parcel.writeTypedList(mPages);
    }

    public static final Parcelable.Creator<RouteStatModel> CREATOR = new android.os.Parcelable.Creator<RouteStatModel>() {

        @Override
        public RouteStatModel createFromParcel(Parcel parcel) {
            return new RouteStatModel(parcel);
        }

        @Override
        public RouteStatModel[] newArray(int size) {
            return new RouteStatModel[size];
        }
    };

    public RouteStatModel(Parcel parcel) {
        mType = parcel.readInt();
        mUuid = parcel.readString();
        mTimestamp = parcel.readLong();
        // A new list is always created here, so an unparceled route never has null pages, unlike
        // one built with the no-arg constructor.
        mPages = new ArrayList<PageStatModel>();
        parcel.readTypedList(mPages, PageStatModel.CREATOR);
    }
}
