/*
 * Handles the push service callbacks. On successful registration it stores the token and starts
 * UpdateTokenService. A text message's custom content is parsed as a JSON array. Its first object
 * is mapped to PushInfo, whose type text becomes a home notification. A sticky SystemMsgEvent is
 * then posted, so subscribers that register later still receive the latest one. The remaining
 * callbacks only log.
 */
package com.peldaza.sbk.push;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.eventbus.SystemMsgEvent;
import com.peldaza.sbk.mvp.model.PushInfo;
import com.peldaza.sbk.util.JsonUtil;
import com.peldaza.sbk.util.Logger;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.greenrobot.eventbus.EventBus;

public class ShanBaoMessageReceiver extends XGPushBaseReceiver {
    private static final String TAG = "ShanBaoMessageReceiver";
    // 注册结果，注册成功或注册失败
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Error code 0 means success. The token is stored, then sent with the stored device id
        // as the uid to UpdateTokenService.
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
            text += "  token = " + token;
            // The token is saved before UpdateTokenService starts, so it stays in SpHelper even if
            // that upload does not finish.
            SpHelper.savePushToken(token);
            String uid = SpHelper.getDeviceId();
            // The application context is used rather than the receiver's context, which is only
            // valid during this callback.
            UpdateTokenService.start(BaoKuApplication.getInstance(), uid, token);
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Logger.info(TAG, "onRegisterResult  text = " + text);
    }

    // 反注册结果
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        Logger.info(TAG, "onRegisterResult  errorCode = " + errorCode);
    }

    // 设置标签结果
    @Override
    public void onSetTagResult(Context context, int errorCode, String s) {
        Logger.info(TAG, "onSetTagResult  errorCode = " + errorCode);
    }

    // 删除标签结果回调
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String s) {
        Logger.info(TAG, "onDeleteTagResult  errorCode = " + errorCode);
    }

    // 消息推送处理
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // The custom content must be a JSON array holding at least one object. get(0) on an empty
        // array throws, and a null parse result fails on the next line.
        String text = message.getCustomContent();
        Logger.info(TAG, "onTextMessage  = " + message);
        JsonArray contactArray = JsonUtil.parseArray(text);
        JsonObject object = contactArray.get(0).getAsJsonObject();
        PushInfo pushInfo = JsonUtil.fromJsonObject(object,PushInfo.class);
        // Only the first array element is used, and any further elements are ignored.
        String content = pushInfo.getTypeText();
        NotificationUtil.sendHomeNotification(context,"新消息",content);
        // A sticky post replaces the previous SystemMsgEvent, and that event stays delivered to
        // new subscribers until it is removed.
        EventBus.getDefault().postSticky(new SystemMsgEvent());
    }

    // 通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Action types other than clicked or deleted leave text empty, so only the prefix is
        // logged.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }
        Logger.info(TAG, "onTextMessage text = " + text);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        Logger.info(TAG, "xgPushShowedResult  = " + xgPushShowedResult);
    }
}
