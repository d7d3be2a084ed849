package com.solletia.player.widget;

public class ActionBarConfig {
}
