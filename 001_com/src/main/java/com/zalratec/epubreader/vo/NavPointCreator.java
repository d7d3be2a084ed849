/*
 * Rebuilds NavPoint objects from a Parcel on behalf of NavPoint.CREATOR.
 */
package com.zalratec.epubreader.vo;

import android.os.Parcel;
import android.os.Parcelable;

// Reads fields in the same order NavPoint.writeToParcel writes them
final class NavPointCreator implements Parcelable.Creator<NavPoint> {
    @Override
    public NavPoint createFromParcel(Parcel in) {
        // Starts from the default constructor and assigns the package-private fields directly,
        // which works only because both classes share a package.
        NavPoint navPoint = new NavPoint();
        navPoint.text=in.readString();
        navPoint.contentPath=in.readString();
        navPoint.playOrder=in.readInt();
        
        navPoint.drawTitleText=in.readString();
        navPoint.magid=in.readString();
        navPoint.count=in.readInt();
        navPoint.pageBeingIndex=in.readInt();
        navPoint.isFreeRead=in.readInt();
        navPoint.bid=in.readInt();
        navPoint.cid=in.readInt();
        return navPoint;
    }

    @Override
    public NavPoint[] newArray(int size) {
        // Returns an array of the given size filled with nulls, as Parcel needs for typed arrays.
        return new NavPoint[size];
    }
}
