/*
 * Shows a goods detail screen inside one scrolling container. The screen has a media banner,
 * specification rows, an HTML description in a WebView, charity info, comments and evaluations,
 * and a two-column recommendation grid that loads more pages on pull. showDetail fills every
 * section from one JewelryDetail and keeps it in a field that click handlers, saved state and
 * addComment read later. Scrolling and tab taps run getDetailSection() in the page, and
 * DetailSection lists received over EventBus are turned into scroll offsets in sectionList. The
 * scroll listener and the tab clicks use those offsets to keep the tab row in step with the page.
 * EventBus events reach this fragment only between onStart and onStop, where it registers and
 * unregisters.
 */
package com.peldaza.sbk.ui.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.DetailSection;
import com.peldaza.sbk.BO.JewelryComment;
import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.BO.KeyValueBean;
import com.peldaza.sbk.BO.Pagination;
import com.peldaza.sbk.BO.Picture;
import com.peldaza.sbk.BO.WebViewHeight;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.GoodsListAdapter;
import com.peldaza.sbk.eventbus.ClosePreviewVideoImageEvent;
import com.peldaza.sbk.eventbus.EnterAuctionEvent;
import com.peldaza.sbk.eventbus.VideoImageEvent;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.image.GlideHelper;
import com.peldaza.sbk.mvp.model.MainHomeInfo;
import com.peldaza.sbk.ui.activity.main.MainHomeApi;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.CommentItemLayout;
import com.peldaza.sbk.ui.widget.EvaluateItemLayout;
import com.peldaza.sbk.ui.widget.GoodsDetailBottomLayout;
import com.peldaza.sbk.ui.widget.LoadingContainer;
import com.peldaza.sbk.ui.widget.MyFrameLayout;
import com.peldaza.sbk.ui.widget.SbkWebView;
import com.peldaza.sbk.ui.widget.SimpleTabLayout;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.ui.widget.banner.VideoImageBanner;
import com.peldaza.sbk.ui.widget.decoration.GridDividerDecoration;
import com.peldaza.sbk.ui.widget.item.HomeItemLayout;
import com.peldaza.sbk.ui.widget.reflesh.HomeRefreshLayout;
import com.peldaza.sbk.util.Logger;
import com.peldaza.sbk.util.ToastUtil;

import d.i.a.h;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品的详情base页
 */
public abstract class BaseGoodsDetailFragment extends BaseFragment<GoodsDetailActivity> implements GoodsDetailBottomLayout.GoodsDetailBottomListener {

    private static final String LOG_TAG = "BaseGoodsDetailFragment";

    /**
     * 商品预览view
     */
    private VideoImageBanner videoImageBanner;

    /**
     * 详情头部view 占位
     */
    private ViewStub headStub;
    /**
     * 商品的图文详情
     */
    private SbkWebView webView;

    /**
     * The top of this layout is the base for the first section offset; the page's own value for
     * that section is discarded.
     */
    private LinearLayout specLayout;
    /**
     * Reused buffer that getLocationOnScreen fills with the banner's on-screen x and y each time a
     * preview opens from the banner.
     */
    private int[] location = new int[2];

    /**
     * True while a full-screen preview opened here is showing. Banner and certificate taps set it,
     * and ClosePreviewVideoImageEvent clears it. While it is true, setVisible and setInvisible
     * leave the banner and the page alone.
     */
    private boolean videoShown = false;

    private static final int SECTION_COUNT = 3;
    /**
     * 详情距离顶部的距离
     */
    private ArrayList<DetailSection> sectionList = new ArrayList<>();

    /**
     * 页面滚动的容器
     */
    private NestedScrollView scrollView;

    /**
     * 详情数据
     */
    private JewelryDetail detail;

    /**
     * 底部导航栏
     */
    protected GoodsDetailBottomLayout bottomLayout;

    /**
     * 商品规格
     */
    private LinearLayout specificationsLayout;
    /**
     * Holds at most three CommentItemLayout rows, rebuilt from scratch by each bindCommentList
     * call.
     */
    private LinearLayout commentLayout;

    private TextView watchAllCommentView;
    private TextView watchAllEvaluateView;

    private EvaluateItemLayout evaluateItem;
    private ImageView certificateImage;
    private ImageView shrinkImage;

    /**
     * These three items are filled by bindSellerInfo only when the detail's nature is "1".
     */
    private HomeItemLayout charityProvideItem, charityProjectItem, charityBuyItem;
    private ViewGroup charityContainer;
    /**
     * Its top minus tabHeight becomes the offset of the last tab's section, at index 3 when the
     * page reports two sections.
     */
    private ViewGroup recommendGapContainer;
    /**
     * Its top minus tabHeight becomes the offset appended for the comments and evaluations tab.
     */
    private ViewGroup commentEvaluateContainer;

    private Group commentGroup;
    private Group evaluateGroup;

    /**
     * Section offsets are measured from this container's top, so its top is added before
     * scrolling. It is also the scroll position at which the tab row becomes pinned.
     */
    private ViewGroup bottomContainer;
    /**
     * The tab row sits in hoverLayout1 while scrollY is below bottomContainer's top, and in
     * hoverLayout2 once scrolled past it. dividerHover is visible only in the pinned state.
     */
    private MyFrameLayout hoverLayout1;
    private MyFrameLayout hoverLayout2;
    private View dividerHover;
    private SimpleTabLayout tabLayout;

    /**
     * 本件推荐
     */
    private GoodsListAdapter recommendAdapter;
    /**
     * Pull-to-refresh is closed in onViewCreated; only the load-more trigger is wired, and it
     * calls loadRecommend.
     */
    protected HomeRefreshLayout refreshLayout;

    /**
     * tabLayout高度
     */
    private int tabHeight;

    /**
     * 主页面api（用于加载本件推荐）
     */
    private MainHomeApi presenter = new MainHomeApi();

    /**
     * 加载本件推荐
     */
    private void loadRecommend() {
        // The paging offset is the count already in the adapter. With 20 items shown, the next
        // request starts at 20 and asks for 20 more.
        int start = recommendAdapter.getItemCount();
        int limit = 20;
        // Results are appended to the adapter and never replace it; the first page comes from the
        // detail through bindGoodsList.
        presenter.getHomeJewelry("", "recommend", start, limit, new HttpLoadCallback<MainHomeInfo>(null) {
            @Override
            public void onSuccess(MainHomeInfo result) {
                List<JewelryInfo> list = result.getList();
                if (list != null && !list.isEmpty()) {
                    recommendAdapter.addItems(list);
                }
                // The load-more indicator is reset after a success, even when no items came back,
                // and after a failure.
                refreshLayout.setLoadMore(false);
            }

            @Override
            public void onFailure(String info) {
                refreshLayout.setLoadMore(false);
            }
        });
    }

    /**
     * Banner height is read by a runnable posted after layout, so it is 0 until then. With 0, the
     * scroll thresholds treat only scrollY 0 as near the top.
     */
    private int bannerHeight;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager adds it.
        return inflater.inflate(R.layout.fragment_detail_base, container, false);
    }


    /**
     * 读取assets中的index.html
     */
    private String readIndexHtml() {
        try {
            // Reads the asset in 1024-byte chunks appended to a builder. An IOException is printed
            // and the method then returns an empty string.
            InputStream inputStream = getContext().getAssets().open("index.html");
            byte[] buffer = new byte[1024];
            int length;
            StringBuilder builder = new StringBuilder();
            while ((length = inputStream.read(buffer)) != -1) {
                builder.append(new String(buffer, 0, length));
            }

            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onDetach() {
        // The page is blanked, its history cleared and the view removed from its parent before
        // destroy(). Nulling the field makes every webView null check elsewhere skip the page
        // after detach.
        if (webView != null) {
            //收尾工作
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;//置空
        }
        super.onDetach();
    }

    /**
     * js返回的各区块位置，换算成页面的滚动距离
     *
     * @param list 区块位置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goodsDetailSectionEvent(List<DetailSection> list) {
        // The page reports distances in CSS pixels, and multiplying by density converts them to
        // device pixels. A null list leaves the previous offsets in place.
        synchronized (this) {
            if (list == null) {
                return;
            }
            float scale = getResources().getDisplayMetrics().density;
            //规格的top
            int specTop = specLayout.getTop();
            //web的top
            int webTop = webView.getTop();
            // Section 0 is set to zero before scaling, so it always lands at specTop minus
            // tabHeight. For example, 900 - 120 gives 780.
            if (!list.isEmpty()) {
                //第一项是规格，位置 不是从0开始的是从 规格那里开始
                list.get(0).setDistance(0);
            }
            //第一项相对规格的top，其余相对web的top，并减去tabLayout的高度
            for (int i = 0; i < list.size(); i++) {
                DetailSection section = list.get(i);
                // Example for a later section: a page distance of 50 at density 3, with webTop
                // 2000 and tabHeight 120, gives 150 + 2000 - 120 = 2030.
                if (i == 0) {
                    section.setDistance(section.getDistance() * scale + specTop - tabHeight);
                } else {
                    section.setDistance(section.getDistance() * scale + webTop - tabHeight);
                }
            }
            //评论晒货和本件推荐的位置
            list.add(new DetailSection(2, (commentEvaluateContainer.getTop() - tabHeight)));
            // The four tabs read entries 0 to 3 by index. The two appended entries therefore land
            // at indexes 2 and 3 only when the page sent exactly two sections.
            list.add(new DetailSection(3, (recommendGapContainer.getTop() - tabHeight)));
            // The received list, already mutated above, replaces sectionList wholesale rather than
            // merging with it.
            sectionList.clear();
            sectionList.addAll(list);
            for (DetailSection sectionItem :
                    sectionList) {
                // Each final offset is written at error level for inspection.
                Logger.error(LOG_TAG, "偏移为" + sectionItem.getDistance());
            }
        }
    }

    /**
     * The event is sticky, so a comment posted before this fragment registers is still delivered
     * in onStart. Removing it stops a later registration from adding the same comment a second
     * time.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onJewelryEvaluate(JewelryComment comment) {
        EventBus.getDefault()
                .removeStickyEvent(comment);
        addComment(comment);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The detail goes under the key "detail", which onViewCreated reads back together with the
        // WebView state saved into the same bundle.
        outState.putParcelable("detail", detail);
        webView.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Handlers run only while started; onStop unregisters, so events posted while stopped are
        // missed except for sticky ones.
        EventBus.getDefault()
                .register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault()
                .unregister(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoImageBanner = view.findViewById(R.id.video_image_banner);
        //预览图片
        videoImageBanner.setOnVideoImageBanner((mediaList, position) -> {
            // The banner's on-screen position and measured size go into the event along with the
            // media list and the tapped position.
            int width = videoImageBanner.getMeasuredWidth();
            int height = videoImageBanner.getMeasuredHeight();
            videoImageBanner.getLocationOnScreen(location);
            h bounds = new h(location[0], location[1], width, height);
            EventBus.getDefault()
                    .post(new VideoImageEvent(mediaList, bounds, position));
            // Marks a preview as open so that the visibility callbacks stop toggling the banner
            // and the page until the close event arrives.
            videoShown = true;
        });
        // Posting defers the read until after layout, when the measured height is set.
        videoImageBanner.post(new Runnable() {
            @Override
            public void run() {
                bannerHeight = videoImageBanner.getMeasuredHeight();
            }
        });

        headStub = view.findViewById(R.id.vs_head);
        webView = view.findViewById(R.id.web_view);
        webView.setCanBack(false);
        //webView加载完成的
        webView.setOnSbkWebViewListener(new SbkWebView.PageListener() {
            @Override
            public void onProgressComplete() {
                // Hides the loading state that showDetail turned on when it started loading the
                // description.
                LoadingContainer loadingContainer = getContentLayout();
                if (loadingContainer != null) {
                    loadingContainer.hideLoading();
                }
                //让js调用下面的方法
                if (webView != null) {
                    webView.loadUrl("javascript:getWebViewHeight()");
                }
            }

            @Override
            public void onTitleReceived(String title) {

            }
        });
        //loading
        LoadingContainer loadingContainer = getContentLayout();
        if (loadingContainer != null) {
            // The loading container is handed to the WebView only when it exists.
            webView.setVideoContainer(loadingContainer);
        }
        scrollView = view.findViewById(R.id.nsl);
        scrollView.setOnScrollChangeListener(new ScrollChangeListener());
        specLayout = view.findViewById(R.id.layout_spec);
        specificationsLayout = view.findViewById(R.id.ll_goods_specifications);
        certificateImage = view.findViewById(R.id.iv_certificate);
        certificateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until showDetail has stored a detail. The preview gets a single
                // non-video item and null bounds.
                if (detail == null) {
                    return;
                }
                List<MediaInfo> mediaList = new ArrayList<>(0);
                mediaList.add(new MediaInfo(detail.getCertificate_pic_url(), detail.getCertificate_pic_url(), false));
                EventBus.getDefault()
                        .post(new VideoImageEvent(mediaList, null, 0));
                videoShown = true;
            }
        });

        bottomLayout = view.findViewById(R.id.goods_detail_bottom);
        bottomLayout.setOnGoodsDetailBottomListener(this);

        FrameLayout fl_specifications = view.findViewById(R.id.fl_specifications);
        shrinkImage = view.findViewById(R.id.img_shrink);

        charityContainer = view.findViewById(R.id.cv_charity);
        charityProvideItem = view.findViewById(R.id.item_charity_provide);
        charityProjectItem = view.findViewById(R.id.item_charity_project);
        charityBuyItem = view.findViewById(R.id.item_charity_buy);
        bottomContainer = view.findViewById(R.id.cv_bottom);
        hoverLayout1 = view.findViewById(R.id.fl_hover_1);
        hoverLayout2 = view.findViewById(R.id.fl_hover_2);
        dividerHover = view.findViewById(R.id.divider_hover);
        tabLayout = view.findViewById(R.id.tab_detail_layout);
        // Each tab stores its index as its tag, and the delayed runnable reads that index back as
        // the section index.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tabView = tabLayout.getChildAt(i);
            tabView.setTag(i);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (webView != null) {
                        // Asks the page for section positions, then scrolls 100 ms later using
                        // whatever sectionList holds at that moment.
                        webView.loadUrl("javascript:getDetailSection()");
                    }

                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int position = (int) v.getTag();
                            // Does nothing until sectionList has at least one entry per tab, since
                            // entries are read by tab index.
                            if (sectionList == null || sectionList.size() < tabLayout.getChildCount()) {
                                return;
                            }
                            // Offsets are relative to bottomContainer. Section offset 780 with
                            // bottomContainer top 1200 scrolls to 1980.
                            double distance = sectionList.get(position).getDistance() + bottomContainer.getTop();
                            scrollView.scrollTo(0, (int) distance);
                            tabLayout.setSelectedPosition(position);
                        }
                    }, 100);
                }
            });
        }

        // Read after layout. Until then tabHeight is 0, and section offsets computed in the
        // meantime are not reduced by it.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabHeight = tabLayout.getHeight();
            }
        });

        RecyclerView otherDetailRecyclerView = view.findViewById(R.id.rv_other_detail);
        // With nested scrolling off, the grid moves with the page's NestedScrollView instead of
        // scrolling on its own.
        otherDetailRecyclerView.setFocusable(false);
        int padding = getResources().getDimensionPixelOffset(R.dimen.dim12);
        int space = getResources().getDimensionPixelOffset(R.dimen.dim20);
        int color = getResources().getColor(android.R.color.transparent);
        otherDetailRecyclerView.addItemDecoration(new GridDividerDecoration(padding, space, color, false));
        recommendAdapter = new GoodsListAdapter(getContext());
        // Recommendations are laid out two per row.
        otherDetailRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        otherDetailRecyclerView.setAdapter(recommendAdapter);
        otherDetailRecyclerView.setHasFixedSize(true);
        otherDetailRecyclerView.setNestedScrollingEnabled(false);

        commentEvaluateContainer = view.findViewById(R.id.simple_comment_evaluate);
        commentGroup = commentEvaluateContainer.findViewById(R.id.group_comment);
        evaluateGroup = commentEvaluateContainer.findViewById(R.id.group_evaluate);
        commentLayout = commentEvaluateContainer.findViewById(R.id.ll_simple_comment);
        watchAllCommentView = commentEvaluateContainer.findViewById(R.id.tv_watch_all_comment);
        evaluateItem = commentEvaluateContainer.findViewById(R.id.evaluate_item);
        watchAllEvaluateView = commentEvaluateContainer.findViewById(R.id.tv_watch_all_evaluate);

        refreshLayout = view.findViewById(R.id.ssr_page);
        // Refresh is stopped and closed; only load-more stays active on this page.
        refreshLayout.setRefreshing(false);
        refreshLayout.setCloseRefresh(true);
        refreshLayout.setDelegationOnPushLoadMoreListener(new HomeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecommend();
            }
        });

        recommendGapContainer = view.findViewById(R.id.recommend_gap);
        // On recreation, both the WebView state and the saved detail are restored. showDetail
        // returns early if the bundle holds no detail.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
            showDetail((JewelryDetail) savedInstanceState.getParcelable("detail"));
        }
    }

    /**
     * 接收到预览图片关闭的通知  进行页面的滚动到播放的那个视频index
     *
     * @param event event传递的参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void previewVidoImageCloseEvent(ClosePreviewVideoImageEvent event) {
        // Clearing the flag lets later visibility changes pause and resume the banner again. The
        // banner then moves to the position the preview closed on.
        videoShown = false;
        videoImageBanner.setSelectedPosition(event.getPosition());
    }

    @Override
    protected void setInvisible() {
        super.setInvisible();
        // While a preview is open nothing is paused. Otherwise the banner is hidden and the page's
        // close() function runs.
        if (!videoShown) {
            if (videoImageBanner != null) {
                videoImageBanner.setUserVisibleHint(false);
            }
            if (webView != null) {
                webView.loadUrl("javascript:close()");
            }
        }
    }

    @Override
    protected void setVisible() {
        super.setVisible();
        if (!videoShown) {
            // The banner resumes only when the page is near the top. With bannerHeight 900, any
            // scrollY of 300 or less qualifies.
            int scrollY = scrollView.getScrollY();
            if (null != videoImageBanner && scrollY <= bannerHeight / 3) {
                videoImageBanner.setUserVisibleHint(true);
            }
        }
    }

    public boolean handleBackPress() {
        // Returns the WebView's own answer only while the view exists and the fragment is visible
        // to the user; otherwise it reports the back press as unhandled.
        if (webView != null && isVisibleToUser()) {
            return webView.handleBackPressed();
        }
        return false;
    }

    /**
     * js返回的网页高度（1倍密度），换算后设置给webView
     *
     * @param height 返回的高度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webViewHeightEvent(WebViewHeight height) {
        synchronized (this) {
            if (height != null) {
                // The reported height is in CSS pixels. At density 2.5, a height of 1000 becomes
                // 2500 px, truncated to an int.
                float scale = getResources().getDisplayMetrics().density;
                int webHeight = (int) (height.getHeight() * scale);
                Logger.error(LOG_TAG, "webViewHeightEvent:" + webHeight);
                // Replaces the layout params, fixing the width at the view's current width in
                // pixels and the height at the converted value.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(webView.getWidth(), webHeight);
                webView.setLayoutParams(lp);
            }
        }
    }

    /**
     * 设置慈善信息
     *
     * @param detail 详情数据
     */
    private void bindSellerInfo(JewelryDetail detail) {
        // A null detail or any nature other than "1" hides the whole charity card.
        if (detail == null || !TextUtils.equals(detail.getNature(), "1")) {
            charityContainer.setVisibility(View.GONE);
            return;
        }
        charityContainer.setVisibility(View.VISIBLE);
        String supplierTitle = detail.getSupplier_title();
        // Empty supplier titles fall back to the anonymity string.
        if (TextUtils.isEmpty(supplierTitle)) {
            supplierTitle = getString(R.string.anonymity);
        }
        charityProvideItem.setBottomText(supplierTitle);
        //提供者
        charityProvideItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handlers capture the detail passed to this call, not the field, so
                // they keep this detail's values even if the field is later replaced.
                if (!TextUtils.isEmpty(detail.getSid())) {
                    GoodSupplierActivity.launch(getContext(), detail.getSid(), detail.getSupplier_title());
                } else {
                    ToastUtil.showLongToast(R.string.none_supplier);
                }
            }
        });
        charityProjectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty charitable id or "0" shows a toast instead of opening the charity page.
                if (TextUtils.isEmpty(detail.getCharitable_id()) || "0".equals(detail.getCharitable_id())) {
                    ToastUtil.showToast(R.string.no_choice_charity_project);
                    return;
                }
                // The charity page receives a fresh JewelryInfo that carries only the charity,
                // supplier and buyer fields copied from the detail.
                JewelryInfo info = new JewelryInfo();
                info.setCharitable_id(detail.getCharitable_id());
                info.setCharitable_title(detail.getCharitable_title());
                info.setSupplier_title(detail.getSupplier_title());
                info.setBuyer_nickname(detail.getBuyer_nickname());
                info.setSid(detail.getSid());
                info.setBuyer_uid(detail.getBuyer_uid());
                CharityHomeActivity.launch(getContext(), info);
            }
        });
        //公益项目
        String charityTitle = detail.getCharitable_title();
        if (TextUtils.isEmpty(charityTitle)) {
            charityTitle = getString(R.string.anonymity);
        }
        charityProjectItem.setBottomText(charityTitle);
        // The buyer text is chosen by whether buyer_uid is empty, while the click handler below
        // checks buyer_nickname.
        if (!TextUtils.isEmpty(detail.getBuyer_uid())) {
            charityBuyItem.setBottomText(detail.getBuyer_nickname());
        } else {
            charityBuyItem.setBottomText(getString(R.string.no_buyer));
        }
        charityBuyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(detail.getBuyer_nickname())) {
                    BuyerActivity.start(getContext(), detail.getBuyer_uid(), detail.getBuyer_nickname());
                } else {
                    ToastUtil.showLongToast(R.string.none_buyer);
                }
            }
        });
    }

    /**
     * 绑定推荐评论
     *
     * @param detail 详情数据
     */
    private void bindTopEvaluate(JewelryDetail detail) {
        // Only the first top evaluation is shown. An empty or null list hides the whole evaluation
        // group.
        List<JewelryComment> evaluateList = detail.getComment_top_list();
        if (evaluateList == null || evaluateList.isEmpty()) {
            evaluateGroup.setVisibility(View.GONE);
        } else {
            evaluateGroup.setVisibility(View.VISIBLE);
            //显示其中一条推荐评论
            evaluateItem.bind(this, evaluateList.get(0), false);
            //查看全部晒货
            watchAllEvaluateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the list with the detail held in the field at click time and passes 1;
                    // the comment list passes 0.
                    GoodsCommentAndEvaluateListActivity.launch(getContext(), BaseGoodsDetailFragment.this.detail, 1);
                }
            });
        }
    }

    /**
     * 绑定评论数据
     *
     * @param detail 详情数据
     */
    private void bindCommentSection(JewelryDetail detail) {
        // Comments are bound before evaluations; the two steps are independent of each other.
        bindCommentList(detail);
        bindTopEvaluate(detail);
    }

    /**
     * 绑定评论的列表的数据
     *
     * @param detail 详情数据
     */
    private void bindCommentList(JewelryDetail detail) {
        List<JewelryComment> commentList = detail.getComment_list();
        // A null or empty list hides the comment group and leaves earlier rows in place.
        if (commentList == null || commentList.isEmpty()) {
            commentGroup.setVisibility(View.GONE);
        } else {
            commentGroup.setVisibility(View.VISIBLE);
            // Clearing first lets addComment rebind without duplicating rows.
            commentLayout.removeAllViews();
            //最多三项
            for (int i = 0; i < commentList.size(); i++) {
                CommentItemLayout commentItem = new CommentItemLayout(getContext());
                commentItem.bind(this, commentList.get(i), false);
                commentLayout.addView(commentItem);
                // Stops after index 2, so at most three rows appear. Five comments give rows 0, 1
                // and 2.
                if (i == 2) {
                    break;
                }
            }
            watchAllCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsCommentAndEvaluateListActivity.launch(getContext(), BaseGoodsDetailFragment.this.detail, 0);
                }
            });
        }
    }

    /**
     * 绑定本件推荐的数据
     *
     * @param detail 数据
     */
    private void bindGoodsList(JewelryDetail detail) {
        Pagination<JewelryInfo> pagination = detail.getGoods_list();
        // Without pagination the adapter keeps its current items. Otherwise setItems replaces
        // them, and loadRecommend pages on from that count.
        if (pagination != null) {
            List<JewelryInfo> recommendList = pagination.getList();
            recommendAdapter.setItems(recommendList);
        }
    }

    /**
     * 展示详情信息
     *
     * @param detail 详情数据
     */
    public void showDetail(JewelryDetail detail) {
        // A null detail or a detached fragment leaves the screen unchanged. In the second case,
        // the views and resources used below are not available.
        if (detail == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // Loading stays shown until the WebView reports progress complete.
        LoadingContainer loadingContainer = getContentLayout();
        if (loadingContainer != null) {
            loadingContainer.showLoading();
        }
        this.detail = detail;
        // The description is passed through Api.getIpPortUrl and loaded with a null base URL as
        // UTF-8 HTML.
        String description = Api.getIpPortUrl(detail.getDescription());
        //为WebView设置内容
        webView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);

        List<KeyValueBean> specList = detail.getSpec_list();
        String certificatePicUrl = detail.getCertificate_pic_url();
        // With a certificate picture, only the commodity code row is shown and spec_list is not
        // displayed. Otherwise the code row is inserted at index 0 of a copy of the detail's spec list.
        boolean hasCertificate = detail.getHas_certificate_pic() == 1;
        KeyValueBean keyValueBean = new KeyValueBean();
        keyValueBean.setTitle("商品编码");
        keyValueBean.setVal(detail.getCommodity_code());
        // Both branches call showSpecifications with shrink set to true, so every row in the list
        // given to it is shown.
        if (hasCertificate) {
            List<KeyValueBean> keyValueBeans = new ArrayList<>(0);
            keyValueBeans.add(keyValueBean);
            showSpecifications(keyValueBeans, true);
            if (!TextUtils.isEmpty(certificatePicUrl)) {
                certificateImage.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(Api.getGlideUrl(certificatePicUrl)).into(certificateImage);
            } else {
                certificateImage.setVisibility(View.GONE);
            }
        } else {
            certificateImage.setVisibility(View.GONE);
            if (specList == null) {
                specList = new ArrayList<>();
            } else {
                // Copying keeps the detail's own spec_list free of the inserted code row. A second
                // showDetail with the same object therefore does not add that row twice.
                specList = new ArrayList<>(specList);
            }
            specList.add(0, keyValueBean);
            showSpecifications(specList, true);
        }
        //视频图片
        List<Picture> videoList = detail.getVideo_list();
        List<Picture> pictureList = detail.getPicture_list();
        //资源
        List<MediaInfo> mediaList = new ArrayList<>();
        // Videos go first and are flagged true, and pictures follow, so the banner lists every
        // video before any picture.
        if (videoList != null && !videoList.isEmpty()) {
            for (Picture video : videoList) {
                MediaInfo media = new MediaInfo(video.getPath(), video.getCover(), true);
                mediaList.add(media);
            }
        }

        if (pictureList != null && !pictureList.isEmpty()) {
            for (Picture picture : pictureList) {
                MediaInfo media = new MediaInfo(picture.getPath(), picture.getCover(), false);
                mediaList.add(media);
            }
        }
        // The child fragment manager is passed along with the media list.
        videoImageBanner.setMediaList(mediaList, getChildFragmentManager());


        // The bottom bar gets the detail and the same loading container, which may be null.
        bottomLayout.setData(detail, loadingContainer);

        bindSellerInfo(detail);
        //评论和晒货
        bindCommentSection(detail);
        //本件推荐
        bindGoodsList(detail);
    }

    /**
     * 添加评论
     *
     * @param comment 评论数据
     */
    protected void addComment(JewelryComment comment) {
        // Ignored before a detail exists or while the fragment is not added.
        if (detail == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        List<JewelryComment> commentList = detail.getComment_list();
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        // The new comment goes at index 0 of the detail's own list, so it becomes the first of the
        // three visible rows.
        commentList.add(0, comment);
        // Setting the list back matters when it was null and a new list was created.
        detail.setComment_list(commentList);
        bindCommentList(detail);
    }

    /**
     * 加载头部stub
     *
     * @param layoutId 头部布局id
     * @return 加载出的头部view，没有stub时为null
     */
    public View inflateHead(int layoutId) {
        // A ViewStub inflates only once, so call this at most once per view. A second call on the
        // same stub fails because the stub has left its parent.
        if (headStub != null) {
            headStub.setLayoutResource(layoutId);
            return headStub.inflate();
        }
        return null;
    }

    @Override
    public void onEnterAuction() {
        //进入拍卖
        EventBus.getDefault().post(new EnterAuctionEvent());
    }


    /**
     * 显示商品规格
     */
    private void showSpecifications(List<KeyValueBean> specList, boolean shrink) {
        // An empty or null list hides the toggle icon but keeps the rows already in the layout.
        if (specificationsLayout == null) return;
        if (specList == null || specList.isEmpty()) {
            shrinkImage.setVisibility(View.GONE);
            return;
        }
        // The icon follows the shrink flag before any rows are rebuilt.
        shrinkImage.setImageResource(shrink ? R.drawable.icon_unexpand : R.drawable.icon_expand);
        specificationsLayout.removeAllViews();
        Context context = getContext();
        int count = specList.size();
        // With fewer than two rows there is nothing to fold, so the toggle is hidden.
        if (count < 2) {
            shrinkImage.setVisibility(View.GONE);
        }
        // Only shrink false caps the rows. Five specs show 2 rows with shrink false and all 5 with
        // shrink true.
        if (!shrink && count >= 2) {
            count = 2;
        }
        for (int i = 0; i < count; i++) {
            KeyValueBean specification = specList.get(i);
            // Rows are inflated without a parent and then added, so the layout's default params
            // apply.
            View view = LayoutInflater.from(context).inflate(R.layout.goods_specifications_item, null, false);
            TextView spec_key = view.findViewById(R.id.tv_specification_key);
            TextView spec_name = view.findViewById(R.id.tv_specification_name);
            spec_key.setText(specification.getTitle());
            spec_name.setText(specification.getVal());
            specificationsLayout.addView(view);
        }
    }

    /**
     * 滚动的监听
     */
    private class ScrollChangeListener implements NestedScrollView.OnScrollChangeListener {

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Every scroll event asks the page for fresh section positions.
            if (webView != null) {
                //让js调用下面的方法
                webView.loadUrl("javascript:getDetailSection()");
            }
            if (videoImageBanner != null) {
                // Two thresholds keep the banner from flickering. With bannerHeight 900, scrolling
                // past 450 hides it, 300 or less shows it, and values from 301 to 450 keep its
                // current state.
                int absScrollY = Math.abs(scrollY);
                if (absScrollY > bannerHeight / 2) {
                    videoImageBanner.setUserVisibleHint(false);
                } else if (absScrollY <= bannerHeight / 3) {
                    videoImageBanner.setUserVisibleHint(true);
                }
            }
            // Past bottomContainer's top, the tab row is pinned in hoverLayout2.
            int hoverDistance = bottomContainer.getTop();
            if (scrollY >= hoverDistance) {
                // The move happens only when the target holder is empty, so repeated scroll events
                // do not re-add the tab row.
                if (hoverLayout2.getChildCount() <= 0) {
                    hoverLayout1.detachAllViewsFromParent();
                    hoverLayout2.addView(tabLayout);
                    dividerHover.setVisibility(View.VISIBLE);
                    hoverLayout2.setVisibility(View.VISIBLE);
                }
            } else {
                if (hoverLayout1.getChildCount() <= 0) {
                    hoverLayout2.detachAllViewsFromParent();
                    hoverLayout1.addView(tabLayout);
                    dividerHover.setVisibility(View.GONE);
                    hoverLayout2.setVisibility(View.GONE);
                }
            }
            //同步tabLayout
            if (sectionList == null || sectionList.size() < tabLayout.getChildCount()) {
                return;
            }
            // Each boundary is the next section's offset plus hoverDistance. With hoverDistance
            // 1200 and offsets 780, 2030, 3000 and 3800, scrollY 3000 is below 3230 and selects
            // tab 1. Entry 0 is never a boundary.
            if (scrollY < sectionList.get(1).getDistance() + hoverDistance) {
                // The tab is reselected only when its position changes.
                if (tabLayout.getSelectedTabPosition() != 0) {
                    tabLayout.setSelectedPosition(0);
                }
            } else if (scrollY < sectionList.get(2).getDistance() + hoverDistance) {
                if (tabLayout.getSelectedTabPosition() != 1) {
                    tabLayout.setSelectedPosition(1);
                }
            } else if (scrollY < sectionList.get(3).getDistance() + hoverDistance) {
                if (tabLayout.getSelectedTabPosition() != 2) {
                    tabLayout.setSelectedPosition(2);
                }
            } else {
                if (tabLayout.getSelectedTabPosition() != 3) {
                    tabLayout.setSelectedPosition(3);
                }
            }
        }
    }

}
