package com.solletia.player.widget;

public class SimpleProgressBar {
}
