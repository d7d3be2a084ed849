/*
 * Builds a fresh DiskManager on each call, which redoes the table and the shell searches. Returns
 * the mount point of the first USB device whose vendor and product ids equal the two constants, or
 * null if none matches.
 */
package android.a_udisk;

import android.content.Context;

public class UDisk {
    public static String findUDisk(Context context) {
        DiskManager diskManager = new DiskManager(context);
        DevInfo[] infos = diskManager.getVolumeInfo();
        for (DevInfo info : infos) {
            if (info.getType() == DevInfo.DevType.DT_USB) {
                USBInfo usbInfo = (USBInfo)info;
                if (usbInfo.getVendorId() == 0x8644 && usbInfo.getProductId() == 0x8003)
                {
                    return info.getVolume().getPath();
                }
            }
        }
        return null;
    }
}
