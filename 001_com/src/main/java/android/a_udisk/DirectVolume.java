/*
 * Models one storage volume: a label, a mount point, a partition mode such as "auto" or "manual",
 * a duplicate-free list of sysfs paths and a removable flag. isMounted first asks the system mount
 * service through reflection. If that service does not report a "manual" volume as mounted,
 * isMounted falls back to a shell glob run by exec and checked by findFile. writeToParcel writes
 * the fields in the order DirectVolumeCreator reads them.
 */
package android.a_udisk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DirectVolume implements Parcelable {
    public static final Parcelable.Creator<DirectVolume> CREATOR = new DirectVolumeCreator();
    public String mLable;
    private String mMountPoint;
    private String mPart;
    /**
     * Holds the sysfs directories that DiskManager searches for block devices when the volume is
     * not mounted.
     */
    public ArrayList<String> mPaths = new ArrayList<String>();
    private boolean mRemovable;

    public DirectVolume(String mLable, String mMountPoint, String mPart) {
        this.mLable = mLable;
        this.mMountPoint = mMountPoint;
        this.mPart = mPart;
    }

    /**
     * Keeps the caller's list object itself, so later add calls change that same list.
     */
    public DirectVolume(String mLable, String mMountPoint, String mPart, ArrayList<String> mPaths, boolean mRemovalbe) {
        this.mLable = mLable;
        this.mMountPoint = mMountPoint;
        this.mPart = mPart;
        this.mPaths = mPaths;
        this.mRemovable = mRemovalbe;
    }

    /**
     * Feeds the command and "exit" to a fresh sh and then closes stdin, so the shell ends and the
     * read loop reaches end of stream. Returns stdout lines each ending in "\n"; on error it
     * returns whatever was read so far, possibly "". Stderr is discarded.
     */
    private String exec(String command) {
        String result = "";
        Process ps = null;
        try {
            ps = Runtime.getRuntime().exec("sh");
            DataInputStream inStream = new DataInputStream(ps.getInputStream());
            DataOutputStream outStream = new DataOutputStream(ps.getOutputStream());
            // stderr goes to /dev/null, so an unread pipe never blocks the shell
            outStream.writeBytes("exec 2>/dev/null\n");
            outStream.writeBytes(command + "\n");
            outStream.writeBytes("exit\n");
            outStream.flush();
            outStream.close();
            BufferedReader r = new BufferedReader(new InputStreamReader(inStream));
            String line;
            while ((line = r.readLine()) != null) {
                result += line + "\n";
            }
            ps.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.getInputStream().close();
                    ps.getErrorStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ps.destroy();
            }
        }
        return result;
    }

    /**
     * Runs the command and returns true when the first output line holds no '*', that is, when the
     * glob expanded. Empty output also counts as true, because splitting "" yields one empty
     * string.
     */
    private boolean findFile(String file) {
        String[] result = exec(file).split("\\n");
        return result[0].lastIndexOf('*') == -1;
    }

    /**
     * The linear scan keeps the list free of duplicates, so an equal path is ignored.
     */
    public void add(String path) {
        int N = mPaths.size();
        for (int i = 0; i < N; i++) {
            if (mPaths.get(i).equals(path))
                return;
        }
        mPaths.add(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLabel() {
        return mLable;
    }

    public String getPart() {
        return mPart;
    }

    public String getPath() {
        return mMountPoint;
    }

    /**
     * Reaches android.os.ServiceManager and IMountService by name. Any failure there is swallowed
     * and leaves state empty, which counts as not mounted.
     */
    public boolean isMounted() {
        String state = "";
        try {
            Class<?> servicemanager = Class.forName("android.os.ServiceManager");
            Object service = servicemanager.getMethod("getService", String.class).invoke(null, "mount");
            Object mountservice = Class.forName("android.os.storage.IMountService$Stub").getMethod("asInterface", IBinder.class).invoke(null, service);
            state = (String) Class.forName("android.os.storage.IMountService").getMethod("getVolumeState", String.class).invoke(mountservice, mMountPoint);
        } catch (Exception e) {
        }

        if (!state.equals("mounted")) {
            if (mPart.equals("manual")) {
                // the shell leaves the glob unexpanded when nothing matches
                String path = "for i in " + mMountPoint + ";do echo $i;done";
                // For mount point /data/system/scsi/Disk, an existing /data/system/scsi/Disk1 is
                // echoed without a '*', so the volume counts as mounted.
                if (findFile(path + "*"))
                    state = "mounted";
            }
        }
        return state.equals("mounted");
    }

    public boolean isRemovable() {
        return mRemovable;
    }

    public void set(boolean removable) {
        mRemovable = removable;
    }

    public void setMountPoint(String mountPoint) {
        mMountPoint = mountPoint;
    }

    @Override
    public String toString() {
        return "DirectVolume[mLable=" + mLable +
                ",mMountPoint=" + mMountPoint +
                ",mPart=" + mPart +
                ",mPaths=" + mPaths +
                ",mRemovable=" + mRemovable + "]";
    }

    /**
     * The order must match DirectVolumeCreator: label, mount point, part, path list, then
     * removable written as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(mLable);
        out.writeString(mMountPoint);
        out.writeString(mPart);
        out.writeList(mPaths);
        out.writeInt(mRemovable ? 1 : 0);
    }
}
