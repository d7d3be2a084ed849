/*
 * Routes bottom bar buttons. Id 0 opens the add dialog and, for users who are not VIP, also shows
 * a VIP hint in the scroll view. Any other id opens the delete dialog.
 */
package com.solletia.player.activity.file;

import com.solletia.player.core.vip.VipManager;
import com.solletia.player.widget.BottomBarListener;

class BottomBarClickListener implements BottomBarListener {

    BottomBarClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBottomButtonClick(int id) {
        if (id == 0) {
            fragment.showAddDialog();
            if (!VipManager.getInstance().isVip()) {
                fragment.scrollView.showVipHint();
            }

        } else {
            fragment.showDeleteBottomDialog();
        }

    }

    final VideoFragment fragment;

}
