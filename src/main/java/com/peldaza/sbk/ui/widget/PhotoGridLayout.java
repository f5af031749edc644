/*
 * Lays out up to MAX_PHOTO_COUNT images from a MediaInfo list as a grid of rounded pictures.
 * setData stores the list, bumps a generation counter and posts the layout work, which picks the
 * column count and cell size from the measured width and fills the item views. A lone image is
 * loaded as a bitmap, and GridImageCallback sizes its cell by the bitmap's orientation; several
 * images are loaded at a fixed square size. The fragment set through setFragment is handed to
 * every image load, so it should be set before setData.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PhotoGridLayout extends GridLayout {

    public static final int MAX_PHOTO_COUNT = 9;

    private List<MediaInfo> mediaList = new LinkedList<>();

    /**
     * Long and short side, in pixels, of the single-image cell, chosen by the bitmap's
     * orientation.
     */
    private int maxLongSide;

    private int maxShortSide;

    private int cornerRadius;

    private Fragment fragment;

    /**
     * Bitmap results are posted through this handler so that view changes run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Bumped on each setData, so bitmap callbacks from an earlier call can tell they are stale.
     */
    private int loadGeneration;

    public PhotoGridLayout(Context context) {
        this(context, null);
    }

    public PhotoGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = context.getResources();
        maxLongSide = res.getDimensionPixelOffset(R.dimen.dim800);
        maxShortSide = res.getDimensionPixelOffset(R.dimen.dim600);
        cornerRadius = res.getDimensionPixelOffset(R.dimen.dim7);
    }

    public void setData(@NonNull List<MediaInfo> data) {
        mediaList.clear();
        mediaList.addAll(data);
        // Bumped before the post, so any bitmap callback made for an earlier list is ignored when
        // it lands.
        loadGeneration++;
        if (mediaList.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Deferred so getMeasuredWidth is read later on the UI thread; the runnable reads
            // mediaList when it runs, so two quick setData calls both render the newer list.
            post(new Runnable() {
                @Override
                public void run() {
                    removeAllViews();
                    int gridPhotoCount = mediaList.size();
                    List<MediaInfo> realMediaList;
                    if (MAX_PHOTO_COUNT < gridPhotoCount) {
                        // Keeps only the first nine entries, copied into a new list.
                        realMediaList = new ArrayList<>(mediaList.subList(0, MAX_PHOTO_COUNT));
                        gridPhotoCount = MAX_PHOTO_COUNT;
                    } else {
                        realMediaList = mediaList;
                    }
                    // Columns by count: 1 photo gives 1 column, 2 or 4 give 2, and 3, 5, 6 and 7
                    // to 9 give 3.
                    if (gridPhotoCount == 1) {
                        setColumnCount(1);
                    } else if (gridPhotoCount <= 2) {
                        setColumnCount(2);
                    } else if (gridPhotoCount == 4) {
                        setColumnCount(2);
                    } else if (gridPhotoCount <= 6) {
                        setColumnCount(3);
                    } else {
                        setColumnCount(3);
                    }
                    int width = getMeasuredWidth();
                    int size;
                    int columnCount = getColumnCount();
                    int horizontalSpace = (int) getContext().getResources().getDimension(R.dimen.dim15);
                    // Cell side: one column takes two thirds of the width, two columns a third
                    // each, and three columns share the width less two gaps; for example, width
                    // 900 and gap 15 give (900 - 30) / 3 = 290.
                    switch (columnCount) {
                        case 1:
                            size = width * 2 / 3;
                            break;
                        case 2:
                        case 4:
                            size = width / 3;
                            break;
                        default:
                            size = (width - horizontalSpace * 2) / getColumnCount();
                            break;
                    }
                    ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
                    // The loop below reads children 0 to gridPhotoCount - 1, so they must exist
                    // after this call.
                    ViewUtils.ensureChildCount(PhotoGridLayout.this, gridPhotoCount, R.layout.layout_photo_gride_item);
                    for (int i = 0; i < gridPhotoCount; i++) {
                        ViewGroup itemLayout = (ViewGroup) PhotoGridLayout.this.getChildAt(i);
                        ImageView photo = itemLayout.findViewById(R.id.photo_image);
                        MediaInfo info = realMediaList.get(i);
                        photo.setScaleType(scaleType);

                        // A single image keeps its cell size until the bitmap arrives, and
                        // GridImageCallback then sets it.
                        if (gridPhotoCount == 1) {
                            ImageLoader.INSTANCE.loadBitmap(fragment, info.getImageUrl(), cornerRadius, new GridImageCallback(photo, itemLayout));
                        } else {
                            ViewUtils.setWidth(itemLayout, size);
                            ViewUtils.setHeight(itemLayout, size);
                            ImageLoader.INSTANCE.setRoundImage(fragment, photo, info.getImageUrl(), size, size, cornerRadius);
                        }
                        // Stores the item's position under the photo_image key.
                        itemLayout.setTag(R.id.photo_image, i);
                        // The third item loses its end margin; with three columns it is the last
                        // cell of the first row.
                        if (i == 2) {
                            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) itemLayout.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.rightMargin = 0;
                                layoutParams.setMarginEnd(0);
                                itemLayout.setLayoutParams(layoutParams);
                            }
                        }
                        itemLayout.setClickable(false);
                    }
                }
            });
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private class GridImageCallback implements ImageLoader.BitmapCallback {

        private ImageView imageView;
        private ViewGroup itemView;
        /**
         * Captures loadGeneration when the callback is created, which happens inside the layout
         * runnable.
         */
        private final int generation = loadGeneration;

        GridImageCallback(ImageView imageView, ViewGroup itemView) {
            this.imageView = imageView;
            this.itemView = itemView;
        }

        @Override
        public void onLoadStarted() {

        }

        @Override
        public void onLoadFailed() {

        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap) {
            mainHandler.post(() -> {
                // Drops the bitmap if a newer setData ran after this callback was made.
                if (imageView == null || generation != loadGeneration) return;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) itemView.getLayoutParams();
                // A landscape bitmap gets maxLongSide by maxShortSide, a portrait one the reverse,
                // and a square one maxLongSide on both sides.
                if (width > height) {
                    layoutParams.width = maxLongSide;
                    layoutParams.height = maxShortSide;
                } else if (width < height) {
                    layoutParams.width = maxShortSide;
                    layoutParams.height = maxLongSide;
                } else {
                    layoutParams.width = maxLongSide;
                    layoutParams.height = maxLongSide;
                }
                itemView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(bitmap);
            });
        }
    }
}
