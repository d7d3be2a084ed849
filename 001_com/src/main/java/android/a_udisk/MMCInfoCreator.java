/*
 * Reads the DevInfo part with DevInfo.CREATOR and then the CID, the order MMCInfo.writeToParcel
 * writes them, and joins the two through the copying constructor.
 */
package android.a_udisk;

import android.os.Parcel;
import android.os.Parcelable;

class MMCInfoCreator implements Parcelable.Creator<MMCInfo> {
    @Override
    public MMCInfo createFromParcel(Parcel in) {
        DevInfo devInfo = DevInfo.CREATOR.createFromParcel(in);
        CID cid = CID.CREATOR.createFromParcel(in);
        return new MMCInfo(devInfo, cid);
    }

    @Override
    public MMCInfo[] newArray(int size) {
        return new MMCInfo[size];
    }
}
