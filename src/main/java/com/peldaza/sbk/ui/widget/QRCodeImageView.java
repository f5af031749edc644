/*
 * Draws a QR code into a square frame, optionally with a rounded logo and a white ring over its
 * centre. generateQrCode hands a QRCodeTask to a single-thread executor, which builds the bitmaps
 * off the caller's thread. Each result is posted through QRCodeHandler, which sets it on the views
 * it holds. radiusPercent sets the logo's size, its corner radius and the ring radius, and
 * setRadiusPercent reruns the last task to apply a new value. Detaching unbinds the handler's
 * views and shuts the executor down; a later call creates a fresh executor.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.util.BitmapUtils;
import com.peldaza.sbk.util.ViewUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QRCodeImageView extends FrameLayout
{
    private ImageView qrCodeImage;
    private View centerLayer;
    private ImageView centerLogoImage;
    private ImageView centerCircleImage;
    /**
     * Created lazily by execute and dropped on detach; its single thread runs tasks one after
     * another in submission order.
     */
    private ExecutorService executor;
    /**
     * Last task submitted, kept so setRadiusPercent can rerun it with the same content, width and
     * logo.
     */
    private QRCodeTask qrCodeTask;
    /**
     * Fraction used for the logo's corner radius, its size relative to the QR image and the ring
     * radius; kept within 0..1 by setRadiusPercent.
     */
    private float radiusPercent = 0.25f;
    private QRCodeHandler qrCodeHandler;

    public QRCodeImageView(Context context)
    {
        this(context, null);
    }

    public QRCodeImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public QRCodeImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.layout_qr_code_img, this, true);
        qrCodeImage = findViewById(R.id.qr_code_img);
        centerLayer = findViewById(R.id.center_layer);
        centerLogoImage = findViewById(R.id.center_logo_img);
        centerCircleImage = findViewById(R.id.center_circle_img);
        // The centre layers stay hidden until a logo and ring radius arrive, so a code without a
        // logo shows only the QR image.
        centerCircleImage.setVisibility(GONE);
        centerLayer.setVisibility(GONE);
    }

    public void generateQrCode(String logoUrl, int imageWidth, Bitmap centerLogo)
    {
        // Created on the calling thread, whose Looper then delivers its messages, and reused
        // across calls.
        if (qrCodeHandler == null)
        {
            qrCodeHandler = new QRCodeHandler();
        }
        // Rebound on every call because onDetachedFromWindow unbinds the views.
        qrCodeHandler.bindViews(qrCodeImage, centerLayer, centerLogoImage, centerCircleImage);
        qrCodeTask = new QRCodeTask(logoUrl, imageWidth, centerLogo);
        execute(qrCodeTask);
    }

    private void execute(Runnable runnable)
    {
        // Recreated after shutdown, so generation works again once the view is reattached.
        if (executor == null || executor.isShutdown())
        {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }


    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        if (qrCodeHandler != null)
        {
            qrCodeHandler.unbindViews();
        }
        if (executor != null)
        {
            if (!executor.isShutdown())
            {
                executor.shutdown();
            }
            executor = null;
        }
    }

    private class QRCodeTask implements Runnable
    {
        private String encodeContent;
        private int imageWidth;
        private Bitmap centerLogo;

        private QRCodeTask(String encodeContent, int imageWidth, Bitmap centerLogo)
        {
            this.encodeContent = encodeContent;
            this.imageWidth = imageWidth;
            this.centerLogo = centerLogo;
        }

        @Override
        public void run()
        {
            // Runs on the executor thread; the QR image is posted first so it can show before the
            // logo work finishes.
            Bitmap qrCode = BitmapUtils.createQrCode(encodeContent, imageWidth, imageWidth, null);
            if (qrCodeHandler != null)
            {
                qrCodeHandler.sendQrImage(qrCode);
            }
            // Without a logo only the QR image is sent, and the centre layers keep their previous
            // state.
            if (centerLogo == null)
            {
                return;
            }

            int width = centerLogo.getWidth();
            int height = centerLogo.getHeight();
            // With radiusPercent 0.25, a 200x100 logo gets a corner radius of 200*0.25 = 50 before
            // scaling.
            float logoRadius = width > height ? width : height;
            logoRadius = logoRadius * radiusPercent;
            Bitmap logo = BitmapUtils.toRoundedCorners(centerLogo, logoRadius);
            int qrCodeWidth = qrCode.getWidth();
            int qrCodeHeight = qrCode.getHeight();
            // The logo is scaled to the same fraction of the QR image, so a 400x400 code gives a
            // 100x100 logo.
            float resultWidth = qrCodeWidth * radiusPercent;
            float resultHeight = qrCodeHeight * radiusPercent;
            logo = BitmapUtils.scaleBitmap(logo, resultWidth, resultHeight);
            if (qrCodeHandler != null)
            {
                qrCodeHandler.sendLogo(logo);
            }

            float radius;
            // The ring radius is the fraction of the smaller scaled side: 100x100 at 0.25 gives
            // 25, drawn with a stroke of 25/3 = 8 pixels.
            if (resultWidth > resultHeight)
            {
                radius = resultHeight * radiusPercent;
            } else
            {
                radius = resultWidth * radiusPercent;
            }
            if (qrCodeHandler != null)
            {
                qrCodeHandler.sendCircleRadius(radius);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // the width follows the height so the view stays square
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRadiusPercent(float radiusPercent)
    {
        // Clamps to 0..1, so 1.5 becomes 1 and -0.2 becomes 0, then reruns the last task so the
        // change shows without a new generateQrCode call.
        if (radiusPercent > 1)
        {
            radiusPercent = 1;
        }
        if (radiusPercent < 0)
        {
            radiusPercent = 0;
        }
        this.radiusPercent = radiusPercent;
        if (qrCodeTask != null)
        {
            execute(qrCodeTask);
        }

    }

    /**
     * Static, so it holds no reference to the outer view; it reaches views only through bindViews,
     * and after unbindViews nulls them the messages set nothing on any view.
     */
    private static class QRCodeHandler extends Handler
    {
        private static final int MSG_QR_IMAGE = 0;
        private static final int MSG_LOGO = 0X01;
        private static final int MSG_CIRCLE = 0X02;
        private ImageView qrCodeImage;
        private View centerLayer;
        private ImageView centerLogoImage;
        private ImageView centerCircleImage;

        @Override
        public void handleMessage(Message msg)
        {
            Bitmap qrCode, centerLogo;
            switch (msg.what)
            {
                case MSG_QR_IMAGE:
                    qrCode = (Bitmap) msg.obj;
                    if (qrCodeImage != null)
                    {
                        qrCodeImage.setImageBitmap(qrCode);
                        qrCodeImage.setVisibility(VISIBLE);
                    }
                    break;
                case MSG_LOGO:
                    centerLogo = (Bitmap) msg.obj;
                    if (centerLayer != null && centerLogoImage != null)
                    {
                        // The centre layer takes the scaled logo's pixel size.
                        centerLayer.setVisibility(VISIBLE);
                        ViewUtils.setWidth(centerLayer, centerLogo.getWidth());
                        ViewUtils.setHeight(centerLayer, centerLogo.getHeight());
                        centerLogoImage.setImageBitmap(centerLogo);
                    }
                    break;
                case MSG_CIRCLE:
                    // The radius arrives boxed as a Float from sendCircleRadius and is unboxed
                    // here.
                    float circleRadius = (float) msg.obj;
                    // A transparent rounded rectangle with a white stroke a third of the radius
                    // wide forms the ring.
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(Color.TRANSPARENT);
                    drawable.setCornerRadius(circleRadius);
                    drawable.setStroke((int) (circleRadius / 3), Color.WHITE);
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    if (centerCircleImage != null)
                    {
                        centerCircleImage.setBackground(drawable);
                        centerCircleImage.setVisibility(VISIBLE);
                    }
                    break;
            }
        }

        private void sendQrImage(Bitmap qrImage)
        {
            // obtainMessage takes a pooled Message already targeted at this handler, so
            // sendToTarget posts it to this handler's thread.
            Message message = obtainMessage();
            message.obj = qrImage;
            message.what = MSG_QR_IMAGE;
            message.sendToTarget();
        }

        private void sendLogo(Bitmap logo)
        {
            Message message = obtainMessage();
            message.obj = logo;
            message.what = MSG_LOGO;
            message.sendToTarget();
        }

        private void sendCircleRadius(float circleRadius)
        {
            Message message = obtainMessage();
            message.obj = circleRadius;
            message.what = MSG_CIRCLE;
            message.sendToTarget();
        }

        private void bindViews(ImageView qrImage, View centerLayer, ImageView centerLogo, ImageView centerCircle)
        {
            this.qrCodeImage = qrImage;
            this.centerLayer = centerLayer;
            this.centerLogoImage = centerLogo;
            this.centerCircleImage = centerCircle;
        }

        private void unbindViews()
        {
            bindViews(null, null, null, null);
        }
    }
}
