/*
 * Title bar compound view with a back icon, two more icons, a title text and a message text.
 * Constructors fill configuration fields, and initViews inflates title_layout and then applies
 * them. First the three drawables go through setIconDrawable by position, then size, color, title
 * and back visibility. Icons can later be swapped by position constant through setIconDrawable or
 * setIconBitmap. Click listeners attach to the back icon, the message icon or the message text.
 */
package com.peldaza.sbk.ui.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaza.sbk.R;

public class TitleLayout extends LinearLayout {

    private ImageView backImageView,settingImageView,msgImageView;
    private TextView titleTextView,msgTextView;
    private String title;
    private Drawable leftDrawable;
    private Drawable centerDrawable;
    private Drawable rightDrawable;
    private int textColor;
    private float textSize;
    /**
     * With the one-argument constructor this stays false and the back icon is hidden. From XML it
     * defaults to true.
     */
    private boolean backVisible;

    /**
     * Left maps to backImageView, center to settingImageView and right to msgImageView. The values
     * are not bit flags to combine, and any other value does nothing.
     */
    public static final int POSITION_LEFT = 0x0;
    public static final int POSITION_CENTER = 0x2;
    public static final int POSITION_RIGHT = 0x4;

    public TitleLayout(Context context) {
        super(context);
        textColor = Color.BLACK;
        // The size is in pixels, because setTextSize applies its value in pixels.
        textSize = 12;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_layout, this, true);
        backImageView = (ImageView) findViewById(R.id.title_layout_arrow_back_img);
        settingImageView = (ImageView) findViewById(R.id.title_layout_settting);
        msgImageView = (ImageView) findViewById(R.id.title_layout_msg);
        titleTextView = (TextView) findViewById(R.id.title_layout_text);
        msgTextView = (TextView) findViewById(R.id.title_layout_msg_tv);
        // A null drawable is skipped, leaving whatever image the layout file sets.
        setIconDrawable(leftDrawable,POSITION_LEFT);
        setIconDrawable(centerDrawable,POSITION_CENTER);
        setIconDrawable(rightDrawable,POSITION_RIGHT);
        setTextSize(textSize);
        setTextColor(textColor);
        setText(title);
        setBackVisible(backVisible);
    }

    /**
     * Returns the same view that the right position and setMsgClickListener target.
     */
    public View getMsgView(){
        return msgImageView;
    }

    public void setBackClickListener(OnClickListener onClickListener){
        backImageView.setOnClickListener(onClickListener);
    }

    public void setBackVisible(boolean visible){
        if(visible){
            backImageView.setVisibility(VISIBLE);
        }else{
            backImageView.setVisibility(GONE);
        }
    }

    public void setMsgClickListener(OnClickListener onClickListener){
        msgImageView.setOnClickListener(onClickListener);
    }

    /**
     * Null or empty text is applied here, so an unset title attribute clears any text from the
     * layout file.
     */
    public void setText(CharSequence text) {
        titleTextView.setText(text);
    }

    public void setTextColor(int color) {
        titleTextView.setTextColor(color);
    }

    public void setTextSize(float sp) {
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);

        // The numeric indices address positions in the TitleLayout styleable array and depend on
        // that array's attribute order.
        title = typedArray.getString(2);
        leftDrawable = typedArray.getDrawable(4);
        centerDrawable = typedArray.getDrawable(6);
        rightDrawable = typedArray.getDrawable(5);
        textColor = typedArray.getColor(1, Color.BLACK);
        textSize = typedArray.getDimension(0, 12);
        // The back icon is shown unless the attribute is false.
        backVisible = typedArray.getBoolean(3,true);
        typedArray.recycle();
        initViews();
    }

    /**
     * 设置Title位图
     */
    public void setIconDrawable(Drawable drawable,int pos){
        // A position other than the three constants falls through and changes nothing.
        switch (pos){
            case POSITION_LEFT:
                setDrawableToView(drawable,backImageView);
                break;
            case POSITION_CENTER:
                setDrawableToView(drawable,settingImageView);
                break;
            case POSITION_RIGHT:
                setDrawableToView(drawable,msgImageView);
                break;
        }
    }

    /**
     * 设置bmp
     */
    public void setIconBitmap(Bitmap bitmap, int pos){
        switch (pos){
            case POSITION_LEFT:
                setBitmapToView(bitmap, backImageView);
                break;
            case POSITION_CENTER:
                setBitmapToView(bitmap,settingImageView);
                break;
            case POSITION_RIGHT:
                setBitmapToView(bitmap,msgImageView);
                break;
        }
    }

    /**
     * Only two drawable types take effect. A BitmapDrawable replaces the image, and a
     * ColorDrawable sets the view's background and leaves the image as is. Any other drawable type
     * is ignored.
     */
    private void setDrawableToView(Drawable drawable,ImageView iv){
        if(null!=drawable){
            if(drawable instanceof BitmapDrawable){
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                setBitmapToView(bitmap,iv);
            }
            if(drawable instanceof ColorDrawable){
                setColorToView((ColorDrawable)drawable,iv);
            }
        }
    }

    /**
     * A null bitmap is skipped, so the image in place stays.
     */
    private void setBitmapToView(Bitmap bitmap,ImageView iv){
        if(null != bitmap) {
            if(null != iv ) {
                iv.setImageBitmap(bitmap);
            }
        }
    }

    private void setColorToView(ColorDrawable drawable,ImageView iv){
        if(null != drawable) {
            if (null != iv) {
                iv.setBackgroundColor(drawable.getColor());
            }
        }
    }

    /**
     * A null or empty msg leaves the text view's visibility, text and listener unchanged. A
     * non-empty msg shows the view and replaces its listener, which may be null.
     */
    public void setMsgText(String msg,OnClickListener onClickListener){
        if(!TextUtils.isEmpty(msg)){
            msgTextView.setVisibility(View.VISIBLE);
            msgTextView.setText(msg);
            msgTextView.setOnClickListener(onClickListener);
        }
    }

}
