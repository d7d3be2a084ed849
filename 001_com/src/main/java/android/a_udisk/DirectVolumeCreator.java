/*
 * Rebuilds a DirectVolume in the order DirectVolume.writeToParcel writes it. The path list is read
 * into a fresh list with the system class loader, and only a stored 1 restores removable as true.
 */
package android.a_udisk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class DirectVolumeCreator implements Parcelable.Creator<DirectVolume> {
    @Override
    public DirectVolume createFromParcel(Parcel in) {
        String label = in.readString();
        String mountPoint = in.readString();
        String part = in.readString();
        ArrayList<String> paths = new ArrayList<String>();
        in.readList(paths, ClassLoader.getSystemClassLoader());
        boolean removable = in.readInt() == 1;
        return new DirectVolume(label, mountPoint, part, paths, removable);
    }

    @Override
    public DirectVolume[] newArray(int size) {
        return new DirectVolume[size];
    }
}
