package com.varunest.sparkbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for SparkButton (com.varunest.sparkbutton, not served by any registry): a checkable
 * icon that toggles on click, shows sparkbutton_activeImage or sparkbutton_inActiveImage and
 * pops when checked.
 */
public class SparkButton extends FrameLayout implements View.OnClickListener {
    private final ImageView imageView;
    private final int activeImage;
    private final int inactiveImage;
    private boolean isChecked;
    private boolean pressOnTouch = true;
    private SparkEventListener listener;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        activeImage = resource(attrs, "sparkbutton_activeImage");
        inactiveImage = resource(attrs, "sparkbutton_inActiveImage");
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        imageView.setOnTouchListener((v, event) -> {
            if (pressOnTouch && isEnabled()) {
                int action = event.getAction();
                float scale = action == MotionEvent.ACTION_DOWN ? 0.8f : 1f;
                if (action != MotionEvent.ACTION_MOVE) {
                    imageView.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
                }
            }
            return false;
        });
        imageView.setOnClickListener(this);
        setOnClickListener(this);
        showState();
    }

    private int resource(AttributeSet attrs, String name) {
        int attr = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (attrs == null || attr == 0) {
            return 0;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, new int[]{attr});
        int id = array.getResourceId(0, 0);
        array.recycle();
        return id;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        showState();
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    /** Whether the icon shrinks while pressed. */
    public void pressOnTouch(boolean pressOnTouch) {
        this.pressOnTouch = pressOnTouch;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        imageView.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        isChecked = !isChecked;
        showState();
        if (isChecked) {
            playAnimation();
        }
        if (listener != null) {
            listener.onEvent(imageView, isChecked);
        }
    }

    private void playAnimation() {
        imageView.setScaleX(0.4f);
        imageView.setScaleY(0.4f);
        imageView.animate().scaleX(1f).scaleY(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onEventAnimationStart(imageView, isChecked);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.animate().setListener(null);
                if (listener != null) {
                    listener.onEventAnimationEnd(imageView, isChecked);
                }
            }
        }).start();
    }

    private void showState() {
        int image = isChecked ? activeImage : inactiveImage;
        if (image != 0) {
            imageView.setImageResource(image);
        }
    }
}
