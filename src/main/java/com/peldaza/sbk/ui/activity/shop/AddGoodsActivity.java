package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldaza.sbk.ui.base.TitleActivity;

/**
 * Entry for publishing a new goods item, or editing one when a goods id is given. No request for
 * saving goods exists yet, so the screen shows only its title.
 */
public class AddGoodsActivity extends TitleActivity {

    private static final String EXTRA_GOODS_ID = "GOODS_ID";

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, String goodsId) {
        Intent intent = new Intent(context, AddGoodsActivity.class);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getIntent().getStringExtra(EXTRA_GOODS_ID) == null ? "发布商品" : "编辑商品");
    }
}
