package com.solletia.player.scanmovie.barcode;

import com.google.zxing.a_2;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * This class provides the constants to use when the user wants to change the list of barcode formats to scan for.
 */
public final class BarcodeFormats {

  public static final Vector<a_2> supportedFormats;
  private static final Pattern commaPattern = Pattern.compile(",");

  static {
    supportedFormats = new Vector<a_2>(1);
    
    supportedFormats.add(a_2.a);
  }

}
