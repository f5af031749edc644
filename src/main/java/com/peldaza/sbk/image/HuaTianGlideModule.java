/*
 * Sets app-wide Glide options: a fixed memory cache, no manifest module scanning, and a custom
 * loader for String models.
 */
package com.peldaza.sbk.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * 配置 Glide 的全局设置
 */
@GlideModule
public class HuaTianGlideModule extends AppGlideModule {

    /**
     * Returning false keeps Glide from scanning the manifest for module entries.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 52428800 bytes is 50 MiB (50 × 1024 × 1024) of memory cache, evicted least recently used
        // first.
        builder.setMemoryCache(new LruResourceCache(52428800L));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // prepend places SizedUrlLoader's factory ahead of Glide's built-in String-to-InputStream
        // loaders, so it is tried first.
        registry.prepend(String.class, InputStream.class, new SizedUrlLoader.SizedUrlLoaderFactory());

    }
}
