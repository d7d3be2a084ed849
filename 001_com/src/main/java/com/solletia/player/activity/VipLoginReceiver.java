/*
 * Reacts to login results and logouts for the main activity. A successful login refreshes the
 * activity's fragments, starts a bookmark sync for VIP users and tells WifiConnectMediator; a
 * failure either clears an existing session or falls back to offline login. Logout refreshes the
 * fragments, starts the offline logout task, logs out of VipManager, turns off private mode and
 * notifies WifiConnectMediator.
 */
package com.solletia.player.activity;

import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.internet.WifiConnectMediator;
import com.solletia.player.core.platform.LoginBroadcastReceiver;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.core.website.BookmarkController2;

class VipLoginReceiver extends LoginBroadcastReceiver {

    final QvodMainActivity activity;

    VipLoginReceiver(QvodMainActivity activity) {
        this.activity = activity;
    }

    
    // 登录时接收的处理
    @Override
    public void onLoginResult(int code, String session) {
        // info stays null unless code is 2, so the toast below appears only in that case.
        String info = null;
        if (code == 0) {
            
            Logger.info("QvodMainActivity", "logined "
                    + "offline login:" + VipManager.getInstance().isLoggedIn()
                    + " session:***"
                    + " userId: " + VipManager.getInstance().getUserId());
            
            activity.refreshFragments(true);

            if (VipManager.getInstance().isVip()) {
                // vip登录后自动同步收藏
                BookmarkController2.getInstance(activity)
                        .syncAllAsync();
            }
            
            WifiConnectMediator.getInstance().onLogin();
        } else if (code == 2) {
            // Code 2 shows the user-ID error and clears any existing session; code 1 tries offline
            // login; any other code does nothing.
            info = activity.getString(R.string.player_vip_login_err_uid);
            if (VipManager.getInstance().isLoggedIn()) {
                VipManager.getInstance().clearSession(
                        activity.getApplicationContext());
            }
        } else if (code == 1) {
            Logger.info("QvodMainActivity", "cant login cause "
                    + "network problem, try offline login");

            VipManager.getInstance().loginOffline(activity, true);
        }

        if (info != null) {
            Toast.makeText(activity.getApplicationContext(), info,
                    Toast.LENGTH_SHORT).show();
        }
    }

    // 注销时接收的处理
    @Override
    public void onLogout() {
        activity.refreshFragments(false);

        activity.startOfflineLogoutTask(false);

        VipManager.getInstance().logout();
        
        // 注销时关闭私密浏览模式
        ((PlayerApplication) activity.getApplication())
                .setPrivateMode(false);

        WifiConnectMediator.getInstance().onLogout();
    }
}
