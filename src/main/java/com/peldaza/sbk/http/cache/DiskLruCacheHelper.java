package com.peldaza.sbk.http.cache;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Strings kept on disk under the app's cache dir, least recently used dropped first. Built on
 * Glide's DiskLruCache; keys are hashed, since a cache key names a file.
 */
public class DiskLruCacheHelper {

    private static final long MAX_SIZE = 10 * 1024 * 1024;

    private final DiskLruCache cache;

    public DiskLruCacheHelper(Context context, String dirName) throws IOException {
        cache = DiskLruCache.open(new File(context.getCacheDir(), dirName), 1, 1, MAX_SIZE);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getAsString(String key) {
        try {
            DiskLruCache.Value value = cache.get(hash(key));
            return value == null ? null : value.getString(0);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A failed write only loses the entry.
     */
    public void put(String key, String value) {
        DiskLruCache.Editor editor = null;
        try {
            // null while another write to the same key is in progress
            editor = cache.edit(hash(key));
            if (editor != null) {
                editor.set(0, value);
                editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }
    }

    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
