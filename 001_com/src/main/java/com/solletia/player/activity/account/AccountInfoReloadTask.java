/*
 * Refreshes parts of AccountInfoActivityNew off the UI thread. The background step fetches VIP
 * user info and cloud info and publishes each as a progress value. Then, depending on the three
 * flags and on VipManager reporting VIP, it asks the activity to request user data or publishes
 * partner info. onProgressUpdate routes each published value to the activity by its runtime type.
 * showResult only clears loadTask and hides the loading bar, because the background step always
 * returns null.
 */
package com.solletia.player.activity.account;

import android.os.AsyncTask;
import android.view.View;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.vip.CloudInfoManager;
import com.solletia.player.core.vip.VipManager;

public class AccountInfoReloadTask extends
        AsyncTask<Void, Object, CloudBaseInfo>
{
    final AccountInfoActivityNew activity;

    VipUserInfo vipUserInfo;
    
    /**
     * The three flags are fixed at construction, and each counts only together with
     * VipManager.isVip() after the refetch.
     */
    boolean reloadBalance;
    
    boolean reloadHead;
    
    boolean reloadVipStatus;

    public AccountInfoReloadTask(AccountInfoActivityNew activity,
            boolean reloadBalance, boolean reloadHead, boolean reloadVipStatus )
    {
        this.activity = activity;
        this.reloadBalance = reloadBalance;
        this.reloadHead = reloadHead;
        this.reloadVipStatus = reloadVipStatus;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        activity.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected CloudBaseInfo doInBackground(Void... params)
    {
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(CloudBaseInfo cloudInfo)
    {
        showResult(cloudInfo);
    }

    protected CloudBaseInfo loadInBackground(Void... params)
    {
        Logger.info("AccountInfoActivity", "refresh info");

        try
        {
            vipUserInfo = VipManager.getInstance().getVipUserInfo();
            publishProgress(vipUserInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.info("AccountInfoActivity", "getVipUserInfo exp:" + e);
        }

        try
        {
            CloudBaseInfo cloudInfo = null;
            cloudInfo = CloudInfoManager.getInstance().fetchCloudInfo(true);
            publishProgress(cloudInfo);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        
        // isVip() is read after getVipUserInfo above, so it reflects the refreshed state;
        // reloadVipStatus and reloadHead both lead to requestUserData.
        if (reloadVipStatus && VipManager.getInstance().isVip())
        {
            activity.requestUserData();
        }
        
        if (reloadBalance && VipManager.getInstance().isVip())
        {
            // Whatever getPartnerInfo returns is published, but onProgressUpdate acts on it only
            // if it is a Boolean, which toggles the partner fragment.
            publishProgress(activity.partnerFragment.getPartnerInfo());
        }

        if (reloadHead && VipManager.getInstance().isVip())
        {
            activity.requestUserData();
        }
        
        return null;
    }

    protected void showResult(CloudBaseInfo cloudInfo)
    {
        super.onPostExecute(cloudInfo);

        activity.loadTask = null;
        activity.loadingBar.setVisibility(View.GONE);
    }

    @Override
    protected void onProgressUpdate(Object... values)
    {
        super.onProgressUpdate(values);
        
        // Progress arrives later on the UI thread, possibly after the activity has been torn down,
        // and in that case nothing is touched.
        if (activity.destroyed)
        {
            Logger.info("AccountInfoActivity",
                    "onProgressUpdate but activity destoryed");
            return;
        }

        // A null value, as after a failed user info fetch, matches none of the instanceof checks
        // and is ignored.
        if (values[0] instanceof VipUserInfo)
        {
            activity.loadCachedHead();
            activity.updateUserInfo(((VipUserInfo) values[0]));
        }
        else if (values[0] instanceof CloudBaseInfo)
        {
            if (!this.isCancelled())
            {
                activity.showCloudInfo((CloudBaseInfo) values[0]);
            }
        }
        else if (values[0] instanceof Boolean)
        {
            activity.setPartnerFragmentVisible((Boolean) values[0]);
        }
    }
}
