/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.solletia.player.activity.tuitui;

public interface TTUiMarker {
}
