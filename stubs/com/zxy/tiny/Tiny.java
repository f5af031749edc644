/*
 * Decodes the file with a power-of-two sample size, scales the image so its longest side is at
 * most 1280, and writes it as a JPEG at the options' quality into a tiny folder under
 * java.io.tmpdir. A file that cannot be decoded gives an unsuccessful result with no path.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zxy.tiny.common.FileResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for Tiny (com.zxy.tiny, not served by any registry): scales an image file down with
 * Bitmap and writes it as JPEG.
 */
public class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public FileCompressor source(File file) {
        return new FileCompressor(file);
    }

    public static class FileCompressOptions {
        public int quality = 76;
    }

    public static class FileCompressor {
        /** Longest side of the result in pixels. */
        private static final int MAX_SIDE = 1280;
        private final File source;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressor(File source) {
            this.source = source;
        }

        public FileCompressor asFile() {
            return this;
        }

        public FileCompressor withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public FileResult compressSync() {
            FileResult result = new FileResult();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), bounds);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            while (longest / (decode.inSampleSize * 2) >= MAX_SIDE) {
                decode.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), decode);
            if (bitmap == null) {
                return result;
            }
            float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                bitmap.recycle();
                bitmap = scaled;
            }
            File out = new File(new File(System.getProperty("java.io.tmpdir"), "tiny"), System.nanoTime() + ".jpg");
            out.getParentFile().mkdirs();
            try (OutputStream stream = new FileOutputStream(out)) {
                result.success = bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, stream);
                result.outfile = out.getPath();
            } catch (Exception e) {
                result.success = false;
            } finally {
                bitmap.recycle();
            }
            return result;
        }
    }
}
