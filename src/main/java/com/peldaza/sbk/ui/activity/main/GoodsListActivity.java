/*
 * onCreate calls initContent, which reads the title, banner flag and filters from the intent and
 * hands them to showGoods. showGoods builds a GoodsListFragment and passes the filters to it after
 * the fragment is added. A tap on the fragment's classify control opens a side panel. The panel is
 * built once, after the category menu loads, and cached in filterPanel; filterGroups holds every
 * group view for the single-choice listener, reset and confirm. On confirm, the panel's choices
 * are merged over the intent filters it does not cover, and the result goes to the fragment, whose
 * callbacks close the panel.
 */
package com.peldaza.sbk.ui.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.CategoryInfo;
import com.peldaza.sbk.mvp.model.FilterKeyValue;
import com.peldaza.sbk.ui.activity.main.fragments.GoodsListFragment;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.FilterItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * A goods list under the given filters (a category option, similar goods), which the sort
 * drop-downs add to and the 筛选 panel narrows.
 */
public class GoodsListActivity extends TitleActivity {

    /**
     * Extra keys written by start and read by initContent.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_BANNER = "banner";
    private static final String EXTRA_FILTERS = "filters";

    /**
     * Loads the category menu that the filter panel is built from.
     */
    private final MainHomeApi menuApi = new MainHomeApi();
    /**
     * Category groups in menu order, then the price group last; filled once, since the panel is
     * built once.
     */
    private final List<FilterItemView> filterGroups = new ArrayList<>();
    /**
     * Null until the first successful menu load; later taps reopen the same dialog.
     */
    private Dialog filterPanel;

    /**
     * type tells a pattern option (0) from a filter option (1); the list itself goes by the
     * filters alone. banner shows the goods-list ads above the list.
     */
    public static void start(Context context, int type, String title, boolean banner,
                             ArrayList<FilterKeyValue> filters) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_BANNER, banner);
        intent.putParcelableArrayListExtra(EXTRA_FILTERS, filters);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContent is protected, so a subclass can replace the whole setup.
        initContent();
    }

    protected void initContent() {
        setContentView(R.layout.activity_goods_list);
        setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        // Null when the extra is missing; an empty list takes its place so showGoods can call
        // isEmpty.
        ArrayList<FilterKeyValue> filters = getIntent().getParcelableArrayListExtra(EXTRA_FILTERS);
        showGoods(filters == null ? new ArrayList<FilterKeyValue>() : filters,
                getIntent().getBooleanExtra(EXTRA_BANNER, false));
    }

    /**
     * With filters given, the fragment skips its default sort request and gets the filters once
     * it is on screen (setFilters applies them only then).
     */
    protected void showGoods(final ArrayList<FilterKeyValue> filters, boolean banner) {
        Bundle args = new Bundle();
        // The banner flag goes to the fragment as an int, 1 or 0.
        args.putInt("BANNER_STATUS", banner ? 1 : 0);
        // True only with no filters; for example filters [TYPE=5] give false.
        args.putBoolean(GoodsListFragment.KEY_LIST, filters.isEmpty());
        final GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(args);
        fragment.setClassifyListener(new GoodsListFragment.ClassifyListener() {
            @Override
            public void onClassifyTap() {
                showFilterPanel(fragment, filters);
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.goods_list_container, fragment)
                .commit();
        if (!filters.isEmpty()) {
            // The transaction's commit is asynchronous, so the filters are handed over in a
            // Runnable posted to the container rather than right away.
            findViewById(R.id.goods_list_container).post(new Runnable() {
                @Override
                public void run() {
                    fragment.setFilters(filters);
                }
            });
        }
    }

    /**
     * 筛选: the panel is built once, from the category menu the 分类 tab loads, and keeps its
     * choices between openings.
     */
    private void showFilterPanel(final GoodsListFragment fragment, final ArrayList<FilterKeyValue> filters) {
        if (filterPanel != null) {
            filterPanel.show();
            return;
        }
        // A second tap while this request is pending starts another one; the null check in
        // onSuccess still leaves only one panel.
        menuApi.getGoodsTypeMenu(new HttpCallback<CategoryInfo>() {
            @Override
            public void onSuccess(CategoryInfo menu) {
                // No panel is built or shown once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                if (filterPanel == null) {
                    filterPanel = createFilterPanel(menu.getList(), fragment, filters);
                }
                filterPanel.show();
            }
        });
    }

    /**
     * One group per category with its options, as CategoryAdapter opens them, and a price range.
     * The option the list went by shows as chosen; the list's other filters (its category, a
     * special sale, similar goods) stay under whatever 确定 applies.
     */
    private Dialog createFilterPanel(List<CategoryInfo.Group> groups, final GoodsListFragment fragment,
                                     ArrayList<FilterKeyValue> filters) {
        final Dialog panel = new Dialog(this, R.style.DialogStyle);
        panel.setContentView(R.layout.goods_list_filter_layout);
        // Docks the panel to the end edge at full height and content width.
        panel.getWindow().setGravity(Gravity.END);
        panel.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup container = panel.findViewById(R.id.goods_filter_groups_ll);
        // Starts as a copy of the list's filters; the option the panel takes over is removed from
        // it below, so confirm does not send it twice.
        final ArrayList<FilterKeyValue> kept = new ArrayList<>(filters);
        // The category id the list went by, or null when there is no TYPE filter.
        String type = valueOf(filters, SearchType.TYPE.type);
        for (CategoryInfo.Group group : groups) {
            final FilterItemView item = new FilterItemView(this);
            item.setType(SearchType.TYPE.type);
            item.setTypeText(group.getOption_text());
            item.setPriceItemLayoutVisible(false);
            for (int i = 0; i < group.getPattern_list().size(); i++) {
                CategoryInfo.Item option = group.getPattern_list().get(i);
                // An option with an empty id becomes a FILTER keyed by its ikey; any other becomes
                // a PATTERN carrying its val. i is its position in the group.
                boolean byFilter = TextUtils.isEmpty(option.getId());
                item.addFilterItem(this, new FilterKeyValue(i,
                        byFilter ? SearchType.FILTER.type : SearchType.PATTERN.type,
                        byFilter ? option.getIkey() : option.getVal(), option.getOption_text(), group.getId()));
            }
            // The category id is compared as text: TYPE "5" matches group id 5; a null type
            // matches no group.
            if (String.valueOf(group.getId()).equals(type)) {
                String pattern = valueOf(filters, SearchType.PATTERN.type);
                // A PATTERN value is preferred; the FILTER value is used only when there is no
                // PATTERN.
                item.setDefaultChecked(pattern != null ? pattern : valueOf(filters, SearchType.FILTER.type));
                // equals goes by key: the panel now holds this option.
                kept.remove(item.getCheckKeyValue());
            }
            // One category's option at a time.
            item.setOnItemClickListener(new FilterItemView.OnFilterSelectedListener() {
                @Override
                public void onFilterSelected(FilterKeyValue keyValue) {
                    for (FilterItemView other : filterGroups) {
                        // A null selection resets nothing, and the price group is never reset here
                        // because its type is PRICE.
                        if (keyValue != null && other != item && SearchType.TYPE.type.equals(other.getType())) {
                            other.reset();
                        }
                    }
                }
            });
            filterGroups.add(item);
            container.addView(item);
        }
        FilterItemView price = new FilterItemView(this);
        // Its PRICE type keeps it out of the category-option lists but not out of reset or
        // confirm.
        price.setType(SearchType.PRICE.type);
        price.setTypeText(getString(R.string.filter_price));
        filterGroups.add(price);
        container.addView(price);

        panel.findViewById(R.id.goods_filter_reset_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every group, price included; kept is untouched, so list filters outside
                // the panel still apply on confirm.
                for (FilterItemView item : filterGroups) {
                    item.reset();
                }
            }
        });
        panel.findViewById(R.id.goods_filter_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each confirm starts again from kept, so choices from earlier confirms are not
                // carried over.
                ArrayList<FilterKeyValue> chosen = new ArrayList<>(kept);
                for (FilterItemView item : filterGroups) {
                    FilterKeyValue keyValue = item.getCheckKeyValue();
                    if (keyValue == null) {
                        continue;
                    }
                    // A category's option brings that category as the type.
                    if (SearchType.TYPE.type.equals(item.getType())) {
                        // For example, an option in group 7 first puts TYPE=7 in place of any TYPE
                        // filter, and then the option itself replaces the filter with its key.
                        replace(chosen, new FilterKeyValue(SearchType.TYPE.type,
                                String.valueOf(keyValue.getGroupId())));
                    }
                    replace(chosen, keyValue);
                }
                // The panel stays open until the fragment calls back, and either callback closes
                // it.
                fragment.setFiltersWithListener(chosen, new GoodsListFragment.FilterResultListener() {
                    @Override
                    public void onSuccess() {
                        panel.dismiss();
                    }

                    @Override
                    public void onDone() {
                        panel.dismiss();
                    }
                });
            }
        });
        return panel;
    }

    /**
     * Returns the value of the first filter with this key, or null when none has it.
     */
    private static String valueOf(List<FilterKeyValue> filters, String key) {
        for (FilterKeyValue filter : filters) {
            if (key.equals(filter.getKey())) {
                return filter.getValue();
            }
        }
        return null;
    }

    /** Puts keyValue in place of the filter with its key (FilterKeyValue's equals). */
    private static void replace(List<FilterKeyValue> filters, FilterKeyValue keyValue) {
        // remove drops the first entry equal by key, if any, and the new one goes to the end:
        // [TYPE=5, PATTERN=a] with PATTERN=b gives [TYPE=5, PATTERN=b].
        filters.remove(keyValue);
        filters.add(keyValue);
    }
}
