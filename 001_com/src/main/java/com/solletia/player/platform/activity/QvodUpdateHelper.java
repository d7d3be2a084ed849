/*
 * Checks for a newer payment APK, downloads it to external storage and starts the system
 * installer. checkUpdate builds a QvodPayUpdateController once with an update listener and a
 * download listener. When an update is reported, a confirm dialog is posted through mHandler, and
 * confirming calls downloadUpdateApk, which starts the download and records the target path and
 * MD5. Download callbacks drive a progress dialog whose dismissal stops the download. On success a
 * background thread verifies the file's MD5 before installing. The Handler is created in the
 * constructor, so the helper must be built on a thread with a Looper, and all posted work runs
 * there.
 */
package com.solletia.player.platform.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.platform.core.controller.QvodPayUpdateController;
import com.solletia.player.platform.pay.R;
import com.solletia.player.utils.HashUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.http.download.HttpDownloadTaskListener;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;

import java.io.File;
import java.io.IOException;

public class QvodUpdateHelper {
    private static final String TAG = "QvodUpdateHelper";
    Activity mContext;
    Dialog mDownloadDialog;
    TextView mDownloadDialogTextView;
    QvodPayUpdateController mUpdateController;

    /**
     * Recorded by downloadUpdateApk and read by the MD5 check in onDownloadSuccess.
     */
    String mFileMd5;
    String mInstallPath;
    Handler mHandler;

    public QvodUpdateHelper( Activity context ) {
        mContext = context;
        mHandler = new Handler();
    }

    /**
     * Returns false when md5 is null, the file is missing, or hashing throws, since fileMd5 then
     * stays null.
     */
    public static boolean checkExistInstallApk(String filepath, String md5) {
        if (md5 == null) {
            return false;
        }
        File file = new File(filepath);
        if (!file.exists()) {
            return false;
        }

        String fileMd5 = null;
        try {
            fileMd5 = HashUtils.getFileMd5(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both sides are lowercased, so an uppercase and a lowercase hex digest of the same bytes
        // match.
        boolean checkRst = (fileMd5 != null && fileMd5.toLowerCase().equals(
                md5.toLowerCase()));
        if(checkRst ){
            Log.v(TAG, "本地保存Apk与最新Apk Md5一致");
        }
        return checkRst;
    }

    /**
     * 检查SD卡.
     * 
     * @return true: 存在.
     */
    public static boolean checkSDPath() {
        // True only for MEDIA_MOUNTED; a read-only mount or a missing card returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    final void dismissDownloadDialog() {
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
    }

    /**
     * 下载安装
     */
    final void downloadUpdateApk(final String updateApkUrl, final String md5) {
        String sdPath = getSDPath();
        // Without mounted external storage a toast is shown and no download starts.
        if (sdPath == null) {
            Toast.makeText(mContext, R.string.qvod_can_not_update_no_sdcard,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The controller gets both the final APK path and a separate temp path in the same folder.
        final String installPath = sdPath + "/qvod/qvod_pay.apk";
        final String tempPath = sdPath + "/qvod/qvod_pay.apk.temp";
        mUpdateController.updateApk(mContext, updateApkUrl, md5, installPath,
                tempPath);

        mFileMd5 = md5;
        mInstallPath = installPath;
    }

    /**
     * 获取SD卡路径
     */
    public static String getSDPath() {
        return (checkSDPath() ? android.os.Environment
                .getExternalStorageDirectory().toString() : null);
    }

    /**
     * 安装apk文件.
     * 
     * @param context Context.
     * @param installPath 安装文件路径.
     */
    public static void installApk(Context context, String installPath) {
        // Returns silently when the path is null or the file does not exist.
        if (null == installPath || !(new File(installPath)).exists()) {
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file URI with the APK MIME type makes the system package installer handle it.
        installIntent.setDataAndType(Uri.parse("file://" + installPath),
                "application/vnd.android.package-archive");
        if (context instanceof Activity) {
            ((Activity) context).startActivity(installIntent);
        } else {
            context.startActivity(installIntent);
        }
    }

    /**
     * 显示下载Dialog
     */
    final void showDownloadDialog(int progress) {
        // The dialog is built once and reused for every progress update. Both listeners null the
        // fields, so the next call builds a fresh dialog.
        if (mDownloadDialog == null) {
            mDownloadDialog = DialogHelper.createDialog(mContext, "", null, 0, null, 0);
            mDownloadDialog.setCancelable(true);
            mDownloadDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Log.v(TAG, "onCancel");
                            mDownloadDialog = null;
                            mDownloadDialogTextView = null;
                        }
                    });
            mDownloadDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Log.v(TAG, "onDismiss");
                            mDownloadDialog = null;
                            mDownloadDialogTextView = null;
                            // Every dismissal stops the download, including dismissDownloadDialog
                            // after success or error. Cancelling also runs this, because a
                            // cancelled dialog is dismissed.
                            mUpdateController.stopDownload();
                        }
                    });
            mDownloadDialogTextView = (TextView) mDownloadDialog
                    .findViewById(R.id.dialog_message);
        }
        // Progress 42 formats the string with "42", and "%" is appended after it.
        mDownloadDialogTextView.setText(mContext.getString(
                R.string.pay_update_notify_msg, progress + "") + "%");
    }

    /**
     * 显示安装Dialog
     */
    final void showInstallDialog(final String updateApkUrl, final String md5) {
        // Skips the dialog when the activity is gone or finishing, since it could not be shown on
        // its window.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        DialogHelper.setDialogClickListener(
                new DialogClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        // 1 is the id passed for the confirm button below; cancel passes 0 and
                        // only closes the dialog.
                        case 1:
                            downloadUpdateApk(updateApkUrl, md5);
                            break;
                        }
                        return true;
                    }
                });

        DialogHelper.showDialog(
                mContext,
                mContext.getString(R.string.pay_dialog_checked_update_tip),
                mContext.getString(R.string.confirm),
                1,
                mContext.getString(R.string.cancel),
                0,
                true);
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        // The controller and its listeners are created only on the first call; later calls reuse
        // them.
        if (mUpdateController == null) {
            mUpdateController = new QvodPayUpdateController();
            mUpdateController
                    .setUpdateListener(new MyOnPayUpdateListener());

            mUpdateController
                    .setDownloadListener(new MyOnDownloadListener());
        }

        int currentVersionCode = DeviceUtils.getVersionCode(mContext);
        // The installed version code is passed so the controller can decide whether an update
        // exists.
        mUpdateController.checkUpdate(currentVersionCode);
    }

    class MyOnDownloadListener implements HttpDownloadTaskListener {
        @Override
        public void onDownloadError(int errorCode) {
            // Closing the dialog here also calls stopDownload through the dismiss listener.
            dismissDownloadDialog();
            Toast.makeText(mContext,
                    mContext.getString(R.string.pay_update_net_error),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDownloadPrepare() {
            // Unlike the other callbacks, prepare posts to mHandler, so the first dialog is
            // created on the helper's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showDownloadDialog(0);
                }
            });
        }

        @Override
        public void onDownloadProgress(int progress) {
            showDownloadDialog(progress);
        }

        @Override
        public void onDownloadStart() {
            // Starting shows 1% so the dialog moves off the 0% shown at prepare.
            showDownloadDialog(1);
        }

        @Override
        public void onDownloadStop() {
            dismissDownloadDialog();
        }

        @Override
        public void onDownloadSuccess() {
            dismissDownloadDialog();
            // 检查文件,自动安装
            new Thread() {
                @Override
                public void run() {
                    // Hashing the file runs on a new thread. Only a matching MD5 leads to
                    // installation.
                    if (QvodUpdateHelper.checkExistInstallApk(mInstallPath,
                            mFileMd5)) {
                        QvodUpdateHelper.installApk(mContext, mInstallPath);
                    } else {
                        // The failure toast is posted to mHandler because the check runs on a
                        // thread without a Looper.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(
                                        mContext,
                                        mContext.getString(R.string.pay_update_install_check_file_err),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                };
            }.start();
        }
    }

    class MyOnPayUpdateListener implements QvodPayUpdateController.OnPayUpdateListener {
        @Override
        public void onBeginCheckUpdate() {
        }

        @Override
        public void onEndCheckUpdate(boolean has,
                final String updateApkUrl, final String md5) {
            // 提示一下
            if (has) {
                // Nothing is shown when has is false; otherwise the install prompt is shown
                // through mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showInstallDialog(updateApkUrl, md5);
                    }
                });
            }
        }
    }
}
