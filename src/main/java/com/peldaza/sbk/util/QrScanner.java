/*
 * Starts a barcode and QR scan once the camera permission is granted. The scan screen is started
 * for a result with the caller's request code, so the outcome returns to that activity's
 * onActivityResult. REQUEST_SCAN is a code callers can pass. A permanent camera denial opens the
 * settings dialog, while a denial that can still be asked again does nothing.
 */
package com.peldaza.sbk.util;

import android.Manifest;
import android.content.Intent;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

public class QrScanner {

    public static final int REQUEST_SCAN = 10;

    public static void startScan(BaseActivity activity, int requestCode) {
        PermissionHelper.requestPermissions(activity, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(activity, CaptureActivity.class);

                // 扫码界面配置
                ZxingConfig config = new ZxingConfig();
                config.setPlayBeep(true);
                config.setShake(true);
                config.setDecodeBarCode(true);
                // These three setters receive color resource ids, not resolved color values.
                config.setReactColor(R.color.colorAccent);
                config.setFrameLineColor(R.color.colorAccent);
                config.setScanLineColor(R.color.colorAccent);
                config.setFullScreenScan(false);
                // The config travels in the intent under the extra key zxingConfig.
                intent.putExtra("zxingConfig", config);
                activity.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onDenied(boolean doNotAskAgain) {
                if (doNotAskAgain) {
                    PermissionHelper.showSettingDialog(activity, "相机权限");
                }
            }

            @Override
            public void onFinished() {
                PermissionCallbacks.ignore(this);
            }
        }, Manifest.permission.CAMERA);
    }
}
