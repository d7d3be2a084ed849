/*
 * Describes one USB storage device from its sysfs block path. The first constructor climbs to the
 * USB device directory, reads the id and string files through getLine, finds the matching
 * UsbDevice through findDevice and takes the LUN from the path. The second constructor takes
 * values that are already known, and UsbInfoCreator uses it to rebuild an instance. writeToParcel
 * must write fields in the same order that UsbInfoCreator reads them.
 */
package android.a_udisk;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class USBInfo extends DevInfo
		implements Parcelable
{
	private int mVendorId;
	private int mProductId;
	private String mProduct;
	private String mManufacturer;
	private String mSerial;
	private UsbDevice mDevice;
	private int mLun;

	public static final Parcelable.Creator<USBInfo> CREATOR = new UsbInfoCreator();

	public USBInfo(Context context, DirectVolume volume, String path)
	{
		super(volume, path);
		
		// A path with a "partition" file is one directory deeper than the whole disk, so one more
		// level is climbed: 7 instead of 6.
		boolean has_partition = (new File(path + "/partition")).exists();
		int det_folder;
		if(has_partition == true)
			det_folder = 7;
		else
			det_folder = 6;

		int end_index = path.length();

        // Walk up the sysfs path to the USB device directory
        for (int i = 0; i < det_folder; i++)
        	end_index = path.lastIndexOf('/', end_index - 1);

        // Each loop step moves end_index back to the previous '/', so the substring drops the last
        // det_folder components. For example, "/a/b/c" with one step gives end_index 4 and "/a/b".
        String usb_path = path.substring(0, end_index);

        try {
        	// idVendor and idProduct are read as hex text. When the file can't be read, getLine
        	// returns "0", which parses to 0, and text that is not hex also falls back to 0.
        	mVendorId = Integer.parseInt(getLine(usb_path, "idVendor"), 16);
        }
        catch (NumberFormatException e) {
        	mVendorId = 0;
        }

        try {
        	mProductId = Integer.parseInt(getLine(usb_path, "idProduct"), 16);
        }
        catch (NumberFormatException e) {
        	mProductId = 0;
        }

        // These strings are stored as read, or as "0" when the file can't be read.
        mProduct = getLine(usb_path, "product");

        mManufacturer = getLine(usb_path, "manufacturer");

        mSerial = getLine(usb_path, "serial");

        // This stays null when uevent has no DEVNAME or UsbManager lists no device by that name.
        mDevice = findDevice(context, usb_path);

        mLun = 0;
        // The LUN is the number between the last ':' before "/block" and "/block". For example,
        // ".../0:0:0:2/block/sda" gives 2. When "/block" is absent, end_index still points into
        // the sysfs path but is ignored, and mLun stays 0.
        int blockIndex = mPath.lastIndexOf("/block");
        if(blockIndex != -1)
        	{
        	end_index = mPath.lastIndexOf(':', blockIndex);
        	}

        if((end_index != -1) && (blockIndex != -1))
        {
        	try
        	{
        		// A segment that is not numeric leaves mLun at 0.
        		mLun = Integer.parseInt(mPath.substring(end_index + 1, blockIndex));
        	}
        	catch (NumberFormatException e){}
        }
	}

	/**
	 * Reads no files; every field comes straight from the arguments, as UsbInfoCreator supplies
	 * them from a Parcel.
	 */
	public USBInfo(DevInfo info, int lun, int vendorId, int productId, String product, String manufacturer,
		     String serial, UsbDevice device)
	{
		super(info);
		this.mLun = lun;
		this.mVendorId = vendorId;
		this.mProductId = productId;
		this.mProduct = product;
		this.mManufacturer = manufacturer;
		this.mSerial = serial;
		this.mDevice = device;
	}
	
	/**
	 * Uses the first "DEVNAME=" line of uevent, prefixed with "/dev/", and returns the UsbManager
	 * device whose getDeviceName equals it. It returns null when the read fails, no such line
	 * exists or nothing matches.
	 */
	private UsbDevice findDevice(Context context, String usb_path)
	{
		FileReader reader = null;
		BufferedReader br;
		String line;
		String dev_name = null;

		try {
			reader = new FileReader(usb_path + "/uevent");
			br = new BufferedReader(reader);
			while ((line = br.readLine()) != null) {
				// The length check of more than 8 means the name after "DEVNAME=" is never empty.
				if ((line.length() > 8) && (line.substring(0, 8).equals("DEVNAME=")) ) {
					dev_name = "/dev/" + line.substring(8);
					break;
				}
			}
			br.close();
		}
		catch (IOException e) {
	        	e.printStackTrace();
	        }
		finally {
			if (reader != null)
				try { reader.close(); } catch (IOException e) {}
		}
		
		if (dev_name == null)
			return null;

		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList(); 
		UsbDevice device;
        for (Iterator<UsbDevice> it = deviceList.values().iterator(); it.hasNext();) {
        	device = it.next();
		    	if (device.getDeviceName().equals(dev_name))
		    		return device;
        }

		return null;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public UsbDevice getDevice()
	{
		return mDevice;
	}

	/**
	 * Returns only the first line of the file. On an IOException or an empty file it returns "0",
	 * so callers never receive null.
	 */
	String getLine(String path, String name)
	{
		FileReader reader = null;
		BufferedReader br;
		String line = null;
		try {
		reader = new FileReader(path + "/" + name);
		br = new BufferedReader(reader);
		line = br.readLine();
		br.close();
		}
		catch (IOException e) {
			e.printStackTrace();
        }
		finally {
			if (reader != null)
				try { reader.close(); } catch (IOException e) {}
		}

        if(line == null)
        	line = "0";

		return line;
	}

	public int getLun()
	{
		return mLun;
	}

	public String getManufacturer()
	{
		return mManufacturer;
	}

	public String getProduct()
	{
		return mProduct;
	}

	public int getProductId()
	{
		return mProductId;
	}

	public String getSerial()
	{
		return mSerial;
	}

	@Override
	public DevInfo.DevType getType()
	{
		return DevInfo.DevType.DT_USB;
	}

	public int getVendorId()
	{
		return mVendorId;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("USBInfo[");
		sb.append("mVolume=").append(mVolume);
		sb.append(",mPath=").append(mPath);
		sb.append(",mVendorId=").append(mVendorId);
		sb.append(",mProductId=").append(mProductId);
		sb.append(",mProduct=").append(mProduct);
		sb.append(",mManufacturer=").append(mManufacturer);
		sb.append(",mSerial=").append(mSerial);
		sb.append(",mDevice=").append(mDevice);
		sb.append("]");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// The DevInfo part goes first because UsbInfoCreator reads it first with DevInfo.CREATOR.
		super.writeToParcel(parcel, flags);
		parcel.writeInt(mLun);
		parcel.writeInt(mVendorId);
		parcel.writeInt(mProductId);
		parcel.writeString(mProduct);
		parcel.writeString(mManufacturer);
		parcel.writeString(mSerial);

		// The 0/1 flag tells the reader whether a UsbDevice follows, since mDevice may be null.
		parcel.writeInt(mDevice == null ? 0 : 1);
		if (mDevice != null)
			mDevice.writeToParcel(parcel, flags);
	}

}
