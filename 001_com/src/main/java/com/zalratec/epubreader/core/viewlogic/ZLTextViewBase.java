/*
 * Extends ZLView with an ImageFitting choice of none, covers or all; the constructor only forwards
 * the application.
 */
package com.zalratec.epubreader.core.viewlogic;

import com.zalratec.epubreader.core.application.ZLApplication;

abstract class ZLTextViewBase extends ZLView {
    ZLTextViewBase(ZLApplication application) {
        super(application);
    }

    public enum ImageFitting {
        none,
        covers,
        all
    }
}
