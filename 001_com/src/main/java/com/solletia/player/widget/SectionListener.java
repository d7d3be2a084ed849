package com.solletia.player.widget;

/**
 * Empty interface; SectionHeaderAdapter only stores the instance.
 */
public interface SectionListener {

}
