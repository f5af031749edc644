/*
 * Shows the delivery tracking for one order by placing a fragment in the base layout and passing
 * it the launch intent's extras unchanged. Those extras are the order id and courier name and
 * phone, written by start under three fixed keys.
 */
package com.peldaza.sbk.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.TitleActivity;

/**
 * 物流信息界面
 */
public class LogisticsActivity extends TitleActivity {

    public static void start(Context context, String orderId, String expressName, String expressPhone) {
        Intent intent = new Intent(context, LogisticsActivity.class);
        intent.putExtra("ORDER_ID", orderId);
        intent.putExtra("express", expressName);
        intent.putExtra("express_phone", expressPhone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The fragment is added only on first creation; after recreation the fragment manager
            // restores the earlier one, so adding it again would stack a duplicate.
            LogisticsFragment logisticsFragment = LogisticsFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_base_content, logisticsFragment)
                    .commitAllowingStateLoss();
        }
    }

}
