package com.peldaza.sbk.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.widget.LoadingContainer;
import com.peldaza.sbk.ui.widget.item.TitleLayout;

/**
 * Activity with a title bar (back arrow, title, optional action text) and a line under it. The
 * title bar shows the activity title, so setTitle and setTitleText both change it. Content set
 * with setContentView goes into fl_base_content, which is also the loading container, so the
 * loading view never covers the title bar.
 */
public abstract class TitleActivity extends BaseActivity {

    private TitleLayout titleBar;
    private View titleLine;
    private LoadingContainer contentLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame goes in through setContentView(View), which BaseActivity does not wrap.
        setContentView(getLayoutInflater().inflate(R.layout.activity_title, null));
        titleBar = findViewById(R.id.base_title_bar);
        titleLine = findViewById(R.id.base_title_line);
        contentLayout = findViewById(R.id.fl_base_content);
        titleBar.setBackClickListener(v -> onBackPressed());
        setTitleBackgroundColor(ContextCompat.getColor(this, getTitleBackgroundColor()));
    }

    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, contentLayout, true);
    }

    @Override
    public LoadingContainer getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        titleBar.setText(title);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setTitleBackgroundColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    public void setTitleLineVisibility(int visibility) {
        titleLine.setVisibility(visibility);
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
        titleLine.setVisibility(View.GONE);
    }

    /**
     * Shows the text at the right of the title bar; a click on it goes to the listener.
     */
    public void addTitleAction(String text, View.OnClickListener listener) {
        titleBar.setMsgText(text, listener);
    }
}
