/*
 * Finds the storage devices present. The constructor builds the volume table once from
 * /system/etc/vold.fstab, adds a fixed "manual" entry, then merges in the volumes that
 * StorageManager reports through reflected methods. getVolumeInfo walks that table. For a mounted
 * volume it finds the block device in the mount command's output; otherwise it globs the volume's
 * sysfs paths for mmc or SCSI disk devices. createDevInfo wraps each hit in a DevInfo, MMCInfo or
 * USBInfo, and a manual entry's mount point rewritten by getVolumeInfo stays in the table for
 * later calls.
 */
package android.a_udisk;

import android.content.Context;
import android.os.storage.StorageManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class DiskManager {
    /**
     * These are set in the constructor. If a lookup fails, that Method and the ones after it stay
     * null, so the invoke in ProcessVolume throws, its catch ends the merge, and the table keeps
     * only the entries read from fstab.
     */
    private Method getVolumeList;
    private Method getPath;
    private Method isRemovable;
    private Context context;

    StorageManager sm;
    DirectVolume[] directVolumes;

    public DiskManager(Context c) {
        context = c;
        sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            getVolumeList = sm.getClass().getMethod("getVolumeList");
            Class<?> svClass = Class.forName("android.os.storage.StorageVolume");
            getPath = svClass.getMethod("getPath");
            isRemovable = svClass.getMethod("isRemovable");
        } catch (Exception e) {
            e.printStackTrace();
        }
        directVolumes = ProcessVolume();
    }

    /**
     * Each data line needs at least four fields. "dev_mount" takes its part from the fourth field
     * and its paths from the fifth on. "dynamic_dev_mount" uses part "auto" and takes paths from
     * the fourth field on. Each path gets "/sys" prepended, and the first field not starting with
     * '/' ends the list. For example, "dev_mount sdcard /mnt/sdcard auto /devices/x" gives mount
     * point /mnt/sdcard, part auto and path /sys/devices/x.
     */
    private DirectVolume[] ProcessVolume() {
        ArrayList<DirectVolume> volumes = new ArrayList<DirectVolume>();
        BufferedReader bufferedReader = null;
        try {
            FileReader fstab = new FileReader("/system/etc/vold.fstab");
            bufferedReader = new BufferedReader(fstab);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.length() == 0 || line.charAt(0) == '#') {
                    continue;
                }
                String[] fields;
                // Fields are split on each run of spaces or tabs.
                fields = line.trim().split("[ \\t]+");
                if (fields.length < 4) {
                    continue;
                }
                DirectVolume dv;
                int j;

                if (fields[0].equals("dev_mount")) {
                    dv = new DirectVolume(fields[1], fields[2], fields[3]);
                    j = 4;
                } else if (fields[0].equals("dynamic_dev_mount")) {
                    dv = new DirectVolume(fields[1], fields[2], "auto");
                    j = 3;
                } else {
                    continue;
                }
                for (; j < fields.length; j++) {
                    if (fields[j].charAt(0) == '/') {
                        dv.add("/sys" + fields[j]);
                    } else {
                        break;
                    }
                }
                volumes.add(dv);
            }
            bufferedReader.close();
            // The fixed manual entry is added only after the whole table was read, so if fstab
            // cannot be opened or read it is left out.
            DirectVolume extra = new DirectVolume("Disk", "/data/system/scsi/Disk", "manual");
            extra.set(true);
            extra.add("/data/system/scsi/Disk");
            volumes.add(extra);
        } catch (IOException e) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        // Each volume the storage manager reports updates the first table entry whose mount point
        // is the reported path or a folder above it (a manual entry's mount point is a plain
        // prefix). That entry takes over the reported path and removable flag.
        try {
            Object[] storageVolumes = (Object[]) getVolumeList.invoke(sm);
            for (Object sv : storageVolumes) {
                String path = (String) getPath.invoke(sv);
                Boolean removable = (Boolean) isRemovable.invoke(sv);
                // The size is read again for each reported volume, so an entry added for an
                // earlier unmatched path can match a later one.
                int N = volumes.size();
                boolean findit = false;
                for (int i = 0; i < N; i++) {
                    DirectVolume dv = volumes.get(i);
                    String prefix = dv.getPart().equals("manual") ? dv.getPath() : dv.getPath() + "/";
                    // For entry /mnt/sdcard with part auto the prefix is /mnt/sdcard/, so
                    // /mnt/sdcard/ext matches but /mnt/sdcard2 does not; the manual entry
                    // /data/system/scsi/Disk also matches /data/system/scsi/Disk1.
                    if (path.equals(dv.getPath()) || path.startsWith(prefix)) {
                        dv.set(removable);
                        dv.setMountPoint(path);
                        findit = true;
                        break;
                    }
                }
                if (!findit) {
                    DirectVolume dv = new DirectVolume("", path, "auto");
                    dv.set(removable);
                    // An unmatched path becomes an unlabelled "auto" entry at the front of the
                    // table, so such volumes come before the fstab entries in getVolumeInfo's
                    // output.
                    volumes.add(0, dv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int N = volumes.size();
        DirectVolume[] result = new DirectVolume[N];
        for (int i = 0; i < N; i++) {
            result[i] = (DirectVolume) volumes.get(i);
        }
        return result;
    }

    /**
     * The type comes from the last path segment. For a volume with sysfs paths, a segment
     * containing "mmc" gives MMCInfo, "fuse" gives a plain DevInfo, and anything else gives
     * USBInfo; for example ".../block/mmcblk0/mmcblk0p1" gives MMCInfo. Without sysfs paths, only
     * a label that contains USB once upper-cased gives USBInfo. Any exception from a constructor
     * yields null, which the caller drops.
     */
    private DevInfo createDevInfo(DirectVolume dv, String path) {
        DevInfo devInfo = null;
        try {
            if (dv.mPaths.size() > 0) {
                int i = path.lastIndexOf('/');
                if (path.indexOf("mmc", i + 1) != -1) {
                    devInfo = new MMCInfo(dv, path);
                } else {
                    if (path.indexOf("fuse", i + 1) != -1)
                        devInfo = new DevInfo(dv, path);
                    else
                        devInfo = new USBInfo(context, dv, path);
                }
            } else {
                if (dv.mLable.toUpperCase(Locale.getDefault()).indexOf("USB") != -1)
                    devInfo = new USBInfo(context, dv, path);
                else {
                    devInfo = new DevInfo(dv, path);
                }
            }
        } catch (Exception e) {
        }
        return devInfo;
    }

    private ArrayList<String> searchPath(String fs, int depth) {
        ArrayList<String> result = new ArrayList<String>();
        String path = "";
        String[] tmp;
        for (int i = 0; i < depth; i++) {
            String subPath = String.format(fs, path);
            tmp = exec(subPath).split("\\n");
            for (int j = 0; j < tmp.length; j++) {
                // an unexpanded glob means nothing matched
                if (tmp[j].lastIndexOf('*') != -1)
                    break;
                File f = new File(tmp[j]);
                try {
                    String canonicPath = f.getCanonicalPath();
                    tmp[j] = canonicPath;
                } catch (IOException e) {
                    continue;
                }
                boolean duplicated = false;
                int M = result.size();
                for (int k = 0; k < M; k++) {
                    if (result.get(k).equals(tmp[j])) {
                        duplicated = true;
                        break;
                    }
                }
                if (!duplicated) {
                    result.add(tmp[j]);
                }
            }
            path += "*/";
        }
        return result;
    }

    /**
     * Sends the command to a fresh sh on stdin and closes stdin so the shell exits and reading
     * reaches end of stream. Returns each stdout line with "\n" appended, or what was read before
     * an error; errors while closing are ignored.
     */
    public String exec(String command) {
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
                }
                ps.destroy();
            }
        }
        return result;
    }

    /**
     * Runs mount once and returns at most one DevInfo per table entry, in table order. An entry
     * whose device is not found is left out.
     */
    public DevInfo[] getVolumeInfo() {
        ArrayList<DevInfo> devList = new ArrayList<DevInfo>();

        String[] devs, tmp;
        int N = 0;
        String path;
        devs = exec("mount").split("\n");
        for (DirectVolume dv : directVolumes) {
            N = dv.mPaths.size();
            DevInfo devInfo = null;
            if (dv.isMounted()) {
                String dev = null;
                String mountpoint;
                for (String line : devs) {
                    tmp = line.split(" ");
                    if (tmp[0].charAt(0) == '/') {
                        // Handles both mount output layouts, "dev mountpoint type ..." and "dev on
                        // mountpoint type ...". In the second, field two is "on", so the mount
                        // point is field three.
                        mountpoint = tmp[1];
                        if (mountpoint.charAt(0) != '/')
                            mountpoint = tmp[2];
                        if (dv.getPart().equals("manual")) {
                            String dir = dv.getPath();
                            int n = dir.length();
                            // A manual entry matches any mount point that begins with its text and
                            // takes that mount point over; for example, /data/system/scsi/Disk
                            // matches /data/system/scsi/Disk1.
                            if (mountpoint.length() >= n && mountpoint.substring(0, n).equals(dir)) {
                                dv.setMountPoint(mountpoint);
                                dev = tmp[0];
                                break;
                            }
                        } else {
                            if (dv.getPath().equals(mountpoint)) {
                                dev = tmp[0];
                                break;
                            }
                        }
                    }
                }
                if (dev == null)
                    continue;
                int i = dev.lastIndexOf('/');
                if (i == -1)
                    continue;
                // a "major:minor" device name is resolved through sysfs
                if (dev.indexOf(':', i) != -1) {
                    // For example, "/dev/block/vold/8:1" yields "/sys/dev/block/8:1", whose
                    // canonical path is the device's sysfs directory.
                    File f = new File("/sys/dev/block" + dev.substring(i));
                    try {
                        dev = f.getCanonicalPath();
                    } catch (IOException e) {
                        continue;
                    }
                }
                devInfo = createDevInfo(dv, dev);
            } else {
                // For an unmounted entry, each sysfs path is searched in turn, and the first one
                // that yields an unclaimed device ends the search for this entry.
                for (int j = 0; j < N; j++) {
                    String dir = dv.mPaths.get(j);
                    int index = dir.indexOf("mmc", dir.lastIndexOf('/') + 1);
                    ArrayList<String> result;
                    if (index != -1) {
                        result = searchPath("for i in " + dir + "%s*/*:*/block/mmcblk*;do echo $i;done", 3);
                        for (int i = 0; i < result.size(); i++) {
                            path = result.get(i);
                            if (!path.startsWith(dir))
                                continue;
                            boolean duplicated = false;
                            for (int k = 0; k < devList.size(); k++) {
                                DevInfo di = devList.get(k);
                                String tmpPath = di.getPath();
                                int claimedLength = tmpPath.length();
                                int pathLength = path.length();
                                // A hit counts as taken when an earlier entry's path begins with
                                // it; for example, an earlier ".../mmcblk0/mmcblk0p1" claims
                                // ".../mmcblk0".
                                if (claimedLength >= pathLength && tmpPath.substring(0, pathLength).equals(path)) {
                                    duplicated = true;
                                    break;
                                }
                            }
                            if (!duplicated) {
                                devInfo = createDevInfo(dv, path);
                                break;
                            }
                        }
                    } else {
                        // Runs the same depth search and claim check for sd* block devices under
                        // host and target directories.
                        result = searchPath("for i in " + dir + "%s*/*/*:*/host*/target*:*:*/*:*:*:*/block/sd*;do echo $i;done", 3);
                        for (int i = 0; i < result.size(); i++) {
                            path = result.get(i);
                            boolean duplicated = false;
                            int devIndex = 0;
                            while (devIndex < devList.size()) {
                                DevInfo di = devList.get(devIndex);
                                String tmpPath = di.getPath();
                                int claimedLength = tmpPath.length();
                                int pathLength = path.length();
                                if (claimedLength >= pathLength && tmpPath.substring(0, pathLength).equals(path)) {
                                    duplicated = true;
                                    break;
                                }
                                devIndex++;
                            }
                            if (!duplicated) {
                                devInfo = createDevInfo(dv, path);
                                break;
                            }
                        }
                    }
                    if (devInfo != null)
                        break;
                }
            }
            if (devInfo != null)
                devList.add(devInfo);
        }
        int len = devList.size();
        DevInfo[] result = new DevInfo[len];
        for (int i = 0; i < len; i++) {
            result[i] = (DevInfo) devList.get(i);
        }
        return result;
    }
}
