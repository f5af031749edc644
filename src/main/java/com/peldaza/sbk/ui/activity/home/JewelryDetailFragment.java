/*
 * Fills the head of a goods detail page with the price and labelled title, then hands the detail
 * to the base page. onViewCreated must run first: it inflates the head and finds the two views
 * that bindSellerInfo writes. The stored detail is what onEvaluate later turns into the evaluation
 * screen's input.
 */
package com.peldaza.sbk.ui.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.CommentInfo;
import com.peldaza.sbk.ui.activity.user.CommentActivity;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.MoneyFormatter;
import com.xiaozhiguang.views.TagTextView;

/**
 * Detail page of a fixed-price goods: its title and price above the detail base, whose bottom bar
 * buys, collects and evaluates it.
 */
public class JewelryDetailFragment extends BaseGoodsDetailFragment {
    private DollarTextView priceView;
    private TagTextView titleTag;
    private JewelryDetail jewelryDetail;

    /**
     * Takes no arguments: the detail arrives later through bindSellerInfo.
     */
    public static JewelryDetailFragment readIndexHtml() {
        return new JewelryDetailFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View headView = inflateHead(R.layout.jewelry_detail_head);
        // With no head view, priceView and titleTag stay unset.
        if (null != headView) {
            priceView = headView.findViewById(R.id.tv_price);
            titleTag = headView.findViewById(R.id.tv_jewelry_name);
        }
    }

    /**
     * Ignored when the fragment is not added or the detail is null; stores the detail that
     * onEvaluate reads.
     */
    public void bindSellerInfo(JewelryDetail jewelryDetail) {
        if (isAdded() && null != jewelryDetail) {
            this.jewelryDetail = jewelryDetail;
            priceView.setText(MoneyFormatter.formatCentsInteger(jewelryDetail.getPrice()));
            // An empty title leaves the tag view as the layout or an earlier bind left it, label
            // included.
            if (!TextUtils.isEmpty(jewelryDetail.getTitle())) {
                titleTag.a(jewelryDetail.getLabel(), jewelryDetail.getTitle());
            }
            showDetail(jewelryDetail);
        }
    }

    @Override
    public void onEvaluate() {
        // The order id goes as a string; the other fields describe the goods shown on the
        // evaluation screen.
        CommentActivity.start(getContext(), new CommentInfo(String.valueOf(jewelryDetail.getOrderId()),
                jewelryDetail.getId(), jewelryDetail.getCover(), jewelryDetail.getLabel(),
                jewelryDetail.getTitle(), CommentActivity.Type.EVALUATE));
    }
}
