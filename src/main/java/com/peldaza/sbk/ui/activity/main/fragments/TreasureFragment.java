/*
 * Shows three TreasureListFragment pages under a scrolling text indicator, one page per title.
 * initViews builds the page list, styles the indicator and connects it to the pager through
 * IndicatorViewPager and the inner OrderPagerAdapter, which sizes each tab label from its text
 * width. onScrolled lets a caller switch pages by index.
 */
package com.peldaza.sbk.ui.activity.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.main.LoadStateListener;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.order.OrderListActivity;
import com.peldaza.sbk.ui.activity.user.records.TreasureListFragment;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.CustomScrollViewPager;
import com.peldaza.sbk.ui.widget.scrolldicator.IndicatorViewPager;
import com.peldaza.sbk.ui.widget.scrolldicator.ScrollIndicatorView;
import com.peldaza.sbk.ui.widget.scrolldicator.slidebar.ColorScrollBar;
import com.peldaza.sbk.ui.widget.scrolldicator.transition.TransitionBuilder;
import com.peldaza.sbk.util.DpUtil;

import java.util.ArrayList;
import java.util.List;

public class TreasureFragment extends BaseFragment<MainActivity> implements LoadStateListener {
    private CustomScrollViewPager viewPager;

    @Override
    public void onScrolled(int tabId) {
        if (viewPager != null) {
            // The tab id is used directly as the page index, so valid values are 0 to 2.
            viewPager.setCurrentItem(tabId, false);
        }
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_treasure, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Static helper that starts OrderListActivity from any context; it does not depend on this
     * fragment.
     */
    public static void startOrderList(Context context) {
        Intent intent = new Intent(context, OrderListActivity.class);
        context.startActivity(intent);
    }


    /**
     * Serves pages from the given fragment list but takes its count from titles, so the list must
     * hold at least as many fragments as there are titles.
     */
    private class OrderPagerAdapter extends IndicatorViewPager.IndicatorPagerAdapter {
        private List<Fragment> fragments;
        private final String[] titles = {"我收藏的", "我浏览的", "我购买的"};
        public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            // Tab views are reused when supplied and inflated only when convertView is null; the
            // layout root is expected to be a TextView.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.user_order_indicator_tab, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(titles[position]);
            // Widens the label beyond its text: for text 100 px wide at a density of 2, 100 × 1.3
            // = 130 plus 8 dp (16 px) gives 146 px.
            int width = (int) (measureTextWidth(textView) * 1.3f);
            int extra = DpUtil.dpToPx(getBaseActivity(), 8);
            width += extra;
            textView.setWidth(width);
            return convertView;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        private int measureTextWidth(TextView view) {
            if (view == null) {
                return 0;
            }
            Rect bound = new Rect();
            String text = view.getText().toString();
            view.getPaint().getTextBounds(text, 0, text.length(), bound);
            // The bound's left offset is added to its width, and a null view measures as 0.
            return bound.left + bound.width();
        }
    }

    private void initViews(View view) {
        ScrollIndicatorView indicatorView = view.findViewById(R.id.user_order_scroll_indicator);
        viewPager = view.findViewById(R.id.user_order_list_viewpage);
        List<Fragment> fragmentList = new ArrayList<>();
        // Page indexes 0, 1 and 2 line up with the three titles in OrderPagerAdapter.
        fragmentList.add(TreasureListFragment.newInstance(0));
        fragmentList.add(TreasureListFragment.newInstance(1));
        fragmentList.add(TreasureListFragment.newInstance(2));

        float selectSize = getResources().getDimension(R.dimen.dim46);
        // The selected and unselected tabs use the same text size (selectSize × 1), so only the
        // color changes between states.
        indicatorView.setOnTransitionListener(new TransitionBuilder().setColor(getResources().getColor(R.color.dialog_validate_btn), getResources().getColor(R.color.navigation_color_default)).setSize(selectSize * 1, selectSize, true));

        // The scroll bar is drawn in the transparent color, so the moving bar stays invisible.
        indicatorView.setScrollBar(new ColorScrollBar(getBaseActivity(), getResources().getColor(R.color.transparent), (int) getResources().getDimension(R.dimen.dim6)));
        // A limit of 3 keeps all three pages alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        // The pages are added through this fragment's child manager, so they follow its view
        // lifecycle.
        indicatorViewPager.setAdapter(new OrderPagerAdapter(getChildFragmentManager(), fragmentList));
    }

}
