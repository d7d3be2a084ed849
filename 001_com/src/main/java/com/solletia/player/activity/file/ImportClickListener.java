/*
 * Reacts only to the import button, opening the import screen with argument 1. Clicks from any
 * other view are ignored.
 */
package com.solletia.player.activity.file;

import android.view.View;

import com.solletia.player.R;

/**
 * 按钮点击监听 处理添加
 * 
 */

class ImportClickListener implements View.OnClickListener {

    ImportClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_import) {
            fragment.startImportActivity(1);
        }
    }

    final VideoFragment fragment;

}
