/*
 * Spins the inflated loading image in place until stopped; startSpinning and stopSpinning drive
 * the one animator built in the constructor.
 */
package com.peldaza.sbk.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldaza.sbk.R;

public class LoadingView extends FrameLayout {

    private ObjectAnimator rotationAnimator;

    public LoadingView(Context context) {
        this(context, null);
    }

    public void startSpinning() {
        rotationAnimator.start();
    }

    public void stopSpinning() {
        // Cancel halts the rotation at its current angle; a later startSpinning begins again from
        // 0.
        rotationAnimator.cancel();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_loading, this, true);
        ImageView imageView = findViewById(R.id.loading_img);
        // One full turn from 0 to 360 degrees every 3000 ms; the linear interpolator keeps the
        // speed even, and RESTART with infinite repeats loops from 0 without reversing.
        rotationAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);
        rotationAnimator.setDuration(3000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(Animation.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
    }
}
