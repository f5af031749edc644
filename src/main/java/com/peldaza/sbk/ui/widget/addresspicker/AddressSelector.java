/*
 * Picks a province, city and district in steps, with a row of tabs, a 5-pixel indicator under the
 * selected tab and a RecyclerView of the current level's entries stacked vertically. The caller
 * supplies each level's list through the set...List methods, which copy it into the items list the
 * adapter reads. Tapping an entry renames the current tab, appends a "请选择" tab until maxTab tabs
 * exist, advances currentLevel, moves the indicator and reports the entry's adcode, plus all tab
 * texts at LEVEL_DONE. Tapping a tab returns to that level and reloads its stored list.
 */
package com.peldaza.sbk.ui.widget.addresspicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.DistrictInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressSelector extends LinearLayout implements View.OnClickListener {

    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_DISTRICT = 2;
    /**
     * One past the last tab index and equal to the default maxTab; selectTab ignores it and
     * refreshLevelList loads nothing for it.
     */
    private static final int LEVEL_DONE = 3;
    /**
     * Pixel gap used as the left margin of every tab after the first and added after each earlier
     * tab's width in indicator offsets.
     */
    private static final int TAB_GAP = 40;
    private Context context;
    private int tabCount = 0, currentLevel = 0;
    private int maxTab = LEVEL_DONE;
    private LinearLayout tabContainer;
    private View indicator;
    private RecyclerView recyclerView;
    /**
     * items is the one list handed to TabAdapter; the setters refill it in place so the adapter
     * keeps reading the same object. The other three hold the lists last given by the caller.
     */
    private List<DistrictInfo> provinceList, cityList, districtList, items;
    private ArrayList<TabView> tabs;
    private TabAdapter adapter;
    private OnAddressSelectedListener selectedListener;
    private OnAddressCompleteListener completeListener;

    public AddressSelector(Context context) {
        super(context);
        initView(context);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AddressSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Start offset of the indicator: each tab before currentLevel adds its width plus TAB_GAP, so
     * widths 120 and 80 at level 2 give 120+40+80+40 = 280. From a tab tap currentLevel is still
     * the old level; after an entry tap appendTab has already advanced it.
     */
    public float getPreMargin() {
        float result = 0;
        for (int i = 0; i < currentLevel && i < tabs.size(); i++) {
            if (currentLevel == 0) {
                result = 0;
            } else {
                result = result + tabs.get(i).getTabWidth() + TAB_GAP;
            }
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // Only TabViews get this listener, so the cast holds; the tab's index becomes currentLevel
        // and later tabs stay until the next entry tap removes them.
        TabView tabView = (TabView) view;
        selectTab(tabView.getIndex(), false);
        refreshLevelList();
    }

    /**
     * A null list is ignored and the shown entries stay; otherwise the list is kept for
     * refreshLevelList and shown at once, whatever currentLevel is. The other two setters work the
     * same way.
     */
    public void setCityList(List<DistrictInfo> cities) {
        if (cities != null) {
            cityList = cities;
            items.clear();
            items.addAll(cityList);
            adapter.notifyDataSetChanged();
        }
    }

    public void setDistrictList(List<DistrictInfo> districts) {
        if (districts != null) {
            districtList = districts;
            items.clear();
            items.addAll(districtList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Read only by appendTab, after the first tab already exists. With max 2, the city tap finds
     * two tabs, adds none and sets LEVEL_DONE, so completion reports two titles.
     */
    public void setMaxTab(int max) {
        maxTab = max;
    }

    public void setProviceList(List<DistrictInfo> provinces) {
        if (provinces != null) {
            provinceList = provinces;
            items.clear();
            items.addAll(provinceList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the stored list for currentLevel; DISTRICT's ordinal is 2, the same as
     * LEVEL_DISTRICT. A list never set is null and the setter ignores it, so the old entries stay.
     */
    private void refreshLevelList() {
        if (currentLevel == LEVEL_PROVINCE) {
            setProviceList(provinceList);
        }
        if (currentLevel == LEVEL_CITY) {
            setCityList(cityList);
        }
        if (currentLevel == DestricType.DISTRICT.ordinal()) {
            setDistrictList(districtList);
        }
    }

    private void initView(Context context) {
        removeAllViews();

        this.context = context;
        // Children are added in the order tabs, indicator, list, which stacks them top to bottom
        // in this vertical layout.
        setOrientation(VERTICAL);
        int gap = (int) getResources().getDimension(R.dimen.dim50);
        setPadding(gap, 0, gap, 0);

        //tab 容器
        tabContainer = new LinearLayout(this.context);
        tabContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tabContainer.setOrientation(HORIZONTAL);
        tabContainer.setPadding(0, 0, 0, 0);
        addView(tabContainer);
        //初始化indicator
        indicator = new View(context);
        indicator.setPadding(0, 0, 0, 0);
        indicator.setBackgroundColor(getResources().getColor(R.color.dialog_validate_btn));
        LayoutParams lp = new LayoutParams(0, 5);
        lp.topMargin = (int) getResources().getDimension(R.dimen.dim18);
        indicator.setLayoutParams(lp);
        addView(indicator);

        //初始化选中的tab
        tabs = new ArrayList<>();
        currentLevel = LEVEL_PROVINCE;
        removeTabsAfterCurrent();
        // On the empty tab list appendTab creates tab 0 and moves tabCount and currentLevel to 1;
        // selectTab(0, true) then sets currentLevel back to 0 and places the indicator without
        // animation.
        appendTab("请选择");
        selectTab(LEVEL_PROVINCE, true);

        // 初始化 RecyclerView
        recyclerView = new RecyclerView(this.context);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));

        items = new ArrayList<>();
        adapter = new TabAdapter(items);
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
    }

    /**
     * Checks every tab, not only the current level's, so any entry named like an earlier pick is
     * highlighted too.
     */
    private boolean hasTabWithText(String text) {
        boolean result = false;
        for (int i = 0; i < tabs.size(); i++) {
            TextView tv = tabs.get(i);
            if (tv != null && tv.getText().toString().equals(text)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void selectTab(int level, boolean isInit) {
        // Levels without a tab, including LEVEL_DONE after the last pick, change nothing.
        if (level >= tabs.size()) {
            return;
        }
        TabView targetTabTextView = tabs.get(level);
        LayoutParams indicatorParams = (LayoutParams) indicator.getLayoutParams();
        float toX = 0;
        // toX is the offset of the target tab, summed the same way as getPreMargin but up to
        // level.
        for (int i = 0; i < level; i++) {
            if (level == 0) {
                toX = 0;
            } else {
                toX = toX + tabs.get(i).getTabWidth() + TAB_GAP;
            }
        }
        // Normal moves slide translationX for 200 ms and keep the leftMargin set at init; the init
        // path sets leftMargin directly. Both size the indicator to the target tab's text width.
        if (!isInit) {
            indicatorParams.width = (int) targetTabTextView.getTabWidth();
            indicator.setLayoutParams(indicatorParams);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(indicator, "translationX", getPreMargin(), toX);
            translationX.setDuration(200);
            translationX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                }
            });
            translationX.start();
            currentLevel = level;
        } else {
            currentLevel = level;
            indicatorParams.width = (int) targetTabTextView.getTabWidth();
            indicatorParams.leftMargin = (int) toX;
            indicator.setLayoutParams(indicatorParams);
        }
    }

    private TabView createTab(String text, float leftMargin, int index, boolean selected) {
        TabView tabView = new TabView(this.context);
        // The pixel size must be set before measureText so the measured width matches the drawn
        // text; that width becomes both the layout width and tabWidth.
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.dim50));
        tabView.setText(text);
        float width = tabView.getPaint().measureText(text);
        LayoutParams layoutParams = new LayoutParams((int) width, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dim60);
        layoutParams.leftMargin = (int) leftMargin;
        tabView.setLayoutParams(layoutParams);
        tabView.setGravity(Gravity.CENTER);
        tabView.setOnClickListener(this);
        tabView.setTabWidth(width);
        tabView.setIndex(index);
        return tabView;
    }

    private void updateTabText(TabView oldLastTab, String name) {
        if (oldLastTab != null) {
            LayoutParams oldLayoutParams = (LayoutParams) oldLastTab.getLayoutParams();
            float oldWidth = oldLastTab.getPaint().measureText(name);
            oldLayoutParams.width = (int) oldWidth;
            oldLastTab.setLayoutParams(oldLayoutParams);
            oldLastTab.setTabWidth(oldWidth);
        }
    }

    public void appendTab(String text) {
        // size is taken before any tab is added, and the tab at currentLevel, capped at the last
        // index, is renamed. First pick: tabs [请选择] at level 0, so tab 0 is renamed, tab 1 added,
        // tabCount becomes 2 and level 1. When size already equals maxTab no tab is added and the
        // level becomes LEVEL_DONE.
        int size = tabs.size();
        if (text != null && size > 0) {
            TabView oldLastTab = tabs.get(Math.min(currentLevel, size - 1));
            if (oldLastTab != null) {
                updateTabText(oldLastTab, text);
                oldLastTab.setText(text);
            }
        }
        if (tabCount == 0) {
            TabView titleTab = createTab("请选择", 0, tabCount, false);
            tabs.add(titleTab);
            tabContainer.addView(titleTab);
        } else if (size < maxTab) {
            TabView newTabTextView = createTab("请选择", TAB_GAP, tabCount, false);
            tabs.add(newTabTextView);
            tabContainer.addView(newTabTextView);
        }
        if (size < maxTab) {
            tabCount++;
            currentLevel++;
        } else {
            tabCount = maxTab;
            currentLevel = LEVEL_DONE;
        }
    }


    private void removeTabsAfterCurrent() {
        // Walks from the end so removing by index never shifts unvisited entries, and lowers
        // tabCount per removal. Three tabs at level 0: tabs 2 and 1 go and tabCount becomes 1, the
        // index appendTab gives the next tab.
        for (int i = tabs.size() - 1; i > currentLevel; i--) {
            TabView tabTextView = tabs.get(i);
            if (tabTextView != null) {
                tabContainer.removeView(tabTextView);
                tabs.remove(i);
                tabCount--;
            }
        }
    }

    /*******************Listener with interface**********************/
    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        if (listener != null) {
            selectedListener = listener;
        }
    }

    public void setOnAddressCompleteListener(OnAddressCompleteListener listener) {
        if (listener != null) {
            completeListener = listener;
        }
    }

    public enum DestricType {PROVINCE, CITY, DISTRICT}

    public interface OnAddressSelectedListener {
        /**
         * currentLevel is the value after appendTab: 1 after a province, 2 after a city,
         * LEVEL_DONE after the final pick.
         */
        void onAddressSelected(String id, int currentLevel);
    }

    public interface OnAddressCompleteListener {
        /**
         * district is every tab's text joined without a separator; id is the adcode of the entry
         * picked last.
         */
        void onAddressComplete(String district, String id);
    }

    @SuppressLint("AppCompatCustomView")
    public class TabView extends TextView {
        private float tabWidth;
        private int index = 0;
        private int selectedColor = Color.parseColor("#11B57C");
        private int normalColor = Color.parseColor("#333333");
        private boolean selected = false;

        public TabView(Context context) {
            super(context);
            setPadding(0, 0, 0, 0);
            applyTextSize();
        }

        public TabView(Context context, AttributeSet attrs) {
            super(context, attrs);
            applyTextSize();
        }

        public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            applyTextSize();
        }

        private void applyTextSize() {
            setTextSize(getResources().getDimension(R.dimen.dim40));
        }

        public int getIndex() {
            return index;
        }

        public float getTabWidth() {
            return tabWidth;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Records the flag and resets the same text so setText picks the color; super is not
         * called, so View's own selected state is unchanged.
         */
        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
            setText(getText());
        }

        public void setTabWidth(float tabWidth) {
            this.tabWidth = tabWidth;
        }

        @Override
        public void setText(CharSequence text, BufferType type) {
            if (selected) {
                setTextColor(selectedColor);
            } else {
                setTextColor(normalColor);
            }
            super.setText(text, type);
        }
    }

    private class TabAdapter extends RecyclerView.Adapter<TabAdapter.ItemViewHolder> {

        private List<DistrictInfo> items;

        public TabAdapter(List<DistrictInfo> items) {
            this.items = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final AddressSelector.TabAdapter.ItemViewHolder holder, final int position) {
            holder.textView.setText(items.get(position).getName());

            // Entries whose name matches any tab text use the indicator color, others
            // black_333333.
            if (hasTabWithText(items.get(position).getName())) {
                holder.textView.setTextColor(getResources().getColor(R.color.dialog_validate_btn));
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.black_333333));
            }

            // position is fixed at bind time and items are read at click time. Steps: drop tabs
            // after the current level, rename and append, move the indicator, then report
            // completion before selection.
            holder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeTabsAfterCurrent();
                    appendTab(items.get(position).getName());
                    selectTab(currentLevel, false);
                    if (currentLevel == LEVEL_DONE && completeListener != null) {
                        StringBuilder titles = new StringBuilder();
                        for (int i = 0, size = tabs.size(); i < size; i++) {
                            titles.append(tabs.get(i).getText());
                        }
                        completeListener.onAddressComplete(titles.toString(), items.get(position).getAdcode());
                    }
                    if (selectedListener != null) {
                        selectedListener.onAddressSelected(items.get(position).getAdcode(), currentLevel);
                    }
                }
            });
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;

            public ItemViewHolder(final View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.item_address_tv);
            }
        }
    }
}
