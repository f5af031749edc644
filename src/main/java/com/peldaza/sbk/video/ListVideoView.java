/*
 * Builds an IjkVideoView that always carries a ListVideoController, and forwards click listeners
 * and the simple-operation flag to it.
 */
package com.peldaza.sbk.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.player.IjkVideoView;

public class ListVideoView extends IjkVideoView {

    private ListVideoController controller;

    public ListVideoView(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Listeners are set on the controller rather than on this view.
        controller.setOnClickListener(l);
    }

    public ListVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOperateSimple(boolean simple) {
        // Passes simple straight to setPlayEnabled, so true turns off the controller's own
        // tap-to-toggle.
        controller.setPlayEnabled(simple);
    }

    public ListVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        controller = new ListVideoController(context);
        setVideoController(controller);
    }
}
