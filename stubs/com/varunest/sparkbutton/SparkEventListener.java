package com.varunest.sparkbutton;

import android.widget.ImageView;

/**
 * Stand-in for SparkButton's SparkEventListener (not served by any registry).
 */
public interface SparkEventListener {
    void onEvent(ImageView button, boolean buttonState);

    void onEventAnimationEnd(ImageView button, boolean buttonState);

    void onEventAnimationStart(ImageView button, boolean buttonState);
}
