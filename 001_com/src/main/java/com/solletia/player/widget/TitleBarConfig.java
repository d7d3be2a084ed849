package com.solletia.player.widget;

/**
 * A page's title bar: the name some pages use for ActionBarConfig.
 */
public class TitleBarConfig extends ActionBarConfig {
}
