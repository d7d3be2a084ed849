/*
 * Callback with one no-argument action, used to pass room actions along.
 */
package com.solletia.player.activity.tuitui;

public interface ActionListener {

  void onAction();

}
