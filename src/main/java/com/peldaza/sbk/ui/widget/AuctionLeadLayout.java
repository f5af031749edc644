/*
 * Shows the current leading bid of an auction as a ConstraintLayout that inflates its own
 * children, fills them from a price message and an item detail in bindLead, and switches between a
 * compact and an expanded arrangement through showAnimation and hideAnimation. bindLead sets the
 * avatar, the name, the formatted price and a reserve-price badge, then stores the message for
 * getPriceData. Both animations move the same children between fixed dimension positions while
 * driving this view's own layout height, so the view must already have layout params when either
 * is called.
 */
package com.peldaza.sbk.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.BO.websocket.SetPriceData;
import com.peldaza.sbk.BO.websocket.UserMsg;
import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.ui.widget.others.DollarTextView;

public class AuctionLeadLayout extends ConstraintLayout {
    /**
     * Duration in milliseconds of both animations; it is static, so changing it affects every
     * instance, but only for animations started afterwards.
     */
    public static long animDuration = 500;
    private ImageView reservePriceView;
    private AvatarImageView avatarView;
    private TextView leadView;
    private DollarTextView moneyView;
    private TextView nameView;
    /**
     * Last message passed to bindLead, stored even when binding was skipped, so getPriceData can
     * return null or a message that was never shown.
     */
    private UserMsg<SetPriceData> priceData;

    public AuctionLeadLayout(Context context) {
        this(context, null);
    }

    public AuctionLeadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuctionLeadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates with attachToRoot true, so the layout's children become children of this view
        // and the findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.auction_lead_full_item, this, true);
        reservePriceView = findViewById(R.id.iv_reserve_price);
        avatarView = findViewById(R.id.img_lead);
        leadView = findViewById(R.id.tv_lead);
        moneyView = findViewById(R.id.tv_money);
        nameView = findViewById(R.id.tv_name);
        setMinHeight((int) getResources().getDimension(R.dimen.dim220));
    }

    public void bindLead(UserMsg<SetPriceData> priceData,JewelryDetail detail) {
        // If either argument is null the message is still stored but no view is touched, so the
        // previous bid stays on screen.
        if (priceData == null || detail == null) {
            this.priceData = priceData;
            return;
        }
        UserMsg.FromUser fromUser = priceData.getFrom_user();
        SetPriceData setPriceData = priceData.getData();
        ImageLoader.INSTANCE.setImage(avatarView, fromUser.getAvatar());
        nameView.setText(fromUser.getNickname());

        long now_price = setPriceData.getNow_price();

        //价格过大处理
        if (now_price > 100000000) {
            // Prices above 100000000 switch the price text to the smaller dim46 size; both
            // branches set a size, so a later smaller price restores dim70.
            moneyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.dim46));
        } else {
            moneyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.dim70));
        }
        moneyView.setText(MoneyFormatter.formatCentsInteger(setPriceData.getNow_price()));

        long exciting_price = detail.getExciting_price();//保留价
        long exciting_price_begin = detail.getExciting_price_begin();//保留价起始价

        // Badge rule, with exciting_price 1000 and exciting_price_begin 800: now_price 500 gives
        // reserve_price_low, 900 gives reserve_price_equal, and 1000 or more gives
        // reserve_price_max; a reserve of 0 or less hides the badge.
        if (exciting_price > 0){
            reservePriceView.setVisibility(VISIBLE);
            if (now_price < exciting_price) {
                if (now_price >= exciting_price_begin) {
                    reservePriceView.setBackgroundResource(R.drawable.reserve_price_equal);
                } else {
                    reservePriceView.setBackgroundResource(R.drawable.reserve_price_low);
                }
            } else {
                reservePriceView.setBackgroundResource(R.drawable.reserve_price_max);
            }
        }else {
            reservePriceView.setVisibility(GONE);
        }
        this.priceData = priceData;
    }

    /**
     * Expands to the large arrangement. The avatar fades and scales in from nothing, the name
     * jumps to dim34/dim36 and slides to dim226/dim134, and the price and lead texts slide from
     * wherever they are now, all together with the height growth.
     */
    public void showAnimation() {
        AnimatorSet set = new AnimatorSet();
        Resources res = getResources();
        // Height goes from dim130 to dim222. Each frame writes the value into this view's layout
        // params and reapplies them, which requests a new layout, so getLayoutParams must not
        // return null.
        ValueAnimator heightAnimator = ValueAnimator.ofInt((int) getResources().getDimension(R.dimen.dim130), (int) getResources().getDimension(R.dimen.dim222));
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = height;
                setLayoutParams(params);
            }
        });

        // Start values from getX, getY and avatarView.getRight are read now, at call time, so the
        // price and lead texts move from their current spot; the price's target X sits dim34 to
        // the right of the avatar's right edge.
        set.playTogether(
                ObjectAnimator.ofFloat(avatarView, "alpha", 0, 1),
                ObjectAnimator.ofFloat(avatarView, "scaleX", 0, 1),
                ObjectAnimator.ofFloat(avatarView, "scaleY", 0, 1),
                ObjectAnimator.ofFloat(nameView, "X", res.getDimension(R.dimen.dim34), res.getDimension(R.dimen.dim226)),
                ObjectAnimator.ofFloat(nameView, "Y", res.getDimension(R.dimen.dim36), res.getDimension(R.dimen.dim134)),
                ObjectAnimator.ofFloat(moneyView, "X", moneyView.getX(), avatarView.getRight() + res.getDimension(R.dimen.dim34)),
                ObjectAnimator.ofFloat(moneyView, "scaleX", 0.8f, 1),
                ObjectAnimator.ofFloat(moneyView, "scaleY", 0.8f, 1),
                ObjectAnimator.ofFloat(moneyView, "Y", moneyView.getY(), res.getDimension(R.dimen.dim6)),
                ObjectAnimator.ofFloat(leadView, "X", leadView.getX(), res.getDimension(R.dimen.dim144)),
                ObjectAnimator.ofFloat(leadView, "Y", leadView.getY(),  res.getDimension(R.dimen.dim32)),
                heightAnimator
        );
        // AnimatorSet.setDuration applies this duration to every child animator in the set.
        set.setDuration(animDuration);
        set.start();
    }

    /**
     * Collapses back: the avatar fades and scales out, the name and lead texts slide to fixed
     * positions, the price shrinks to 0.8 scale, and the height drops from dim222 to dim130.
     */
    public void hideAnimation() {
        AnimatorSet set = new AnimatorSet();
        Resources res = getResources();
        // Read before the animation starts and used as the price text's target X, so the price
        // ends one text-width from the left edge; a text not yet measured gives 0.
        int measuredWidth = moneyView.getMeasuredWidth();
        ValueAnimator heightAnimator = ValueAnimator.ofInt((int) getResources().getDimension(R.dimen.dim222), (int) getResources().getDimension(R.dimen.dim130));
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = height;
                setLayoutParams(params);
            }
        });

        set.playTogether(
                ObjectAnimator.ofFloat(avatarView, "alpha", 1, 0),
                ObjectAnimator.ofFloat(avatarView, "scaleX", 1, 0),
                ObjectAnimator.ofFloat(avatarView, "scaleY", 1, 0),
                ObjectAnimator.ofFloat(nameView, "X", nameView.getX(), res.getDimension(R.dimen.dim130)),
                ObjectAnimator.ofFloat(nameView, "Y", nameView.getY(), res.getDimension(R.dimen.dim44)),
                ObjectAnimator.ofFloat(moneyView, "X", moneyView.getX(), measuredWidth),
                ObjectAnimator.ofFloat(moneyView, "scaleX", 1, 0.8f),
                ObjectAnimator.ofFloat(moneyView, "scaleY", 1, 0.8f),
                ObjectAnimator.ofFloat(moneyView, "Y", moneyView.getY(), res.getDimension(R.dimen.dim6)),
                ObjectAnimator.ofFloat(leadView, "X", leadView.getX(), res.getDimension(R.dimen.dim34)),
                ObjectAnimator.ofFloat(leadView, "Y", leadView.getY(), getResources().getDimension(R.dimen.dim47)),
                heightAnimator
        );
        set.setDuration(animDuration);
        set.start();
    }

    /**
     * Lets callers act on the price text directly; its text and size are overwritten on the next
     * bindLead that has both arguments.
     */
    public DollarTextView getMoneyView() {
        return moneyView;
    }

    public UserMsg<SetPriceData> getPriceData() {
        return priceData;
    }

    /**
     * The lead text is set only here; bindLead never changes it.
     */
    public void setLeadText(CharSequence text){
        leadView.setText(text);
    }

}
