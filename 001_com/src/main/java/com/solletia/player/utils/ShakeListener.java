package com.solletia.player.utils;

import com.solletia.player.scanmovie.ui.scan.FocusCallback;

/**
 * 摇一摇通知 (the same call as the scan screen's FocusCallback)
 */
public interface ShakeListener extends FocusCallback {
}
