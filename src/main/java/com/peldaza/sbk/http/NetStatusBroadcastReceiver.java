/*
 * Sends the cached requests again when the network comes back. On a CONNECTIVITY_ACTION broadcast
 * whose network info is connected, available and of type Wi-Fi or mobile, it calls
 * HttpCache.requestAll. Other actions and other network types are ignored.
 */
package com.peldaza.sbk.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldaza.sbk.util.Logger;

public class NetStatusBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("NetStatusBroadcastReceiver", "intent.getAction() = " + intent.getAction());
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // The network info extra may be absent, and then nothing is sent.
            if (info == null) return;
            if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    HttpCache.getInstance().requestAll();
                }
            }
        }
    }
}
