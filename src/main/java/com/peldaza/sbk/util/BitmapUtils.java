/*
 * Stateless static helpers for bitmaps. They blur with RenderScript, read the EXIF rotation,
 * scale, round corners, and render QR codes with ZXing, with an optional rounded logo laid over
 * the centre. They also save a bitmap to a file, read image dimensions without decoding pixels,
 * and make a rotated, downsampled JPEG copy of a photo. createQrCode passes the finished code to
 * addBorderedOverlay when a logo is given. compressImage uses readExifRotation to turn the image
 * upright before it encodes it.
 */
package com.peldaza.sbk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 位图相关工具类
 */
public class BitmapUtils {

    /**
     * Returns a new ARGB_8888 bitmap and leaves bk unchanged. The radius must fall within (0, 25],
     * or ScriptIntrinsicBlur rejects it.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bk, float radius) {
        Bitmap inBmp = bk;
        Bitmap outBmp = Bitmap.createBitmap(inBmp.getWidth(), inBmp.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, inBmp);
        Allocation allOut = Allocation.createFromBitmap(rs, outBmp);
        blurScript.setRadius(radius);
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);
        allOut.copyTo(outBmp);
        // On API 23 and later this releases every RenderScript context in the process, not only
        // rs; older versions destroy just this one.
        if (Build.VERSION.SDK_INT >= 23) {
            RenderScript.releaseAllContexts();
        } else {
            rs.destroy();
        }
        return outBmp;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: 0, 90, 180 or 270. An empty path, an
     * unreadable file, the normal orientation and any mirrored orientation all yield 0.
     */
    public static int readExifRotation(String fileName) {
        if (TextUtils.isEmpty(fileName)) return 0;
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(fileName);
            int oriString = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (oriString) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    orientation = 0;
                    break;
            }
        } catch (Exception e) {
        }
        return orientation;
    }

    public static Bitmap decodeResourceScaled(Context context, int resource, float dstWidth, float dstHeight) {
        return scaleBitmap(BitmapFactory.decodeResource(context.getResources(), resource), dstWidth, dstHeight);
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio changes unless the targets match it. For
     * example, 200x100 scaled to 100x100 gives scaleW 0.5 and scaleH 1.0. Filtering is on for
     * smoother results.
     */
    public static Bitmap scaleBitmap(Bitmap src, float newWidth, float newHeight) {
        int width = src.getWidth();
        int height = src.getHeight();

        float scaleW = newWidth / width;
        float scaleH = newHeight / height;
        Matrix m = new Matrix();
        m.postScale(scaleW, scaleH);//使用后乘
        return Bitmap.createBitmap(src, 0, 0, width, height, m, true);
    }


    /**
     * 生成二维码图片
     *
     * @param qrUrl 需要生成的url
     * @param w     二维码图片的宽度
     * @param h     二维码图片的高度
     * @return 生成的二维码图片
     */
    public static Bitmap createQrCode(String qrUrl, int w, int h, Bitmap logoBitmap) {
        // Uses error correction level M when the caller does not choose one.
        return createQrCode(qrUrl, w, h, ErrorCorrectionLevel.M, logoBitmap);
    }

    /**
     * 生成二维码图片
     */
    private static Bitmap createQrCode(String qrUrl, int w, int h, ErrorCorrectionLevel level, Bitmap logoBitmap) {

        // Returns null for an empty URL or when ZXing fails to encode.
        if (TextUtils.isEmpty(qrUrl)) return null;
        try {
            Map<EncodeHintType, Object> hint = new HashMap<EncodeHintType, Object>();
            hint.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hint.put(EncodeHintType.ERROR_CORRECTION, level);
            // A quiet zone of 3 modules is left around the code inside the w by h image.
            hint.put(EncodeHintType.MARGIN, 3);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(qrUrl, BarcodeFormat.QR_CODE, w, h, hint);
            int[] pixels = new int[w * h];
            // BitMatrix is read as (x=j, y=i) and written row-major at i*w+j; with w=4, row 1 and
            // column 2 land at index 6. Set modules become black and all other pixels white.
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    if (matrix.get(j, i)) {
                        pixels[i * w + j] = Color.BLACK;
                    } else {
                        pixels[i * w + j] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            if (logoBitmap != null) {
                bitmap = addBorderedOverlay(bitmap, logoBitmap);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Centres the logo on a qrCodeSize square canvas and scales it to a third of qrCodeSize in
     * width. The logo is clipped to a rounded rectangle whose corner radius is a fifth of its
     * shorter side. Returns null for a null bitmap, a zero size or a drawing error, and returns
     * the bitmap unchanged when there is no logo.
     */
    public static Bitmap drawRoundedOverlay(Bitmap bitmap, Bitmap logo, int qrCodeSize) {
        if (bitmap == null) {
            return null;
        }
        if (logo == null) {
            return bitmap;
        }
        if (qrCodeSize == 0) {
            return null;
        }

        int width = logo.getWidth();
        int height = logo.getHeight();

        // The logo is laid out at its natural size, centred, then scaled about the canvas centre
        // by sx. For qrCodeSize 600 and a logo 100 wide, sx is 2, so the logo ends up 200 wide.
        float sx = 1.0f * qrCodeSize / 3 / width;

        Bitmap newBitmap = Bitmap.createBitmap(qrCodeSize, qrCodeSize, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.save();
            canvas.scale(sx, sx, qrCodeSize / 2f, qrCodeSize / 2f);

            float left = (qrCodeSize - width) / 2f;
            float top = (qrCodeSize - height) / 2f;

            float r = width > height ? height / 5f : width / 5f;
            Path path = new Path();
            RectF rect = new RectF();
            rect.set(left, top, left + width, top + height);
            path.addRoundRect(rect, r, r, Path.Direction.CW);

            canvas.clipPath(path);
            canvas.drawBitmap(logo, left, top, null);

            canvas.restore();
        } catch (Exception e) {
            newBitmap = null;
            e.getStackTrace();
        }

        return newBitmap;
    }

    /***
     * 给二维码添加logo
     */
    public static Bitmap addBorderedOverlay(Bitmap bitmap, Bitmap logo) {
        if (bitmap == null) {
            return null;
        }
        if (logo == null) {
            return bitmap;
        }

        //获取图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        // An empty code image yields null, while an empty logo leaves the code untouched.
        if (width == 0 || height == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return bitmap;
        }

        //logo大小为二维码整体大小的1/5
        float scaleFactor = width * 1.0f / 5 / logoWidth;
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.save();
            // The logo rectangle is first centred at its natural size, then the scale about the
            // centre shrinks it in place. The stroke width below is scaled by the same factor.
            canvas.scale(scaleFactor, scaleFactor, width / 2, height / 2);
            float left = (width - logoWidth) / 2;
            float top = (height - logoHeight) / 2;
            float r = logoWidth > logoHeight ? logoHeight / 5f : logoWidth / 5f;
            Path path = new Path();
            RectF rect = new RectF();
            rect.set(left, top, left + logoWidth, top + logoHeight);
            path.addRoundRect(rect, r, r, Path.Direction.CW);

            // The clip is still active when the border path is stroked, so only the inner half of
            // the stroke shows, and it covers the logo's outer edge.
            canvas.clipPath(path);
            canvas.drawBitmap(logo, left, top, null);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ViewUtils.dp(9));
            paint.setColor(Color.WHITE);
            canvas.drawPath(path, paint);
            //重置画布
            canvas.restore();
        } catch (Exception e) {
            newBitmap = null;
            e.getStackTrace();
        }

        return newBitmap;
    }


    /**
     * Creates a bitmap with rounded corners.
     *
     * @param bitmap the original bitmap.
     * @param radius the radius the edges should be rounded.
     * @return the output bitmap.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, float radius) {
        // Draws an opaque rounded rectangle first, and then SRC_IN keeps the source pixels only
        // where that shape was drawn, which leaves the corners transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


    /**
     * 将Bitmap保存到指定路径
     */
    public static void saveBitmap(Bitmap bitmap, String sFileName, Bitmap.CompressFormat outFormat) {
        //若文件已存在，则删除文件
        File file = new File(sFileName);
        // An existing file is deleted before it is rewritten. A failure while compressing or
        // writing is printed and swallowed, so the caller gets no signal of it. The stream is
        // always closed in the finally block.
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(outFormat, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SystemUtil.closeQuietly(out);
        }
    }

    /**
     * 获取指定图片的宽高
     *
     * @param filePath 文件路径
     * @return 宽高数组 [宽，高]
     */
    public static int[] getImageSize(String filePath) {
        // With inJustDecodeBounds set, only the header is parsed, so no pixel memory is allocated
        // and only the width and height fields are filled.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 修正并且对图片进行压缩，生成新文件
     *
     * @param fileIn    待修正并且压缩的文件
     * @param outFilePath 生成的文件路径
     * @return 修正并且压缩后的文件
     */
    public static File compressImage(File fileIn, String outFilePath) {
        // A missing input file throws, while an empty output path returns null without doing any
        // work.
        if (fileIn == null || !fileIn.exists()) {
            throw new RuntimeException("图片文件不存在");
        }
        if (TextUtils.isEmpty(outFilePath)) {
            return null;
        }
        String ext = ".jpg";
        // The output always ends in .jpg. The text after the last dot is replaced, so
        // "out/pic.png" becomes "out/pic.jpg", and "out/pic" becomes "out/pic.jpg".
        if (outFilePath.contains(".")) {
            int index = outFilePath.lastIndexOf(".");
            String tmpPath = outFilePath.substring(0, index);
            outFilePath = tmpPath + ext;
        } else {
            outFilePath = outFilePath + ext;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileIn.getAbsolutePath(), options);
        // The sample size is fixed at 2 whatever the bounds read above, so each dimension is
        // halved: a 4000x3000 photo decodes to 2000x1500.
        options.inSampleSize = 2;

        options.inJustDecodeBounds = false;

        final Bitmap sampleBitmap = BitmapFactory.decodeFile(fileIn.getAbsolutePath(), options);


        //压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        Matrix m = new Matrix();
        int degree = BitmapUtils.readExifRotation(fileIn.getAbsolutePath());
        m.setRotate(degree);
        // Rotating by the EXIF angle stores the pixels upright, so the JPEG written below needs no
        // orientation tag.
        final Bitmap rotateBitmap = Bitmap.createBitmap(sampleBitmap, 0, 0, sampleBitmap.getWidth(), sampleBitmap.getHeight(), m, false);

        // The JPEG is encoded at quality 60 into memory, so both bitmaps can be recycled before
        // any file work.
        rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

        if (!sampleBitmap.isRecycled()) {
            sampleBitmap.recycle();
        }
        // The check also covers the case where rotateBitmap is the same object as sampleBitmap and
        // was already recycled.
        if (!rotateBitmap.isRecycled()) {
            rotateBitmap.recycle();
        }

        //生成文件
        FileOutputStream fos = null;
        final File fileOut = new File(outFilePath);
        try {
            // Write errors are printed and swallowed, and fileOut is returned even when nothing
            // was written.
            if (!fileOut.exists()) {
                //noinspection ResultOfMethodCallIgnored
                fileOut.createNewFile();
            }
            fos = new FileOutputStream(fileOut);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileOut;
    }

    /**
     * bitmap合适的缩放大小
     */
    private static int calcInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int maxScale;
        int widthScale = 0, heightScale = 0;
        while (width > reqWidth) {
            widthScale += 2;
            width /= 2;
        }
        while (height > reqHeight) {
            heightScale += 2;
            height /= 2;
        }
        if (widthScale > heightScale) {
            maxScale = widthScale;
        } else {
            maxScale = heightScale;
        }
        return maxScale;
    }
}
