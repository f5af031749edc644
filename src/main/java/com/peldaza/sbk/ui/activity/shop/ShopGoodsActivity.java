/*
 * Hosts one ShopGoodsFragment for a goods status taken from the intent, and titles the page by
 * that status.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.shop.commerce.ShopGoodsFragment;
import com.peldaza.sbk.ui.base.TitleActivity;

/**
 * The shop's own goods of one status (25 on sale, 20 waiting for sale), listed by
 * ShopGoodsFragment.
 */
public class ShopGoodsActivity extends TitleActivity {

    private static final String EXTRA_STATUS = "STATUS";

    public static void start(Context context, int status) {
        Intent intent = new Intent(context, ShopGoodsActivity.class);
        intent.putExtra(EXTRA_STATUS, status);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goods);
        // A missing status falls back to 25. Any status other than 25 gets the waiting-for-sale
        // title.
        int status = getIntent().getIntExtra(EXTRA_STATUS, 25);
        setTitleText(status == 25 ? "在售的商品" : "待售的商品");
        // Only the first creation adds the fragment. After a recreation the fragment manager
        // restores the existing fragment, and adding another would stack a second list on top of
        // it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, ShopGoodsFragment.newInstance(status))
                    .commit();
        }
    }
}
