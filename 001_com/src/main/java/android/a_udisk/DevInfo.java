/*
 * Describes one found storage device as its volume entry plus a device path. It reports an unknown
 * type unless a subclass such as MMCInfo overrides getType. Parceling writes the volume's fields
 * first and the path last, which is the order DevInfoCreator reads.
 */
package android.a_udisk;

import android.os.Parcel;
import android.os.Parcelable;

public class DevInfo implements Parcelable {
    public static final Parcelable.Creator<DevInfo> CREATOR = new DevInfoCreator();
    public DirectVolume mVolume;
    public String mPath;

    public enum DevType {
        DT_MMC,
        DT_USB,
        DT_UNKNOWN
    }

    /**
     * Copies the two references, so both objects share one DirectVolume.
     */
    public DevInfo(DevInfo devInfo) {
        mVolume = devInfo.getVolume();
        mPath = devInfo.getPath();
    }

    public DevInfo(DirectVolume mVolume, String mPath) {
        this.mVolume = mVolume;
        this.mPath = mPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    String getPath() {
        return mPath;
    }

    public DevType getType() {
        return DevType.DT_UNKNOWN;
    }

    public DirectVolume getVolume() {
        return mVolume;
    }

    @Override
    public String toString() {
        return "DevInfo[mVolume=" + mVolume + ",mPath=" + mPath + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        mVolume.writeToParcel(out, flag);
        out.writeString(mPath);
    }
}
