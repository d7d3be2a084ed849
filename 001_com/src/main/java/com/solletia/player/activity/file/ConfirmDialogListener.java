/*
 * Handles the confirm dialogs opened by MenuItemSelectListener, keyed by button id. Id 10 removes
 * the selection from the cloud and makes it public, and 11 deletes the selection. Ids 12 and 13
 * delete local files with false or true. Id 14 adds the selection to the cloud or asks for a
 * platform login. Other ids, such as cancel 0, return without leaving edit mode.
 */
package com.solletia.player.activity.file;

import android.content.DialogInterface;

import com.solletia.player.core.pref.TipPreferences;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;

class ConfirmDialogListener implements DialogClickListener {


    ConfirmDialogListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onClick(DialogInterface dialog, int id) {

        switch (id) {
        case 10: {
            // With the no-tip box ticked, key 3 is stored, and MenuItemSelectListener checks that
            // key before showing this dialog again.
            if (DialogHelper.isNoTipChecked()) {
                TipPreferences.setNoTip(fragment.activity, 3, true);
            }
            boolean startRemoving = fragment.removeSelectedFromCloud();
            // 私有云->公开 将当前转换公开状态
            fragment.togglePrivateFile(false);
            String username = VipManager.getInstance().getUserName();
            // The no-user tip shows only when no removal started and no user name is known.
            if (!startRemoving && username == null) {
                fragment.showNoUserTip();
            }

        }
            break;

        case 11: {
            // Key 22 is shared by ids 11 and 14, the two action buttons of the same dialog.
            if (DialogHelper.isNoTipChecked()) {
                TipPreferences.setNoTip(fragment.activity, 22, true);
            }
            fragment.deleteSelected();
        }
            break;
        case 12: {
            fragment.deleteSelectedLocal(false);
        }
            break;
        case 13: {
            fragment.deleteSelectedLocal(true);
        }
            break;
        case 14: {
            if (DialogHelper.isNoTipChecked()) {
                TipPreferences.setNoTip(fragment.activity, 22, true);
            }
            if (VipManager.getInstance().isLoggedIn()) {
                fragment.addSelectedToCloud();
            } else {
                // Returns at once, so edit mode stays on while the login runs.
                fragment.startPlatformLogin(101);
                return true;
            }
        }
        default:
            return true;
        }
        if (fragment.editMode) {
            fragment.toggleEditMode();
        }
        return true;
    }


    final VideoFragment fragment;


}
