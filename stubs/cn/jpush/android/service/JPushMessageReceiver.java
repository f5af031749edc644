package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * Stand-in for JPush's JPushMessageReceiver (JiGuang push SDK, served by no registry). It keeps
 * the registration id of a registration broadcast for JPushInterface.getRegistrationID.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()) && id != null) {
            context.getSharedPreferences("cn.jpush.android", Context.MODE_PRIVATE).edit()
                    .putString(JPushInterface.EXTRA_REGISTRATION_ID, id).apply();
        }
    }
}
