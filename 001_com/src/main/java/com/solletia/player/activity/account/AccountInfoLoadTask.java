/*
 * Loads account data for AccountInfoActivity off the UI thread in two stages. VIP user info is
 * fetched and announced through an empty progress tick, then cloud info is fetched and delivered
 * in onPostExecute. The activity's progress view is shown before the work starts and hidden once
 * the result is handled. If either fetch fails, the exception is logged and the task carries on
 * with what it has.
 */
package com.solletia.player.activity.account;

import android.os.AsyncTask;
import android.view.View;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.vip.CloudInfoManager;
import com.solletia.player.core.vip.VipManager;

public class AccountInfoLoadTask extends AsyncTask<Void, Void, CloudBaseInfo>
{
    final AccountInfoActivity activity;

    /**
     * Written on the background thread before publishProgress and read on the UI thread in
     * updateProgress; it stays null if the first fetch fails.
     */
    VipUserInfo vipUserInfo;

    public AccountInfoLoadTask(AccountInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        activity.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected CloudBaseInfo doInBackground(Void... params)
    {
        return loadInfo(params);
    }

    @Override
    protected void onProgressUpdate(Void... progress)
    {
        updateProgress(progress);
    }

    @Override
    protected void onPostExecute(CloudBaseInfo cloudInfo)
    {
        showResult(cloudInfo);
    }

    protected CloudBaseInfo loadInfo(Void... params)
    {
        Logger.info("AccountInfoActivity", "refresh info");

        try
        {
            vipUserInfo = VipManager.getInstance().getVipUserInfo();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.info("AccountInfoActivity",
                    "getVipUserInfo exp:" + e);
        }

        // Empty tick: the value reaches the UI through the vipUserInfo field, not through the
        // progress arguments.
        publishProgress();

        CloudBaseInfo cloudInfo = null;
        try
        {
            cloudInfo = CloudInfoManager.getInstance().fetchCloudInfo(true);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return cloudInfo;
    }

    protected void updateProgress(Void... progress)
    {
        super.onProgressUpdate(progress);
        activity.updateUserInfo(vipUserInfo);
    }

    protected void showResult(CloudBaseInfo cloudInfo)
    {
        super.onPostExecute(cloudInfo);

        if (!this.isCancelled())
        {
            activity.showCloudInfo(cloudInfo);
        }
        // Cleared whether or not the task was cancelled, so the activity no longer references a
        // finished task.
        activity.loadTask = null;
        activity.progressView.setVisibility(View.GONE);
    }
}
