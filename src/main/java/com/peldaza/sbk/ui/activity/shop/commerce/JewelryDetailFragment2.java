/*
 * Reuses the home jewelry detail screen, hiding its bottom layout and turning off load-more after
 * the parent has built the view. A detail passed in through JewelryDetailCallback is bound only
 * with bindSellerInfo, and readIndexHtml returns a new instance with no arguments.
 */
package com.peldaza.sbk.ui.activity.shop.commerce;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.ui.activity.home.JewelryDetailFragment;

public class JewelryDetailFragment2 extends JewelryDetailFragment implements JewelryDetailCallback {
    public static JewelryDetailFragment2 readIndexHtml() {
        return new JewelryDetailFragment2();
    }

    @Override
    public void showDetail2(JewelryDetail jewelryDetail) {
        bindSellerInfo(jewelryDetail);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomLayout.setVisibility(View.GONE);
        refreshLayout.setLoadMore(false);
    }
}
