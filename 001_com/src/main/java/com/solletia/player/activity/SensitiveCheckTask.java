/*
 * Decides in the background whether a video request is private and, on the UI thread, opens it
 * through the base activity when that activity is resumed. checkSensitive stores the first intent
 * in a field that handleResult reads later, so execute must be given at least one intent and
 * handleResult depends on checkSensitive having run.
 */
package com.solletia.player.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.privacy.PrivateSiteChecker;

class SensitiveCheckTask extends AsyncTask<Intent, Void, Boolean> {

    final QvodBaseActivity activity;

    private Intent intent = null;

    public SensitiveCheckTask(QvodBaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Intent... params) {
        return checkSensitive(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    protected Boolean checkSensitive(Intent... params) {
        intent = params[0];
        String videoName = intent.getStringExtra("VEDIO_NAME");
        if (videoName != null) {
            // 去掉扩展名
            int index = videoName.lastIndexOf(".");
            if (index != -1) {
                // Only the last extension is cut: "movie.part1.mp4" becomes "movie.part1", and a
                // name without a dot is kept whole.
                videoName = videoName.substring(0, index);
            }
        }
        boolean sensitive = PrivateSiteChecker.isPrivateSite(intent
                .getStringExtra("webUrl"), videoName);

        // FILE_TYPE 为 1 时还需检查任务信息是否存在
        int hashType = intent.getIntExtra("FILE_TYPE",
                0);
        // With FILE_TYPE 1, a private match still yields false when P2PManager has no net task for
        // HASH_OR_PATH; other types return the checker's result unchanged.
        if (sensitive && hashType == 1) {
            String linkAndstate = intent.getStringExtra("HASH_OR_PATH");
            if (P2PManager.getInstance().getNetTaskInfo(
                    linkAndstate) == null) {
                return false;
            }
        }
        return sensitive;
    }

    protected void handleResult(Boolean result) {
        Logger.info("QvodBaseActivity", "CheckSensitiveTask onPostExecute result: " + result
                + " mActivityFront: " + activity.resumed);
        // The Boolean is unboxed here, which works because every path in checkSensitive returns a
        // non-null value.
        if (result && activity.resumed) {
            String hashOrPath = intent.getStringExtra("HASH_OR_PATH");
            String videoName = intent.getStringExtra("VEDIO_NAME");
            int type = intent.getIntExtra("FILE_TYPE",
                    0);
            activity.openSensitiveVideo(hashOrPath, videoName, type);
        }
    }
}
