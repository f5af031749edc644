package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.TitleActivity;

/**
 * Shown after a shop application has been sent; the review result comes later through the user's
 * shop entry.
 */
public class ApplySuccessActivity extends TitleActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ApplySuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_success);
        setTitleText("提交成功");
        findViewById(R.id.apply_success_done_tv).setOnClickListener(v -> finish());
    }
}
