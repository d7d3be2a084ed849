package com.solletia.player.scanmovie.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.solletia.player.scanmovie.LayoutIds;
import com.solletia.player.scanmovie.MediaIds;
import com.solletia.player.scanmovie.StringIds;
import com.solletia.player.scanmovie.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Title: NotificationHelper.java </p>
 * <p>Description: 通知显示处理类 </p>
 */
public class NotificationHelper {

    /**
     * 更新下载进度通知栏
     * @param context 应用上下文
     * @param notification 要更新的通知对象
     * @param notificationId 唯一Id
     * @param iconRes 图标资源Id
     * @param fileName 文件名
     * @param progress 文件下载百分比
     */
    public static Notification updateProgressNotification(Context context, Notification notification,
            int notificationId, int iconRes, String fileName, int progress) {
        if (notification == null || notification.contentView == null) {
            return null;
        }
        notification.contentView = NotificationHelper.updateRemoteViews(context, notification.contentView,
                iconRes, fileName, progress);
        return postNotification(context, null, notification, notificationId);
    }

    /**
     * 提交创建好的notification信息，以显示在通知栏上
     * @param context 应用上下文
     * @param manager  通知管理对象
     * @param notification 通知体
     * @param notificationId 通知的唯一Id
     * @return
     */
    public static Notification postNotification(Context context, NotificationManager manager,
            Notification notification, int notificationId) {
        if (notification == null || context == null) {
            return null;
        }
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // 将此通知放到通知栏
        manager.notify(notificationId, notification);
        return notification;
    }

    /**
     * 创建notification
     * @param context           应用上下文
     * @param manager           通知管理对象
     * @param clazz             跳转目标类（跳转Activity）
     * @param intent            跳转Intent对象
     * @param notificationId    通知的唯一Id
     * @param notiFlagIcon      创建时的图标，显示在可扩展布局的上方，任务栏的左侧
     * @param notiShowIcon      显示在扩展通知体的左侧，作为标识图片
     * @param fileName          下载的文件名
     * @param progress          任务的进度
     * @param tickerText        通知栏上面显示的内容
     * @param autoCancel        点击后是否自动取消
     * @return Notification     Notification对象
     */
    public static Notification showNotification(Context context, NotificationManager manager, Class clazz,
            Intent intent, int notificationId, int notiFlagIcon, int notiShowIcon, String fileName,
            int progress, String tickerText, boolean autoCancel) {
        RemoteViews remoteViews = NotificationHelper.updateRemoteViews(context, null, notiShowIcon, fileName, progress);
        return buildAndPostNotification(context, manager, clazz, intent, remoteViews, notificationId,
                notiFlagIcon, notiShowIcon, fileName, null, tickerText, autoCancel);
    }

    /**
     * 显示简单的文字通知,既扩展体是简单的文字显示, 不包含进度
     * @param context           应用上下文
     * @param manager           通知管理对象
     * @param clazz             跳转目标类（跳转Activity）
     * @param intent            跳转Intent对象
     * @param notificationId    通知的唯一Id
     * @param notiFlagIcon      创建时的图标，显示在可扩展布局的上方，任务栏的左侧
     * @param notiShowIcon      显示在扩展通知体的左侧，作为标识图片
     * @param fileName          下载的文件名
     * @param msg               通知消息文字
     * @param tickerText        通知栏上面显示的内容
     * @param autoCancel        点击后是否自动取消
     * @return Notification     Notification对象
     */
    public static Notification showTextNotification(Context context, NotificationManager manager, Class clazz,
            Intent intent, int notificationId, int notiFlagIcon, int notiShowIcon, String fileName,
            String msg, String tickerText, boolean autoCancel) {
        RemoteViews remoteViews = NotificationHelper.createRemoteViews(context, notiShowIcon, fileName, msg);
        return buildAndPostNotification(context, manager, clazz, intent, remoteViews, notificationId,
                notiFlagIcon, notiShowIcon, fileName, msg, tickerText, autoCancel);
    }

    /**
     * 创建并提交notification, 既通知管理的核心函数
     * @param context           应用上下文
     * @param manager           通知管理对象
     * @param clazz             跳转目标类（跳转Activity）
     * @param intent            跳转Intent对象
     * @param remoteViews       Notification的显示内容
     * @param notificationId    通知的唯一Id
     * @param notiFlagIcon      创建时的图标，显示在可扩展布局的上方，任务栏的左侧
     * @param notiShowIcon      显示在扩展通知体的左侧，作为标识图片
     * @param fileName          下载的文件名
     * @param msg               通知消息文字
     * @param tickerText        通知栏上面显示的内容
     * @param autoCancel        点击后是否自动取消
     * @return Notification     Notification对象
     */
    public static Notification buildAndPostNotification(Context context, NotificationManager manager, Class clazz,
            Intent intent, RemoteViews remoteViews, int notificationId, int notiFlagIcon, int notiShowIcon, String fileName,
            String msg, String tickerText, boolean autoCancel) {
        Notification notification;
        PendingIntent pending;
        if (context == null) {
            return null;
        }
        if (intent == null) {
            intent = new Intent();
            intent.setClass(context, clazz);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 1、创建一个通知
        notification = new Notification();
        // 2、设置通知在状态栏显示的图标
        if (notiFlagIcon == -1) {
            notiFlagIcon = MediaIds.defaultNotificationIcon;
        }
        notification.icon = notiFlagIcon;

        // 3、设置在通知出现时在状态栏显示的通知内容
        notification.tickerText = tickerText;
        // 4、设置通知参数
        if (autoCancel) {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags = Notification.FLAG_ONGOING_EVENT;
        }
        // 5、设置通知的事件消息
        if (remoteViews != null) {
            notification.contentView = remoteViews;
            notification.contentIntent = pending;
        } else {
            if (fileName == null) {
                fileName = context.getString(StringIds.defaultTitle);
            }  
            notification.setLatestEventInfo(context, fileName, msg,
                    pending);
        }
        return postNotification(context, manager, notification, notificationId);
    }

    /**
     * 创建一个扩展的通知
     * @param context           应用上下文
     * @param notiIcon          显示在扩展通知体的左侧，作为标识图片
     * @param value             要显示的文字内容
     * @return                  RemoteViews对象
     */
    private static RemoteViews createRemoteViews(Context context, int notiIcon, String fileName, String value) {
        if (context == null) {
            return null;
        }
        if (fileName == null) {
            fileName = context.getString(StringIds.defaultTitle);
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                LayoutIds.textNotification);
        remoteViews.setImageViewResource(ViewIds.notificationIcon, notiIcon);
        remoteViews.setTextViewText(ViewIds.notificationTitle, fileName);
        remoteViews.setTextViewText(ViewIds.notificationText, value);
        remoteViews.setTextViewText(ViewIds.notificationTime, getCurrentTime());
        return remoteViews;
    }

    /**
     * 创建一个扩展的通知，填充文字信息
     * @param context           应用上下文
     * @param remoteViews       RemoteViews对象（可为空，若空则创建，否则为传入的编辑对象
     * @param notiIcon          显示在扩展通知体的左侧，作为标识图片
     * @param fileName          要显示的文件名
     * @param percentage        进度值
     * @return                  RemoteViews对象
     */
    private static RemoteViews updateRemoteViews(Context context, RemoteViews remoteViews, int notiIcon, String fileName,
            int percentage) {
        if (context == null) {
            return null;
        }
        if (fileName == null) {
            fileName = context.getString(StringIds.defaultTitle);
        }
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.progressNotification);
        }
        remoteViews.setImageViewResource(ViewIds.notificationIcon, notiIcon);
        remoteViews.setTextViewText(ViewIds.notificationTime, getCurrentTime());
        remoteViews.setTextViewText(ViewIds.notificationTitle, fileName);
        remoteViews.setTextViewText(ViewIds.notificationPercent, percentage + "%");
        remoteViews.setProgressBar(ViewIds.notificationProgress, 100, percentage, false);
        return remoteViews;
    }

    /**
     * 获取当前系统时间
     * @return 系统时间字符串
     */
    public static String getCurrentTime() {
        long sysTime = System.currentTimeMillis();
        Date date = new Date(sysTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("");
        return dateFormat.format(date);
    }

    /**
     * 取消通知显示
     * @param context           应用上下文
     * @param manager           通知管理对象
     * @param notificationId    通知唯一Id
     */
    public static void cancelNotification(Context context, NotificationManager manager, int notificationId) {

        if (manager == null) {
            if (context == null) {
                return ;
            }
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        manager.cancel(notificationId);
    }
}
