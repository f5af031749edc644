/*
 * Glide model loader for String URLs. When a URL contains a width marker of the form __w-sizes__,
 * getUrl rewrites it to the first listed size at least as wide as the target width, or to the last
 * size if none is. BaseGlideUrlLoader calls getUrl with the target size. The nested factory builds
 * the loader around the GlideUrl-to-InputStream loader from MultiModelLoaderFactory. It also
 * passes in one ModelCache shared by every loader the factory builds.
 */
package com.peldaza.sbk.image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 拦截图片地址, 动态调整图片大小
 */
public class SizedUrlLoader extends com.bumptech.glide.load.model.stream.BaseGlideUrlLoader<String> {

    /**
     * 获取图片的大小, 便于动态调整图片大小
     */
    private final Pattern pattern = Pattern.compile("__w-((?:-?\\d+)+)__");

    /**
     * Private, so instances come only from SizedUrlLoaderFactory.
     */
    private SizedUrlLoader(ModelLoader<GlideUrl, InputStream> concreteLoader, @Nullable ModelCache<String, GlideUrl> modelCache) {
        super(concreteLoader, modelCache);
    }

    /**
     * Claims every String model, with or without a marker; URLs without a marker pass through
     * getUrl unchanged.
     */
    @Override
    public boolean handles(@NonNull String model) {
        return true;
    }

    @Override
    protected String getUrl(String model, int width, int height, com.bumptech.glide.load.Options options) {
        Matcher matcher = pattern.matcher(model);
        if (matcher.find()) {
            String bucket = matcher.group(1);
            String[] buckets = bucket.split("-");
            // Buckets are scanned in listed order, stopping at the first one that is at least the
            // target width; if none is, the last bucket remains. For __w-100-200-400__, width 150
            // picks 200 and width 500 picks 400.
            int bestBucket = 0;
            for (String bucketStr : buckets) {
                bestBucket = Integer.parseInt(bucketStr);
                if (bestBucket >= width) {
                    break;
                }
            }
            String url;
            // A chosen bucket of 0 or less leaves the model untouched. Otherwise the whole marker
            // is replaced, so img__w-100-200__.jpg at width 150 becomes imgw200.jpg.
            if (bestBucket > 0) {
                url = matcher.replaceFirst("w" + bestBucket);
            } else {
                url = model;
            }
            return url;
        }
        return model;
    }


    public static class SizedUrlLoaderFactory implements ModelLoaderFactory<String, InputStream> {

        /**
         * One cache per factory, shared by every loader it builds.
         */
        private ModelCache<String, GlideUrl> modelCache = new ModelCache<>();

        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new SizedUrlLoader(multiFactory.build(GlideUrl.class, InputStream.class), modelCache);
        }

        /**
         * Nothing is released here; the shared cache is left as it is.
         */
        @Override
        public void teardown() {

        }
    }
}
