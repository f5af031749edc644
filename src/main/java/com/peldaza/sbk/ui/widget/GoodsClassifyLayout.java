/*
 * Shows a row of four tabs and a dropdown list in a PopupWindow anchored below the row. Tabs 0 to
 * 2 hold dropdown selections and tab 3 is the filter tab; clicking a tab highlights it and reports
 * to the ItemClickListener with the title of the item stored on that tab. Choosing an item in the
 * popup list routes it by DropDownType to tab 0, 1 or 2 through setTabDropDown, then forwards it
 * to the listener. Callers decide when the popup is shown, hidden or refilled, using showPopup,
 * dismissPopup and setDropDowns.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.DropDownAdapter;
import com.peldaza.sbk.mvp.model.DropDownType;
import com.peldaza.sbk.mvp.model.GoodListDropDown;

import java.util.ArrayList;
import java.util.List;

public class GoodsClassifyLayout extends FrameLayout {
    private TabViews[] tabs;
    /**
     * Handed to the adapter once in initViews; setDropDowns refills this list in place rather than
     * replacing it.
     */
    private List<GoodListDropDown> dropDownList;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private View popupView;
    /**
     * Indexes 0 and 1 are the goods-type unselected and selected icons, 2 and 3 the filter
     * unselected and selected icons; highlightTab picks among them.
     */
    private Drawable[] icons;

    private DropDownAdapter adapter;
    private ItemClickListener itemClickListener;

    public GoodsClassifyLayout(@NonNull Context context) {
        // Calls initViews itself instead of chaining, so each constructor path builds the views
        // exactly once.
        super(context);
        initViews(context);
    }

    public GoodsClassifyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsClassifyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.goods_classify_layout, this, true);

        icons = new Drawable[4];
        icons[0] = getResources().getDrawable(R.drawable.icon_goods_type_unselected);
        icons[1] = getResources().getDrawable(R.drawable.icon_goods_type_selected);
        icons[2] = getResources().getDrawable(R.drawable.icon_filter_unselected);
        icons[3] = getResources().getDrawable(R.drawable.icon_filter_selected);


        // Inflated with no parent because it becomes the PopupWindow's content, not a child of
        // this layout.
        popupView = LayoutInflater.from(context).inflate(R.layout.goods_list_pop_window_layout, null);
        recyclerView = popupView.findViewById(R.id.pop_window_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DropDownAdapter(context);
        dropDownList = new ArrayList<>();
        adapter.setItems(dropDownList);
        recyclerView.setAdapter(adapter);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // Slot order must match the type mapping in the adapter callback and the switch in
        // TabClickListener: 0 SYNTHETICAL, 1 ITEM, 2 AUCTION, 3 filter.
        tabs = new TabViews[4];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new TabViews();
        }

        tabs[0].container = findViewById(R.id.goods_classify_first_ll);
        tabs[0].title = findViewById(R.id.goods_classify_first_tv);
        tabs[0].icon = findViewById(R.id.goods_classify_first_img);

        tabs[1].container = findViewById(R.id.goods_classify_second_ll);
        tabs[1].title = findViewById(R.id.goods_classify_second_tv);
        tabs[1].icon = findViewById(R.id.goods_classify_second_img);

        tabs[2].container = findViewById(R.id.goods_classify_third_ll);
        tabs[2].title = findViewById(R.id.goods_classify_third_tv);
        tabs[2].icon = findViewById(R.id.goods_classify_third_img);

        tabs[3].container = findViewById(R.id.goods_classify_forth_ll);
        tabs[3].title = findViewById(R.id.goods_classify_forth_tv);
        tabs[3].icon = findViewById(R.id.goods_classify_forth_img);

        for (int i = 0; i < tabs.length; i++) {
            tabs[i].container.setOnClickListener(new TabClickListener(i));
        }

        adapter.setOnItemSelectedListener(new DropDownAdapter.OnDropDownSelectListener() {
            @Override
            public void onItemSelected(GoodListDropDown dropDown) {
                if (dropDown != null) {
                    // Types other than these three mark no tab but are still forwarded to the
                    // listener.
                    if (dropDown.getType() == DropDownType.SYNTHETICAL) {
                        setTabDropDown(0, dropDown);
                    } else if (dropDown.getType() == DropDownType.ITEM) {
                        setTabDropDown(1, dropDown);
                    } else if (dropDown.getType() == DropDownType.AUCTION) {
                        setTabDropDown(2, dropDown);
                    }

                    if (itemClickListener != null) {
                        itemClickListener.onDropDownSelected(dropDown);
                    }
                }
            }
        });

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The popup width is set only here, so the popup matches this layout's width once it has
        // been laid out and stays WRAP_CONTENT before that.
        popupWindow.setWidth(getMeasuredWidth());
    }

    public void setItemClick(ItemClickListener itemClick) {
        this.itemClickListener = itemClick;
    }

    public void setDropDowns(List<GoodListDropDown> dropDowns) {
        // A null list is ignored and keeps the current items, while an empty list clears them.
        if (dropDowns != null) {
            dropDownList.clear();
            dropDownList.addAll(dropDowns);
            adapter.notifyDataSetChanged();
        }
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    public void showPopup() {
        // Guarded so that repeated calls do not show the window a second time.
        if (!popupWindow.isShowing()) {
            // Anchored to this layout, so the list opens directly under the tab row.
            popupWindow.showAsDropDown(this);
        }
    }

    /**
     * An index outside 0 to 3, such as -1, leaves every tab unhighlighted. The last tab uses icons
     * 2 and 3 and the others icons 0 and 1; e.g. highlightTab(3) colours tab 3 with icons[3] and
     * gives tabs 0 to 2 icons[0].
     */
    public void highlightTab(int tabIndex) {
        for (int i = 0; i < tabs.length; i++) {
            if (i != tabs.length - 1) {

                if (i == tabIndex) {
                    tabs[i].title.setTextColor(getResources().getColor(R.color.user_order_sum));
                    tabs[i].icon.setImageDrawable(icons[1]);
                } else {
                    tabs[i].title.setTextColor(getResources().getColor(R.color.black_333333));
                    tabs[i].icon.setImageDrawable(icons[0]);
                }
            } else {
                if (i == tabIndex) {
                    tabs[i].title.setTextColor(getResources().getColor(R.color.user_order_sum));
                    tabs[i].icon.setImageDrawable(icons[3]);
                } else {
                    tabs[i].title.setTextColor(getResources().getColor(R.color.black_333333));
                    tabs[i].icon.setImageDrawable(icons[2]);
                }
            }

        }
    }

    /**
     * Only one tab carries a selection at a time: setting tab 1 clears the tags of tabs 0, 2 and
     * 3. The visible title changes only for a non-null item with a non-empty title, so a null item
     * clears the tag but leaves the old text on screen.
     */
    public void setTabDropDown(int tabIndex, GoodListDropDown dropDown) {

        for (int i = 0; i < tabs.length; i++) {
            if (i == tabIndex) {
                tabs[i].title.setTag(dropDown);
                if (dropDown != null && !TextUtils.isEmpty(dropDown.getTitle())) {
                    tabs[i].title.setText(dropDown.getTitle());
                }
            } else {
                tabs[i].title.setTag(null);
            }
        }
    }


    /**
     * Holds the three views of one tab, looked up by id in initViews.
     */
    private class TabViews {
        LinearLayout container;
        TextView title;
        ImageView icon;
    }

    /**
     * One instance per tab is made in initViews, each fixed to its tab's index.
     */
    private class TabClickListener implements View.OnClickListener {
        private int tabIndex;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            // The tab is highlighted even when no listener is set.
            highlightTab(tabIndex);

            if (itemClickListener != null) {
                switch (tabIndex) {
                    case 0:
                        // The tag is the item stored by setTabDropDown, or null when nothing was
                        // chosen or another tab was set since, in which case the listener gets a
                        // null title.
                        GoodListDropDown dropDown = (GoodListDropDown) tabs[0].title.getTag();
                        String title = dropDown != null ? dropDown.getTitle() : null;
                        itemClickListener.onSyntheticalClicked(title);
                        break;
                    case 1:
                        dropDown = (GoodListDropDown) tabs[1].title.getTag();
                        title = dropDown != null ? dropDown.getTitle() : null;
                        itemClickListener.onItemClicked(title);
                        break;
                    case 2:
                        dropDown = (GoodListDropDown) tabs[2].title.getTag();
                        title = dropDown != null ? dropDown.getTitle() : null;
                        itemClickListener.onAuctionClicked(title);
                        break;
                    case 3:
                        // The filter tab never carries a tag, so it reports no title.
                        itemClickListener.onFilterClicked();
                        break;
                }
            }

        }
    }

    /**
     * Tab callbacks may receive null titles, while onDropDownSelected is only called with a
     * non-null item, because the adapter callback checks for null first.
     */
    public interface ItemClickListener {
        /**
         * 综合
         */
        void onSyntheticalClicked(String dropDownTitle);

        /**
         * 类目
         */
        void onItemClicked(String dropDownTitle);

        /**
         * 拍卖
         */
        void onAuctionClicked(String dropDownTitle);

        /**
         * 筛选
         */
        void onFilterClicked();

        /**
         * 选择了某个下拉列表项
         *
         * @param dropDown 选择的下拉列表
         */
        void onDropDownSelected(GoodListDropDown dropDown);
    }
}
