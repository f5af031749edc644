/*
 * Reuses ShopTitleActivity's edit screen, with its own layout and title, to edit the shop
 * description. It is started for a result, with the current text under
 * MyShopInfoActivity.EXTRA_DATA.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;

import com.peldaza.sbk.R;

/**
 * Edits the shop's description for MyShopInfoActivity, as ShopTitleActivity edits its name.
 */
public class ShopDescriptionActivity extends ShopTitleActivity {

    /**
     * The caller tells this reply apart from the others by requestCode.
     */
    public static void startForResult(Activity activity, int requestCode, String current) {
        Intent intent = new Intent(activity, ShopDescriptionActivity.class);
        intent.putExtra(MyShopInfoActivity.EXTRA_DATA, current);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shop_description;
    }

    @Override
    protected String getEditTitle() {
        return "店铺描述";
    }
}
