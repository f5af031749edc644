/*
 * Shows a goods' charity title. Unless the caller passes false, it also shows the supplier and
 * buyer names, with placeholder text when either is empty. launch always asks for the supplier and
 * buyer block; launchWithBuyerSupplier lets the caller hide it.
 */
package com.peldaza.sbk.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.TitleActivity;

/**
 * Charity project page of a goods: the project, and unless told otherwise its supplier and buyer.
 */
public class CharityHomeActivity extends TitleActivity {

    private static final String EXTRA_INFO = "INFO";
    private static final String EXTRA_BUYER_SUPPLIER = "BUYER_SUPPLIER";

    public static void launch(Context context, JewelryInfo info) {
        launchWithBuyerSupplier(context, info, true);
    }

    public static void launchWithBuyerSupplier(Context context, JewelryInfo info, boolean showBuyerSupplier) {
        context.startActivity(new Intent(context, CharityHomeActivity.class)
                .putExtra(EXTRA_INFO, info)
                .putExtra(EXTRA_BUYER_SUPPLIER, showBuyerSupplier));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity_home);
        setTitleText(getString(R.string.charity_detail));
        JewelryInfo info = getIntent().getParcelableExtra(EXTRA_INFO);
        // Without the info extra the layout keeps its default text and nothing is bound.
        if (info == null) return;
        ((TextView) findViewById(R.id.charity_home_title)).setText(info.getCharitable_title());
        View buyerSupplier = findViewById(R.id.charity_home_buyer_supplier);
        // The flag defaults to true, so an intent without the extra shows the block, just as
        // launch does.
        if (!getIntent().getBooleanExtra(EXTRA_BUYER_SUPPLIER, true)) {
            buyerSupplier.setVisibility(View.GONE);
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing supplier or buyer name shows
        // the placeholder string.
        String supplier = info.getSupplier_title();
        ((TextView) findViewById(R.id.charity_home_supplier)).setText(
                TextUtils.isEmpty(supplier) ? getString(R.string.none_supplier) : supplier);
        String buyer = info.getBuyer_nickname();
        ((TextView) findViewById(R.id.charity_home_buyer)).setText(
                TextUtils.isEmpty(buyer) ? getString(R.string.no_buyer) : buyer);
    }
}
