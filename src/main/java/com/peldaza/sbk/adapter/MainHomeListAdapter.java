/*
 * Feeds a RecyclerView with an optional ad header at position 0, followed by JewelryInfo goods
 * rows, so every goods position is shifted by bannerCount (0 or 1). setBanners copies the ads into
 * one shared list and picks how the header is shown: either a Banner carousel inside a
 * MainHomeItemViewHolder, or a looping CircleRecyclerView backed by a single reused BannerAdapter.
 * The chosen layout resource doubles as the header's view type. Goods rows come from
 * HomeHolderFactory and are bound by MainHomeItemViewHolder.bind, which splits into a fixed-price
 * path and an auction path driven by sale method, status, server time and calendar permission.
 * Each goods holder keeps its JewelryInfo as the item view's tag, so click handlers and reminder
 * scheduling read the row currently shown.
 */
package com.peldaza.sbk.adapter;

import android.Manifest;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.AdCallback;
import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.BO.Picture;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.auction.CalendarReminder;
import com.peldaza.sbk.image.BannerImageLoader;
import com.peldaza.sbk.mvp.model.ADInfo;
import com.peldaza.sbk.ui.activity.home.BuyerActivity;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.activity.home.GoodSupplierActivity;
import com.peldaza.sbk.ui.activity.main.fragments.homelist.HomeHolderFactory;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.ExpandableTextViewCompat;
import com.peldaza.sbk.ui.widget.LinearLayoutManagerWrapper;
import com.peldaza.sbk.ui.widget.PhotoGridLayout;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.ui.widget.BannerListView.BannerItemClickListener;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.ui.widget.recyclerview.CircleRecyclerView;
import com.peldaza.sbk.ui.widget.recyclerview.CircleViewMode;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.PermissionCallbacks;
import com.peldaza.sbk.util.PermissionHelper;
import com.peldaza.sbk.util.ServerClock;
import com.peldaza.sbk.util.ToastUtil;
import com.peldaza.sbk.util.ViewUtils;
import com.xiaozhiguang.views.TagTextView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页宝贝列表
 */

public class MainHomeListAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, JewelryInfo> implements BannerItemClickListener {

    /**
     * Layout resource ids serve both as inflation targets and as view type values for the header
     * row, so they must not collide with the view types the base adapter returns for goods rows.
     */
    private static final int BANNER_LAYOUT = R.layout.layout_main_home_list_banner;
    private static final int BANNER_LIST_LAYOUT = R.layout.layout_main_home_list_banner_list;
    /**
     * Passed to HomeHolderFactory for every goods row; it is fixed at construction.
     */
    private final MainHomeUI ui;
    /**
     * May be null when the two-argument constructor is used; every use checks it or hands it on to
     * code that checks it.
     */
    private AdCallback adClickListener;
    /**
     * One list instance for the adapter's whole life. setBanners clears and refills it rather than
     * replacing it, so holders and the BannerAdapter that captured it see the new contents.
     */
    private List<ADInfo> adInfos = new ArrayList<>();
    /**
     * Only ever 0 or 1. It is both the number of header rows and the offset subtracted from
     * adapter positions to get goods indexes.
     */
    private int bannerCount;//设置默认为0
    /**
     * Set only by the Fragment constructor; with the context-based constructors it stays null and
     * is passed on as null to holders and image loaders.
     */
    private Fragment fragment;

    /**
     * Current header view type; chooses between the carousel and the circular list layout.
     */
    private int bannerLayoutRes = BANNER_LAYOUT;

    /**
     * The layout is switched before notifying, so the following notify call makes RecyclerView
     * request the new view type. The notify call is chosen by comparing header counts: 0 to 1
     * inserts row 0, 1 to 0 removes it, and an unchanged count rebinds it.
     */
    public void setBanners(List<ADInfo> banners, boolean isBanner) {
        bannerLayoutRes = isBanner ? BANNER_LIST_LAYOUT : BANNER_LAYOUT;
        adInfos.clear();
        adInfos.addAll(banners);
        int oldBannerCount = bannerCount;
        // A non-empty list gives one header row; an empty list gives none. For example, passing
        // three ads while no header was shown makes bannerCount 1 and triggers
        // notifyItemInserted(0).
        bannerCount = adInfos == null || adInfos.isEmpty() ? 0 : 1;
        if (bannerCount > oldBannerCount) {
            notifyItemInserted(0);
        } else if (bannerCount < oldBannerCount) {
            notifyItemRemoved(0);
        } else {
            notifyItemChanged(0);
        }
    }

    /**
     * Reads the list directly, so it matches bannerCount right after setBanners.
     */
    public boolean hasBanners() {
        return adInfos.size() > 0;
    }



    /**
     * With no goods list yet, the adapter can still show just the header row.
     */
    @Override
    public int getItemCount() {
        if (getItems() == null) return bannerCount;
        return getItems().size() + bannerCount;
    }

    /**
     * Positions below bannerCount (only position 0 when a header exists) report the header layout;
     * goods positions defer to the base adapter's type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < bannerCount) {
            return bannerLayoutRes;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * The view type is recomputed from the position, so header and goods binding depend on
     * bannerCount and bannerLayoutRes being consistent with what was last notified.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == BANNER_LAYOUT) {
            ((MainHomeItemViewHolder) holder).bindBanners(fragment, adInfos, adClickListener);
        } else if (viewType == BANNER_LIST_LAYOUT) {
            CircleListViewHolder listViewHolder = (CircleListViewHolder) holder;
            // The layout manager, view mode and loop flags are reapplied on every bind of the
            // circular header.
            listViewHolder.circleRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false));
            listViewHolder.circleRecyclerView.setViewMode(new CircleViewMode());
            listViewHolder.circleRecyclerView.setNeedCenterForce(true);
            listViewHolder.circleRecyclerView.setNeedLoop(true);
            // Passes the real ad count separately from the adapter, since looping is enabled on
            // the circular view.
            listViewHolder.circleRecyclerView.setRealCount(adInfos.size());
            // The BannerAdapter is created lazily on the first bind and then reused; later binds
            // only push the shared ad list into it. The click callback is attached once, at
            // creation.
            if (circleAdapter == null) {
                circleAdapter = new BannerAdapter(context, fragment, adInfos);
                circleAdapter.setClickListener(adClickListener);
            } else {
                circleAdapter.setItems(adInfos);
            }
            listViewHolder.circleRecyclerView.setAdapter(circleAdapter);
        } else {
            MainHomeItemViewHolder goodsHolder = ((MainHomeItemViewHolder) holder);
            // Converts the adapter position to a goods index. For example, with a header present,
            // position 4 binds item 3, and that index is also used as the key for the
            // description's expand state.
            int realPosition = position - bannerCount;
            JewelryInfo jewelryInfo = getItem(realPosition);
            goodsHolder.bind(fragment, jewelryInfo, realPosition);
        }
    }


    /**
     * Header types inflate their fixed layouts. Every other type goes through HomeHolderFactory,
     * and its result must be a MainHomeItemViewHolder because onBindViewHolder casts goods holders
     * to that class.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == BANNER_LAYOUT) {
            holder = new MainHomeItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_home_list_banner, parent, false));
        } else if (viewType == BANNER_LIST_LAYOUT) {
            holder = new CircleListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_home_list_banner_list, parent, false));
        } else {
            holder = HomeHolderFactory.create(parent, ui);
        }
        return holder;
    }

    private BannerAdapter circleAdapter;

    /**
     * Builds the adapter without an ad callback, so ad taps are ignored.
     */
    public MainHomeListAdapter(@NonNull Context context, @NonNull MainHomeUI ui) {
        this(context, ui, null);
    }


    public MainHomeListAdapter(@NonNull Context context, @NonNull MainHomeUI ui, AdCallback adClickListener) {
        super(context);
        this.ui = ui;
        this.adClickListener = adClickListener;
    }

    /**
     * Ads without string data are dropped before reaching the callback. The carousel click path in
     * bindBanners does not apply this check.
     */
    @Override
    public void onItemClick(ADInfo adInfo) {
        if (TextUtils.isEmpty(adInfo.getStringData())) {
            return;
        }
        if (adClickListener != null) {
            adClickListener.onAdSelected(adInfo);
        }
    }

    /**
     * Holds only the circular list; its adapter and layout manager are set in onBindViewHolder.
     */
    public static class CircleListViewHolder extends RecyclerView.ViewHolder {
        private CircleRecyclerView circleRecyclerView;

        public CircleListViewHolder(View itemView) {
            super(itemView);
            circleRecyclerView = itemView.findViewById(R.id.circle_recycler_view);
        }
    }


    /**
     * Serves both as the carousel header holder and as the goods row holder; views missing from
     * the inflated layout stay null. For goods rows, bind chooses a fixed-price or auction layout
     * state, and the clicks and expand callbacks it registers point back to this holder.
     */
    public static class MainHomeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableTextViewCompat.ExpandStateListener {
        protected final TextView timeText;
        protected final ViewGroup auctionBtn;
        protected final TextView auctionText;
        protected final TextView startingPriceText;
        private final ViewGroup bannerContainer;
        private final Banner banner;
        private final TagTextView jewelryName;
        private final DollarTextView priceText;
        private final ExpandableTextViewCompat desText;
        private final PhotoGridLayout photoGrid;
        private final View dividerLine;
        private final View goodSupplierLayer;
        private final View fundedProjectsLayer;
        private final View buyerLayer;
        private final TextView goodSupplierText;
        private final TextView fundedProjectsText;
        private final TextView buyerText;
        protected ImageView auctionImage;
        protected TextView estimatePriceText;
        protected TextView auctionNumText;
        protected TextView auctionNumHint;
        protected TextView endTimeText;
        protected TextView remindText;
        private final Group pwdGroup;
        /**
         * Maps goods index to the description's expand state. Missing keys read as 0, and entries
         * are written only by the two expand callbacks.
         */
        private SparseIntArray expandStates = new SparseIntArray();
        /**
         * Width of the description view, measured once after the first layout; 0 means not yet
         * measured.
         */
        private int descWidth = 0;

        private ViewGroup contentView;
        private LinearLayout remindBtn;
        private final int imageWidth;
        private ImageView reservePriceImage;
        /**
         * Built once per holder and appended to the end-time text when an auction has been
         * extended.
         */
        private SpannableString delayAuctionText;

        public MainHomeItemViewHolder(View itemView) {
            super(itemView);
            bannerContainer = itemView.findViewById(R.id.banner_container);
            banner = itemView.findViewById(R.id.banner_bn);
            jewelryName = itemView.findViewById(R.id.tv_jewelry_name);
            // The carousel header layout has no name view, so the tag styling runs only when it
            // exists.
            if (jewelryName != null) {
                jewelryName.setTagsBackgroundStyle(R.drawable.shape_rect_treasure_label_radius);
                jewelryName.setTagTextSize(ViewUtils.pxToSp(BaoKuApplication.getInstance().getDimensionPx(R.dimen.dim32)));
                jewelryName.setTagTextColor(BaoKuApplication.getInstance().getString(R.string.home_primary_yellow_des));
            }
            priceText = itemView.findViewById(R.id.dollar_txt);
            timeText = itemView.findViewById(R.id.time_txt);
            desText = itemView.findViewById(R.id.des_txt);
            photoGrid = itemView.findViewById(R.id.photo_grid_layout);
            auctionBtn = itemView.findViewById(R.id.auction_btn);
            auctionText = itemView.findViewById(R.id.auction_txt);
            startingPriceText = itemView.findViewById(R.id.starting_price_txt);
            dividerLine = itemView.findViewById(R.id.divider_line);
            goodSupplierLayer = itemView.findViewById(R.id.good_supplier_layer);
            fundedProjectsLayer = itemView.findViewById(R.id.funded_projects_layer);
            buyerLayer = itemView.findViewById(R.id.buyer_layer);
            goodSupplierText = itemView.findViewById(R.id.good_supplier_txt);
            fundedProjectsText = itemView.findViewById(R.id.funded_projects_2);
            buyerText = itemView.findViewById(R.id.buyer);
            // auction
            contentView = itemView.findViewById(R.id.main_home_item_content_view);
            auctionImage = itemView.findViewById(R.id.img_auction);
            estimatePriceText = itemView.findViewById(R.id.tv_estimate_price);
            auctionNumText = itemView.findViewById(R.id.tv_auction_num);
            auctionNumHint = itemView.findViewById(R.id.tv_auction_num_hint);
            endTimeText = itemView.findViewById(R.id.tv_end_time);
            remindBtn = itemView.findViewById(R.id.remind_btn);
            remindText = itemView.findViewById(R.id.remind_txt);
            pwdGroup = itemView.findViewById(R.id.group_psd);

            Context context = itemView.getContext();
            int needDecrease = context.getResources().getDisplayMetrics().widthPixels - context.getResources()
                    .getDimensionPixelOffset(R.dimen.dim40);
            // Carousel width is 48 percent of the screen width minus the dim40 margin, rounded up.
            // For example, a 1080 px screen with a 120 px margin gives 960 × 0.48 = 460.8, so 461
            // px.
            imageWidth = (int) Math.ceil(needDecrease * 0.48f);
            delayAuctionText = new SpannableString(context.getResources().getString(R.string.delay_auction));
            ForegroundColorSpan delay = new ForegroundColorSpan(context.getResources().getColor(R.color.red_e2));
            // The red colour span covers the whole delay string, so every appended copy renders
            // red.
            delayAuctionText.setSpan(delay, 0, delayAuctionText.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            reservePriceImage = itemView.findViewById(R.id.iv_reserve_price);
        }

        /**
         * Runs only when the item's context is a BaseActivity. The remind button's final text and
         * listener are applied in updateRemindButton, and only once READ_CALENDAR is granted; a
         * denial leaves the button as bindEndTime left it.
         */
        private void remindWithPermission(final JewelryInfo data) {
            Context context = itemView.getContext();
            if (context instanceof BaseActivity) {
                PermissionHelper.requestPermissions((BaseActivity) context, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        updateRemindButton(data);
                    }

                    @Override
                    public void onDenied(boolean never) {

                    }

                    @Override
                    public void onFinished() {
                        // Hands the callback to PermissionCallbacks.ignore once the request
                        // completes, whatever the outcome.
                        PermissionCallbacks.ignore(this);
                    }
                }, Manifest.permission.READ_CALENDAR);
            }
        }
        // start normal

        private void bindPriceOnly(JewelryInfo data) {
            // In fixed-price mode, both price fields show the same price formatted from cents.
            startingPriceText.setText(MoneyFormatter.formatCentsInteger(data.getPrice()));
            priceText.setText(MoneyFormatter.formatCentsInteger(data.getPrice()));
            auctionNumText.setVisibility(View.GONE);
            auctionNumHint.setVisibility(View.GONE);
            endTimeText.setVisibility(View.GONE);
            estimatePriceText.setVisibility(View.GONE);
            remindBtn.setVisibility(View.GONE);
            reservePriceImage.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the time label's space, so the row layout does not
            // shift.
            timeText.setVisibility(View.INVISIBLE);
        }

        /**
         * Nature "1" shows the supplier, project and buyer rows and removes the bottom padding.
         * Any other value, including null, hides them and adds dim15 bottom padding instead.
         */
        private void bindOwnerLayers(JewelryInfo data) {
            // 物主层
            if (TextUtils.equals("1", data.getNature())) {
                dividerLine.setVisibility(View.VISIBLE);
                goodSupplierLayer.setVisibility(View.VISIBLE);
                fundedProjectsLayer.setVisibility(View.VISIBLE);
                buyerLayer.setVisibility(View.VISIBLE);
                ViewUtils.setPaddingBottom(itemView, 0);
            } else { // 平台层
                // The divider is made INVISIBLE so it keeps its space while the rows below it are
                // removed.
                dividerLine.setVisibility(View.INVISIBLE);
                goodSupplierLayer.setVisibility(View.GONE);
                fundedProjectsLayer.setVisibility(View.GONE);
                buyerLayer.setVisibility(View.GONE);
                int paddingBottom = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dim15);
                ViewUtils.setPaddingBottom(itemView, paddingBottom);
            }
        }
        // end

        // start auction

        private void bindEstimatePrice(JewelryInfo data) {
            // Builds an estimate from the low price, in ten-thousand units. When an end price
            // above zero exists, it appends a dash, currency symbol, high price and the max_money
            // suffix, producing a low-to-high range.
            Context context = itemView.getContext();
            estimatePriceText.setText(context.getString(R.string.estimate_price, MoneyFormatter.formatTenThousandLong
                    (data.getPrice())));
            if (data.getAuction_end_price() > 0) {
                estimatePriceText.append("-");
                estimatePriceText.append(context.getString(R.string.symbol));
                estimatePriceText.append(MoneyFormatter.formatTenThousandLong(data.getAuction_end_price()));
                estimatePriceText.append(BaoKuApplication.getInstance().getString(R.string.max_money));
            }
            estimatePriceText.setVisibility(View.VISIBLE);
        }

        /**
         * The button is shown only when getAuctioning() is 0 and status is 25. If a calendar event
         * already exists for the item's long id, it is disabled with the done text; otherwise it
         * is enabled and routes clicks to onClick.
         */
        private void updateRemindButton(JewelryInfo data) {
            boolean isAd = data.getAuctioning() == 0;
            if (isAd) {
                if (data.getStatus() == 25) {
                    remindBtn.setVisibility(View.VISIBLE);
                    if (CalendarReminder.getInstance().hasEvent(itemView.getContext(), data.getLongId())) {
                        remindText.setText(R.string.has_remind);
                        remindBtn.setBackgroundResource(R.drawable.shape_login_disable);
                        remindBtn.setOnClickListener(null);
                    } else {
                        remindText.setText(R.string.remind);
                        remindBtn.setBackgroundResource(R.drawable.selector_login_btn_bg);
                        remindBtn.setOnClickListener(this);
                    }
                } else {
                    remindBtn.setVisibility(View.GONE);
                }
            } else {
                remindBtn.setVisibility(View.GONE);
            }
        }

        /**
         * Buying is offered only for status 25 with stock left. For example, number 3 and
         * sale_number 3 gives the sold-out state, while number 3 and sale_number 2 allows payment.
         */
        protected void updateBuyButton(JewelryInfo data) {
            if (data.getStatus() == 25 && data.getNumber() > data.getSale_number()) {
                auctionText.setText(R.string.just_pay);
                auctionBtn.setOnClickListener(this);
                auctionBtn.setBackgroundResource(R.drawable.selector_login_btn_bg);
            } else {
                // 已售罄
                auctionText.setText(R.string.goods_sold_out);
                auctionBtn.setOnClickListener(null);
                auctionBtn.setBackgroundResource(R.drawable.shape_login_disable);
            }
            // The auction icon is hidden in both branches, since fixed-price rows never show it.
            auctionImage.setVisibility(View.GONE);
        }

        // end

        @Override
        public void onClick(View v) {
            // Every branch except the reminder one reads the JewelryInfo stored as the item tag in
            // bind, so these clicks rely on bind having run for this holder.
            switch (v.getId()) {
                case R.id.remind_btn:
                    Context context = v.getContext();
                    if (context instanceof BaseActivity) {
                        // Reading and writing calendar permission are both needed here, because
                        // addRemind inserts events; on grant it schedules the reminder.
                        PermissionHelper.requestPermissions((BaseActivity) context, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                addRemind();
                            }

                            @Override
                            public void onDenied(boolean never) {

                            }

                            @Override
                            public void onFinished() {
                                PermissionCallbacks.ignore(this);
                            }
                        }, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
                    }
                    break;
                case R.id.main_home_item_content_view:
                    JewelryInfo data = (JewelryInfo) itemView.getTag();
                    GoodsDetailActivity.start(v.getContext(), data.getId(), data.getS_store_id());
                    break;
                case R.id.good_supplier_layer:
                    JewelryInfo goods = (JewelryInfo) itemView.getTag();
                    // An empty supplier id opens nothing and shows a toast instead.
                    if (!TextUtils.isEmpty(goods.getSid())) {
                        GoodSupplierActivity.launch(v.getContext(), goods.getSid(), goods.getSupplier_title());
                    } else {
                        ToastUtil.showLongToast(R.string.none_supplier);
                    }
                    break;
                case R.id.buyer_layer:
                    JewelryInfo sold = (JewelryInfo) itemView.getTag();
                    // Whether a buyer exists is judged by the nickname, but the buyer screen is
                    // opened with the buyer uid.
                    if (!TextUtils.isEmpty(sold.getBuyer_nickname())) {
                        BuyerActivity.start(v.getContext(), sold.getBuyer_uid(), sold.getBuyer_nickname());
                    } else {
                        ToastUtil.showLongToast(R.string.none_buyer);
                    }
                    break;
            }
        }

        /**
         * Status thresholds split the label: 30 and above is sold, showing the transaction price;
         * 30 to 34 shows trading and 35 and up shows settlement. Otherwise the live-auction flag
         * picks current price or starting price. The button is enabled only for status 25 to 29.
         */
        protected void bindAuctionState(JewelryInfo data) {
            int status = data.getStatus();
            boolean isAuctioning = data.isActioning();
            // Reset first so a recycled holder does not keep the reserve icon from a previous
            // item.
            reservePriceImage.setVisibility(View.GONE);
            if (status >= 30) { // 拍卖成功
                priceText.setText(MoneyFormatter.formatCentsInteger(data.getTran_price()));
                startingPriceText.setText(R.string.transaction_price);
                if (status < 35) {
                    auctionText.setText(R.string.trading);
                } else {
                    auctionText.setText(R.string.settlement);
                }
            } else if (isAuctioning) { // 拍卖中
                long tran = data.getTran_price();
                long exciting = data.getExciting_price();
                long excitingBegin = data.getExciting_price_begin();
                priceText.setText(MoneyFormatter.formatCentsInteger(tran));
                startingPriceText.setText(R.string.cur_price);
                auctionText.setText(R.string.auction);
                // The reserve indicator appears only when a reserve price is set. For example,
                // with exciting 1000 and excitingBegin 800, a bid of 900 shows equal, 700 shows
                // low, and 1000 or more shows max.
                if (exciting > 0) {
                    reservePriceImage.setVisibility(View.VISIBLE);
                    if (tran < exciting) {
                        if (tran >= excitingBegin) {
                            reservePriceImage.setImageResource(R.drawable.reserve_price_equal);
                        } else {
                            reservePriceImage.setImageResource(R.drawable.reserve_price_low);
                        }
                    } else {
                        reservePriceImage.setImageResource(R.drawable.reserve_price_max);
                    }
                }
            } else { // 未开始
                long beginPrice = data.getAuction_begin_price();
                priceText.setText(MoneyFormatter.formatCentsInteger(beginPrice));
                // A starting price of zero or less swaps in the zero-price label while still
                // showing the formatted amount.
                startingPriceText.setText(beginPrice <= 0 ? R.string.zero_price : R.string.start_price);
                auctionText.setText(R.string.auction);
            }

            if (status < 30 && status >= 25) {
                auctionBtn.setOnClickListener(this);
                auctionBtn.setBackgroundResource(R.drawable.selector_login_btn_bg);
            } else {
                auctionBtn.setOnClickListener(null);
                auctionBtn.setBackgroundResource(R.drawable.shape_login_disable);
            }
        }

        // start banners
        private void bindBanners(Fragment fragment, final List<ADInfo> adInfos, final AdCallback callback) {
            // With no ads, the container shrinks to 1 px wide instead of being hidden.
            if (adInfos.isEmpty()) {
                ViewUtils.setLayoutWidth(bannerContainer, 1);
            } else {
                ViewUtils.setLayoutWidth(bannerContainer, imageWidth);

                List<String> urls = new ArrayList<>();
                for (ADInfo adInfo : adInfos) {
                    urls.add(adInfo.getPic_url());
                }
                banner.setBannerStyle(1);
                banner.setIndicatorGravity(6);
                // The click position indexes the shared ad list directly, so it relies on the list
                // not having changed since the banner was started with these urls.
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        ADInfo adInfo = adInfos.get(position);
                        if (callback != null) {
                            callback.onAdSelected(adInfo);
                        }
                    }
                });
                banner.isAutoPlay(!urls.isEmpty());
                // Auto-play interval in milliseconds: 5 seconds.
                banner.setDelayTime(5 * 1000);
                banner.setImageLoader(new BannerImageLoader(fragment));
                banner.setImages(urls);
                banner.start();
            }
        }


        /**
         * Start and end strings are parsed into epoch milliseconds for the calendar events. The
         * button is then switched to the done state directly, without checking the calendar again.
         */
        private void addRemind() {
            JewelryInfo data = (JewelryInfo) itemView.getTag();
            long begin = DateUtil.parseDate(data.getStart_time()).getTime();
            long end = DateUtil.parseDate(data.getEnd_time()).getTime();
            CalendarReminder.getInstance().scheduleGoodsReminders(itemView.getContext(),
                    begin, end, data.getTitle(), data.getShorts(), data.getLongId());
            remindText.setText(R.string.has_remind);
            remindBtn.setBackgroundResource(R.drawable.shape_login_disable);
            remindBtn.setOnClickListener(null);
            ToastUtil.showLongToast(R.string.add_goods_remind_succeed);
        }

        /**
         * Sale method "1" takes the fixed-price path; any other value, including null, takes the
         * auction path. Listeners and the item tag are set after the mode-specific setup, so the
         * auction button ends up with this holder as its listener in every case.
         */
        protected void bind(Fragment fragment, JewelryInfo data, int idx) {
            jewelryName.a(data.getLabel(), data.getTitle());

            if (!TextUtils.equals(data.getSale_method(), "1")) { // 拍卖 有两种状态 预拍卖 拍卖中
                bindEndTime(data);
                bindEstimatePrice(data);
                remindWithPermission(data);
            } else { // 正常售卖
                bindPriceOnly(data);
                updateBuyButton(data);
            }
            // 设置图片
            List<Picture> pictures = data.getPicture_list();
            List<Picture> videos = data.getVideo_list();
            List<MediaInfo> list = new ArrayList<>();
            if (videos != null && !videos.isEmpty()) {
                for (Picture p : videos) {
                    if (list.size() < 9) {
                        list.add(new MediaInfo(p.getPath(), p.getCover(), true));
                    } else {
                        break;
                    }
                }
            }
            if (pictures != null && !pictures.isEmpty()) {
                for (Picture p : pictures) {
                    if (list.size() < 9) {
                        list.add(new MediaInfo(p.getPath(), p.getCover(), false));
                    } else {
                        break;
                    }
                }
            }
            bindOwnerLayers(data);
            photoGrid.setFragment(fragment);
            photoGrid.setData(list);
            goodSupplierText.setText(data.getSupplier_title());
            String fundProject = data.getCharitable_title();
            // An empty project title falls back to the no_buyer string, the same placeholder the
            // buyer row uses.
            fundedProjectsText.setText(TextUtils.isEmpty(fundProject) ? BaoKuApplication.getInstance().getString(R
                    .string.no_buyer) : fundProject);
            String buyerNickName = data.getBuyer_nickname();
            buyerText.setText(TextUtils.isEmpty(buyerNickName) ? BaoKuApplication.getInstance().getString(R.string
                    .no_buyer) : buyerNickName);
            // The width is read after layout through post, so the first bind passes 0 and later
            // binds pass the measured width.
            if (descWidth <= 0) {
                desText.post(new Runnable() {
                    @Override
                    public void run() {
                        descWidth = desText.getWidth();
                    }
                });
            }
            // The goods index is stored as the view tag so the expand callbacks know which key in
            // expandStates to update.
            desText.setTag(idx);
            desText.setExpandListener(this);
            // Restores the state this holder recorded for the index; an index never toggled here
            // gives 0.
            int state = expandStates.get(idx);
            desText.setContent(data.getAbstracts(), descWidth, state);
            desText.setOnContentTextClickListener(new ExpandableTextViewCompat.ContentTextClickListener() {
                @Override
                public void onContentTextClick(ExpandableTextViewCompat expandableTextViewCompat, CharSequence
                        content) {
                    JewelryInfo data = (JewelryInfo) itemView.getTag();
                    GoodsDetailActivity.start(itemView.getContext(), data.getId(), data.getS_store_id());
                }
            });

            auctionBtn.setOnClickListener(this);
            goodSupplierLayer.setOnClickListener(this);
            fundedProjectsLayer.setOnClickListener(this);
            buyerLayer.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // Tagging happens on every bind, so click handlers always read the item last bound to
            // this holder.
            itemView.setTag(data);
            pwdGroup.setVisibility(data.getIs_open_pwd() == 1 ? View.VISIBLE : View.GONE);
            // auction
            contentView.setOnClickListener(this);

        }

        /**
         * Stores the new state under the index tag set in bind; tags that are not Integer are
         * ignored.
         */
        @Override
        public void onExpandStateChanged(ExpandableTextViewCompat expandableTextViewCompat) {
            Object tag = expandableTextViewCompat.getTag();
            if (tag instanceof Integer) {
                int pos = (Integer) tag;
                expandStates.put(pos, expandableTextViewCompat.getExpandState());
            }
        }

        /**
         * Returns without doing anything when data is null or the layout has no end-time view,
         * which also skips the state label and button setup. The colour is reset to grey first, so
         * only an active countdown turns it red.
         */
        public void bindEndTime(JewelryInfo data) {
            if (data != null && endTimeText != null) {
                Context context = itemView.getContext();
                boolean isAuctioning = data.isActioning();
                endTimeText.setVisibility(View.VISIBLE);
                endTimeText.setTextColor(context.getResources().getColor(R.color.black_666666));
                if (isAuctioning) {
                    auctionNumText.setVisibility(View.VISIBLE);
                    auctionNumHint.setVisibility(View.VISIBLE);
                    auctionNumText.setText(String.valueOf(data.getAuction_times()));
                    String originTime = data.getEnd_time();
                    String delayTime = data.getDelay_end_time();
                    long origin = DateUtil.parseDate(originTime).getTime();
                    long delay = DateUtil.parseDate(delayTime).getTime();
                    // The delayed end is used only when it is later than the original end; both
                    // strings are parsed even when no delay applies.
                    boolean isDelay = delay > origin;
                    String endTime = formatCountdown(isDelay ? data.getDelay_end_time() : data.getEnd_time());
                    // A non-empty countdown means time is left; it is shown in red, with the red
                    // delay marker appended when extended. Once time runs out, the text falls back
                    // to a relative time built from the original end time, not the delayed one.
                    if (!TextUtils.isEmpty(endTime)) {
                        endTimeText.setText(context.getString(R.string.end_time, endTime));
                        endTimeText.setTextColor(context.getResources().getColor(R.color.red_e2));
                        if (isDelay) {
                            endTimeText.append(delayAuctionText);
                        }
                    } else {
                        long current = ServerClock.getInstance().getServerTime();
                        long end = DateUtil.parseDate(data.getEnd_time()).getTime();
                        String formatTime = DateUtil.formatChatTime(current, end);
                        endTimeText.setText(context.getString(R.string.end_time_2, formatTime));
                    }
                } else {
                    auctionNumText.setVisibility(View.GONE);
                    auctionNumHint.setVisibility(View.GONE);
                    // Rows that are not live auctions always show a relative time between server
                    // now and the original end.
                    long current = ServerClock.getInstance().getServerTime();
                    long end = DateUtil.parseDate(data.getEnd_time()).getTime();
                    String endTime = DateUtil.formatChatTime(current, end);
                    endTimeText.setText(context.getString(R.string.end_time_2, endTime));
                }
                // The button is made visible here for getAuctioning() 0; updateRemindButton may
                // refine it later, once permission is granted.
                boolean isAd = data.getAuctioning() == 0;
                if (isAd) {
                    remindBtn.setVisibility(View.VISIBLE);
                } else {
                    remindBtn.setVisibility(View.GONE);
                }
                bindAuctionState(data);
                bindStateLabel(timeText, data);
            }
        }

        /**
         * Measures time left against the server clock, not the device clock. For example, an end
         * at 10:00:00 with server time 09:59:30 gives 30000 ms to format. Zero or negative time
         * left returns null.
         */
        protected String formatCountdown(String endTime) {
            long end = DateUtil.parseDate(endTime).getTime();
            long current = ServerClock.getInstance().getServerTime();
            long timeLeft = end - current;
            if (timeLeft > 0) {
                return DateUtil.formatDuration(timeLeft);
            }
            return null;
        }

        /**
         * The background follows the auction state; not-started-or-none and ended share one
         * background. An empty description hides the label entirely.
         */
        protected void bindStateLabel(TextView label, JewelryInfo data) {
            JewelryInfo.AuctionState state = data.getAuctionState();
            switch (state) {
                case AUCTION_PRE:
                    label.setBackgroundResource(R.drawable.shape_start_time_bg);
                    break;
                case AUCTIONING:
                    label.setBackgroundResource(R.drawable.shape_end_time_bg);
                    break;
                case AUCTION_NO:
                case AUCTION_END:
                    label.setBackgroundResource(R.drawable.shape_over_time_bg);
                    break;
            }

            String desc = state.getDescribe();
            if (!TextUtils.isEmpty(desc)) {
                label.setText(desc);
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }

        }

        /**
         * Records the state the same way as onExpandStateChanged, so the index keeps its state
         * whichever callback the view fires.
         */
        @Override
        public void onExpandToggled(ExpandableTextViewCompat expandableTextViewCompat) {
            Object tag = expandableTextViewCompat.getTag();
            if (tag instanceof Integer) {
                int pos = (Integer) tag;
                expandStates.put(pos, expandableTextViewCompat.getExpandState());
            }
        }
    }



    /**
     * The fragment is assigned after delegation, since the chained constructor only takes a
     * context. The fragment's context is read here, so the fragment must be attached.
     */
    public MainHomeListAdapter(@NonNull Fragment fragment, @NonNull MainHomeUI ui, AdCallback adClickListener) {
        this(fragment.getContext(), ui, adClickListener);
        this.fragment = fragment;
    }

    /**
     * Passed to HomeHolderFactory to build goods rows; every constant currently maps to the same
     * item layout.
     */
    public enum MainHomeUI {
        ONE(R.layout.layout_main_home_item),
        TWO(R.layout.layout_main_home_item),
        THERE(R.layout.layout_main_home_item),
        FOUR(R.layout.layout_main_home_item),
        ALL(R.layout.layout_main_home_item);

        @LayoutRes
        private final int layoutResId;

        MainHomeUI(int layoutResId) {
            this.layoutResId = layoutResId;
        }

        public int getLayoutResId() {
            return layoutResId;
        }
    }
}
