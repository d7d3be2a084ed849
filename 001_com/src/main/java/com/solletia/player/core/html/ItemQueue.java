/*
 * Marker interface extending the raw java.util.Queue without adding members.
 */
package com.solletia.player.core.html;

import java.util.Queue;

public interface ItemQueue extends Queue {

}
