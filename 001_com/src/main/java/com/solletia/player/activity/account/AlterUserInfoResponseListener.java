/*
 * Handles server replies for the user info screen and turns them into handler messages for the
 * activity. For a head upload, a successful reply records the new image URL, mirrors it into
 * VipManager's cached user data, decodes the local image and sends code 6 with the bitmap. Head
 * upload failures show a toast and send code 5. For an info update, success sets userInfoChanged
 * and sends code 3, and failure sends code 4.
 */
package com.solletia.player.activity.account;

import android.graphics.Bitmap;
import android.os.Message;

import com.solletia.player.R;
import com.solletia.player.core.api.account.UserInfoApi;
import com.solletia.player.core.api.mapping.result.BaseResult;
import com.solletia.player.core.api.mapping.result.UserHeadResult;
import com.solletia.player.core.api.mapping.result.UserInfoData;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.BitmapUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.http.OnRequestListener;

/**
 * 回调
 */
class AlterUserInfoResponseListener implements OnRequestListener
{
    final AlterUserInfoActivity activity;

    AlterUserInfoResponseListener(AlterUserInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(String action, int err, Object result, int errorType)
    {
        if (UserInfoApi.ACTION_UPLOAD_HEAD.equals(action))
        {
            // err 1 with a non-null result is a reply to inspect; any other combination gets the
            // generic head-upload failure toast and code 5.
            if (err == 1 && result != null)
            {
                UserHeadResult response = (UserHeadResult) result;
                if (!response.ok)
                {
                    // 用户修改失败
                    activity.showToast(UserInfoApi.getErrorMessage(activity,
                            response.reason));
                    // Code 5 only dismisses the progress in the handler; the temporary image is
                    // still deleted afterwards.
                    activity.handler.sendEmptyMessage(5);
                }
                else
                {
                    if (result instanceof String)
                    {
                        activity.showToast(result.toString());
                        activity.handler.sendEmptyMessage(5);
                    }
                    else
                    {
                        // 更新本地缓存
                        activity.headChanged = true;
                        // 赋值url
                        if (response.data != null)
                        {
                            // Only updated when the reply carries data, while headChanged is set
                            // either way.
                            activity.headUrl = response.data.imageurl;
                            // 刷新缓存数据
                            UserInfoData userInfoData = VipManager.getInstance()
                                    .getUserInfoData();
                            // The cached user data may not be loaded yet, and then only the
                            // activity's copy of the URL changes.
                            if (userInfoData != null)
                            {
                                userInfoData.image = activity.headUrl;
                            }
                        }

                        // 正确
                        Bitmap headMap = null;
                        try
                        {
                            // Decoding must happen before the temporary file at headImagePath is
                            // deleted below. A decode failure leaves headMap null, and code 6 is
                            // still sent with it.
                            headMap = BitmapUtils.decodeBitmap(activity.headImagePath,
                                    activity.headerItem.getImagePath(),
                                    Bitmap.Config.ARGB_8888);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // 发送消息
                        Message message = new Message();
                        message.what = 6;
                        message.obj = headMap;
                        activity.handler.sendMessage(message);
                    }
                }

                // 删除临时文件
                FileUtils.deleteFile(activity.headImagePath);
            }
            else
            {
                // 修改头像失败
                activity.showToast(activity
                        .getString(R.string.account_alter_can_not_alter_user_head));
                activity.handler.sendEmptyMessage(5);
            }
        }
        else if (UserInfoApi.ACTION_UPDATE_INFO.equals(action))
        {
            // Same rule as the head branch: err 1 plus a non-null result means a reply to inspect.
            // A reply with ok false shows the server reason, any other failure shows a generic
            // toast, and both end in code 4.
            if (err == 1 && result != null)
            {
                BaseResult response = (BaseResult) result;
                if (!response.ok)
                {
                    // 用户修改失败
                    activity.showToast(UserInfoApi.getErrorMessage(activity,
                            response.reason));
                    activity.handler.sendEmptyMessage(4);
                }
                else
                {
                    activity.userInfoChanged = true;
                    activity.handler.sendEmptyMessage(3);
                }
            }
            else
            {
                // 修改用户信息失败
                activity.showToast(activity
                        .getString(R.string.account_alter_can_not_alter_user_info));
                activity.handler.sendEmptyMessage(4);
            }
        }
    }
}
