/*
 * Shows one JewelryInfo as a preview card with cover, title, price, auction badge and like count,
 * and lets the user open its detail page, like or unlike it, or share it. setGoodsInfo stores the
 * item that every click handler and network callback reads, so those actions do nothing until it
 * is called. Liking goes through the SparkButton listener, which calls HomeRequest and, on
 * success, updates the stored item and the count text and sets voteChanged. That flag becomes a
 * single RefreshListDataEvent when the view changes visibility or is detached, so a list can
 * refresh the changed item.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.dialog.ShareQrDialog;
import com.peldaza.sbk.eventbus.RefreshListDataEvent;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.activity.home.HomeRequest;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.MoneyFormatter;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 预览图的详情
 */
public class PreviewDetailLayout extends ConstraintLayout implements View.OnClickListener {

    private ImageView auctionImage;
    private ImageView coverImage;
    private TextView titleView;
    private DollarTextView priceView;
    private SparkButton likeButton;
    private TextView likeCountView;
    /**
     * Issues the vote and unvote requests; its pending calls are cancelled in
     * onDetachedFromWindow.
     */
    private HomeRequest voteRepository;

    /**
     * Item currently shown; null until setGoodsInfo is called, and each action returns early while
     * it is null.
     */
    private JewelryInfo jewelryInfo;
    /**
     * Set after a successful vote or unvote, cleared once notifyVoteChanged has posted the refresh
     * event.
     */
    private boolean voteChanged;
    private PreviewDetailListener listener;

    public PreviewDetailLayout(Context context) {
        this(context, null);
    }

    public PreviewDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true must come before the findViewById calls below, which
        // look up the inflated children.
        LayoutInflater.from(context).inflate(R.layout.preview_detail_layout, this, true);

        voteRepository = new HomeRequest();

        CardView goodsItem = findViewById(R.id.goods_item);
        goodsItem.setOnClickListener(this);
        auctionImage = findViewById(R.id.img_auction);
        coverImage = findViewById(R.id.img);
        titleView = findViewById(R.id.tv_title);
        priceView = findViewById(R.id.tv_money);

        likeButton = (SparkButton) findViewById(R.id.like_button);
        likeButton.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                // buttonState is the checked state after the tap: true sends a vote, false removes
                // it. Without a login sign the tap is undone by flipping the button back, so the
                // shown state keeps matching the item.
                if (SpHelper.hasAuthSign()) {
                    if (buttonState) {
                        vote();
                    } else {
                        unvote();
                    }
                } else {
                    LoginActivity2.launchLoginFromTop();
                    // 未登录，恢复原来的选中状态
                    likeButton.setChecked(!buttonState);
                }
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {
            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });
        likeCountView = (TextView) findViewById(R.id.tv_like);
        likeCountView.setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    /**
     * A null item is stored but leaves the views as they were. Sale method "1" hides the auction
     * badge and any other value, null included, shows it; vote 1 checks the like button.
     */
    public void setGoodsInfo(JewelryInfo jewelryInfo) {
        this.jewelryInfo = jewelryInfo;
        if (jewelryInfo != null) {
            ImageLoader.INSTANCE.setImage(coverImage, jewelryInfo.getCover());
            titleView.setText(jewelryInfo.getTitle());
            priceView.setText(MoneyFormatter.formatCentsInteger(jewelryInfo.getPrice()));
            if (TextUtils.equals(jewelryInfo.getSale_method(), "1")) {
                auctionImage.setVisibility(GONE);
            } else {
                auctionImage.setVisibility(VISIBLE);
            }
            likeButton.setChecked(jewelryInfo.getVote() == 1);
            likeCountView.setText(String.valueOf(jewelryInfo.getVote_num()));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.goods_item:
                openGoodsDetail();
                break;
            case R.id.tv_like:
                // Tapping the count is routed through the like button, so it takes the same login
                // check and vote or unvote path.
                this.likeButton.performClick();
                break;
            case R.id.tv_share:
                share();
                break;
            default:
                break;
        }
    }

    private void openGoodsDetail() {
        if (jewelryInfo != null) {
            GoodsDetailActivity.start(getContext(), jewelryInfo.getId(), jewelryInfo.getS_store_id());
        }
    }

    /**
     * On success the local count goes up by one, e.g. 5 becomes 6, instead of being reloaded; the
     * null check covers the item being cleared while the request was pending.
     */
    private void vote() {
        if (jewelryInfo != null) {
            voteRepository.voteGoods(jewelryInfo.getId(), new HttpCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    if (jewelryInfo == null) {
                        return;
                    }
                    int voteNum = jewelryInfo.getVote_num() + 1;
                    jewelryInfo.setVote_num(voteNum);
                    jewelryInfo.setVote(1);
                    likeCountView.setText(String.valueOf(voteNum));
                    voteChanged = true;
                }
            });
        }
    }

    /**
     * Mirrors vote: on success the count goes down by one, e.g. 6 becomes 5, and vote is set to 0.
     */
    private void unvote() {
        if (jewelryInfo != null) {
            voteRepository.deleteGoodsVote(jewelryInfo.getId(), new HttpCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    if (jewelryInfo == null) {
                        return;
                    }
                    int voteNum = jewelryInfo.getVote_num() - 1;
                    jewelryInfo.setVote_num(voteNum);
                    jewelryInfo.setVote(0);
                    likeCountView.setText(String.valueOf(voteNum));
                    voteChanged = true;
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling first keeps callbacks from touching the views after detach; a change already
        // made is still reported below.
        if (voteRepository != null) {
            voteRepository.cancelAll();
        }
        notifyVoteChanged();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        notifyVoteChanged();
    }

    /**
     * Posting only when voteChanged is set and then clearing it means repeated detach or
     * visibility calls report one change only once.
     */
    private void notifyVoteChanged() {
        if (voteChanged && jewelryInfo != null) {
            // 点赞状态有变化，通过事件通知列表刷新这条数据
            EventBus.getDefault().post(new RefreshListDataEvent(jewelryInfo));
            voteChanged = false;
        }
    }

    /**
     * Does nothing unless the context is a FragmentActivity, whose fragment manager shows the
     * dialog. Only cover, title and price are copied into the JewelryDetail. onShare fires right
     * after the dialog is shown; onShareDismissed fires later when it closes.
     */
    private void share() {
        Context context = getContext();
        if (context instanceof FragmentActivity && jewelryInfo != null) {
            JewelryDetail jewelryDetail = new JewelryDetail();
            jewelryDetail.setCover(jewelryInfo.getCover());
            jewelryDetail.setTitle(jewelryInfo.getTitle());
            jewelryDetail.setPrice(jewelryInfo.getPrice());
            FragmentActivity activity = (FragmentActivity) context;
            ShareQrDialog shareQrDialog = new ShareQrDialog();
            shareQrDialog.showWithJewelry(activity.getSupportFragmentManager(), "ShareDialog", jewelryDetail);
            // 监听下分享的dialog dismiss
            shareQrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onShareDismissed();
                    }
                }
            });
            if (listener != null) {
                listener.onShare();
            }
        }
    }

    /**
     * Callbacks around the share dialog, set through setOnPreviewDetailListener; either may be
     * absent.
     */
    public interface PreviewDetailListener {

        /**
         * 点击分享
         */
        void onShare();

        /**
         * 分享dialog dismiss
         */
        void onShareDismissed();
    }

    public void setOnPreviewDetailListener(PreviewDetailListener listener) {
        this.listener = listener;
    }
}
