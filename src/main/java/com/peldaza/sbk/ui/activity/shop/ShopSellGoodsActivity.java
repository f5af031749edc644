/*
 * Shows the shop's sell-goods list in fl_container and puts a search action in the title bar;
 * start only launches it, and onCreate sets up the title before adding the list fragment.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.shop.commerce.SellGoodsFragment;
import com.peldaza.sbk.ui.base.TitleActivity;

/**
 * Goods the shop can take on and sell for a commission, listed by SellGoodsFragment; the title
 * action opens the search.
 */
public class ShopSellGoodsActivity extends TitleActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ShopSellGoodsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goods);
        setTitleText("带货商品");
        // The action opens SearchSellGoodsActivity with this activity as the context.
        addTitleAction("搜索", v -> SearchSellGoodsActivity.start(this));
        // After recreation the FragmentManager restores the fragment it had, so adding it only on
        // a fresh start keeps a second list from stacking in the same container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, SellGoodsFragment.newInstance(0))
                    .commit();
        }
    }
}
