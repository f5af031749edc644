/*
 * Edits a single certificate picture for goods and hands it back to the caller through the
 * activity result. start packs the current Picture into the intent. onCreate turns that Picture
 * into a UserUploadInfo, with the path from path and the url from cover, to preload the photo
 * slot. The save button maps the slot's first upload back the other way into a new Picture.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;

import com.peldaza.sbk.BO.Picture;
import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.UserUploadInfo;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.SingleChoicePhotoLayout;

import java.util.List;

/**
 * 商品证书: one picture of the goods' certificate, taken or picked and uploaded; returns it as
 * CERTIFICATE (path on the server, cover its address), or none when the slot is empty.
 */
public class AddGoodsCertificateActivity extends TitleActivity {

    /**
     * One key serves both directions: the certificate passed in and the certificate returned as
     * the result.
     */
    public static final String EXTRA_CERTIFICATE = "CERTIFICATE";

    private SingleChoicePhotoLayout photoLayout;

    public static void start(Context context, ActivityResultLauncher<Intent> launcher, Picture certificate) {
        Intent intent = new Intent(context, AddGoodsCertificateActivity.class);
        // certificate may be null, and onCreate then leaves the slot empty.
        intent.putExtra(EXTRA_CERTIFICATE, certificate);
        launcher.launch(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods_certificate);
        setTitleText("商品证书");
        photoLayout = findViewById(R.id.photo_layout);
        photoLayout.addEmptyView(this, SingleChoicePhotoLayout.DEFAULT_MARGIN);
        Picture certificate = getIntent().getParcelableExtra(EXTRA_CERTIFICATE);
        // The preload copies the server path and the display address into the upload info, the
        // same two fields the save button reads back.
        if (certificate != null) {
            UserUploadInfo info = new UserUploadInfo();
            info.setPath(certificate.getPath());
            info.setUrl(certificate.getCover());
            photoLayout.fillCurrentView(info, null);
        }
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<UserUploadInfo> uploads = photoLayout.getUploadInfoList();
                Picture picture = null;
                // Only the first upload is read. With no upload the result carries a null Picture,
                // so a cleared slot comes back as null rather than as the old certificate.
                if (!uploads.isEmpty()) {
                    picture = new Picture();
                    picture.setPath(uploads.get(0).getPath());
                    picture.setCover(uploads.get(0).getUrl());
                }
                // RESULT_OK is sent even when picture is null, so emptying the slot is also a
                // saved choice.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_CERTIFICATE, picture));
                finish();
            }
        });
    }
}
