/*
 * An RGB color whose channels are masked to 0 through 255, convertible to and from a packed
 * 0xRRGGBB int that also serves as its hash.
 */
package com.zalratec.epubreader.core.utils;

public final class ZLColor {
    public final short Red;
    public final short Green;
    public final short Blue;

    public ZLColor(int red, int green, int blue) {
        Red = (short) (red & 0xFF);
        Green = (short) (green & 0xFF);
        Blue = (short) (blue & 0xFF);
    }

    public ZLColor(int color) {
        // Bits above the low 24 are dropped, so 0xFF336699 gives (0x33, 0x66, 0x99).
        this((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
    }

    public int intValue() {
        return (Red << 16) + (Green << 8) + Blue;
    }

    @Override
    public String toString() {
        return "ZLColor(" + Red + ", " + Green + ", " + Blue + ")";
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ZLColor)) {
            return false;
        }
        ZLColor color = (ZLColor)object;
        // Equality compares only the three channels, matching hashCode, which packs the same three
        // values.
        return color.Red == Red && color.Green == Green && color.Blue == Blue;
    }

    @Override
    public int hashCode() {
        return intValue();
    }
}
