/*
 * Two static helpers for screens. One fills a new h placed at the origin and sized to half the
 * given screen dimensions. The other shows a confirmation box that, on confirm, opens the phone
 * dialer with the given number filled in.
 */
package com.peldaza.sbk.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.peldaza.sbk.R;
import com.peldaza.sbk.dialog.InfoBoxDialog;

import d.i.a.h;

public class CallDialogHelper {

    /**
     * Integer division drops odd remainders, so a 1081 by 1921 screen yields 540 by 960.
     */
    public static h createCenterLayoutParams(int mScreenWidth, int mScreenHeight) {
        h default_params = new h();
        default_params.setX(0f);
        default_params.setY(0f);
        default_params.setWidth(mScreenWidth / 2);
        default_params.setHeight(mScreenHeight / 2);
        return default_params;
    }

    @SuppressLint("CheckResult")
    public static void showCallDialog(FragmentActivity activity, String phone) {

        // Confirm fires ACTION_DIAL with a tel: URI, which only opens the dialer with the number
        // entered, so the user still presses call and no call permission is involved. Cancel does
        // nothing.
        InfoBoxDialog InfoBoxDialog = new InfoBoxDialog.InfoBoxBuilder()
                .setContent("是否拨打电话:" + phone)
                .setCancelText(activity.getString(R.string.cancel))
                .setConfirmText("拨打")
                .setListener(new InfoBoxDialog.InfoBoxListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .build();
        InfoBoxDialog.showInfoBox(activity.getSupportFragmentManager());
    }
}
