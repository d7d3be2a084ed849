package com.solletia.player.widget;

public class ActionBar {
}
