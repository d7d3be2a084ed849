/*
 * Rebuilds a USBInfo from a Parcel. It reads the DevInfo part, then the LUN, ids and strings, in
 * exactly the order USBInfo.writeToParcel writes them, and passes them to the value constructor.
 */
package android.a_udisk;

import android.hardware.usb.UsbDevice;
import android.os.Parcel;
import android.os.Parcelable;

class UsbInfoCreator
	implements Parcelable.Creator<USBInfo>
{

	@Override
	public USBInfo createFromParcel(Parcel parcel)
	{
		DevInfo info = DevInfo.CREATOR.createFromParcel(parcel);
		int lun = parcel.readInt();
		int vendorId = parcel.readInt();
		int productId = parcel.readInt();
		String product = parcel.readString();
		String manufacturer = parcel.readString();
		String serial = parcel.readString();
		UsbDevice device = null;

		// A UsbDevice is read only when the writer's flag was 1.
		if (parcel.readInt() == 1)
			device = UsbDevice.CREATOR.createFromParcel(parcel);

		return new USBInfo(info, lun, vendorId, productId, product, manufacturer, serial, device);
	}

	@Override
	public USBInfo[] newArray(int size)
	{
		return new USBInfo[size];
	}

}
