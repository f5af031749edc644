package com.peldaza.sbk.ui.widget;

import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.config.PictureMimeType;
import com.peldaza.sbk.mvp.model.UserUploadInfo;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.MediaTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps on a slot: a filled slot opens the preview with a delete option, and an empty slot opens
 * the image picker.
 */
class ImageClickListener implements View.OnClickListener {
    final SingleChoicePhotoLayout layout;
    final ImageView imageView;

    ImageClickListener(SingleChoicePhotoLayout layout, ImageView imageView) {
        this.layout = layout;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        final UserUploadInfo userUploadInfo = (UserUploadInfo) imageView.getTag();
        if (userUploadInfo != null) {
            // Without a preview layout, tapping a filled slot does nothing.
            if (layout.previewLayout != null) {
                // Replaced on every tap, so a delete always removes the slot tapped last.
                layout.previewLayout.setOnDeleteListener(new PreviewVideoImageLayout.OnDeleteListener() {
                    @Override
                    public void onDelete(int position) {
                        layout.previewLayout.setVisibility(View.GONE);
                        layout.removeImageView(imageView);
                    }
                });
                List<MediaInfo> mMediaInfoList = new ArrayList<>(1);
                // The media type is taken from the URL alone, and the cover is passed as "".
                mMediaInfoList.add(new MediaInfo(userUploadInfo.getUrl(), "", MediaTypeUtils.isVideoUrl(userUploadInfo.getUrl())));
                layout.previewLayout.showMedia(mMediaInfoList, null, 0);
                layout.previewLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Picks a single image only.
            layout.mediaUploader.checkPermissionAndPick(1, PictureMimeType.ofImage());
        }
    }
}
