/*
 * Announces a new system message in three steps. It stores a flag in shared preferences, sends an
 * in-app broadcast with action "new_ststem_msg", and posts a notification showing the message
 * title and content. Tapping the notification opens SystemMessageActivity, unless the top activity
 * is already that screen or CompleteInfoActivity; in those cases the intent has no target.
 */
package com.example.xiaohe.gooddirector.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.activity.SystemMessageActivity;
import com.example.xiaohe.gooddirector.model.SystemMsgRemind;
import com.example.xiaohe.gooddirector.service.SharedPreferenceService;

import java.util.List;

public class NotificationUtil {

    private Context context;

    public NotificationUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns the class name of the top activity of the most recent running task.
     * getRunningTasks(1) asks for at most one task, and get(0) throws if the list comes back
     * empty.
     */
    private String getRunningActivityName() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取正在运行的Task
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        // 获取最顶部Task的Activity
        ActivityManager.RunningTaskInfo topRunningTaskInfo = runningTaskInfos.get(0);
        return topRunningTaskInfo.topActivity.getClassName();
    }

    public void sendSystemMsgBroadCast(SystemMsgRemind systemMsgRemind) {
        // The flag is stored before the broadcast, so a receiver that reacts to the broadcast
        // finds it already set.
        new SharedPreferenceService(context).saveBooleanMessage("xh_good_director", "new_system_msg", true);
        Intent intent = new Intent();
        intent.setAction("new_ststem_msg");
        context.sendBroadcast(intent);
        Intent systemMsgIntent = new Intent();
        // Compares full class names. The top activity is looked up once for each of the two
        // comparisons.
        if (!"com.example.xiaohe.gooddirector.activity.SystemMessageActivity".equals(getRunningActivityName()) && !"com.example.xiaohe.gooddirector.activity.CompleteInfoActivity".equals(getRunningActivityName())) {
            systemMsgIntent.setClass(context, SystemMessageActivity.class);
        }
        // Uses request code 0 and no flags, so every notification from this method asks for the
        // same PendingIntent slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, systemMsgIntent, 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(systemMsgRemind.title).setContentText(systemMsgRemind.content)
                .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).getNotification();
        // 设置通知点击后自动消失
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // The current time in milliseconds, truncated to int, serves as the id. Each call
        // therefore gets its own id in practice, and a new message adds a notification instead of
        // replacing the previous one.
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }
}
