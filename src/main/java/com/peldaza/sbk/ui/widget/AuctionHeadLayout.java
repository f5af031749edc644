/*
 * Top bar of the auction screen. It shows whether an exciting price exists, the estimated price or
 * price range, and a countdown to the end of the auction. setData fills in the texts and passes
 * the delay end time to startCountDown. That method takes the later of the normal and delayed end
 * times, subtracts server time and stores the result in remainingMillis. A single-thread scheduler
 * lowers this value by one second per tick and posts each value to the UI thread. During a delay
 * period, a full-window image added to the activity's decor view pulses faster as time runs out,
 * and onDetachedFromWindow stops the scheduler and removes the image.
 */
package com.peldaza.sbk.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.R;
import com.peldaza.sbk.dialog.ConfirmMessageDialog;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ServerClock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 拍卖页面头部布局，包括竞拍时间及影响竞拍过程的控制
 */

public class AuctionHeadLayout extends FrameLayout {

    private ImageView delayIcon;
    private TextView forecastPriceView;
    private ViewGroup endPriceLayout;
    private TextView excitingPriceView;
    private CountDownView countDownView;
    private ViewGroup timeLayout;
    /**
     * Normal end time from the last setData. startCountDown parses it, so setData must run before
     * any direct call to startCountDown.
     */
    private String endTime;
    /**
     * Created on the first positive countdown and reused while it runs. Shut down when a countdown
     * at or below zero is found, or when the view detaches.
     */
    private ScheduledExecutorService scheduler;
    private ImageView overlayView;
    private ObjectAnimator overlayAnimator;
    /**
     * Shared between the scheduler thread, which decrements it, and startCountDown on the UI
     * thread, which resets it.
     */
    private volatile AtomicLong remainingMillis = new AtomicLong(0);

    public AuctionHeadLayout(@NonNull Context context) {
        this(context, null);
    }

    public AuctionHeadLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuctionHeadLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.auction_head_layout, this, true);

        countDownView = (CountDownView) findViewById(R.id.count_down_view);
        excitingPriceView = (TextView) findViewById(R.id.tv_exciting_price);
        forecastPriceView = (TextView) findViewById(R.id.tv_forecast_price);

        //倒计时颜色样式
        countDownView.setNumberColor(getResources().getColor(R.color.default_color_white));
        countDownView.setNumberBackground(R.drawable.countdown_time_bg_red);
        countDownView.setNumberGapColor(getResources().getColor(R.color.red_e2));

        timeLayout = (ViewGroup) findViewById(R.id.ll_time);
        endPriceLayout = (ViewGroup) findViewById(R.id.ll_end_price);

        delayIcon = (ImageView) findViewById(R.id.iv_delay);
    }

    public void setOnlineNumClickListener(OnClickListener l) {
        timeLayout.setOnClickListener(l);
    }

    public void setData(final JewelryDetail jewelryDetail) {
        final long exciting_price = jewelryDetail.getExciting_price();
        String data = getContext().getString(R.string.exciting_price, exciting_price > 0 ? "有" : "无");
        excitingPriceView.setText(data);
        // With no exciting price, the trailing icon is removed and the text cannot be tapped.
        if (exciting_price <= 0) {
            excitingPriceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            excitingPriceView.setOnClickListener(null);
        } else {
            excitingPriceView.setOnClickListener(view -> {
                String text = jewelryDetail.getExciting_price_text();
                String content;
                if (TextUtils.isEmpty(text)) {
                    content = getResources().getString(R.string.exciting_price_explain);
                } else {
                    // Turns literal backslash-n pairs in the server text into real line breaks.
                    content = text.replaceAll("\\\\n", "\n");
                }
                // The cast requires the hosting context to be a FragmentActivity.
                FragmentActivity activity = (FragmentActivity) getContext();
                new ConfirmMessageDialog().showWithTitle(
                        activity.getSupportFragmentManager(),
                        content,
                        getResources().getString(R.string.exist_exciting_price), "exciting_price_explain");
            });
        }
        //预计价格
        forecastPriceView.setText(getContext().getString(R.string.estimate_price, MoneyFormatter.formatTenThousandLong(jewelryDetail.getPrice())));
        //是否设置了拍卖结束价
        final long endPrice = jewelryDetail.getAuction_end_price();
        // A positive end price turns the estimate into a red range ending with the end price. It
        // also adds an info icon and shows an explanation dialog on tap.
        if (endPrice > 0) {
            forecastPriceView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_bank_name_info_small, 0);
            forecastPriceView.setTextColor(getResources().getColor(R.color.red_e2));
            forecastPriceView.append("-");
            forecastPriceView.append(getContext().getString(R.string.symbol));
            forecastPriceView.append(MoneyFormatter.formatTenThousandLong(endPrice));
            forecastPriceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentActivity activity = (FragmentActivity) getContext();
                    new ConfirmMessageDialog().showWithTitle(
                            activity.getSupportFragmentManager(),
                            getResources().getString(R.string.estimate_explain),
                            getResources().getString(R.string.end_price), "estimate_explain");
                }
            });
        } else {
            forecastPriceView.setOnClickListener(null);
        }
        endTime = jewelryDetail.getEnd_time();
        startCountDown(jewelryDetail.getDelay_end_time());
    }

    /**
     * Does nothing when delayEndTime is empty, so in that case no countdown starts. Example:
     * normal end 12:00:00, delay end 12:00:30 and server time 12:00:10. The delay end is later, so
     * countDown is 20000 ms, the delay icon and overlay are shown, and each overlay fade lasts
     * 2000 ms.
     */
    public void startCountDown(String delayEndTime) {
        if (!TextUtils.isEmpty(delayEndTime)) {
            long delayTime = DateUtil.parseDate(delayEndTime).getTime();
            //正常结束时间
            final long endTimeMills = DateUtil.parseDate(endTime).getTime();
            //当前时间
            final long mills = ServerClock.getInstance().getServerTime();
            // Whichever end time is later governs the countdown.
            final long countDown = delayTime > endTimeMills ? delayTime - mills : endTimeMills - mills;
            if (delayTime > endTimeMills) {
                delayIcon.setVisibility(VISIBLE);
                //延时拍卖
                showOverlay(countDown);
            }
            if (countDown > 0) {
                remainingMillis.set(countDown);
                // A running scheduler is reused. A new call then only resets remainingMillis, and
                // the existing ticks continue from the new value.
                if (scheduler == null || scheduler.isShutdown()) {
                    scheduler = Executors.newScheduledThreadPool(1);
                    scheduler.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // The UI receives the value from before the decrement: 20000 is shown
                            // while 19000 is stored. At zero the task keeps posting 0 every second
                            // until the scheduler is shut down.
                            long currentMillis = remainingMillis.get();
                            if (currentMillis > 0) {
                                remainingMillis.set(currentMillis - 1000);
                            } else {
                                remainingMillis.set(0);
                            }
                            updateCountDown(currentMillis);
                        }
                    }, 0, 1000, TimeUnit.MILLISECONDS);
                }
            } else {
                // At or below zero, the display is zeroed and the delay icon, overlay, animator
                // and scheduler are all torn down. This branch and onDetachedFromWindow are the
                // only places that remove the overlay.
                countDownView.showTime(0, 0, 0, 0);
                delayIcon.setVisibility(GONE);
                ViewGroup viewGroup = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
                if (overlayView != null) {
                    viewGroup.removeView(overlayView);
                    overlayView = null;
                }
                if (overlayAnimator != null) {
                    overlayAnimator.cancel();
                    overlayAnimator = null;
                }
                if (scheduler != null) {
                    scheduler.shutdownNow();
                    scheduler = null;
                }
            }
        }
    }

    private void updateCountDown(long countDownMillis) {
        // Ticks run on the scheduler thread, so view updates are posted to the UI thread. The
        // overlay fade length is retuned from the same value.
        post(() -> {
            countDownView.updateTime(countDownMillis);
            if (overlayAnimator != null) {
                long duration = getOverlayDuration(countDownMillis);
                overlayAnimator.setDuration(duration);
            }
        });
    }

    /**
     * The image is added to the window's decor view only once, above all content. Later calls only
     * change the fade length.
     */
    public void showOverlay(long countDown) {
        Activity activity = (Activity) getContext();
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        if (overlayView == null) {
            overlayView = new ImageView(activity);
            overlayView.setScaleType(ImageView.ScaleType.FIT_XY);
            overlayView.setImageResource(R.drawable.exciting_bg);
            // -1 for both sizes is MATCH_PARENT, so the image covers the whole window.
            viewGroup.addView(overlayView, new WindowManager.LayoutParams(-1, -1));
        }
        if (overlayAnimator == null) {
            overlayAnimator = ObjectAnimator.ofFloat(overlayView, "alpha", 1f, 0f);
            long duration = getOverlayDuration(countDown);
            overlayAnimator.setDuration(duration);
            overlayAnimator.setInterpolator(new LinearInterpolator());
            overlayAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // Infinite repeats in REVERSE mode run alpha from 1 to 0 and back, giving a continuous
            // fade out and in.
            overlayAnimator.setRepeatMode(ValueAnimator.REVERSE);
            overlayAnimator.start();
        } else {
            long duration = getOverlayDuration(countDown);
            overlayAnimator.setDuration(duration);
        }
    }

    /**
     * Maps the remaining time to the length of one fade. 15 s or more gives 2000 ms, at least 10 s
     * gives 1000, at least 5 s gives 500, and anything less gives 300. Example: 12000 ms remaining
     * falls in the second band and returns 1000.
     */
    private long getOverlayDuration(long countDown) {
        long factor;
        if (countDown >= 15 * 1000) {
            factor = 2 * 1000;
        } else if (countDown >= 10 * 1000) {
            factor = 1 * 1000;
        } else if (countDown >= 5 * 1000) {
            factor = 500;
        } else {
            factor = 300;
        }
        return factor;
    }

    /**
     * The scheduler stops producing ticks and the animator stops before the image is taken out of
     * its parent, and all three references are cleared so a later startCountDown builds them anew.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (overlayAnimator != null) {
            overlayAnimator.cancel();
            overlayAnimator = null;
        }
        if (overlayView != null) {
            ViewGroup parent = (ViewGroup) overlayView.getParent();
            if (parent != null) {
                parent.removeView(overlayView);
            }
            overlayView = null;
        }
        super.onDetachedFromWindow();
    }
}
