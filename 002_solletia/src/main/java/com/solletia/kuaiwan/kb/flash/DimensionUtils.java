/*
 * Static helper that takes a context and a dimension and returns zero for every input.
 */
package com.solletia.kuaiwan.kb.flash;

import android.content.Context;

public class DimensionUtils {

	public static int getValue(Context context,int dimension){
		return 0;
	}
}
