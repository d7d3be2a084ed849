/*
 * Plain dialog whose content is inflated once, in the constructor, from the flash progress layout
 * with no parent view, so no layout params come from a container.
 */
package com.solletia.kuaiwan.kb.flash;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.solletia.kuaiwan.kb.R;

public class FlashProgressDialog extends Dialog {

	public FlashProgressDialog(Context context) {
		super(context);
		LayoutInflater factory=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(factory.inflate(R.layout.layout_flash_progress_dialog, null));
	}

}
