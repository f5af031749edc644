/*
 * Shows a row of sort options and reports the chosen sort field and direction to a listener, also
 * keeping them for the getters. Non-price options go through the radio group's checked-change
 * callback, which clears the direction. The price option has its own click handler, so repeated
 * taps flip between descending and ascending. The shared clickCount links the two paths: switching
 * away from price resets it, so the next price tap starts at descending.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldaza.sbk.R;
import com.peldaza.sbk.util.Logger;

public class SellGoodsFilterLayout extends ConstraintLayout {

    public static final String KEY_ORDER_BY = "orderby";
    public static final String KEY_PRICE = "price";
    private ImageView priceOrderIcon;
    private int clickCount = 0;
    private String orderBy = "";
    private String orderType;
    private OnSellGoodsFilterListener listener;

    public String getOrderBy() {
        return orderBy;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOnSellGoodsFilterListener(OnSellGoodsFilterListener l) {
        listener = l;
    }

    public SellGoodsFilterLayout(@NonNull Context context) {
        this(context, null);
    }

    public SellGoodsFilterLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SellGoodsFilterLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.sell_goods_filter, this, true);
        RadioGroup filterGroup = (RadioGroup) findViewById(R.id.rg_filter);
        priceOrderIcon = (ImageView) findViewById(R.id.iv_price_order);
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The sort field is the tag of the checked button, set in the layout, not its id
                // or text.
                String checkedOrder = (String) ((RadioButton) group.findViewById(checkedId)).getTag();
                // Price is left to its click handler, because a checked-change callback fires only
                // when the checked button changes and so would miss repeated taps on price.
                if (checkedId != R.id.rb_price) {
                    priceOrderIcon.setImageResource(R.drawable.price_normal);
                    orderType = "";
                    orderBy = checkedOrder;
                    if (listener != null) {
                        listener.onFilterSelected(checkedOrder, "");
                        // Resetting makes the next price tap start again at descending.
                        clickCount = 0;
                    }
                }
            }
        });

        ((RadioButton) findViewById(R.id.rb_price)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logError("onClick rb_price");
                String checkedOrder = (String) v.getTag();
                String orderType;
                // An even count gives descending and an odd one ascending, so taps at counts 0, 1
                // and 2 give desc, asc, desc.
                if ((clickCount & 1) == 0) {
                    priceOrderIcon.setImageResource(R.drawable.price_desc);
                    orderType = "desc";
                } else {
                    priceOrderIcon.setImageResource(R.drawable.price_asc);
                    orderType = "asc";
                }
                // The local orderType shadows the field, so the outer instance is named to store
                // the value.
                SellGoodsFilterLayout.this.orderType = orderType;
                orderBy = checkedOrder;
                if (listener != null) {
                    listener.onFilterSelected(checkedOrder, orderType);
                }
                clickCount++;
            }
        });
        orderType = (String) findViewById(R.id.rb_jx).getTag();
    }

    public interface OnSellGoodsFilterListener {
        /**
         * 筛选项发生改变
         *
         * @param orderBy   筛选字段
         * @param orderType 排序方向，asc:升序； desc: 降序
         */
        void onFilterSelected(String orderBy, String orderType);
    }
}
