package com.peldaza.sbk.image;

import androidx.annotation.i0;
import androidx.annotation.j0;

import com.bumptech.glide.load.k.g;
import com.bumptech.glide.load.k.m;
import com.bumptech.glide.load.k.n;
import com.bumptech.glide.load.k.o;
import com.bumptech.glide.load.k.r;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 拦截图片地址, 动态调整图片大小
 */
public class SizedUrlLoader extends com.bumptech.glide.load.k.y.a_2<String> {

    /**
     * 获取图片的大小, 便于动态调整图片大小
     */
    private final Pattern pattern = Pattern.compile("__w-((?:-?\\d+)+)__");

    /**
     * Private, so only the nested factory can create instances, always with that factory's shared
     * model cache.
     */
    private SizedUrlLoader(n<g, InputStream> concreteLoader, @j0 m<String, g> modelCache) {
        super(concreteLoader, modelCache);
    }

    @Override
    public boolean a(@i0 String model) {
        // Returns true for every string, including ones with no size marker; d returns those
        // unchanged.
        return true;
    }

    @Override
    protected String d(String model, int width, int height, com.bumptech.glide.load.f options) {
        // Picks the smallest width bucket that is at least the target width. Example:
        // "a__w-200-400-800__.jpg" with width 300 gives "aw400.jpg".
        Matcher matcher = pattern.matcher(model);
        if (matcher.find()) {
            String bucket = matcher.group(1);
            String[] buckets = bucket.split("-");
            int bestBucket = 0;
            for (String bucketStr : buckets) {
                bestBucket = Integer.parseInt(bucketStr);
                // Buckets are checked in the order written, so they are expected to be ascending.
                // If no bucket reaches the width, the last one is used; width 1000 gives 800 in
                // the example.
                if (bestBucket >= width) {
                    break;
                }
            }
            String url;
            // A final bucket of 0 or less leaves the URL untouched, marker included. Only the
            // first marker is ever replaced.
            if (bestBucket > 0) {
                url = matcher.replaceFirst("w" + bestBucket);
            } else {
                url = model;
            }
            return url;
        }
        return model;
    }


    public static class SizedUrlLoaderFactory implements o<String, InputStream> {

        /**
         * One cache per factory, shared by every loader that factory builds.
         */
        private m<String, g> modelCache = new m<>();

        @i0
        @Override
        public n<String, InputStream> a(@i0 r multiFactory) {
            return new SizedUrlLoader(multiFactory.a(g.class, InputStream.class), modelCache);
        }

        @Override
        public void a() {

        }
    }
}
