/*
 * Base activity that adds private-mode and sensitive-file behavior for its subclasses. A returned
 * result for request code 100 or 201 may start a sensitive check, unless the file is private or
 * the stored key 86 is true. openSensitiveVideo then asks the user, and on confirm handleAddFile
 * either requests login or broadcasts an add-private-file intent. Leaving the app while private
 * mode is on schedules QuitPrivateModeTask after 30 seconds, which the same activity's onStart
 * cancels. Subclasses hook in through onInitialize, endStat and onPathChanged.
 */
package com.solletia.player.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.core.internet.WifiConnectMediator;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.prefs.CloudSpaceUtil;
import com.solletia.player.core.settings.SettingsStore;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;

import java.util.List;
import java.util.Timer;

public abstract class QvodBaseActivity extends FragmentActivity {

    private static final String TAG = "QvodBaseActivity";

    /**
     * Created lazily in onStop, then cancelled and cleared in onStart, because a cancelled Timer
     * cannot schedule again.
     */
    Timer exitTimer;

    /**
     * True between onResume and onPause.
     */
    boolean resumed = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.verbose(TAG,
                "onActivityResult requestCode: " + requestCode
                        + " resultCode: " + resultCode
                        + " data: " + data);
        // Without an Intent there are no extras to read, so every request code is ignored.
        if (data == null) {
            return;
        }

        // Only the low 16 bits are compared, so a code whose upper bits FragmentActivity sets for
        // a fragment's request still matches 100 or 201.
        switch (requestCode & 0xffff) {
            case 100:
            case 201:
                // 添加影片文件
                int type = data.getIntExtra("FILE_TYPE", 0);
                Logger.debug(TAG, "onActivityResult - type:" + type);

                boolean isVideoFilePrivate = data.getBooleanExtra("IS_VIDEO_FILE_PRIVATE",
                        false);
                // The check runs only for a non-private file when key 86 reads false; the dialog's
                // dismiss listener is what writes that key.
                if (!isVideoFilePrivate) {
                    if (!SettingsStore.getBoolean(this, 86, false)) {
                        startSensitiveCheck(data);
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        endStat();
        cancelSensitiveCheck();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause: " + this);
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume: " + this);
        resumed = true;
        WifiConnectMediator.getInstance().refreshActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 取消可能存在的定时
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 应用处于后台状态
        if (!isAppForeground(this)) {
            // 如果正处于私密模式
            if (((PlayerApplication) getApplication()).isPrivateMode()) {
                // If key 9 is true, which is its default, it is turned off and a toast is shown; a
                // second stop finds it false and stays silent.
                boolean userMode = CloudSpaceUtil.getBoolean(this, 9, true);
                if (userMode) {
                    CloudSpaceUtil.putBoolean(this, 9, false);
                    ToastUtils.show(this, getString(R.string.file_close_pri_mode));
                }

                // An existing timer is reused, so several stops without an onStart each add
                // another 30000 ms task to the same timer.
                if (exitTimer == null) {
                    exitTimer = new Timer();
                }
                long delayMillis = 1000 * 30;// 延时30s
                exitTimer.schedule(new QuitPrivateModeTask(this), delayMillis);
                Logger.debug(TAG, "onStop - 后台开始计时");
            }
        }
        Logger.debug(TAG, "onStop");
    }

    private static final String[] TRUSTED_PACKAGES = { "com.solletia.player",
            "com.solletia.player.beautylivebroadcast" };

    // 应用是否在前台运行
    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched, and an empty list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks.size() > 0) {
            String topActivityPackage = tasks.get(0).topActivity.getPackageName();
            // A match against either listed package name counts as foreground, so another listed
            // app on top also counts.
            for (String packageName : TRUSTED_PACKAGES) {
                if (packageName.equals(topActivityPackage)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startSensitiveCheck(Intent intent) {
        // Any running check is cancelled first, so this activity keeps at most one task alive.
        cancelSensitiveCheck();
        sensitiveCheckTask = new SensitiveCheckTask(this);
        sensitiveCheckTask.execute(intent);
    }

    void openSensitiveVideo(final String pathOrHash, final String title,
            final int type) {
        Activity activity = this;
        // Type 0 picks the private-file message and every other type the cloud message; the title
        // follows in 《》 brackets.
        String message = type == 0 ? activity
                .getString(R.string.file_is_add_file_to_pri_file)
                : activity
                        .getString(R.string.file_is_add_file_to_cloud);

        message += "《" + title + "》";

        // Button ids are 0 for cancel and 1 for confirm, and the not-again checkbox starts
        // unchecked.
        DialogHelper.show(this, message,
                getString(R.string.cancel), 0,
                getString(R.string.confirm), 1,
                getString(R.string.not_tip_again), false);

        DialogHelper.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int which) {
                // Only the confirm id adds the file, and every button returns true.
                if (which == 1) {
                    handleAddFile(pathOrHash, title, type);
                }
                return true;
            }
        });

        DialogHelper.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Both branches write, so each dismissal stores the checkbox state, which
                // onActivityResult reads to skip later checks when it is true.
                if (DialogHelper.isCheckboxChecked()) {
                    SettingsStore.putBoolean(QvodBaseActivity.this,
                            86, true);
                } else {
                    SettingsStore.putBoolean(QvodBaseActivity.this,
                            86, false);
                }
            }
        });
    }

    private void handleAddFile(String pathOrHash, String title, int type) {
        // Trace: type 1 while logged out asks for login with the cloud toast. Type 0, or type 1
        // when logged in, goes on to canUsePrivate; if that fails it asks for login with the
        // private toast, and if it passes it broadcasts.
        if (type == 1
                && !VipManager.getInstance().isLoggedIn()) {
            // 如果要添加云资源，必须登录
            requestLogin();
            Toast.makeText(this,
                    R.string.use_cloud_need_login,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (!canUsePrivate()) {
                requestLogin();
                Toast.makeText(this,
                        R.string.use_priv_need_login,
                        Toast.LENGTH_SHORT).show();
            } else {
                sendAddPrivateFile(pathOrHash, title, type);
            }
        }
    }

    private SensitiveCheckTask sensitiveCheckTask;

    private void cancelSensitiveCheck() {
        if (sensitiveCheckTask != null) {
            // cancel(true) asks the task to stop, and the field is cleared either way so the next
            // start begins fresh.
            sensitiveCheckTask.cancel(true);
        }
        sensitiveCheckTask = null;
    }

    // 添加私有化文件
    private void sendAddPrivateFile(String pathOrHash, String title, int type) {
        // Carries the file type, the path or hash, and the title as extras.
        Intent intent = new Intent("QvodPlayer.ADD_PRIVATE_FILE");
        intent.putExtra("file_type", type);
        intent.putExtra("path_or_hash", pathOrHash);
        intent.putExtra("title", title);
        this.sendBroadcast(intent);
    }

    // 是否可以使用私密模式（或者私密类功能）
    private boolean canUsePrivate() {
        // True when the login type is 0 or the user holds the privilege.
        return VipManager.getInstance().getLoginType() == 0
                || VipManager.getInstance().hasPrivilege();
    }

    // 请求登录
    private void requestLogin() {
        CloudService service = (CloudService) PlatformRegistry
                .getService(PlatformRegistry.CLOUD_SERVICE);
        // Goes through the cloud service registered with PlatformRegistry, passing this activity.
        service.login(this, 9999, "");
    }

    /**
     * Called from onCreate right after super.onCreate, so it runs before any subclass code that
     * follows its own super call.
     */
    public void onInitialize() {

    }

    /**
     * Called from onDestroy before the sensitive check is cancelled; here it only logs.
     */
    public void endStat() {
        Logger.verbose(TAG, "endStat: ");
    }

    public void onPathChanged(String path) {
        // NO OP
    }

    public boolean hasDownloadTasks() {
        // True when the P2P manager reports at least one task.
        return P2PManager.getInstance().getTaskCount() > 0;
    }

}
