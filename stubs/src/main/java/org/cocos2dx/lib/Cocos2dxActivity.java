// Stands in for the Cocos2d-x engine's Cocos2dxActivity: a plain Activity that holds the game's frame.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The engine draws the game into this frame; the stand-in leaves it empty.
		setContentView(new FrameLayout(this));
	}
}
