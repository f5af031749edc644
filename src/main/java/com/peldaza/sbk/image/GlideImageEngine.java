/*
 * Supplies the picture picker's ImageEngine with Glide-backed loading for GIFs, album folder
 * covers, grid thumbnails and full previews. getInstance lazily creates one shared instance, and
 * each method starts its own request from Glide.with(context), so no request state survives
 * between calls. The preview overloads decode a bitmap into a custom ImageViewTarget and, once it
 * arrives, choose between a SubsamplingScaleImageView for long images and the plain ImageView for
 * the rest. They toggle both views' visibility so only one shows, and the callback overload also
 * reports when loading starts and ends.
 */
package com.peldaza.sbk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.peldaza.sbk.R;

/**
 * Glide 图片加载引擎
 */
public class GlideImageEngine implements ImageEngine {

    /**
     * Shared engine, created on the first getInstance call; the class keeps no other state, so
     * every caller gets the same stateless object.
     */
    private static GlideImageEngine instance;

    private GlideImageEngine() {
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * test inside the lock stops two threads that both saw null from each building one.
     */
    public static GlideImageEngine getInstance() {
        if (instance == null) {
            synchronized (GlideImageEngine.class) {
                if (instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 加载GIF资源
     */
    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Forces GIF decoding so the view gets an animated drawable instead of a still bitmap.
        Glide.with(context).asGif().load(url).into(imageView);
    }

    /**
     * 加载相册目录图片
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Asks for a 180x180 centre-cropped bitmap, and sizeMultiplier(0.5f) halves that target,
        // so the folder cover is decoded at 90x90 to keep album thumbnails small.
        RequestBuilder<Bitmap> load = Glide.with(context)
                .asBitmap().load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f);
        // The placeholder comes from a separate RequestOptions merged in with apply, and the
        // target below replaces the default bitmap display.
        load.apply(new RequestOptions()
                .placeholder(R.drawable.picture_image_placeholder))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Wraps the decoded bitmap in a RoundedBitmapDrawable with an 8-pixel
                        // corner radius and sets that on the view, so the cover shows rounded
                        // corners rather than the square bitmap.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8f);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 加载图片列表图片
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Grid cells use a 200x200 centre crop, so Glide decodes and caches a small copy rather
        // than the full image, with the placeholder shown until it arrives.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .apply(new RequestOptions()
                        .placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    /**
     * 加载图片
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // No size override, so Glide sizes the image from the view's own layout.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Preview load that drives a loading indicator through the callback and routes the bitmap to
     * the long-image view or the ordinary ImageView; the callback may be null, but both views are
     * used without a null check.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Glide.with(context).asBitmap().load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    // Load start reports the loading state after the superclass has handled the
                    // placeholder.
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    // On failure only the loading state is hidden; neither view's visibility
                    // changes.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    // Loading is hidden before the null check, so even a null resource ends the
                    // loading state.
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        // A null resource leaves both views as they were.
                        if (resource != null) {
                            // MediaUtils.isLongImg judges from the decoded width and height; its
                            // answer makes one view VISIBLE and sets the other to GONE.
                            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            // 判断是否为长图
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            if (eqLongImage) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                // After quick-scale, zoom and pan are enabled with a 100 ms
                                // double-tap zoom, the long view gets the already decoded bitmap
                                // and a starting state of scale 0, point (0, 0) and orientation 0.
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    /**
     * Same long-or-normal routing as the callback overload, but without loading hooks, so load
     * start and failure keep ImageViewTarget's default handling.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {

        Glide.with(context).asBitmap().load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    // Only a non-null bitmap changes anything here: it decides both views'
                    // visibility and fills the chosen one.
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        if (resource != null) {
                            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            // 判断是否为长图
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            if (eqLongImage) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }
}
