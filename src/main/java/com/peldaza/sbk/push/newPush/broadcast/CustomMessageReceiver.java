/*
 * Receives JPush broadcasts and dispatches them by action. A registration stores the registration
 * id and forwards it, with the stored device id, to UpdateTokenService. Custom messages become
 * local notifications through NotificationUtil. Notification-received and notification-opened
 * actions are only logged, as are unknown actions. A type-3 custom message replaces the stored
 * login info with an empty one and launches login if the app is in the foreground; other types
 * post a sticky SystemMsgEvent.
 */
package com.peldaza.sbk.push.newPush.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.eventbus.SystemMsgEvent;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.JsonUtil;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.mvp.model.PushInfo;
import com.peldaza.sbk.push.NotificationUtil;
import com.peldaza.sbk.push.UpdateTokenService;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义JPush message 接收器
 */
public class CustomMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushCustomMessage";


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // A broadcast without an action matches no case, and switching on a null string would
        // throw NullPointerException.
        if (action == null) {
            return;
        }
        switch (action) {
            case JPushInterface.ACTION_REGISTRATION_ID:
                Log.i(TAG, "JPush 用户注册成功");
                registerSuccess(context, bundle);
                break;
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                Log.i(TAG, "接受到推送下来的自定义消息");
                processCustomMessage(context, bundle);
                break;
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                Log.i(TAG, "接受到推送下来的通知");
                receivingNotification(context, bundle);
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                Log.i(TAG, "用户点击打开了通知");
                openNotification(context, bundle);
                break;
            default:
                Log.i(TAG, "Unhandled intent - " + action);
                break;
        }
    }


    private void openNotification(Context context, Bundle bundle) {

    }


    private void receivingNotification(Context context, Bundle bundle) {

    }

    /**
     * 用户注册成功
     */
    private void registerSuccess(Context context, Bundle bundle) {
        String deviceId = SpHelper.getDeviceId();
        Log.i(TAG, "deviceId:" + deviceId);
        String currentToken = JPushInterface.getRegistrationID(context);
        Log.i(TAG, "registrationID:" + currentToken);
        // The token is saved even when empty; only sendToken's checks decide whether it is
        // uploaded.
        SpHelper.savePushToken(currentToken);
        sendToken(BaoKuApplication.getInstance(), deviceId, currentToken);
    }


    /**
     * 通过IntentService，将token发送到服务器
     */
    private void sendToken(Context context, String deviceId, String token) {
        // Both values must be non-empty. If either the device id or the registration id is
        // missing, nothing is sent and nothing here retries.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        UpdateTokenService.start(context, deviceId, token);
    }

    /**
     * 处理收到的 JPush 消息
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        Log.i(TAG, " title :" + title);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.i(TAG, " extras : " + extras);
        // Without a stored auth sign, the message is dropped after logging: no notification, no
        // logout and no event.
        if (!SpHelper.hasAuthSign()) {
            return;
        }
        PushInfo pushInfo = JsonUtil.fromJsonSafe(extras, PushInfo.class);
        // The message text becomes the notification body; the title comes from pushInfo's type
        // text.
        NotificationUtil.sendNotification(context, pushInfo, title);

        if (pushInfo.getType() == 3) {
            //更新信息到sp中
            SpHelper.saveLoginInfo(new LoginInfo());
            if (ScreenUtils.isForeground(BaoKuApplication.getInstance())) {
                LoginActivity2.launchLoginFromTop();
            }
        } else {
            // Posted sticky so that a subscriber registered later still receives the latest event.
            EventBus.getDefault().postSticky(new SystemMsgEvent());
        }
    }
}
