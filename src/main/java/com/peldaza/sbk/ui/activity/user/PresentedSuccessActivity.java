/*
 * Shows the message returned by a successful withdrawal, passed in through the intent, under a
 * back-enabled title bar. The status bar is translucent, so the title bar gets top padding equal
 * to the status bar height to keep its content below it.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.item.TitleLayout;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.ViewUtils;

public class PresentedSuccessActivity extends BaseActivity {

    /**
     * Intent key for the server's success message that start puts in and onCreate reads back.
     */
    private static final String EXTRA_CONTENT = "KEY_CONTENT";

    public static void start(Context context, String info) {
        Intent intent = new Intent(context, PresentedSuccessActivity.class);
        intent.putExtra(EXTRA_CONTENT, info);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presented_success);

        Intent intent = getIntent();
        String info = intent.getStringExtra(EXTRA_CONTENT);

        TitleLayout titleLayout = findViewById(R.id.title_layout);
        // Pads the title bar by the status bar height, since isTranslucentStatusBar lets the
        // content draw under the status bar.
        ViewUtils.setTopPadding(titleLayout, ScreenUtils.getStatusBarHeight(this));
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView desText = findViewById(R.id.des_txt);
        desText.setText(info);
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        // Returning true makes the status bar translucent, which is why onCreate pads the title
        // bar.
        return true;
    }
}
