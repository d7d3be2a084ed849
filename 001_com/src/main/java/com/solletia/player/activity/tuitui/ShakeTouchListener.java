/*
 * Maps touches to the fragment's touch-down and touch-up handlers. Cancel is treated like a
 * release, so an interrupted gesture still ends with onTouchUp. It returns false, so the event is
 * not consumed.
 */
package com.solletia.player.activity.tuitui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下与松开处理
 */
class ShakeTouchListener implements View.OnTouchListener {

  final TTShakeFragment fragment;

  ShakeTouchListener(TTShakeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      fragment.onTouchDown();
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      fragment.onTouchUp();
      break;
    }
    return false;
  }

}
