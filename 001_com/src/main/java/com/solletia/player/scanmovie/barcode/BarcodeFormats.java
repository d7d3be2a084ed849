package com.solletia.player.scanmovie.barcode;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * This class provides the constants to use when the user wants to change the list of barcode formats to scan for.
 */
public final class BarcodeFormats {

  public static final Vector<BarcodeFormat> supportedFormats;
  private static final Pattern commaPattern = Pattern.compile(",");

  static {
    supportedFormats = new Vector<BarcodeFormat>(1);
    
    supportedFormats.add(BarcodeFormat.QR_CODE);
  }

}
