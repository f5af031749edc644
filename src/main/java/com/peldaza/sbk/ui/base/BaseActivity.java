package com.peldaza.sbk.ui.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.widget.LoadingContainer;

/**
 * Base activity: the content set with setContentView(int) sits in a LoadingContainer that requests
 * show their loading view in. Subclasses pick the window background and the status bar style
 * through the hooks below.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private LoadingContainer contentLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(getBackgroundColor()));
        initStatusBar();
    }

    /**
     * A translucent status bar or an immersive screen lays the content out under the status bar,
     * so such screens pad their own top by the status bar height. Other screens get a status bar
     * in the title background colour, with dark icons.
     */
    private void initStatusBar() {
        Window window = getWindow();
        if (isTranslucentStatusBar()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (isImmersive()) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(ContextCompat.getColor(this, getTitleBackgroundColor()));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        contentLayout = new LoadingContainer(this);
        getLayoutInflater().inflate(layoutResID, contentLayout, true);
        super.setContentView(contentLayout);
    }

    /**
     * The container that HttpLoadCallback shows its loading view in; null before setContentView.
     */
    public LoadingContainer getContentLayout() {
        return contentLayout;
    }

    protected LoadingContainer getLoadingView() {
        return getContentLayout();
    }

    protected LoadingContainer getLoadView() {
        return getContentLayout();
    }

    protected LoadingContainer getRequestTag() {
        return getContentLayout();
    }

    /**
     * True while the activity is resumed.
     */
    public boolean isForeground() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    protected boolean isTranslucentStatusBar() {
        return false;
    }

    /**
     * The window background as a colour value; by default the colour of getBackgroundColorRes().
     */
    protected int getBackgroundColor() {
        return ContextCompat.getColor(this, getBackgroundColorRes());
    }

    protected int getBackgroundColorRes() {
        return R.color.default_background;
    }

    /**
     * A colour resource id: the status bar colour, and in TitleActivity the title bar colour.
     */
    protected int getTitleBackgroundColor() {
        return R.color.default_color_white;
    }
}
