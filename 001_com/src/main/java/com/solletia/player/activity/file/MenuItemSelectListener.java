/*
 * Handles the edit menu for selected files. The actions are private toggling (0), the private flag
 * of addPrivFileOp (1), cloud speed (2), delete (3), details (4) and local file deletion (5).
 * Paths that break end by toggling edit mode. A path that opens a confirm dialog returns early and
 * leaves later steps to ConfirmDialogListener. Login, network and expiry checks gate the cloud
 * actions.
 */
package com.solletia.player.activity.file;

import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.pref.TipPreferences;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.player.widget.dialog.EditAction;
import com.solletia.player.widget.dialog.OnMenuDismissListener;

/**
 * 虚线菜单点击监听
 * 私有相关的添加到私有云
 * 
 */
class MenuItemSelectListener implements OnMenuDismissListener {

    MenuItemSelectListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemSelected(EditAction action) {
        Logger.debug("VideoFragment", "onQvodMenuItemSelected:" + action.actionId);
        switch (action.actionId) {
        case 0:
            // When not logged in, requestPrivateLogin is called, and edit mode is still toggled at
            // the end.
            if (fragment.isUserLoggedIn()) {
                boolean startRemoving = false;
                // State 1 adds the selection to the private cloud. State 2 removes it, behind a
                // confirm dialog with button id 10 unless tip key 3 was turned off.
                if (action.state == 1) {
                    startRemoving = fragment.addSelectedToPrivateCloud();
                } else if (action.state == 2) {
                    if (fragment.selectedItems.size() > 0) {
                        if (!TipPreferences
                                .isNoTip(fragment.activity,
                                        3)) {
                            DialogHelper.setListener(new ConfirmDialogListener(
                                    fragment));
                            DialogHelper
                                    .showCheckDialog(fragment.activity,
                                            fragment.getString(R.string.file_dialog_sure_remove_cloud),
                                            fragment.getString(R.string.cancel),
                                            0,
                                            fragment.getString(R.string.confirm),
                                            10,
                                            fragment.getString(R.string.no_need_tip_again),
                                            false);
                            return;
                        }
                        // With an empty selection this is skipped and startRemoving stays false.
                        startRemoving = fragment.removeSelectedFromCloud();
                    }
                }
                if (action.state == 1) {
                    fragment.togglePrivateFile(true);
                } else if (action.state == 2) {
                    // 私有云处理情况下,应该变成公开,不在索引中
                    fragment.togglePrivateFile(false);
                }
                String username = VipManager.getInstance().getUserName();
                // The no-user tip shows only when nothing was started and no user name is known.
                if (!startRemoving && username == null) {
                    fragment.showNoUserTip();
                }

            } else {
                fragment.requestPrivateLogin();
            }
            break;
        case 1:
            if (fragment.isUserLoggedIn()) {
                if (ToastUtils.checkNetwork(fragment.activity)) {
                    // Uses the state of addPrivFileOp, not that of the chosen action, and changes
                    // nothing without network.
                    if (fragment.addPrivFileOp.state == 1) {
                        fragment.togglePrivateFile(true);

                    } else if (fragment.addPrivFileOp.state == 2) {
                        fragment.togglePrivateFile(false);
                    }
                }
            } else {
                fragment.requestPrivateLogin();
            }
            break;
        case 2:
            if (fragment.isUserLoggedIn() && ToastUtils.checkNetwork(fragment.activity)) {
                // An expired account gets a renew toast and no speed change, but edit mode is
                // still toggled.
                if (VipManager.getInstance().isExpired()) {
                    ToastUtils.showToastRes(fragment.activity,
                            R.string.file_tip_account_need_renew);

                    break;
                }
                if (action.state == 1) {
                    fragment.toggleCloudSpeed(true);

                } else if (action.state == 2) {
                	fragment.toggleCloudSpeed(false);
                }
            }
            break;
        case 3: {
            // 选中项判断
            if (!ToastUtils.checkNetwork(fragment.activity)
                    || fragment.selectedItems.size() == 0) {
                break;
            }

            boolean allPrivate = fragment.isAllSelectedPrivate();
            // When every selected item is private, deletion skips the dialog. Otherwise the dialog
            // offers delete (11) or add to the cloud (14), unless tip key 22 was turned off.
            if (allPrivate) {
                // 私有云删除直接提示应用内 不进行弹出框提示
                fragment.deleteSelected();
                break;
            } else {
                if (!TipPreferences.isNoTip(fragment.activity,
                        22)) {
                    DialogHelper.setListener(new ConfirmDialogListener(fragment));
                    DialogHelper
                            .showCheckDialog(fragment.activity,
                                    "将文件添到私有云可在解放存储空间的同时方便以后欣赏，快试试吧~",
                                    "删除",
                                    11,
                                    "添私有云后删除",
                                    14,
                                    fragment.getString(R.string.no_need_tip_again),
                                    false);
                    return;
                }

                fragment.deleteSelected();
            }
        }
            break;
        case 4:
            fragment.showFileDetail();
            break;
        case 5:
            // Unlike the other actions, an empty selection here returns without toggling edit
            // mode.
            if (fragment.selectedItems.size() == 0) {
                return;
            }
            // Button 13 deletes the files with deleteSelectedLocal(true), and 12 calls it with
            // false.
            DialogHelper.setListener(new ConfirmDialogListener(fragment));
            DialogHelper.showDialog(fragment.activity,
                    fragment.getString(R.string.file_tip_delete_file),
                    fragment.getString(R.string.file_btn_delete_file),
                    13,
                    fragment.getString(R.string.file_btn_do_not_delete_file),
                    12);
            return;
        }

        // Reached by every case that breaks instead of returning.
        fragment.toggleEditMode();
    }
    final VideoFragment fragment;


}
