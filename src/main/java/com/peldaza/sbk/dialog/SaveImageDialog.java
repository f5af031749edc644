/*
 * Bottom sheet that offers to save a Bitmap supplied by the caller as a PNG, or to cancel;
 * setBitmap must be called before the save button does anything.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.FileModel;
import com.peldaza.sbk.ui.base.BaseDialogFragment;
import com.peldaza.sbk.util.BitmapUtils;
import com.peldaza.sbk.util.ToastUtil;

public class SaveImageDialog extends BaseDialogFragment
        implements View.OnClickListener
{

    private Bitmap bitmap;

    @Override
    public int getLayoutResId() {
        return R.layout.save_image_layout;
    }

    @Override
    protected void adjustLayoutParams(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_to_photo:
                // With no bitmap set, the tap does nothing and the dialog stays open.
                if (bitmap != null) {
                    // Each save gets a file named after the current millisecond timestamp with a
                    // .png extension, under the path FileModel builds.
                    String imagePath = FileModel.getImageFilePath(
                            System.currentTimeMillis() + ".png");
                    BitmapUtils.saveBitmap(bitmap, imagePath, Bitmap.CompressFormat.PNG);
                    ToastUtil.showToast(getString(R.string.save_picture_succeed, imagePath));
                    // dismissAllowingStateLoss closes the dialog even if the host state has
                    // already been saved.
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        dialog.findViewById(R.id.tv_save_to_photo).setOnClickListener(this);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
