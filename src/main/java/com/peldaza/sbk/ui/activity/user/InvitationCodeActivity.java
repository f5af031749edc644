/*
 * Displays an invitation code passed in by the launching intent and copies it to the clipboard on
 * request. start() stores the code under CODE_EXTRA and onCreate reads it back from that same key;
 * the copy listener reuses the code read once at creation.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.util.ToastUtil;

/**
 * Shows the user's invitation code; tapping copy puts it on the clipboard.
 */
public class InvitationCodeActivity extends TitleActivity {

    private static final String CODE_EXTRA = "code";

    public static void start(Context context, String code) {
        Intent intent = new Intent(context, InvitationCodeActivity.class);
        intent.putExtra(CODE_EXTRA, code);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);
        setTitleText("邀请码");
        // A launch that bypasses start() leaves this null, and TextView.setText then shows empty
        // text.
        final String code = getIntent().getStringExtra(CODE_EXTRA);
        ((TextView) findViewById(R.id.invitation_code_tv)).setText(code);
        findViewById(R.id.invitation_code_copy_btn).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Replacing the primary clip overwrites whatever the clipboard held before.
            clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
            ToastUtil.showToast("已复制");
        });
    }
}
