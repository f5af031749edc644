/*
 * Shows an app-update prompt built from the update info stored by SpHelper, which is read once
 * when the dialog is constructed. The confirm button starts an APK download to a local file path.
 * The cancel button closes the dialog. Closing the dialog by any route cancels the download and
 * notifies the optional DismissListener. A forced update removes every way to close the dialog
 * from the user.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.mvp.model.FileModel;
import com.peldaza.sbk.mvp.model.UpdateInfo;
import com.peldaza.sbk.ui.base.BaseDialogFragment;
import com.peldaza.sbk.ui.widget.download.ApkDownloader;

/**
 * 升级提示
 */

public class UpdateDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Owned by this dialog; onDismiss cancels it, so a download lasts only while the dialog is
     * open.
     */
    private ApkDownloader downloader = new ApkDownloader();
    private UpdateInfo updateInfo;
    private DismissListener listener;

    public UpdateDialog() {
        // Snapshot taken at construction; later changes in SpHelper are not seen by this instance.
        updateInfo = SpHelper.getUpdateInfo();
    }

    /**
     * Use this overload to receive a callback when the dialog closes; the plain show leaves
     * listener null, and onDismiss then skips the callback.
     */
    public void show(FragmentManager fragmentManager, String tag, DismissListener listener) {
        super.show(fragmentManager, tag);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // The dialog stays open while the download runs, because closing it would cancel
                // the downloader.
                String url = updateInfo.getNewLink();
                // The target file path is derived from the update's name through FileModel.
                String savePath = FileModel.getFilePath(updateInfo.getName());
                downloader.download(getContext(), url, savePath);
                break;
            case R.id.cancel_btn:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling after the parent's dismissal handling means any way of closing the dialog
        // (cancel button, back press or outside touch when allowed) stops an in-progress download.
        super.onDismiss(dialog);
        downloader.cancel();
        if (listener != null) {
            listener.onDismissed(this);
        }
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        TextView versionTxt = dialog.findViewById(R.id.version_txt);
        TextView contentTxt = dialog.findViewById(R.id.content_txt);
        dialog.findViewById(R.id.confirm_btn).setOnClickListener(this);
        ImageView cancelButton = dialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        versionTxt.setText(getString(R.string.new_version, updateInfo.getNewVersionShow()));
        contentTxt.setText(updateInfo.getNewVersionDesc());
        // A forced update blocks back press and outside touch on both the fragment and the dialog,
        // and hides the cancel button, so confirm is the only action left.
        if (updateInfo.getIsForce()) {
            setCancelable(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_update;
    }

    /**
     * Callback fired from onDismiss with the closing dialog instance.
     */
    public interface DismissListener {
        void onDismissed(UpdateDialog dialog);
    }

}
