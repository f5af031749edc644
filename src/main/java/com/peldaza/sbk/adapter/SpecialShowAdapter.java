/*
 * Lists special shows as cards, optionally preceded by an ad banner row, and handles liking and
 * opening a show. When ads are set, position 0 becomes a BannerViewHolder row and every later row
 * is shifted back by one to reach its data item. Each card holder shows a title, an expandable
 * description and a photo grid of goods covers. It also shows goods counts, a countdown derived
 * from server time and a like button. Like taps go through a MainHomeApi shared by all holders and
 * update the item and views only after the server call succeeds, while card taps open
 * SpecialShowActivity.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.AdCallback;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.ADInfo;
import com.peldaza.sbk.mvp.model.SpecialShowInfo;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.main.MainHomeApi;
import com.peldaza.sbk.ui.activity.main.SpecialShowActivity;
import com.peldaza.sbk.ui.widget.ExpandableTextViewCompat;
import com.peldaza.sbk.ui.widget.PhotoGridLayout;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.ServerClock;
import com.varunest.sparkbutton.SparkButton;

import java.util.ArrayList;
import java.util.List;

public class SpecialShowAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, SpecialShowInfo.Item> {

    /**
     * Null when built with the Context constructor; it is passed to the banner image loader and to
     * each card's photo grid.
     */
    private Fragment fragment;
    /**
     * One instance is handed to every card holder created below.
     */
    private MainHomeApi likeHelper = new MainHomeApi();

    /**
     * The banner layout id doubles as the banner row's view type.
     */
    private static final int bannerLayoutRes = R.layout.layout_main_home_list_banner;
    private boolean hasBanner;
    private List<ADInfo> adInfos = new ArrayList<>();
    private AdCallback adClickListener;

    public SpecialShowAdapter(Fragment fragment) {
        // Takes the context from the fragment, which is null if the fragment is not attached.
        this(fragment.getContext());
        this.fragment = fragment;
    }

    public SpecialShowAdapter(Context context) {
        super(context);
    }

    public void setAdClickListener(AdCallback adClickListener) {
        this.adClickListener = adClickListener;
    }

    /**
     * A null or empty list clears the flag, and either way the adapter is notified.
     */
    public void setAdInfos(List<ADInfo> adInfos) {
        // The list is stored as given, so later changes to it are what the next banner bind reads.
        this.adInfos = adInfos;
        if (null == this.adInfos || this.adInfos.isEmpty()) {
            hasBanner = false;
        } else {
            hasBanner = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one row for the banner when ads exist.
        return hasBanner ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasBanner && position == 0) {
            return bannerLayoutRes;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class rather than on view type.
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bannerViewHolder.bindBanners(fragment, adInfos, adClickListener);
        } else {
            // The banner occupies the first row, so data positions are shifted by one.
            if (hasBanner) {
                position -= 1;
            }
            SpecialShowViewHolder specialShowViewHolder = (SpecialShowViewHolder) holder;
            SpecialShowInfo.Item item = getItem(position);
            // The shifted data position is also the key the holder uses for the description's
            // expand state.
            specialShowViewHolder.bind(fragment, item, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int layoutRes) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than the banner layout gets a card holder sharing likeHelper.
        if (layoutRes == bannerLayoutRes) {
            viewHolder = new BannerViewHolder(LayoutInflater.from(context)
                    .inflate(bannerLayoutRes, viewGroup, false));
        } else {
            viewHolder = new SpecialShowViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.main_special_layout, viewGroup, false), likeHelper);
        }
        return viewHolder;
    }

    /**
     * Handles clicks on its own like area and card content, and records expand and shrink of the
     * description.
     */
    static class SpecialShowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableTextViewCompat.OnExpandListener {

        private final TextView titleView;
        private final ExpandableTextViewCompat descView;
        private final PhotoGridLayout photoGrid;
        private ViewGroup contentView;

        private TextView startTimeView;
        private TextView endTimeView;
        private TextView tradingView;


        private TextView endTimeHintView;
        private TextView dayView;
        private TextView dayHintView;
        private SparkButton likeButton;
        private LinearLayout likeLayout;
        private final TextView likeCountView;
        /**
         * Expand state per data position, kept in this holder; SparseIntArray returns 0 for
         * positions never stored.
         */
        private SparseIntArray expandStates = new SparseIntArray();
        /**
         * Measured description width; 0 until the first layout pass has been read.
         */
        private int contentWidth = 0;

        private final MainHomeApi likeHelper;

        SpecialShowViewHolder(View view, MainHomeApi likeHelper) {
            super(view);
            this.likeHelper = likeHelper;
            this.titleView = view.findViewById(R.id.tv_jewelry_name);
            this.descView = view.findViewById(R.id.des_txt);
            this.photoGrid = view.findViewById(R.id.photo_grid_layout);
            this.contentView = view.findViewById(R.id.main_home_item_content_view);
            startTimeView = view.findViewById(R.id.tv_start_time);
            endTimeView = view.findViewById(R.id.tv_end_time);
            endTimeHintView = view.findViewById(R.id.tv_end_time_2);
            dayView = view.findViewById(R.id.tv_day);
            dayHintView = view.findViewById(R.id.tv_day_hint);
            likeLayout = view.findViewById(R.id.ll_like);
            likeButton = view.findViewById(R.id.like_button);
            likeCountView = view.findViewById(R.id.tv_like_num);
            tradingView = view.findViewById(R.id.tv_trading);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_like:
                    // Without an auth sign the tap opens login instead of voting.
                    if (SpHelper.hasAuthSign()) {
                        SpecialShowInfo.Item item = (SpecialShowInfo.Item) view.getTag();
                        if (null != item) {
                            // vote 1 means already liked, so the tap toggles to the opposite call.
                            if (item.getVote() == 1) {
                                unlike(item);
                            } else {
                                like(item);
                            }
                        }
                    } else {
                        LoginActivity2.launchLoginFromTop();
                    }
                    break;
                case R.id.main_home_item_content_view:
                    // The tag is the item set in bind.
                    SpecialShowInfo.Item item = (SpecialShowInfo.Item) view.getTag();
                    SpecialShowActivity.start(view.getContext(), item);
                    break;
            }
        }

        private void like(SpecialShowInfo.Item item) {
            likeHelper.voteSpecialGoods(item.getId(), new HttpCallback<Object>() {
                @Override
                public void onSuccess(Object object) {
                    // The spark button is toggled only after the server confirms, through
                    // performClick, since bind turns off its own touch handling.
                    likeButton.performClick();
                    // e.g. vote_num 4 becomes 5; the count label is forced visible.
                    int voteNum = item.getVote_num() + 1;
                    item.setVote(1);
                    item.setVote_num(voteNum);
                    likeCountView.setVisibility(View.VISIBLE);
                    likeCountView.setText(String.valueOf(voteNum));
                }
            });
        }

        private void unlike(SpecialShowInfo.Item item) {
            likeHelper.cancelSpecialGoodsVote(item.getId(), new HttpCallback<Object>() {
                @Override
                public void onSuccess(Object object) {
                    likeButton.performClick();
                    // e.g. 1 becomes 0, which hides the label; any count above 0 stays shown.
                    int voteNum = item.getVote_num() - 1;
                    item.setVote(0);
                    item.setVote_num(voteNum);
                    likeCountView.setText(String.valueOf(voteNum));
                    likeCountView.setVisibility(voteNum <= 0 ? View.GONE : View.VISIBLE);
                }
            });
        }

        public void bind(Fragment fragment, SpecialShowInfo.Item item, int position) {
            Context context = itemView.getContext();
            titleView.setText(item.getTitle());

            // On the first bind the width is unknown, so 0 goes to updateText and the width
            // measured after layout is cached for later binds.
            if (contentWidth <= 0) {
                descView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentWidth = descView.getWidth();
                    }
                });
            }
            // The position tag lets onExpand and onShrink store state under this item's key.
            descView.setTag(position);
            descView.setExpandListener(this);
            int expandState = expandStates.get(position);
            descView.updateText(item.getDescription(), contentWidth, expandState);
            descView.setOnContentTextClickListener(new ExpandableTextViewCompat.OnContentTextClickListener() {
                @Override
                public void onContentTextClick(ExpandableTextViewCompat expandableTextViewCompat, CharSequence content) {
                    // Tapping the description text behaves like tapping the card, which opens the
                    // show.
                    contentView.performClick();
                }
            });


            List<MediaInfo> mediaInfos = new ArrayList<>();
            List<SpecialShowInfo.GoodsList> goodsList = item.getGoods_list();
            if (null != goodsList && !goodsList.isEmpty()) {
                for (SpecialShowInfo.GoodsList goods : goodsList) {
                    String pictureUrl = goods.getCover();
                    String pictureThumbUrl = goods.getCover_s();
                    // The thumbnail falls back to the full cover, and goods with no cover are left
                    // out of the grid.
                    if (TextUtils.isEmpty(pictureThumbUrl)) {
                        pictureThumbUrl = pictureUrl;
                    }
                    if (!TextUtils.isEmpty(pictureUrl)) {
                        mediaInfos.add(new MediaInfo(pictureUrl, pictureThumbUrl, false));
                    }
                }
            }
            photoGrid.setFragment(fragment);
            photoGrid.setData(mediaInfos);

            contentView.setTag(item);
            contentView.setOnClickListener(this);

            String startTime = item.getStart_time();
            String endTime = item.getEnd_time();

            // The countdown is measured against server time rather than the device clock.
            long time = ServerClock.getInstance().getServerTime();
            long startTimeValue = DateUtil.parseDate(startTime).getTime();
            long endTimeValue = DateUtil.parseDate(endTime).getTime();

            startTimeView.setText(context.getString(R.string.tran_goods,item.getTran_goods()));
            endTimeView.setText(context.getString(R.string.surplus_goods,item.getSurplus_goods()));
            tradingView.setText(context.getString(R.string.trading_goods,item.getTraning_goods()));
            updateTimeState(time, startTimeValue, endTimeValue);
            // With touch toggling off and the button disabled, its state changes only through
            // setChecked here and performClick after a vote call.
            likeButton.pressOnTouch(false);
            likeButton.setEnabled(false);
            likeButton.setChecked(item.getVote() == 1);
            likeLayout.setOnClickListener(this);
            likeLayout.setTag(item);
            int voteNum = item.getVote_num();
            if (voteNum > 0) {
                likeCountView.setVisibility(View.VISIBLE);
                likeCountView.setText(String.valueOf(voteNum));
            } else {
                likeCountView.setVisibility(View.GONE);
            }
        }

        // Shows the remaining time in days, hours or minutes while running, otherwise a not-started or ended hint.
        private void updateTimeState(long time, long startTimeValue, long endTimeValue) {
            // The show counts as running once start has passed and more than 60,000 ms remain;
            // with 60,000 ms or less left the card falls to the ended branch.
            if (endTimeValue - time > 60 * 1000l && time >= startTimeValue) {
                endTimeHintView.setText(R.string.end_time_3);
                endTimeHintView.setTextColor(itemView.getContext().getResources().getColor(R.color.red_e2));
                dayView.setVisibility(View.VISIBLE);
                dayHintView.setVisibility(View.VISIBLE);
                // Counts whole days left; e.g. 90,000,000 ms gives 1 day, 7,200,000 ms gives 0
                // days and then 2 hours, and 150,000 ms gives 0 hours and then 2 minutes.
                long days = (endTimeValue - time) / (1000 * 60 * 60 * 24l);
                if (days > 0l) {
                    dayView.setText(String.valueOf(days));
                    dayHintView.setText(R.string.day_1);
                } else {
                    int hours = (int) ((endTimeValue - time) / (1000 * 60 * 60));
                    if (hours > 0) {
                        dayView.setText(String.valueOf(hours));
                        dayHintView.setText(R.string.hour);
                    } else {
                        // The outer guard leaves more than 60,000 ms, so min is at least 1 here.
                        int min = (int) ((endTimeValue - time) / (1000 * 60));
                        if (min > 0) {
                            dayView.setText(String.valueOf(min));
                            dayHintView.setText(R.string.minute);
                        }
                    }
                }
            } else if (time < startTimeValue) {
                endTimeHintView.setText(R.string.start_act);
                endTimeHintView.setTextColor(itemView.getContext().getResources().getColor(R.color.home_primary_yellow));
                dayView.setVisibility(View.GONE);
                dayHintView.setVisibility(View.GONE);
            } else {
                endTimeHintView.setText(R.string.end_time_4);
                endTimeHintView.setTextColor(itemView.getContext().getResources().getColor(R.color.default_color_black_30));
                dayView.setVisibility(View.GONE);
                dayHintView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onShrink(ExpandableTextViewCompat expandableTextViewCompat) {
            // The tag is the data position set in bind; the state saved here is what updateText
            // receives on the next bind of that position in this holder.
            Object tag = expandableTextViewCompat.getTag();
            if (null != tag && tag instanceof Integer) {
                int position = (int) tag;
                expandStates.put(position, expandableTextViewCompat.getExpandState());
            }
        }

        @Override
        public void onExpand(ExpandableTextViewCompat expandableTextViewCompat) {
            Object tag = expandableTextViewCompat.getTag();
            if (null != tag && tag instanceof Integer) {
                int position = (int) tag;
                expandStates.put(position, expandableTextViewCompat.getExpandState());
            }
        }
    }
}
