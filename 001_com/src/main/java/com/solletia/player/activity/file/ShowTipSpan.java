/*
 * A clickable text span that forwards every click to the fragment as onTipClick(1, 0).
 */
package com.solletia.player.activity.file;

import android.text.style.ClickableSpan;
import android.view.View;

class ShowTipSpan extends ClickableSpan {

    final VideoFragment fragment;

    ShowTipSpan(VideoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        fragment.onTipClick(1, 0);
    }

}
