/*
 * Mutable pair of an int type, default 0, and a Bundle, with no behavior.
 */
package com.solletia.player.activity;

import android.os.Bundle;

public class ExtraHolder {
    public int type = 0;
    public Bundle bundle;
}
