/*
 * Builds a reusable two-button confirmation dialog. The constructor inflates the layout once and
 * wires both buttons to this object. show() fills in the texts and button ids, sizes the window
 * and displays it. onClick passes the tapped button's id to the listener from the latest show()
 * call, and that id is how the listener tells the two choices apart.
 */
package com.solletia.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solletia.player.activity.ColorIds;
import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;

public class ConfirmDialog implements View.OnClickListener {

	Dialog dialog;
	
	TextView messageView;
	TextView titleView;
	Button positiveButton;
	Button negativeButton;
	
	
	DialogInterface.OnClickListener clickListener;
	
	public ConfirmDialog(Context context) {
		
		dialog = new Dialog(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 

		// With a null parent, the root's XML layout params are not applied, so explicit params are
		// set on the next lines.
		View content = inflater.inflate(LayoutIds2.confirm_dialog, null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		content.setLayoutParams(lp);
		
		messageView = (TextView)content.findViewById(IdRes.dialog_message);
		positiveButton = (Button)content.findViewById(IdRes.dialog_positive);
		negativeButton = (Button)content.findViewById(IdRes.dialog_negative);
		titleView = (TextView)content.findViewById(IdRes.dialog_title);
		dialog.setContentView(content);
		dialog.getWindow().setBackgroundDrawableResource(ColorIds.dialog_background);
		
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		
		
	}
	
	public void show(String positive, int positiveId, String negative, int negativeId, String message, String title, android.content.DialogInterface.OnClickListener listener) {
		
		clickListener = listener;
		
		positiveButton.setText(positive);
		// Replacing the view id makes v.getId() in onClick return positiveId; if both ids are
		// equal, the listener cannot tell the buttons apart.
		positiveButton.setId(positiveId);
		negativeButton.setText(negative);
		negativeButton.setId(negativeId);
		messageView.setText(message);
		titleView.setText(title);
		
		DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
		
		int minEdge = 0;
		if (metrics.widthPixels < metrics.heightPixels) {
			minEdge = metrics.widthPixels;
		} else {
			minEdge = metrics.heightPixels;
		}
		// Width is the smaller of 8/9 of the short screen edge and 320 dp; e.g. 480x800 at density
		// 2: 480*8/9 = 426 (integer division) against 640, so 426 px.
		int preferredWidth = (int)(metrics.density * 320);
		int finalWidth = minEdge * 8 / 9;
		if (finalWidth >= preferredWidth) {
			finalWidth = preferredWidth;
		}
		dialog.getWindow().setLayout(finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getDecorView().requestLayout();
		
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		
		if (clickListener != null) {
			// Gets the dialog and the clicked button's id; nothing here dismisses the dialog, so a
			// tap alone leaves it showing.
			clickListener.onClick(dialog, v.getId());
		}
	}

}
