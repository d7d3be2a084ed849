/*
 * Reads the volume through DirectVolume.CREATOR and then the path, mirroring
 * DevInfo.writeToParcel; MMCInfoCreator reuses it to read the leading part of an MMCInfo.
 */
package android.a_udisk;

import android.os.Parcel;
import android.os.Parcelable;

class DevInfoCreator implements Parcelable.Creator<DevInfo> {
    @Override
    public DevInfo createFromParcel(Parcel in) {
        DirectVolume volume = DirectVolume.CREATOR.createFromParcel(in);
        String path = in.readString();
        return new DevInfo(volume, path);
    }

    @Override
    public DevInfo[] newArray(int size) {
        return new DevInfo[size];
    }
}
