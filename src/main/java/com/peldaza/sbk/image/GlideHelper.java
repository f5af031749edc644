package com.peldaza.sbk.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Glide 辅助类
 */
public final class GlideHelper {

    private GlideHelper() {
    }

    /**
     * 文件缓存
     *
     * @param context the context
     * @param url     the url
     * @return photo cache file
     */
    @Nullable
    public static File getPhotoCacheFile(@NonNull Context context, @NonNull String url) {
        // Glide returns null when the cache directory cannot be created, which is why this is
        // @Nullable.
        return Glide.getPhotoCacheDir(context, url);
    }

    /**
     * 图片的缓存目录
     *
     * @param context the context
     * @return photo cache dir
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * 返回Glide请求处理管理器
     *
     * @param context the context
     * @return request manager
     */
    @NonNull
    public static GlideRequests getRequestManager(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    /**
     * 获取 Glide 对象实例
     *
     * @param context the context
     * @return glide
     */
    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * Deprecated
     *
     * @param glide the glide
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(Glide glide) {
        // These init and tearDown calls reach Glide's test-only entry points, hence the
        // VisibleForTests lint suppression.
        Glide.init(glide);
    }

    /**
     * Init.
     *
     * @param context the context
     * @param builder the builder
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    /**
     * Tear down.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        // Drops the shared Glide instance, so the next request builds a fresh one.
        Glide.tearDown();
    }

    /**
     * With.
     *
     * @param activity the activity
     * @return the glide request manager
     */
    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * With.
     *
     * @param activity the activity
     * @return the glide request manager
     */
    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * With.
     *
     * @param fragment the fragment
     * @return the glide request manager
     */
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        // Glide rejects a fragment that is not yet attached, which is why callers check isAdded
        // and getActivity before choosing this overload.
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * With.
     *
     * @param fragment the fragment
     * @return the glide request manager
     */
    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment) {
        // Kept only for the platform Fragment class, which Android itself deprecates.
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * With.
     *
     * @param view the view
     * @return the glide request manager
     */
    @NonNull
    public static GlideRequests with(@NonNull View view) {
        // Glide scopes the request to the fragment or activity that holds the view. A destroyed
        // host activity makes it throw, which is why ImageLoader's posted tasks check the activity
        // first.
        return (GlideRequests) Glide.with(view);
    }
}
