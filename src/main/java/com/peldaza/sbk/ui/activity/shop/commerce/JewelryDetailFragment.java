/*
 * Reuses the charity detail screen for a jewelry item, hiding its bottom layout and turning off
 * load-more after the base view setup. Detail data that arrives through showDetail2 only binds the
 * seller information.
 */
package com.peldaza.sbk.ui.activity.shop.commerce;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.ui.activity.home.CharityDetailFragment;

public class JewelryDetailFragment extends CharityDetailFragment implements JewelryDetailCallback {
    public static JewelryDetailFragment newInstance() {
        return new JewelryDetailFragment();
    }

    @Override
    public void showDetail2(JewelryDetail detail) {
        bindSellerInfo(detail);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomLayout.setVisibility(View.GONE);
        refreshLayout.setLoadMore(false);
    }
}
