/*
 * Shows a comment input box with a length-limited text field, a live remaining-characters label
 * and up to three image slots below it. Each slot is an ImageView added to a horizontal container
 * and tracked in a map by integer key. A slot with a null tag is an empty add button, and a tagged
 * slot holds a UserUploadInfo. Tapping an empty slot opens the media picker, whose upload callback
 * fills the first empty slot and appends another; tapping a filled slot shows it in the preview
 * layout, whose delete callback removes that slot. Callers read the result through getText,
 * getUploadInfoList or getParams.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.luck.picture.lib.config.PictureMimeType;
import com.peldaza.sbk.R;
import com.peldaza.sbk.auction.ImageSizeConfig;
import com.peldaza.sbk.dialog.MediaUploader;
import com.peldaza.sbk.mvp.model.UserUploadInfo;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.BitmapUtils;
import com.peldaza.sbk.util.MediaTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentEditLayout extends FrameLayout {

    /**
     * Upper bound on imageCount; once three slots exist, filled or not, addImageView does nothing.
     */
    private static final int MAX_IMAGES = 3;
    /**
     * Left margin in pixels passed for each slot added after an upload or a delete.
     */
    public final static int IMAGE_MARGIN = 20;
    private EditText editText;

    private TextView limitText;

    //图片ImageView数量
    private int imageCount;
    private LinearLayout imageContainer;

    /**
     * Slots keyed by integer. The key is only a map handle, not a screen position, and
     * getCurrentImageView walks the map's iteration order to find an empty slot.
     */
    private HashMap<Integer, ImageView> imageViews;
    /**
     * Slot side length in pixels. It is set in addImageView, so it stays zero until the first slot
     * is added; fillImage passes it as the overlay size.
     */
    private int imageSize;
    private Drawable addIcon;
    private Context context;
    private String type = "";
    PreviewVideoImageLayout previewLayout;
    MediaUploader mediaPicker;
    public CommentEditLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Returns the first slot with no tag, that is the empty add button, or null when every slot is
     * filled or there are no slots.
     */
    private ImageView getCurrentImageView() {
        for (Object key : imageViews.keySet()) {
            ImageView imageView = imageViews.get(key);
            if (imageView == null) {
                continue;
            }
            if (imageView.getTag() == null) {
                return imageView;
            }
        }

        return null;
    }

    /**
     * Maps a generated file name to the local file of each filled slot. Names are the current time
     * in milliseconds plus .jpg, and empty slots are skipped.
     */
    public HashMap<String, File> getParams() {
        HashMap<String, File> params = new HashMap<>();
        for (Object key : imageViews.keySet()) {
            ImageView imageView = imageViews.get(key);
            String fileName = imageView.getTag() == null ? null : ((UserUploadInfo) imageView.getTag()).getLocalPath();
            if (fileName != null) {
                params.put(System.currentTimeMillis() +".jpg",new File(fileName));
            }
        }
        return params;
    }

    public String getText() {
        return editText.getText().toString().trim();
    }

    /**
     * Collects the tagged UserUploadInfo of each filled slot; the list is empty when nothing has
     * been picked.
     */
    public ArrayList<UserUploadInfo> getUploadInfoList() {
        ArrayList<UserUploadInfo> list = new ArrayList<>();
        for (Map.Entry<Integer, ImageView> entry : imageViews.entrySet()) {
            UserUploadInfo info = (UserUploadInfo) entry.getValue().getTag();
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }


    public void setPreviewVideoImageLayout(PreviewVideoImageLayout layout) {
        this.previewLayout = layout;
    }

    /**
     * The label shows the type and the full configured value, not the remaining count; the text
     * watcher later rewrites it with the remaining count.
     */
    public void setType(String type) {
        this.type = type;
        limitText.setText(getResources().getString(R.string.comment_edit_limit, type, ImageSizeConfig.getInstance().getValue()));
    }

    public CommentEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);

    }

    private void init(Context context) {
        this.context = context;
        addIcon = getResources().getDrawable(R.drawable.icon_comment_add_file);
        imageCount = 0;

        imageViews = new HashMap<Integer, ImageView>();
        LayoutInflater.from(context).inflate(R.layout.comment_edit_layout, this, true);
        editText = findViewById(R.id.comment_layout_edt);
        // The same configured value also drives the remaining-character count shown in the label.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ImageSizeConfig.getInstance().getIntValue())});
        limitText = findViewById(R.id.comment_edit_layout_limit_tv);

        imageContainer = findViewById(R.id.comment_add_img_ll);

        limitText.setText(getResources().getString(R.string.comment_edit_limit, type, ImageSizeConfig.getInstance().getValue()));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String content = editText.getText().toString();
                // On empty text the label is left as it was, so deleting everything does not reset
                // it.
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                // Example: with a limit of 200 and 15 characters typed, the label gets 185.
                int remain = ImageSizeConfig.getInstance().getIntValue() - content.length();
                if (remain < 0) {
                    return;
                }
                limitText.setText(getResources().getString(R.string.comment_edit_limit, type, String.valueOf(ImageSizeConfig.getInstance().getIntValue() - content.length())));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The cast needs a BaseActivity context; inflating this view in any other context throws
        // ClassCastException here.
        mediaPicker = new MediaUploader((BaseActivity) getContext());
        mediaPicker.setMediaListener(new MediaUploader.OnMediaUploadListener() {
            @Override
            public void onMediaUploaded(MediaInfo mediaInfo) {
                // The image URL, video URL and cover are stored as url, path and localPath;
                // localPath is what fillImage decodes and getParams sends.
                UserUploadInfo info = new UserUploadInfo();
                info.setUrl(mediaInfo.getImageUrl());
                info.setPath(mediaInfo.getVideoUrl());
                info.setLocalPath(mediaInfo.getCover());
                // Fills the first empty slot with the cover, then appends a fresh add button
                // unless three slots already exist.
                fillImage(info,null);
                addImageView(getContext(), IMAGE_MARGIN);
            }
        });



    }

    /**
     * Appends an empty slot showing the add icon and does nothing at the cap. The key starts at
     * the new count and moves up past taken keys: with keys 1, 2 and 3, deleting key 2 drops the
     * count to 2, so the next add gets count 3, finds 3 taken and uses 4.
     */
    public void addImageView(Context context, int margin){
        if(imageCount >= MAX_IMAGES){
            return;
        }

        ImageView imageView = new ImageView(context);
        imageSize = (int)getResources().getDimension(R.dimen.dim200);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams.leftMargin = margin;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(addIcon);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Each slot gets its own listener holding that view, so a click acts on that slot whether
        // it is empty or filled.
        imageView.setOnClickListener(new ImageClickListener(this, imageView));


        imageContainer.addView(imageView);
        imageCount++;
        int key = imageCount;
        while (imageViews.containsKey(key)) {
            key++;
        }
        imageViews.put(key, imageView);
    }

    /**
     * Static nested listener that reaches the layout through its stored reference, not through an
     * outer instance.
     */
    static class ImageClickListener implements OnClickListener {

        final ImageView imageView;
        final CommentEditLayout layout;

        ImageClickListener(CommentEditLayout layout, ImageView imageView) {
            this.layout = layout;
            this.imageView = imageView;
        }

        @Override
        public void onClick(View v) {
            UserUploadInfo info = (UserUploadInfo) imageView.getTag();
            // An untagged slot is still the add button, so the tap asks the picker for a single
            // image.
            if (info == null) {
                if (layout.mediaPicker != null) {
                    layout.mediaPicker.checkPermissionAndPick(1, PictureMimeType.ofImage());
                }
                return;
            }

            // Without a preview layout, tapping a filled slot does nothing.
            if (layout.previewLayout != null) {
                // The delete listener is replaced on each tap, so it removes the slot opened last;
                // the index argument is not used.
                layout.previewLayout.setOnDeleteListener(new PreviewVideoImageLayout.OnDeleteListener() {
                    @Override
                    public void onDelete(int index) {
                        layout.previewLayout.setVisibility(GONE);
                        layout.removeImageView(imageView);
                    }
                });
                List<MediaInfo> mediaInfoList = new ArrayList<>(1);
                // The preview gets the remote URL, an empty cover and a video flag derived from
                // that URL.
                mediaInfoList.add(new MediaInfo(info.getUrl(), "", MediaTypeUtils.isVideo(info.getUrl())));
                layout.previewLayout.showMedia(mediaInfoList,null, 0);
                layout.previewLayout.setVisibility(VISIBLE);
            }

        }
    }

    /**
     * Puts picked media into the first empty slot and tags it, which turns the slot from an add
     * button into a filled slot. A null info, or no empty slot, leaves everything unchanged. With
     * a bitmap, the play icon is drawn over it as a rounded overlay sized imageSize; without one,
     * the image is decoded from the info's local path.
     */
    public void fillImage(UserUploadInfo info, Bitmap bitmap) {
        if (info == null) {
            return;
        }
        ImageView view = getCurrentImageView();
        if (view == null) {
            return;
        }
        getCurrentImageView().destroyDrawingCache();
        if (bitmap != null) {
            Bitmap map = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_play);

            map = BitmapUtils.drawRoundedOverlay(bitmap, map,imageSize);
            getCurrentImageView().setImageBitmap(map);
        } else {
            getCurrentImageView().setImageBitmap(BitmapFactory.decodeFile(info.getLocalPath()));
        }
        // Tagging must come last, because every getCurrentImageView call above must still find
        // this same untagged slot.
        getCurrentImageView().setTag(info);
    }


    /**
     * Drops the slot from the map and the container, then adds a new add button if no empty slot
     * is left, for example when all three slots were filled and one is deleted.
     */
    private void removeImageView(ImageView imageView) {
        if (imageCount <=0) {
            return;
        }

        // Iterates over a copy of the keys so that entries can be removed during the loop.
        for (Integer i : new ArrayList<>(imageViews.keySet())) {
            ImageView image = imageViews.get(i);
            if (imageView == image) {
                imageViews.remove(i);
            }
        }

        imageCount--;
        imageContainer.removeView(imageView);
        boolean hasAddButton = true;
        for (Object key : imageViews.keySet()) {
            ImageView image = imageViews.get(key);
            if (image == null) {
                continue;
            }
            if (image.getTag() == null) {
                hasAddButton = false;
            }
        }

        if (hasAddButton) {
            addImageView(context, IMAGE_MARGIN);
        }

    }


}
