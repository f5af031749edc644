package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.dialog.MediaUploader;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.UserUploadInfo;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Single-slot photo picker. A slot whose tag is null is empty and waits for a photo; a slot tagged
 * with a UserUploadInfo is filled. The slot count is capped by MAX_PHOTO_COUNT.
 */
public class SingleChoicePhotoLayout extends FrameLayout {

    private static final int MAX_PHOTO_COUNT = 1;
    public static final int DEFAULT_MARGIN = 0;
    private LinearLayout container;
    private Context context;
    private Drawable addDrawable;
    private int count;
    private HashMap<Integer, ImageView> imageViews;
    private int imageSize;
    MediaUploader mediaUploader = null;
    PreviewVideoImageLayout previewLayout;

    public SingleChoicePhotoLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Returns the first empty slot (tag still null), or null when every slot is filled. Which one
     * comes first follows HashMap iteration order.
     */
    private ImageView getCurrentImageView() {
        for (Integer entry : imageViews.keySet()) {
            ImageView imageView = imageViews.get(entry);
            if (imageView != null && imageView.getTag() == null) {
                return imageView;
            }
        }
        return null;
    }

    /**
     * Collects the tags of filled slots and skips empty ones. Never null; the list is empty when
     * nothing has been picked.
     */
    public ArrayList<UserUploadInfo> getUploadInfoList() {
        ArrayList<UserUploadInfo> list = new ArrayList<>();
        Iterator<Map.Entry<Integer, ImageView>> it = imageViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ImageView> entry = it.next();
            UserUploadInfo tag = (UserUploadInfo) entry.getValue().getTag();
            if (tag != null) {
                list.add(tag);
            }
        }
        return list;
    }

    public void setPreviewVideoImageLayout(PreviewVideoImageLayout previewLayout) {
        this.previewLayout = previewLayout;
    }

    public SingleChoicePhotoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleChoicePhotoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        addDrawable = getResources().getDrawable(R.drawable.icon_shop_add_goods);
        count = 0;
        imageViews = new HashMap<>();
        // Used as both the width and height of every slot, and as the overlay size in
        // fillCurrentView.
        imageSize = (int) getResources().getDimension(R.dimen.dim156);
        initLayout(context);
    }


    private void initLayout(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_single_choice_photo, this, true);
        container = (LinearLayout) findViewById(R.id.add_img_ll);
        // The context must be a BaseActivity, otherwise this cast throws ClassCastException during
        // construction.
        mediaUploader = new MediaUploader((BaseActivity) context);
        mediaUploader.setMediaListener(new MediaUploader.OnMediaUploadListener() {
            @Override
            public void onMediaUploaded(MediaInfo mediaInfo) {
                UserUploadInfo userUploadInfo = new UserUploadInfo();
                userUploadInfo.setPath(mediaInfo.getVideoUrl());
                userUploadInfo.setLocalPath(mediaInfo.getCover());
                userUploadInfo.setUrl(mediaInfo.getImageUrl());
                // Fill the empty slot first, then try to add another one. addEmptyView returns
                // early once count reaches MAX_PHOTO_COUNT, so with a limit of 1 no second slot
                // appears.
                fillCurrentView(userUploadInfo, null);
                addEmptyView(context, DEFAULT_MARGIN);
            }
        });
    }

    /**
     * Puts the picked media into the current empty slot. Null info, or no empty slot left, makes
     * this a no-op. A bitmap gets the icon_play overlay; otherwise a local path wins over the URL.
     */
    public void fillCurrentView(UserUploadInfo userUploadInfo, Bitmap bitmap) {
        if (userUploadInfo == null) {
            return;
        }
        if (getCurrentImageView() == null) {
            return;
        }
        getCurrentImageView().destroyDrawingCache();
        if (bitmap != null) {
            Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_play);
            Bitmap drawBitmap = BitmapUtils.drawRoundedOverlay(bitmap, bitmap2, imageSize);
            getCurrentImageView().setImageBitmap(drawBitmap);
        } else {
            if (TextUtils.isEmpty(userUploadInfo.getLocalPath())) {
                ImageLoader.INSTANCE.setImage(getCurrentImageView(), userUploadInfo.getUrl());
            } else {
                getCurrentImageView().setImageBitmap(BitmapFactory.decodeFile(userUploadInfo.getLocalPath()));
            }
        }
        // The tag must be set last: it marks the slot filled, and getCurrentImageView() returns
        // null for it afterwards.
        getCurrentImageView().setTag(userUploadInfo);
    }

    void removeImageView(ImageView img) {
        // Nothing to remove before any slot has been added.
        if (count <= 0) return;
        for (int i = 0; i < imageViews.size(); i++) {
            if (img == imageViews.get(i)) {
                imageViews.remove(i);
            }
        }
        // Freeing a unit of count is what lets addEmptyView below add a slot again.
        count -= 1;
        container.removeView(img);
        // Add a new empty slot when no remaining view is waiting for a photo
        boolean flag = true;
        for (Integer entry : imageViews.keySet()) {
            ImageView imageView = imageViews.get(entry);
            if (imageView != null && imageView.getTag() == null) flag = false;
        }
        if (flag) {
            addEmptyView(context, DEFAULT_MARGIN);
        }
    }

    /**
     * No-op once count reaches MAX_PHOTO_COUNT. count is incremented before the put, so keys start
     * at 1 (the first slot is stored under key 1).
     */
    public void addEmptyView(Context context, int margin) {
        if (count >= MAX_PHOTO_COUNT) {
            return;
        }
        ImageView img = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
        params.leftMargin = margin;
        img.setLayoutParams(params);
        img.setImageDrawable(addDrawable);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        // The listener decides between preview and pick from the slot's tag at click time.
        img.setOnClickListener(new ImageClickListener(this, img));
        container.addView(img);
        count++;
        imageViews.put(count, img);
    }

}
