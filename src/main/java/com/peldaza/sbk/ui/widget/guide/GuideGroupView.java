/*
 * Hosts one guide overlay at a time, chosen by the up, left or right show method, and records in
 * mode which one is shown. Each guide child is created lazily on first use and reused afterwards.
 * Each show clears the current child, links the new one back to this container and makes the frame
 * visible. done is reached from a tap on the child or from the back key; it hides everything and
 * passes the last mode to the callback.
 */
package com.peldaza.sbk.ui.widget.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GuideGroupView extends FrameLayout implements GuideContainer,View.OnKeyListener {

    public static final int MODE_UP=347;
    public static final int MODE_LEFT=348;
    public static final int MODE_RIGHT=349;

    private GuideChild upGuide;
    private GuideChild leftGuide;
    private GuideChild rightGuide;
    private GuideCallback callback;
    /**
     * Holds the last shown MODE_ constant; done does not clear it.
     */
    private int mode;

    public GuideGroupView(@NonNull Context context) {
        this(context, null);
    }

    public GuideGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLeftGuide(){
        mode=MODE_LEFT;
        if (leftGuide==null) {
            leftGuide = new LeftSlideGuideView(getContext());
        }
        // Removing first keeps only the newly shown guide attached.
        removeAllViews();
        leftGuide.setGuideGroupView(this);
        setVisibility(View.VISIBLE);
        addView((View) leftGuide);
    }

    public void showRightGuide(){
        mode=MODE_RIGHT;
        if (rightGuide==null) {
            rightGuide = new RightSlideGuideView(getContext());
        }
        removeAllViews();
        rightGuide.setGuideGroupView(this);
        setVisibility(View.VISIBLE);
        addView((View)rightGuide);
    }


    public void showUpGuide(){
        mode=MODE_UP;
        if (upGuide==null) {
            upGuide = new UpSlideGuideView(getContext());
        }
        removeAllViews();
        upGuide.setGuideGroupView(this);
        setVisibility(View.VISIBLE);
        addView((View)upGuide);
    }

    @Override
    public void done() {
        removeAllViews();
        setVisibility(GONE);
        // Reports the mode of the guide that was showing, for example MODE_LEFT after
        // showLeftGuide.
        if (callback!=null) callback.onStateChanged(mode);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeView((View)upGuide);
        removeView((View)leftGuide);
        removeView((View)rightGuide);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_BACK){
            done();
        }
        // Returns true for every key, so while registered as a key listener it consumes all key
        // events, not just back.
        return true;
    }

    @Override
    public void setOnGuideViewCallback(GuideCallback callback) {
        this.callback=callback;
    }
}
