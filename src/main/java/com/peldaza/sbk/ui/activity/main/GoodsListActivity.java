package com.peldaza.sbk.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.FilterKeyValue;
import com.peldaza.sbk.ui.activity.main.fragments.GoodsListFragment;
import com.peldaza.sbk.ui.base.TitleActivity;

import java.util.ArrayList;

/**
 * A goods list under the given filters (a category option, similar goods), which the sort
 * drop-downs add to.
 */
public class GoodsListActivity extends TitleActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_BANNER = "banner";
    private static final String EXTRA_FILTERS = "filters";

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
        initContent();
    }

    protected void initContent() {
        setContentView(R.layout.activity_goods_list);
        setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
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
        args.putInt("BANNER_STATUS", banner ? 1 : 0);
        args.putBoolean(GoodsListFragment.KEY_LIST, filters.isEmpty());
        final GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.goods_list_container, fragment)
                .commit();
        if (!filters.isEmpty()) {
            findViewById(R.id.goods_list_container).post(new Runnable() {
                @Override
                public void run() {
                    fragment.setFilters(filters);
                }
            });
        }
    }
}
