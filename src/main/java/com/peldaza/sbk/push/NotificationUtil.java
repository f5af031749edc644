/*
 * Posts local notifications for push messages and for the launch screen, after checking that the
 * app may post them and opening a system settings screen if it may not. The public entry points
 * build a PendingIntent and call the private sendNotification. On API 26 and later it creates a
 * high-importance channel and uses the platform builder; below that it uses NotificationCompat.
 * The permission check calls hidden platform APIs by reflection, with separate paths for API 26+
 * and older versions.
 */
package com.peldaza.sbk.push;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.LinkType;
import com.peldaza.sbk.mvp.model.PushInfo;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.activity.user.SystemMsgActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationUtil {

    /**
     * 发送通知
     */
    private static void sendNotification(Context context, String title, String message, @DrawableRes int icon, PendingIntent pendingIntent) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no notification service there is nothing to post to, so the call ends silently.
        if (null == manager) {
            return;
        }
        // True means notifications are off; that check has already opened the settings screen, so
        // this message is dropped.
        if (checkPermissionIfNot(context)) {
            //提示没有通知权限
            return;
        }

        Notification notification = null;
        // On API 26+ the channel must exist before a notification naming its id is posted, so it
        // is created on every send; an existing id reuses the same channel.
        if (Build.VERSION.SDK_INT >= 26) {
            // 1. 创建一个通知渠道
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            // 设置描述
            channel.setDescription("描述");
            // 是否闪光
            channel.enableLights(true);
            // 闪光颜色
            channel.setLightColor(Color.GREEN);
            // 是否震动
            channel.enableVibration(true);
            // 震动形式
            channel.setVibrationPattern(new long[]{100, 200, 300});
            // 是否在锁屏界面显示通知
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // 2. 创建通知对象并添加标题等内容
            manager.createNotificationChannel(channel);
            notification = getChannelNotification(context,title,message,icon,pendingIntent).build();

        } else {
            notification = getNotification_25(context, title, message, icon, pendingIntent).build();
        }

        if (notification != null) {
            // The id is the current millisecond count cut to 32 bits, so sends at 1000 and 1001 ms
            // get different ids and stack instead of replacing each other.
            manager.notify((int) System.currentTimeMillis(), notification);
        }

    }

    /**
     * Picks the tap target from the push. A SHOW_DETAIL link with a non-empty data id opens goods
     * detail, and any other push not of type 3 opens the system message list. A type-3 push
     * without that link keeps an Intent with no component. The PendingIntent is one-shot and
     * immutable.
     */
    public static void sendNotification(Context context, PushInfo pushInfo, String message) {
        Intent intent = new Intent();
        if (TextUtils.equals(pushInfo.getLink_type(), LinkType.SHOW_DETAIL.key) && !TextUtils.isEmpty(pushInfo.getDataid())) {
            intent = GoodsDetailActivity.createIntent(context, pushInfo.getDataid(), "");
        } else if (pushInfo.getType() != 3) {
            intent = new Intent(context, SystemMsgActivity.class);
        }
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        sendNotification(context, pushInfo.getTypeText(), message, R.drawable.icon_logo, pendingIntent);
    }

    /**
     * A tap opens the app at its launch screen.
     */
    public static void sendHomeNotification(Context context, String title, String message) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        sendNotification(context, title, message, R.drawable.icon_logo,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
    }


    /**
     * Evaluated once when the class first loads, from the application instance; it serves as the
     * channel id both when the channel is created and in the API 26 builder.
     */
    public static final String id = BaoKuApplication.getInstance().getPackageName();

    public static final String name = id;

    /**
     * The sense is inverted: it returns true when posting must be skipped, and in that case it
     * also opens the notification settings screen.
     */
    private static boolean checkPermissionIfNot(Context context) {
        final boolean enabled = isNotificationEnabled(context);
        if (!enabled) {
            gotoNotificationSetting(context);
        }
        return !enabled;
    }

    /**
     * 26 之后的通知
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static Notification.Builder getChannelNotification(Context context, String title, String message, @DrawableRes int icon, PendingIntent pendingIntent) {

        // This id must match the channel created in sendNotification, or the system does not show
        // the notification on API 26 and later.
        Notification.Builder builder = new Notification.Builder(context.getApplicationContext(), id)
                // 设置标题
                .setContentTitle(title)
                // 设置内容
                .setContentText(message)
                // 设置小图标
                .setSmallIcon(icon)
                // 设置点击之后Notification自动消失
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        return builder;
    }

    /**
     * 26 之前的通知
     */
    private static NotificationCompat.Builder getNotification_25(Context context, String title, String message, @DrawableRes int icon, PendingIntent pendingIntent) {
        // No channel id is given. Priority 1 is NotificationCompat.PRIORITY_HIGH, which ranks the
        // notification above default ones.
        return new NotificationCompat.Builder(context.getApplicationContext())
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setPriority(1)
                .setContentIntent(pendingIntent);
    }

    /**
     * Names of a hidden AppOpsManager method and field, looked up by reflection in isEnableV19.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * Opens the most specific notification settings screen the running API level supports; any
     * exception falls back to the general settings screen.
     */
    private static void gotoNotificationSetting(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            // API 26+ uses the per-app notification settings action. API 21 to 25 use the app
            // details action with app_package and app_uid extras. Exactly 19 opens app details
            // through a package: URI, and every other version opens general settings.
            if (Build.VERSION.SDK_INT >= 26) {
                Intent intent = new Intent();

                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("android.provider.extra.APP_PACKAGE", pkg);
                intent.putExtra("android.provider.extra.CHANNEL_ID", uid);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= 21) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.putExtra("app_package", pkg);
                intent.putExtra("app_uid", uid);
                context.startActivity(intent);
            } else if (Build.VERSION.SDK_INT == 19) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        } catch (Exception e) {
            // The fallback carries NEW_TASK, so it can start from a non-activity context, where
            // starting without that flag throws.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            e.printStackTrace();
        }

    }

    /**
     * Reads the hidden op code and passes it, with the app's uid and package, to checkOpNoThrow;
     * only MODE_ALLOWED counts as enabled.
     */
    private static boolean isEnableV19(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so Field.get ignores its argument and returns the boxed op
            // code.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure returns false, which makes checkPermissionIfNot treat
        // notifications as off and open the settings screen.
        return false;
    }

    /**
     * Calls getService and areNotificationsEnabledForPackage by reflection. Any exception falls
     * back to the public NotificationManagerCompat check.
     */
    private static boolean isEnableV26(Context context) {
        try {
            // 反射 ---> getService()
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Method getService = manager.getClass().getDeclaredMethod("getService");
            getService.setAccessible(true);
            Object iNotificationManager = getService.invoke(manager);
            // 反射 --->areNotificationsEnabledForPackage()
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Method areNotificationsEnabledForPackage = iNotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
            areNotificationsEnabledForPackage.setAccessible(true);
            return (boolean) areNotificationsEnabledForPackage.invoke(iNotificationManager, pkg, uid);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 通知权限是否开启
     */
    private static boolean isNotificationEnabled(Context context) {
        // Every version below 26, including those before 19, takes the AppOps path.
        if (Build.VERSION.SDK_INT >= 26)
            return isEnableV26(context);
        return isEnableV19(context);
    }
}
