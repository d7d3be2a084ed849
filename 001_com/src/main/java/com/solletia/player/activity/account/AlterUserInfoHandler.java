/*
 * Maps message codes sent by AlterUserInfoResponseListener to activity calls, on the looper the
 * handler was bound to at construction. Code 3 reports saved info, 6 carries the uploaded head
 * bitmap, and 4 or 5 only dismiss the progress.
 */
package com.solletia.player.activity.account;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 消息回调
 */
class AlterUserInfoHandler extends Handler
{
    final AlterUserInfoActivity activity;

    AlterUserInfoHandler(AlterUserInfoActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 3:
                // 保存数据到本地
                activity.onUserInfoSaved();
                break;
            case 6:
                // A null obj means the head image could not be decoded after the upload succeeded.
                if (msg.obj == null)
                {
                    activity.onHeadUploaded(null);
                }
                else
                {
                    Bitmap headMap = (Bitmap) msg.obj;
                    activity.onHeadUploaded(headMap);
                }
                break;
            case 5:
            case 4:
                activity.dismissProgress();
                break;
            default:
                break;
        }
    }
}
