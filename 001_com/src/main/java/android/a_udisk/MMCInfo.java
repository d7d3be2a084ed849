/*
 * Extends DevInfo for an mmc block device with the card's identification record. The path
 * constructor climbs to the card directory and decodes the first line of its "cid" file into a
 * CID. Parceling appends that CID after the DevInfo fields.
 */
package android.a_udisk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MMCInfo extends DevInfo implements Parcelable {
    public static final Parcelable.Creator<MMCInfo> CREATOR = new MMCInfoCreator();
    private CID mCID;

    public MMCInfo(DevInfo devInfo, CID cid) {
        super(devInfo);
        mCID = cid;
    }

    public MMCInfo(DirectVolume dv, String path) {
        super(dv, path);
        File f = new File(path + "/partition");
        int segments, m;
        // A partition directory holds a "partition" file and sits one level deeper, so three
        // segments are cut instead of two. Both ".../card/block/mmcblk0/mmcblk0p1" and
        // ".../card/block/mmcblk0" give ".../card". With too few slashes, substring throws, and
        // createDevInfo then returns null.
        if (f.exists())
            segments = 3;
        else
            segments = 2;
        int end = path.length();
        for (m = 0; m < segments; m++) {
            end--;
            end = path.lastIndexOf('/', end);
        }
        String cardPath = path.substring(0, end);
        mCID = new CID(getLine(cardPath, "cid"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CID getCID() {
        return mCID;
    }

    /**
     * Returns the first line, or "" when the file is empty or unreadable; the CID constructor
     * rejects "" and leaves its fields unset.
     */
    String getLine(String dir, String fn) {
        String line = null;
        FileReader r = null;
        try {
            r = new FileReader(dir + "/" + fn);
            BufferedReader buffer = new BufferedReader(r);
            line = buffer.readLine();
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (r != null)
                try { r.close(); } catch (IOException e) {}
        }
        return line == null ? "" : line;
    }

    @Override
    public DevType getType() {
        return DevType.DT_MMC;
    }

    @Override
    public String toString() {
        return "MMCInfo[mVolume=" + mVolume +
                ",mPath=" + mPath +
                ",mCID=" + mCID + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        super.writeToParcel(out, flag);
        mCID.writeToParcel(out, flag);
    }
}
