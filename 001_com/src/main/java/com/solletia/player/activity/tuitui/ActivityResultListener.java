/*
 * Activity-result hook. ShakeResultHandler returns true for request code 2 and false for every
 * other code.
 */
package com.solletia.player.activity.tuitui;

import android.content.Intent;

public interface ActivityResultListener {

	public boolean onActivityResult(int requestCode, int resultCode, Intent data);

}
