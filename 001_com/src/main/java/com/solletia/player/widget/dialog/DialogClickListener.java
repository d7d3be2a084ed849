package com.solletia.player.widget.dialog;
import android.content.DialogInterface;
public interface DialogClickListener {
	boolean onClick(DialogInterface dialog, int which);
}
