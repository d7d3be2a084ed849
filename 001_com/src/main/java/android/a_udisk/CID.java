/*
 * Holds the six identity fields of a memory card, either passed in directly or decoded from the
 * 32-character hex text of its 16-byte identification record. writeToParcel writes the fields in
 * the order CIDCreator reads them back into the six-argument constructor.
 */
package android.a_udisk;

import android.os.Parcel;
import android.os.Parcelable;

public class CID implements Parcelable {
    public static final Parcelable.Creator<CID> CREATOR = new CIDCreator();

    /* Manufacturer ID */
    private int mMID;

    /* OEM ID */
    private int mOID;

    /* Product name */
    private String mPNM;

    /* Product revision */
    private String mPRV;

    /* Product serial number */
    private int mPSN;

    /* Manufacuring date */
    private String mMDT;

    public CID(int mid, int oid, String pnm, String prv, int psn, String mdt) {
        mMID = mid;
        mOID = oid;
        mPNM = pnm;
        mPRV = prv;
        mPSN = psn;
        mMDT = mdt;
    }

    /**
     * Reads two hex digits per byte. Null text, a length other than 32 or any non-hex pair returns
     * before any field is set, which leaves the ints 0 and the strings null.
     */
    public CID(String cid) {
        if (cid == null || cid.length() != 32) {
            return;
        }

        byte[] cidBytes = new byte[16];
        for (int i = 0; i < 16; ++i) {
            try {
                cidBytes[i] = (byte) Integer.parseInt(
                        cid.substring(i * 2, i * 2 + 2), 16);
            } catch (NumberFormatException e) {
                return;
            }
        }

        mMID = 0xff & cidBytes[0];
        mOID = ((0xff & cidBytes[1]) << 8) | (0xff & cidBytes[2]);
        mPNM = new String(cidBytes, 3, 5);

        int prv = cidBytes[8] & 0xff;
        // The high and low nibbles of byte 8 become "major.minor", so 0x12 gives "1.2".
        mPRV = String.format("%d.%d", (prv >> 4) & 0xf, prv & 0xf);

        // Bytes 9 to 12 form a big-endian int, so a first byte of 0x80 or more gives a negative
        // serial.
        mPSN = ((0xff & cidBytes[9]) << 24)
                | ((0xff & cidBytes[10]) << 16)
                | ((0xff & cidBytes[11]) << 8)
                | (0xff & cidBytes[12]);

        // The year is 2000 plus 16 times the low nibble of byte 13 plus the high nibble of byte
        // 14, and the month is the low nibble of byte 14. Bytes 0x01 and 0x45 give 2000 + 16 + 4 =
        // 2020 and month 5, so "2020-5".
        mMDT = String.format("%d-%d", 2000 + ((cidBytes[13] & 0xf) << 4) + ((cidBytes[14] & 0xf0) >> 4),
                cidBytes[14] & 0xf);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMDT() {
        return mMDT;
    }

    public int getMID() {
        return mMID;
    }

    public int getOID() {
        return mOID;
    }

    public String getPNM() {
        return mPNM;
    }

    public String getPRV() {
        return mPRV;
    }

    public int getPSN() {
        return mPSN;
    }

    @Override
    public String toString() {
        return "CID[mMID=" + mMID +
                ",mOID=" + mOID +
                ",mPNM=" + mPNM +
                ",mPRV=" + mPRV +
                ",mPSN=" + mPSN +
                ",mMDT=" + mMDT + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeInt(mMID);
        out.writeInt(mOID);
        out.writeString(mPNM);
        out.writeString(mPRV);
        out.writeInt(mPSN);
        out.writeString(mMDT);
    }
}
