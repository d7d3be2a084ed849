/*
 * A final class declared with no fields or methods.
 */
package com.solletia.player.scanmovie;

public final class ScanConstants {
}
