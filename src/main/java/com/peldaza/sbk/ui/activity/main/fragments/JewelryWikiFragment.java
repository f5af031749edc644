/*
 * Shows the encyclopedia tab as two grids: categories, which collapse to a fixed count, and
 * brands. onLoadEnd fetches one list from MainHomeApi, and the success callback rebuilds both
 * grids. onViewCreated binds the views and starts the first load, so the grids exist before any
 * callback runs. The collapse state is kept in three places that must stay in step: the expanded
 * flag, the title's tag and the title's arrow icon. onClick and onTypesLoaded both update all
 * three. Scrolling the page switches the parent's pull-to-refresh off or on through the callback
 * given in setCallback.
 */
package com.peldaza.sbk.ui.activity.main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.gridlayout.widget.GridLayout;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.BaikeList;
import com.peldaza.sbk.mvp.model.MainHomeTabInfo;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainHomeApi;
import com.peldaza.sbk.ui.activity.main.MainView;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;
import com.peldaza.sbk.ui.base.BaseFragment;

import java.util.List;

/**
 * 首页-珠宝百科
 */
public class JewelryWikiFragment extends BaseFragment<MainActivity> implements MainView, View.OnClickListener {

    /**
     * Created in the constructor, so a request can start as soon as onLoadEnd runs.
     */
    private MainHomeApi api;

    /**
     * Supplied by the host through setCallback and may still be null, so every use is guarded.
     */
    private MainViewCallback scrollListener;
    private GridLayout typeGrid;
    private GridLayout brandGrid;
    private TextView typeTitle;

    /**
     * 类型最多显示{@value COLLAPSED_COUNT}个
     */
    private static final int COLLAPSED_COUNT = 8;
    /**
     * Read inside the runnable that renderTypes posts, so the value that counts is the one held
     * when the runnable runs, not when it was posted.
     */
    private boolean expanded;
    /**
     * Last list received from the server, kept so the title click can re-render without a new
     * request.
     */
    private List<BaikeList.TypeListBean> types;

    public JewelryWikiFragment() {
        this.api = new MainHomeApi();
    }

    @Override
    public void onLoadStart() {

    }

    /**
     * Also called from onViewCreated, so each call starts a new request and clears and redraws
     * both grids.
     */
    @Override
    public void onLoadEnd() {
        api.getBaikeList(new HttpLoadCallback<BaikeList>(getContentLayout()) {
            @Override
            public void onSuccess(BaikeList data) {
                //类型
                typeGrid.removeAllViews();
                // The grid was emptied just above because renderTypes only inflates views from the
                // current child count upward. Views left from an earlier load would otherwise stay
                // and keep the old titles and images.
                onTypesLoaded(data.getType_list());
                //品牌
                List<BaikeList.BrandListBean> brand_list = data.getBrand_list();
                // renderBrands appends one view per brand without looking at existing children, so
                // clearing here stops a reload from doubling the grid.
                brandGrid.removeAllViews();
                renderBrands(brand_list);
            }
        });
    }

    /**
     * Toggles the category grid between collapsed and expanded. A null tag on the title means
     * collapsed and "expand" means expanded. For example, with 12 categories the collapsed grid
     * shows 8; one click adds views 8 to 11, and a second click removes those 4 again.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The title is the only view registered with this listener. onTypesLoaded removes it when
        // every category already fits.
        if (id == R.id.tv_jewelry_wiki_type) {
            if (view.getTag() == null) {
                expanded = true;
                typeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_unexpand, 0);
                view.setTag("expand");
                renderTypes(types);
            } else {
                typeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_expand, 0);
                expanded = false;
                view.setTag(null);
                renderTypes(types);
            }
        }
    }

    @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_jewelry_wiki_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is attached here, but onTypesLoaded may detach it or attach it again once
        // the category count is known.
        typeTitle = view.findViewById(R.id.tv_jewelry_wiki_type);
        typeTitle.setOnClickListener(this);
        typeGrid = view.findViewById(R.id.gl_jewelry_wiki_type);
        brandGrid = view.findViewById(R.id.gl_jewelry_wiki_brand);
        NestedScrollView scroll = view.findViewById(R.id.scroll_view);
        scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int l, int t, int oldl, int oldt) {
                // A positive change means the content moved down under a finger swiping up, so
                // pull-to-refresh is turned off. A zero or negative change turns it back on.
                if ((t-oldt)>0){
                    //手指上滑轮询
                    if (scrollListener != null) {
                        scrollListener.onRefreshEnabled(false);
                    }
                }else {
                    //手指下滑轮询
                    if (scrollListener != null) {
                        scrollListener.onRefreshEnabled(true);
                    }
                }
            }
        });

        // Starts the first load only after all grid and title fields are assigned, since the
        // callback uses them.
        onLoadEnd();

    }

    /**
     * Turns refresh back on each time the page is shown, because the last scroll may have left it
     * off.
     */
    @Override
    protected void setVisible() {
        super.setVisible();
        if (scrollListener != null) {
            scrollListener.onRefreshEnabled(true);
        }
    }

    /**
     * Stores the tab under the same argument key that RefreshableListFragment and WebViewFragment
     * read.
     */
    public static JewelryWikiFragment newInstance(MainHomeTabInfo tabInfo) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_MAIN_HOME_TAB_INFO", tabInfo);
        JewelryWikiFragment fragment = new JewelryWikiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setCallback(MainViewCallback callback) {
        this.scrollListener = callback;
    }


    /**
     * With 8 or fewer categories, everything fits. The title then shows the expanded state and
     * stops listening for clicks. With more, the grid starts collapsed and the listener is
     * attached again, because an earlier load may have removed it. For a null list, the old state
     * is left as it was and renderTypes returns at once.
     */
    private void onTypesLoaded(List<BaikeList.TypeListBean> data) {
        this.types = data;
        if (types != null) {
            if (types.size() <= COLLAPSED_COUNT) {
                typeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_unexpand, 0);
                expanded = true;
                typeTitle.setTag("expand");
                typeTitle.setOnClickListener(null);
            } else {
                typeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_expand, 0);
                expanded = false;
                typeTitle.setTag(null);
                typeTitle.setOnClickListener(this);
            }
        }
        renderTypes(data);
    }

    /**
     * Work is posted to the grid so it runs after layout, when getMeasuredWidth is set. Each cell
     * gets a quarter of that width. A null or empty list leaves the grid untouched.
     */
    private void renderTypes(final List<BaikeList.TypeListBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        typeGrid.post(new Runnable() {
            @Override
            public void run() {
                //单个item的宽度
                final int itemWidth = typeGrid.getMeasuredWidth() / 4;
                // Collapsed with more than 8 items, the count is capped. For example, 12 items
                // collapsed gives 8.
                int itemSize = data.size();
                if (!expanded && itemSize > COLLAPSED_COUNT) {
                    itemSize = COLLAPSED_COUNT;
                }
                int viewCount = typeGrid.getChildCount();
                // Difference between wanted and existing cells. With 8 cells shown and 12 wanted
                // this is 4, so indexes 8 to 11 are added. With 12 shown and 8 wanted it is -4, so
                // removeViews(8, 4) runs. When equal, removeViews(itemSize, 0) removes nothing.
                int children = itemSize - viewCount;
                if (children > 0) {
                    // The runnable can run after the fragment is detached, and inflating needs the
                    // fragment's context.
                    if (!isAdded()) {
                        return;
                    }
                    // Existing cells below viewCount are reused as they are. This holds only
                    // because they were built from the same list's first items, which the clear in
                    // onLoadEnd ensures.
                    for (int index = viewCount; index < itemSize; index++) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.jewelry_wiki_type_item, null, false);
                        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                        param.width = itemWidth;
                        final ImageView ivImg = view.findViewById(R.id.img);
                        final TextView tvTitle = view.findViewById(R.id.tv);
                        final BaikeList.TypeListBean bean = data.get(index);
                        ImageLoader.INSTANCE.setImage(JewelryWikiFragment.this, ivImg, bean.getCover());
                        tvTitle.setText(bean.getTitle());
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the category page: the type URL followed by the item id,
                                // titled with the item title.
                                WebViewActivity.start(getContext(), Api.BAIKE_TYPE_URL + bean.getId(), bean.getTitle());
                            }
                        });
                        typeGrid.addView(view, param);
                    }
                } else {
                    // Shrink path: drops the cells from itemSize to the end, keeping the first
                    // itemSize.
                    typeGrid.removeViews(itemSize, Math.abs(children));
                }
            }
        });
    }

    /**
     * Unlike renderTypes, this always appends one cell per brand, half the grid width each. It
     * relies on the caller having emptied the grid first.
     */
    private void renderBrands(final List<BaikeList.BrandListBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        brandGrid.post(new Runnable() {
            @Override
            public void run() {
                // Checked before any inflating, because the post may run after the fragment is
                // detached.
                if (!isAdded()) {
                    return;
                }
                int itemWidth = brandGrid.getMeasuredWidth() / 2;
                int itemSize = data.size();
                getResources().getDimensionPixelOffset(R.dimen.dim1);
                for (int index = 0; index < itemSize; index++) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.jewelry_wiki_brand_item, null, false);
                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    param.width = itemWidth;

                    final BaikeList.BrandListBean bean = data.get(index);
                    final ImageView ivImg = view.findViewById(R.id.img_brand);
                    ImageLoader.INSTANCE.setImage(JewelryWikiFragment.this, ivImg, bean.getCover());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the brand page: the brand URL followed by the brand id.
                            WebViewActivity.start(getContext(), Api.BAIKE_BRAND_URL + bean.getId(), bean.getTitle());
                        }
                    });
                    brandGrid.addView(view, param);
                }
            }
        });
    }
}
