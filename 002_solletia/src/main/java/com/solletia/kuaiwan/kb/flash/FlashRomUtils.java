/*
 * Shows a flash or rom badge on an image view according to a game's class string.
 */
package com.solletia.kuaiwan.kb.flash;

import android.view.View;
import android.widget.ImageView;

import com.solletia.kuaiwan.kb.R;

public class FlashRomUtils
{
	/**
	 * gameClass must not be null because equals is called on it; an unknown class or isShow false
	 * sets the view INVISIBLE, which keeps its layout space.
	 */
	public static void setIcon(String gameClass,ImageView view,boolean isShow){
		if(gameClass.equals("flash") && isShow){
			view.setVisibility(View.VISIBLE);
			view.setImageResource(R.drawable.flash_icon);
		}else if(gameClass.equals("rom") && isShow){
			view.setVisibility(View.VISIBLE);
			view.setImageResource(R.drawable.rom_icon);
		}
		else{
			view.setVisibility(View.INVISIBLE);
		}
	}
}
