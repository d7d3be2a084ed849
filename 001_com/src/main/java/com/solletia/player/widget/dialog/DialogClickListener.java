package com.solletia.player.widget.dialog;

public interface DialogClickListener {
}
