package com.solletia.player.widget.dialog;
public class EditAction {
}
