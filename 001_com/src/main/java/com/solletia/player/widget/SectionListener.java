package com.solletia.player.widget;

/**
 * Empty interface; SectionAdapter2 only stores the instance.
 */
public interface SectionListener {

}
