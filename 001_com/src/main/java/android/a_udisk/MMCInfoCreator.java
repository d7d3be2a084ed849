package android.a_udisk;

import android.os.Parcel;
import android.os.Parcelable;

class MMCInfoCreator implements Parcelable.Creator<MMCInfo> {
    @Override
    public MMCInfo createFromParcel(Parcel in) {
        // Reads the DevInfo part first and then the CID, matching MMCInfo.writeToParcel. The
        // DevInfo's volume and path are carried into a new MMCInfo.
        MMCInfo dl = null;
        DevInfo di = DevInfo.CREATOR.createFromParcel(in);
        CID cid = CID.CREATOR.createFromParcel(in);
        dl = new MMCInfo(di, cid);
        return dl;
    }

    @Override
    public MMCInfo[] newArray(int size) {
        return new MMCInfo[size];
    }
}
