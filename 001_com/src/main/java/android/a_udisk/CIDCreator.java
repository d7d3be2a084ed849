/*
 * Rebuilds a CID from a Parcel by reading the six fields in the order CID.writeToParcel writes
 * them, so changing the order on only one side would misassign fields.
 */
package android.a_udisk;

import android.os.Parcel;
import android.os.Parcelable;

class CIDCreator implements Parcelable.Creator<CID> {
    @Override
    public CID createFromParcel(Parcel in) {
        int mid = in.readInt();
        int oid = in.readInt();
        String pnm = in.readString();
        String prv = in.readString();
        int psn = in.readInt();
        String mdt = in.readString();

        return new CID(mid, oid, pnm, prv, psn, mdt);
    }

    @Override
    public CID[] newArray(int size) {
        return new CID[size];
    }
}
