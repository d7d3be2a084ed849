/*
 * Rebuilds SubmitOrderParam objects from a Parcel and sizes arrays for Android's Parcelable
 * machinery, through the instance held in SubmitOrderParam.CREATOR.
 */
package com.solletia.player.platform.core.mapping;

import android.os.Parcel;
import android.os.Parcelable;

final class SubmitOrderParamCreator implements Parcelable.Creator<SubmitOrderParam> {

	public SubmitOrderParam createFromParcel(Parcel source) {
		return new SubmitOrderParam(source);
	}
	
	public SubmitOrderParam[] newArray(int size) {
		return new SubmitOrderParam[size];
	}
	

}
