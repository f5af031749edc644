package com.peldaza.sbk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.TitleActivity;

/**
 * 我的口袋: the entries of the user's money — withdraw and bank cards.
 */
public class MinePocketActivity extends TitleActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MinePocketActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_pocket);
        setTitleText("我的口袋");
        findViewById(R.id.mine_pocket_withdraw).setOnClickListener(v -> PresentedActivity.start(this));
    }
}
