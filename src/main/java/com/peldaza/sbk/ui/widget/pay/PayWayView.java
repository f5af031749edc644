/*
 * A vertical list of selectable payment methods, showing one check mark. setPayTypes copies the
 * given ways, needs one item view per way, fills each item's icon, title and optional balance
 * line, tags its click area with its position, then selects the requested index. Clicks and
 * setPayTypes both go through selectIndex, which stores the index and updates the check marks.
 * getPayType and getBalance read back from the stored list.
 */
package com.peldaza.sbk.ui.widget.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ViewUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 选择支付方式布局
 */
public class PayWayView extends LinearLayout implements View.OnClickListener {
    /**
     * A private copy, so later changes to the caller's list do not affect this view.
     */
    private List<PayWay> payTypes = new LinkedList<>();

    /**
     * -1 means nothing is selected, and no check mark is shown.
     */
    private int selectedIndex = -1;

    public PayWayView(@NonNull Context context) {
        this(context, null);
    }

    public PayWayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayWayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setPayTypes(int selectedIndex, List<PayWay> payTypes) {
        this.payTypes.clear();
        this.payTypes.addAll(payTypes);

        // The loop below calls getChildAt for every index below the list size, so it relies on
        // this call leaving at least that many children.
        ViewUtils.ensureChildCount(this, this.payTypes.size(), R.layout.layout_pay_way_item);

        for (int i = 0; i < this.payTypes.size(); i++) {
            PayWay payType = this.payTypes.get(i);

            View itemView = getChildAt(i);
            ViewGroup clickBtn = itemView.findViewById(R.id.click_btn);
            ImageView logoImg = itemView.findViewById(R.id.logo_img);
            TextView logoTxt = itemView.findViewById(R.id.logo_txt);
            TextView subTitle = itemView.findViewById(R.id.sub_title);
            ImageView checkImg = itemView.findViewById(R.id.check_img);

            // The tag equals the item's position; onClick and refreshChecks compare it with
            // selectedIndex.
            clickBtn.setTag(i);
            clickBtn.setOnClickListener(this);

            String iconUrl = payType.getIconUrl();
            ImageLoader.INSTANCE.setImage(logoImg, iconUrl);
            logoTxt.setText(payType.getTitle());
            if (payType.isBalanceVisible()) {
                long balance = payType.getBalance();
                // The balance is formatted by formatCents and inserted into the balance_format
                // string.
                String format = getResources().getString(R.string.balance_format, MoneyFormatter.formatCents(balance));
                subTitle.setText(format);
                subTitle.setVisibility(View.VISIBLE);
            } else {
                subTitle.setText(null);
                subTitle.setVisibility(View.GONE);
            }

            // All marks are cleared first, and selectIndex then shows the chosen one.
            checkImg.setVisibility(View.INVISIBLE);
        }

        selectIndex(selectedIndex);
    }

    public long getBalance() {
        // Returns the balance of the first way that shows one, or 0 when none does.
        for (PayWay type : payTypes) {
            if (type.isBalanceVisible()) {
                return type.getBalance();
            }
        }
        return 0;
    }

    public PayWay getPayType() {
        for (int i = 0; i < payTypes.size(); i++) {
            View itemView = getChildAt(i);
            ViewGroup clickBtn = itemView.findViewById(R.id.click_btn);
            // Tags equal positions, so this finds payTypes.get(selectedIndex) whenever the index
            // is in range.
            int tag = (int) clickBtn.getTag();
            if (tag == selectedIndex) {
                return payTypes.get(i);
            }
        }

        // Reached when no tag matches, for example with selectedIndex -1; get then throws
        // IndexOutOfBoundsException, so a selection must exist before this is called.
        return payTypes.get(selectedIndex);
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();

        selectIndex(index);
    }

    private void selectIndex(int index) {
        this.selectedIndex = index;

        refreshChecks();
    }

    private void refreshChecks() {
        for (int i = 0; i < payTypes.size(); i++) {
            View itemView = getChildAt(i);
            ViewGroup clickBtn = itemView.findViewById(R.id.click_btn);
            ImageView checkImg = itemView.findViewById(R.id.check_img);

            // INVISIBLE rather than GONE keeps each row's layout fixed when the selection moves.
            checkImg.setVisibility((int) clickBtn.getTag() == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
