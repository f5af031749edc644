/*
 * Wraps Glide behind one enum singleton, so screens can load url, resource and Uri images into
 * ImageViews or into Bitmap callbacks with sizing, rounding, blurring, video frames and
 * placeholders handled in one place. Most url loads pass through Api.getGlideUrl before reaching
 * Glide, while the two video-frame loaders pass the raw string. Fragment overloads fall back to
 * the application's request manager when the fragment is null, not added or has no activity. View
 * overloads often defer with post so the view is measured first, and they skip the load if the
 * host Activity is finishing or destroyed. Many setImage overloads narrow step by step to the
 * six-argument Drawable form.
 */
package com.peldaza.sbk.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.Api;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载封装工具类
 */
public enum ImageLoader {
    /**
     * Enum singleton: the JVM creates INSTANCE once when the enum loads, without locking code, and
     * it holds no fields.
     */
    INSTANCE;

    /**
     * 回调方法
     */
    public interface UrlCallback {
        void onUrlReady(String url);
    }

    /**
     * Receives results from loadBitmap and loadVideoCover: loadBitmap calls onLoadStarted
     * synchronously before building the request, then the Glide listener calls onBitmapLoaded or
     * onLoadFailed; loadVideoCover never calls onLoadStarted.
     */
    public interface BitmapCallback {

        void onBitmapLoaded(Bitmap resource);

        void onLoadFailed();

        void onLoadStarted();
    }

    /**
     * 加载图片
     */
    public void loadBitmap(Fragment fragment, String imageUrl, int width, int height, int round, final BitmapCallback callback) {
        if (callback != null) {
            callback.onLoadStarted();
        }
        RequestOptions options = new RequestOptions();
        // Only a positive round builds a transformation, CenterCrop first and then corners of
        // radius round with zero margin, plus the size override; round 0 or less leaves the
        // options empty, so no crop is applied.
        if (round > 0) {
            MultiTransformation transformation = new MultiTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    new RoundedCornersTransformation(round, 0));
            options = RequestOptions.bitmapTransform(transformation).override(width, height);
        }
        GlideRequests request;
        // A null, unattached or activity-less fragment would make Glide.with(fragment) fail, so
        // the application context's request manager is used instead; such a request is not
        // cancelled when the fragment goes away.
        if (fragment == null || !fragment.isAdded() || fragment.getActivity() == null) {
            request = GlideHelper.getRequestManager(BaoKuApplication.getInstance());
        } else {
            request = GlideHelper.with(fragment);
        }
        // The size override and error drawable are set first, then apply(options), whose override
        // repeats the same size when round > 0; submit starts the load without a view, so the
        // callback is the only way to get the bitmap.
        request.asBitmap()
                .load((Object) Api.getGlideUrl(imageUrl))
                .override(width, height)
                .error(R.drawable.img_url_error_f7)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                        // Returning false lets Glide go on with its normal failure and success
                        // handling after the callback.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        }
                        return false;
                    }
                }).submit();
    }


    /**
     * No fragment and no rounding, so this always uses the application request manager.
     */
    public void loadBitmap(String imageUrl, int width, int height, final BitmapCallback callback) {
        loadBitmap(null, imageUrl, width, height, 0, callback);
    }

    /**
     * 加载图片原始图片
     */

    public void loadBitmap(String imageUrl, final BitmapCallback callback) {
        // Passes -1 for both sizes, which goes straight to override; the method comment calls this
        // the original image.
        loadBitmap(imageUrl, -1, -1, callback);
    }

    public void loadBitmap(Fragment fragment, String imageUrl, final BitmapCallback callback) {
        loadBitmap(fragment, imageUrl, -1, -1, 0, callback);
    }

    /**
     * A positive round still adds CenterCrop and rounded corners, with the same -1 sizes in the
     * override.
     */
    public void loadBitmap(Fragment fragment, String imageUrl, int round, final BitmapCallback callback) {
        loadBitmap(fragment, imageUrl, -1, -1, round, callback);
    }

    /**
     * 加载视屏
     */
    public void loadVideoCover(String imageUrl, final BitmapCallback callback) {
        // Always uses the application request manager and loads the raw url without
        // Api.getGlideUrl; frame(1000000L) asks Glide's video decoder for the frame at 1,000,000
        // microseconds, one second in.
        GlideHelper.getRequestManager(BaoKuApplication.getInstance())
                .asBitmap()
                .load(imageUrl)
                .apply(new RequestOptions()
                        .frame(1000000L))
                .error(R.drawable.img_url_error)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                                                   Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        }
                        // Returning true marks the bitmap as handled by the listener, so Glide
                        // does not also pass it to the submitted target.
                        return true;
                    }
                }).submit();
    }

    /**
     * 加载图片并模糊
     */
    public void setBlurImage(@NonNull final ImageView imageView, final String url, int width, int height, int blurRadius, int blurSampling) {
        // Radius and sampling go to BlurTransformation, the result is decoded at the given size,
        // and the request follows the view's lifecycle through GlideHelper.with(imageView).
        RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(blurRadius, blurSampling)).override(width, height);
        GlideHelper.with(imageView)
                .load(Api.getGlideUrl(url))
                .apply(options)
                .into(imageView);
    }

    /**
     * 以控件测量后的宽高加载图片并模糊
     */
    public void setBlurImage(@NonNull final ImageView imageView, final String url, final int blurRadius, final int blurSampling) {
        // Posting delays reading the measured size until the view's queued layout work has run;
        // whatever size the view has then, zero included, goes to the sized overload.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Context context = imageView.getContext();
                // Glide refuses to start a load for a destroyed Activity, so a finishing or
                // destroyed host ends the task here; a context that is not an Activity skips this
                // check.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing() || activity.isDestroyed()) return;
                }
                int width = imageView.getMeasuredWidth();
                int height = imageView.getMeasuredHeight();
                ImageLoader.this.setBlurImage(imageView, url, width, height, blurRadius, blurSampling);
            }
        });
    }

    /**
     * 加载图片资源并模糊
     */
    public void setBlurImage(@NonNull final ImageView imageView, final int resId, final int blurRadius, final int blurSampling) {
        // Loads a drawable resource id blurred, with no size override, after the same posted host
        // check.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Context context = imageView.getContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing() || activity.isDestroyed()) return;
                }
                RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(blurRadius, blurSampling));
                GlideHelper.with(imageView)
                        .load(Integer.valueOf(resId))
                        .apply(options)
                        .into(imageView);
            }
        });
    }

    /**
     * 加载图片并裁剪成园形
     */
    public void setCircleImage(@NonNull final ImageView imageView, final String url) {
        // An empty url returns at once and leaves whatever the view already shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Context cxt = imageView.getContext();
                if (cxt instanceof Activity) {
                    Activity activity = (Activity) cxt;
                    if (activity.isFinishing() || activity.isDestroyed()) return;
                }
                int width = imageView.getMeasuredWidth();
                int height = imageView.getMeasuredHeight();
                // The options applied are a centre crop at the measured size, with
                // img_url_error_f7 shown on failure.
                RequestOptions options = RequestOptions.centerCropTransform();

                GlideHelper.with(imageView)
                        .load(Api.getGlideUrl(url))
                        .override(width,height)
                        .error(R.drawable.img_url_error_f7)
                        .apply(options)
                        .into(imageView);
            }
        });
    }

    /**
     * 加载图片并裁剪成园形，使用指定的默认图
     */
    public void setCircleImage(@NonNull final ImageView imageView, final String url, final int defaultResId) {
        // Same as the two-argument version, except the caller's defaultResId is the error
        // drawable.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Context cxt = imageView.getContext();
                if (cxt instanceof Activity) {
                    Activity activity = (Activity) cxt;
                    if (activity.isFinishing() || activity.isDestroyed()) return;
                }
                int width = imageView.getMeasuredWidth();
                int height = imageView.getMeasuredHeight();
                RequestOptions options = RequestOptions.centerCropTransform();
                GlideHelper.with(imageView)
                        .load(Api.getGlideUrl(url))
                        .error(defaultResId)
                        .override(width, height)
                        .apply(options)
                        .into(imageView);
            }
        });
    }

    /**
     * 加载图片资源并裁剪成园形
     */
    public void setCircleImage(@NonNull final ImageView imageView, final int resId) {
        // Resource variant with no empty check: it centre-crops the resource id at the view's
        // measured size and sets no error drawable.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Context cxt = imageView.getContext();
                if (cxt instanceof Activity) {
                    Activity activity = (Activity) cxt;
                    if (activity.isFinishing() || activity.isDestroyed()) return;
                }
                int width = imageView.getMeasuredWidth();
                int height = imageView.getMeasuredHeight();
                RequestOptions options = RequestOptions.centerCropTransform();
                GlideHelper.with(imageView)
                        .load(Integer.valueOf(resId))
                        .override(width, height)
                        .apply(options)
                        .into(imageView);
            }
        });
    }

    /**
     * 加载图片
     */
    public void setImage(@NonNull final ImageView imageView, final String url) {
        // Uses img_url_error as the placeholder; BannerImageLoader calls the int overload below
        // with its own placeholder when it has no usable fragment.
        setImage(imageView, url, R.drawable.img_url_error);
    }

    /**
     * 加载图片，资源 id 大于 0 时作为占位图
     */
    @SuppressLint("ResourceType")
    public void setImage(@NonNull final ImageView imageView, final String url, @DrawableRes int placeholder) {
        Drawable placeholderImage = null;
        // Only a positive id is resolved; 0, a negative id or a lookup that throws leaves the
        // placeholder null, which later means no placeholder.
        if (placeholder > 0) {
            try {
                placeholderImage = imageView.getContext().getResources().getDrawable(placeholder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setImage(imageView, url, placeholderImage);
    }

    /**
     * 以控件测量后的宽高加载图片，尚未测量时等待布局完成
     */
    public void setImage(@NonNull final ImageView imageView, final String url, final Drawable placeholder) {
        int width = imageView.getMeasuredWidth();
        int height = imageView.getMeasuredHeight();
        // A view that is already measured loads at once; otherwise the load waits for one posted
        // task, and if the view is still 0 in either dimension then, nothing is loaded.
        if (width > 0 && height > 0) {
            setImage(imageView, url, width, height, placeholder);
        } else {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    Context context = imageView.getContext();
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing() || activity.isDestroyed()) return;
                    }
                    int measuredWidth = imageView.getMeasuredWidth();
                    int measuredHeight = imageView.getMeasuredHeight();
                    if (measuredWidth > 0 && measuredHeight > 0) {
                        ImageLoader.this.setImage(imageView, url, measuredWidth, measuredHeight, placeholder);
                    }
                }
            });
        }
    }

    public void setImage(@NonNull final ImageView imageView, final String url, int width, int height) {
        // Passes img_url_error as the placeholder and directShowReplace false, so the request
        // always goes to Glide.
        setImage(imageView, url, width, height, R.drawable.img_url_error, false);
    }

    /**
     * 加载的图片宽高=屏幕宽高
     */
    public void setImageForScreen(@NonNull final ImageView imageView, String url) {
        // Takes the display size in pixels from the application's resources, so a 1080x2340 screen
        // gives override(1080, 2340) whatever the view's size.
        DisplayMetrics displayMetrics = BaoKuApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics();
        setImage(imageView, url, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * 加载图片
     */
    public void setRoundImage(@NonNull final ImageView imageView, final String url, int round) {
        // Posted so the view is measured before the CenterCrop and rounded-corner transformation
        // is built at that size; no error drawable is set.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                int width = imageView.getMeasuredWidth();
                int height = imageView.getMeasuredHeight();
                MultiTransformation transformation = new MultiTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new RoundedCornersTransformation(round, 0));
                RequestOptions options = RequestOptions.bitmapTransform(transformation).override(width, height);

                Context context = imageView.getContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing() || activity.isDestroyed()) return;
                }
                GlideHelper.with(imageView)
                        .load(Api.getGlideUrl(url))
                        .apply(options)
                        .into(imageView);
            }
        });
    }

    public void setRoundImage(Fragment fragment, @NonNull ImageView imageView, String url, int width, int height, int round) {
        // Same fragment fallback as loadBitmap, then CenterCrop plus rounded corners at the given
        // size, with img_url_error_f7 on failure.
        GlideRequests requests = fragment != null && fragment.isAdded() && fragment.getActivity() != null
                ? GlideHelper.with(fragment)
                : GlideHelper.getRequestManager(BaoKuApplication.getInstance());
        MultiTransformation transformation = new MultiTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                new RoundedCornersTransformation(round, 0));
        RequestOptions options = RequestOptions.bitmapTransform(transformation).override(width, height);
        requests.load(Api.getGlideUrl(url))
                .error(R.drawable.img_url_error_f7)
                .apply(options)
                .into(imageView);
    }

    public void setVideoCover(ImageView imageView, String url, int width, int height) {
        // Like loadVideoCover it takes the frame one second in from the raw url, but loads it into
        // the view at the given size with img_url_error on failure.
        RequestOptions options = new RequestOptions().frame(1000000L);
        GlideHelper.with(imageView)
                .load(url)
                .apply(options)
                .error(R.drawable.img_url_error)
                .override(width, height)
                .into(imageView);
    }

    public void setImage(Fragment fragment, ImageView imageView, String url, int width, int height) {
        GlideRequests requests;
        // Same fragment fallback as loadBitmap; img_url_error is the placeholder and no error
        // drawable is set.
        if (fragment == null || !fragment.isAdded() || fragment.getActivity() == null) {
            requests = GlideHelper.getRequestManager(BaoKuApplication.getInstance());
        } else {
            requests = GlideHelper.with(fragment);
        }
        requests.load(Api.getGlideUrl(url))
                .placeholder(R.drawable.img_url_error)
                .override(width, height)
                .into(imageView);
    }

    /**
     * 以控件测量后的宽高加载图片
     */
    public void setImage(final Fragment fragment, final ImageView imageView, final String url) {
        // Posted version of the previous overload that uses the view's measured size; it checks
        // only the fragment, not the host Activity.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                int width = imageView.getMeasuredWidth();
                int height = imageView.getMeasuredHeight();
                GlideRequests requests;
                if (fragment == null || !fragment.isAdded() || fragment.getActivity() == null) {
                    requests = GlideHelper.getRequestManager(BaoKuApplication.getInstance());
                } else {
                    requests = GlideHelper.with(fragment);
                }
                requests.load(Api.getGlideUrl(url))
                        .placeholder(R.drawable.img_url_error)
                        .override(width, height)
                        .into(imageView);
            }
        });
    }

    public void setImage(@NonNull final ImageView imageView, final String url, int width, int height, @DrawableRes int placeholder) {
        setImage(imageView, url, width, height, placeholder, false);
    }

    public void setImage(@NonNull final ImageView imageView, final String url, int width, int height, Drawable placeholder) {
        setImage(imageView, url, width, height, placeholder, false);
    }

    /**
     * 加载图片
     */
    @SuppressLint("ResourceType")
    public void setImage(@NonNull final ImageView imageView, final String imageUrl, int width, int height, @DrawableRes int placeholder, boolean directShowReplace) {
        Drawable placeholderImage = null;
        // Resolves the id like the three-argument int overload: positive ids only, and a failed
        // lookup leaves null.
        if (placeholder > 0) {
            try {
                placeholderImage = imageView.getContext().getResources().getDrawable(placeholder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setImage(imageView, imageUrl, width, height, placeholderImage, directShowReplace);
    }

    /**
     * 加载图片
     */
    public void setImage(@NonNull final ImageView imageView, final String imageUrl, int width, int height,
                         Drawable placeholder, boolean directShowReplace) {
        // An empty or null url never starts a request; it shows the placeholder if there is one,
        // and with a null placeholder the view keeps its previous image.
        if (TextUtils.isEmpty(imageUrl)) {
            if (placeholder != null) {
                imageView.setImageDrawable(placeholder);
            }
            return;
        }
        // directShowReplace skips Glide and sets the placeholder, even a null one, which clears
        // the view.
        if (directShowReplace) {
            imageView.setImageDrawable(placeholder);
        } else {
            // Exceptions while starting the request, such as Glide rejecting a destroyed host, are
            // printed and swallowed, and the view keeps its current content.
            try {
                GlideHelper.with(imageView)
                        .load(Api.getGlideUrl(imageUrl)).placeholder(placeholder)
                        .override(width, height).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setImage(ImageView imageView, final Uri uri, int width, int height) {
        try {
            // Uri loads skip Api.getGlideUrl and go straight to Glide; placeholder(-1) is passed
            // as a resource id, and any exception while starting is printed and ignored.
            GlideHelper.with(imageView).load(uri).placeholder(-1)
                    .override(width, height)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
