/*
 * Background service that uploads a push device id and token. start packs both into an intent, and
 * onHandleIntent passes them to LoginModel.updateAppToken on the service's worker thread. The
 * success callback ignores the response, and onDestroy calls loginModel.cancelAll before the
 * service shuts down.
 */
package com.peldaza.sbk.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.ui.activity.login.LoginModel;

public class UpdateTokenService extends IntentService {

    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    public static final String KEY_TOKEN = "TOKEN";

    public static void start(Context context, String deviceId, String token) {
        Intent intent = new Intent(context, UpdateTokenService.class);
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        intent.putExtra(KEY_TOKEN, token);
        context.startService(intent);
    }

    /**
     * One model per service instance, shared by every intent it handles until onDestroy.
     */
    private LoginModel loginModel = new LoginModel();

    public UpdateTokenService() {
        super("UpdateTokenServiceThread");
    }

    @Override
    public void onDestroy() {
        loginModel.cancelAll();
        super.onDestroy();

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String deviceId = intent.getStringExtra(KEY_DEVICE_ID);
        String token = intent.getStringExtra(KEY_TOKEN);
        loginModel.updateAppToken(deviceId, token, new HttpCallback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject baseResp) {

            }
        });
    }
}
