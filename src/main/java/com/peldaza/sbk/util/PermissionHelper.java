/*
 * Requests runtime permissions through RxPermissions and reports the combined outcome to a
 * PermissionCallback. It also offers a dialog that sends the user to this app's system settings
 * page. requestPermissions calls onGranted or onDenied from onNext, then onFinished from
 * onComplete. Callers such as QrScanner use showSettingDialog when a denial is permanent.
 */
package com.peldaza.sbk.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.peldaza.sbk.R;
import com.peldaza.sbk.dialog.ConfirmMessageDialog;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

public class PermissionHelper {

    public static void requestPermissions(BaseActivity activity, PermissionCallback callback, String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        // requestEachCombined folds all permissions into one Permission. It is granted only when
        // every permission is granted, and its rationale flag is true when any denied one may
        // still be asked.
        rxPermissions.requestEachCombined(permissions)
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission value) {
                        if (value.granted) {
                            if (callback != null) {
                                callback.onGranted();
                            }
                        } else {
                            if (callback != null) {
                                // A denial with no rationale allowed means the system will not
                                // prompt again, so it is reported as doNotAskAgain true.
                                callback.onDenied(!value.shouldShowRequestPermissionRationale);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // onFinished is tied to completion and is not called from onError.
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                });
    }

    /**
     * Joins the display names with 、 and formats them into the to_setting_permission string.
     * Confirming opens the app details settings for this package.
     */
    public static void showSettingDialog(final BaseActivity activity, String... permissionName) {
        ConfirmMessageDialog confirmDialog = new ConfirmMessageDialog();
        confirmDialog.setListener(new ConfirmMessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // NEW_TASK starts the settings screen in its own task.
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(localIntent);
            }
        });

        confirmDialog.showWithConfirm(activity.getSupportFragmentManager(),
                String.format(Locale.CHINA,
                        activity.getString(R.string.to_setting_permission),
                        TextUtils.join("、", permissionName)),
                activity.getString(R.string.attention),
                activity.getString(R.string.to_setting),
                "permission_setting_dialog"
        );
    }

    /**
     * For each combined result, either onGranted or onDenied is called, then onFinished follows on
     * completion.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied(boolean doNotAskAgain);

        void onFinished();
    }
}
