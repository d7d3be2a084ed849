package com.solletia.player.widget.dialog;
public interface OnMenuDismissListener {
}
