/*
 * Shows the header of a charity auction item's detail page and keeps it current while the auction
 * runs. bindSellerInfo stores a JewelryDetail in the shared jewelryDetail field and fills the
 * header views that onViewCreated looked up. It then either starts a countdown to the auction
 * start or starts periodic refresh under TAG. Each RefreshAuctioningEvent fetches the live status
 * of this one item: while it runs, the price, reserve icon and end countdown are updated, and once
 * it ends the header is switched to the ended state and refresh stops. onStart and onStop start
 * and stop that refresh with the fragment's lifecycle.
 */
package com.peldaza.sbk.ui.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.auction.AuctionTaskManager;
import com.peldaza.sbk.dialog.ConfirmMessageDialog;
import com.peldaza.sbk.eventbus.AuctionStateEvent;
import com.peldaza.sbk.eventbus.RefreshAuctioningEvent;
import com.peldaza.sbk.eventbus.RefreshDetailEvent;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.Auctioning;
import com.peldaza.sbk.mvp.model.CommentInfo;
import com.peldaza.sbk.mvp.model.UserInfo;
import com.peldaza.sbk.ui.activity.user.CommentActivity;
import com.peldaza.sbk.ui.widget.CountDownView;
import com.peldaza.sbk.ui.widget.GoodsDetailBottomLayout;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ServerClock;
import com.peldaza.sbk.util.ViewUtils;
import com.xiaozhiguang.views.TagTextView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CharityDetailFragment extends BaseGoodsDetailFragment {

    /**
     * Key this fragment passes to every AuctionTaskManager startRefresh and stopRefresh call, so
     * the starts and stops refer to the same refresh.
     */
    private static final String TAG = "CharityDetailFragment";
    private DollarTextView priceView;
    private TextView priceLabel;
    private TagTextView titleTag;
    private TextView collectPersonText;
    private TextView startAuctionText;
    private TextView applyText;
    private TextView cashDepositText;
    private TextView applyCountText;
    private CountDownView countDownView;
    private LinearLayout countDownLayout;
    /**
     * Item last passed to bindSellerInfo, and null until then. The helpers and the event handler
     * return early or skip work while it is null. onEvaluate does not check it.
     */
    private JewelryDetail jewelryDetail;
    private TextView forecastPriceText;
    private TextView excitingPriceText;
    private TextView depositText;
    private Group psdGroup;
    private ImageView reservePriceIcon;
    private ImageView delayIcon;
    /**
     * Owned by this fragment and released in onDestroyView.
     */
    private HomeRequest goodsApi = new HomeRequest();


    /**
     * Runs goodsApi's auction check for this item and broadcasts the answer as an
     * AuctionStateEvent: true from onAllowed, and false from onDenied whatever the code.
     */
    private void readIndexHtml() {
        if (null == jewelryDetail)
            return;

        goodsApi.checkUserAuctionWithLoading(jewelryDetail.getId(), null, new HomeRequest.AuctionCheckListener() {
            @Override
            public void onAllowed() {
                EventBus.getDefault().post(new AuctionStateEvent(true));
            }

            @Override
            public void onDenied(int code) {
                EventBus.getDefault().post(new AuctionStateEvent(false));
            }
        });
    }

    /**
     * Shows the end-of-auction countdown only while the item has status 25 and time remains. The
     * deadline is the later of the end time and the delay end time, measured against server time.
     * Example: end 10:00, delay end 10:05 and server 10:02 give a 3-minute countdown and a visible
     * delay icon; without a later delay the icon is hidden. In every other case the countdown
     * block is hidden.
     */
    private void updateCountDown() {
        if (null == jewelryDetail)
            return;

        int status = jewelryDetail.getStatus();
        long endTime = DateUtil.parseDate(jewelryDetail.getEnd_time()).getTime();
        long delayTime = DateUtil.parseDate(jewelryDetail.getDelay_end_time()).getTime();
        long compareTime = delayTime > endTime ? delayTime : endTime;
        long countdown = compareTime - ServerClock.getInstance().getServerTime();
        if (countdown > 0 && status == 25) {
            countDownLayout.setVisibility(View.VISIBLE);
            countDownLayout.setBackgroundResource(R.drawable.detail_count_down_end_bg);
            startAuctionText.setText(R.string.end_auction);
            startAuctionText.setTextColor(getResources().getColor(R.color.red_e2));
            countDownView.setNumberColor(getResources().getColor(R.color.default_color_white));
            countDownView.setNumberGapColor(getResources().getColor(R.color.red_e2));
            countDownView.setNumberBackground(R.drawable.countdown_time_bg_red);
            countDownView.updateTime(countdown);
            delayIcon.setVisibility(delayTime > endTime ? View.VISIBLE : View.GONE);
        } else {
            countDownLayout.setVisibility(View.GONE);
        }
    }

    public static CharityDetailFragment newInstance() {
        return new CharityDetailFragment();
    }

    /**
     * Does nothing unless the fragment is attached. It sets status 30 locally, so the status-25
     * checks in refreshAuctioningEvent and updateCountDown stop matching, and it lets the bottom
     * bar refresh its state.
     */
    private void onAuctionEnded() {
        if (isAdded()) {
            reservePriceIcon.setVisibility(View.GONE);
            EventBus.getDefault().post(new AuctionStateEvent(false));
            if (null != jewelryDetail)
                jewelryDetail.setStatus(30);
            if (null != bottomLayout)
                bottomLayout.refreshState();
            if (null != countDownLayout)
                countDownLayout.setVisibility(View.GONE);//隐藏倒计时

        }
    }

    /**
     * Opens the comment screen in evaluate mode for this item's order. bindSellerInfo must have
     * run first, because jewelryDetail is not null-checked here.
     */
    @Override
    public void onEvaluate() {
        CommentInfo commentInfo = new CommentInfo(String.valueOf(jewelryDetail.getOrderId()), jewelryDetail.getId(), jewelryDetail.getCover(),
                jewelryDetail.getLabel(), jewelryDetail.getTitle(), CommentActivity.Type.EVALUATE);
        CommentActivity.start(getContext(), commentInfo);
    }

    /**
     * Returns the item last bound, or null before bindSellerInfo has run.
     */
    public JewelryDetail loadRecommend() {
        return jewelryDetail;
    }

    @Override
    public void onDestroyView() {
        goodsApi.release();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopRefresh in onStop under the same TAG, so refresh runs while the fragment
        // is started.
        AuctionTaskManager.getInstance().startRefresh(TAG);
    }

    @Override
    public void onStop() {
        AuctionTaskManager.getInstance().stopRefresh(TAG);
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adds this page's own header. If inflateHead returns null, the view fields below stay
        // null, and bindSellerInfo and the event handler dereference them without checks.
        View headView = inflateHead(R.layout.charity_detail_head);

        if (null != headView) {
            priceView = (DollarTextView) headView.findViewById(R.id.tv_start_money);
            priceLabel = (TextView) headView.findViewById(R.id.tv_money_describe);
            titleTag = (TagTextView) headView.findViewById(R.id.tv_jewelry_name);
            // Styles the tag drawn before the title. The tag text size is converted from a pixel
            // dimension to sp.
            titleTag.setTagsBackgroundStyle(R.drawable.shape_rect_treasure_label_radius);
            titleTag.setTagTextSize(ViewUtils.pxToSp(BaoKuApplication.getInstance().getDimensionPx(R.dimen.dim32)));
            titleTag.setTagTextColor(BaoKuApplication.getInstance().getString(R.string
                    .home_primary_yellow_des));
            countDownView = (CountDownView) headView.findViewById(R.id.count_down_view);
            collectPersonText = (TextView) headView.findViewById(R.id.tv_collect_person);
            startAuctionText = (TextView) headView.findViewById(R.id.tv_start_auction);
            applyText = (TextView) headView.findViewById(R.id.tv_apply);
            cashDepositText = (TextView) headView.findViewById(R.id.tv_cash_deposit);
            applyCountText = (TextView) headView.findViewById(R.id.tv_apply_count);
            countDownLayout = (LinearLayout) headView.findViewById(R.id.ll_count_down);
            forecastPriceText = (TextView) headView.findViewById(R.id.tv_forecast_price);
            excitingPriceText = (TextView) headView.findViewById(R.id.tv_exciting_price);
            psdGroup = (Group) headView.findViewById(R.id.group_psd);
            depositText = (TextView) headView.findViewById(R.id.tv_deposit);
            reservePriceIcon = (ImageView) headView.findViewById(R.id.iv_reserve_price);
            delayIcon = (ImageView) headView.findViewById(R.id.iv_delay);
        }
    }


    /**
     * Polls the live state of this single item, but only while the page is visible to the user and
     * the item has status 25. The response is ignored if it is null or empty, if the page was
     * hidden in the meantime, or if its first entry belongs to another goods id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAuctioningEvent(RefreshAuctioningEvent event) {
        if (null == jewelryDetail)
            return;

        if (isVisibleToUser() && jewelryDetail.getStatus() == 25) {
            AuctionTaskManager.getInstance().fetchAuctionStatus(Collections.singletonList(jewelryDetail.getId()), new HttpCallback<List<Auctioning>>() {
                @Override
                public void onSuccess(List<Auctioning> auctionings) {
                    if (null != auctionings && !auctionings.isEmpty() && isVisibleToUser() && null != jewelryDetail) {
                        Auctioning auctioning = auctionings.get(0);
                        if (TextUtils.equals(auctioning.getGoods_id(), jewelryDetail.getId())) {
                            // An auctioning value of 1 takes the running branch: the shown price
                            // becomes the transaction price and the reserve icon appears.
                            if (auctioning.getAuctioning() == 1) {
                                //检查拍卖状态是否改变
                                if (jewelryDetail.getAuctioning() != auctioning.getAuctioning()) {
                                    // Rebinds the bottom bar only when the flag changes, so it is
                                    // rebuilt once rather than on every poll.
                                    jewelryDetail.setAuctioning(1);
                                    if (null != bottomLayout)
                                        bottomLayout.setData(jewelryDetail, getContentLayout());
                                }
                                long tranPrice = auctioning.getTran_price();
                                long excitingPrice = jewelryDetail.getExciting_price();
                                long excitingPriceBegin = jewelryDetail.getExciting_price_begin();
                                priceView.setText(MoneyFormatter.formatCentsInteger(tranPrice));
                                priceLabel.setText(R.string.cur_price);
                                reservePriceIcon.setVisibility(View.VISIBLE);
                                // The new delay end must be stored before updateCountDown below,
                                // which reads it to compute the deadline.
                                jewelryDetail.setDelay_end_time(auctioning.getDelay_end_time());
                                //保留价
                                if (excitingPrice > 0) {
                                    // Sets the reserve icon by comparing the price with two
                                    // thresholds. With exciting price 10000 and exciting-price
                                    // begin 8000, a price of 7000 shows low, 9000 shows equal, and
                                    // 10000 or more shows max. When there is no exciting price,
                                    // the icon stays visible but keeps its previous image.
                                    if (tranPrice < excitingPrice) {
                                        //小于兴奋价
                                        if (tranPrice >= excitingPriceBegin) {
                                            reservePriceIcon.setImageResource(R.drawable.reserve_price_equal);
                                        } else {
                                            reservePriceIcon.setImageResource(R.drawable.reserve_price_low);
                                        }
                                    } else {
                                        reservePriceIcon.setImageResource(R.drawable.reserve_price_max);
                                    }
                                }
                                //刷新倒计时
                                updateCountDown();
                            } else if (auctioning.getAuctioning() == 2) {
                                // An auctioning value of 2 switches the header to the ended state
                                // and stops polling for this TAG.
                                onAuctionEnded();
                                //结束更新
                                AuctionTaskManager.getInstance().stopRefresh(TAG);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds a loaded item into the header, and is ignored when the fragment is detached or the
     * item is null. It fills the texts and click handlers from the item's fields and chooses
     * between the start countdown and live polling. Last, it passes the item to showDetail.
     */
    public void bindSellerInfo(final JewelryDetail jewelryDetail) {
        if (isAdded() && null != jewelryDetail) {
            this.jewelryDetail = jewelryDetail;
            final boolean auctionStart = jewelryDetail.isAuctionStart();
            int status = jewelryDetail.getStatus();
            // Chooses the price label. Status 30 or above shows the transaction price, and a
            // started auction below 30 shows the current price. Otherwise the begin price is
            // shown, labelled as zero price when it is 0 or less. Example: an unstarted item with
            // begin price 0 shows the zero-price label.
            if (auctionStart || status >= 30) {
                priceView.setText(MoneyFormatter.formatCentsInteger(jewelryDetail.getTran_price()));
                priceLabel.setText(status >= 30 ? R.string.transaction_price : R.string.cur_price);
            } else {
                long startPrice = jewelryDetail.getAuction_begin_price();
                priceView.setText(MoneyFormatter.formatCentsInteger(jewelryDetail.getAuction_begin_price()));
                priceLabel.setText(startPrice > 0 ? R.string.start_price : R.string.zero_price);
            }

            if (!TextUtils.isEmpty(jewelryDetail.getLabel()) && !TextUtils.isEmpty(jewelryDetail.getTitle())) {
                // The tagged title is set only when both label and title are non-empty; otherwise
                // the view keeps its previous text.
                titleTag.a(jewelryDetail.getLabel(), jewelryDetail.getTitle());
            }

            // The estimate shows the item price. When an end price is above 0, the text turns red,
            // the end price is appended after a dash and the currency symbol to form a range, and
            // a tap opens an explanation dialog.
            forecastPriceText.setText(getString(R.string.estimate_price, MoneyFormatter.formatTenThousandLong(jewelryDetail.getPrice())));
            if (jewelryDetail.getAuction_end_price() > 0) {
                forecastPriceText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_forecast_red, 0,
                        R.drawable.icon_bank_name_info_small, 0);
                forecastPriceText.setTextColor(getResources().getColor(R.color.red_e2));
                forecastPriceText.append("-");
                forecastPriceText.append(getString(R.string.symbol));
                forecastPriceText.append(MoneyFormatter.formatTenThousandLong(jewelryDetail.getAuction_end_price()));
                forecastPriceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ConfirmMessageDialog().showWithTitle(getChildFragmentManager(),
                                getResources().getString(R.string.estimate_explain),
                                getResources().getString(R.string.end_price), "estimate_explain");
                    }
                });
            } else {
                // Clearing the listener means that rebinding an item without an end price drops
                // the dialog from an earlier bind.
                forecastPriceText.setOnClickListener(null);
            }

            //兴奋价
            if (jewelryDetail.getExciting_price() > 0) {
                excitingPriceText.setText(String.format(getString(R.string.exciting_price), getString(R.string.exist)));
                excitingPriceText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_bank_exciting_price, 0,
                        R.drawable.icon_bank_name_info_small, 0);
                excitingPriceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String excitingPriceText = jewelryDetail.getExciting_price_text();
                        String text;
                        if (TextUtils.isEmpty(excitingPriceText)) {
                            text = getResources().getString(R.string.exciting_price_explain);
                        } else {
                            // The regex matches a literal backslash followed by n, so each such
                            // pair in the server text becomes a real line break in the dialog.
                            text = excitingPriceText.replaceAll("\\\\n", "\n");
                        }
                        new ConfirmMessageDialog().showWithTitle(getChildFragmentManager(), text,
                                getResources().getString(R.string.exist_exciting_price), "exciting_price_explain");
                    }
                });
            } else {
                excitingPriceText.setText(String.format(getString(R.string.exciting_price), getString(R.string.non_exist)));
                excitingPriceText.setOnClickListener(null);
            }
            depositText.setText(getString(R.string.cash_deposit, MoneyFormatter.formatCentsInteger(jewelryDetail.getEarnest())));
            // The deposit hint applies only when user info is stored and its level is below the
            // item's level_unpay. When no user info is stored, neither the icon nor the listener
            // is changed.
            UserInfo userInfo = SpHelper.getUserInfo();
            if (userInfo != null) {
                if (userInfo.getLevel() < jewelryDetail.getLevel_unpay()) {
                    depositText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_valuation, 0,
                            R.drawable.icon_bank_name_info_small, 0);
                    depositText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String text = String.format(getResources().getString(R.string.level_no_cash), jewelryDetail.getLevel_unpay());
                            new ConfirmMessageDialog().showWithTitle(getChildFragmentManager(), text,
                                    getResources().getString(R.string.cash_deposit_2), "deposit_explain");
                        }
                    });
                } else {
                    depositText.setOnClickListener(null);
                }
            }

            long applyPerson = jewelryDetail.getEnlist_num();
            applyText.setText(getString(R.string.apply_person, applyPerson));
            //退款信息
            cashDepositText.setText(jewelryDetail.getRefund_text());

            String favorite = getString(R.string.collect_person, jewelryDetail.getCollect_num());
            collectPersonText.setText(favorite);
            int lowestLimitPerson = jewelryDetail.getAuction_mix_begin();
            //起拍人数下限
            applyCountText.setText(getString(R.string.must_enough_person, lowestLimitPerson));
            //设置是否有密码
            psdGroup.setVisibility(jewelryDetail.getIs_open_pwd() == 1 ? View.VISIBLE : View.GONE);
            // A status-25 item whose start time is still ahead gets the yellow start countdown.
            // Example: start 20:00 and server 19:58 run a 2-minute timer, and when it finishes a
            // RefreshDetailEvent is posted for the item id. Any other item starts polling, but
            // refreshAuctioningEvent itself only fetches for status 25.
            long startTime = DateUtil.parseDate(jewelryDetail.getStart_time()).getTime();
            long serverTime = ServerClock.getInstance().getServerTime();
            if (serverTime < startTime && status == 25) {
                //拍卖未开始
                countDownLayout.setVisibility(View.VISIBLE);//显示倒计时
                countDownLayout.setBackgroundResource(R.drawable.detail_count_down_start_bg);
                startAuctionText.setText(R.string.start_auction);
                startAuctionText.setTextColor(getResources().getColor(R.color.home_primary_yellow));
                countDownView.setNumberGapColor(getResources().getColor(R.color.home_primary_yellow));//设置:
                countDownView.setNumberBackground(R.drawable.countdown_time_bg);
                countDownView.setOnCountDownListener(new CountDownView.CountDownListener() {
                    @Override
                    public void onTick2(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish2() {
                        // Reads the field when the timer finishes, so it posts the id of whichever
                        // item is bound at that moment.
                        EventBus.getDefault().post(new RefreshDetailEvent(CharityDetailFragment.this.jewelryDetail.getId()));
                    }
                });
                countDownView.startTimer(startTime - serverTime);
            } else {
                AuctionTaskManager.getInstance().startRefresh(TAG);
            }
            showDetail(jewelryDetail);
        }
    }
}
