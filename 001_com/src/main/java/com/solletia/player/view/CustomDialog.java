package com.solletia.player.view;

public class CustomDialog {
}
