/*
 * Shows and drives a proxy-bid control: a single text view whose look reflects one of four
 * ProxyType states. A click opens ProxySettingDialog to enter a price, or shows a confirm box that
 * turns auto-bidding off. The dialog calls back into onConfirm2, which checks the price against
 * the ceiling from setAuctionHeightPrice and against a floor of the listener's start price plus
 * setBidIncrement. It then persists the price through SpHelper and moves to the open or closed
 * state. The open and closed transitions ask the ProxyStateListener first and apply only if it
 * agrees; the idle and failed transitions always apply and only inform it.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.dialog.InfoBoxDialog;
import com.peldaza.sbk.dialog.ProxySettingDialog;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ToastUtil;

public class ProxySettingLayout extends FrameLayout implements View.OnClickListener, ProxySettingDialog.PriceConfirmListener
{

    /**
     * Current state, changed only by the show*State methods after they restyle the text view, and
     * read by onClick to pick the action.
     */
    private ProxyType proxyType = ProxyType.IDLE;
    /**
     * Marker for an unset price; getProxyPrice treats any negative value as unset.
     */
    public static final int NO_PRICE = -1;

    /**
     * True only in PRICE_OPEN; PRICE_CLOSE is reached when a price is confirmed without
     * auto-bidding or when auto-bidding is switched off.
     */
    public boolean isAutoPriceEnabled()
    {
        return this.proxyType == ProxyType.PRICE_OPEN;
    }

    public enum ProxyType
    {
        IDLE, PRICE_OPEN, PRICE_CLOSE, PRICE_FAILED
    }

    private long proxyPrice = NO_PRICE;
    /**
     * Minimum raise above the listener's start price that onConfirm2 demands; stays 0 until
     * setBidIncrement is called.
     */
    private long bidIncrement = 0;
    private ProxyStateListener stateListener;
    private TextView proxyText;
    // 代理竞拍价格超过最大限额
    private long maxAllowedPrice = Long.MAX_VALUE;

    /**
     * Host callback: onProxyStateChanged can veto the open and closed transitions by returning
     * false, and getStartPrice supplies the floor for new prices.
     */
    public interface ProxyStateListener
    {
        boolean onProxyStateChanged(ProxyType proxyType);

        long getStartPrice();
    }

    public ProxySettingLayout(Context context)
    {
        this(context, null);
    }

    public ProxySettingLayout(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ProxySettingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Inflates into this frame and takes the text view that every state method restyles, so it
        // must exist before updateState runs.
        LayoutInflater.from(context).inflate(R.layout.proxy_setting_layout, this, true);
        proxyText = findViewById(R.id.tv_proxy);
        // Starts from the persisted price, which is NO_PRICE after a failed state has cleared it.
        proxyPrice = SpHelper.getProxyPrice();
        // No listener is set yet, so this only applies the idle look, with no callback.
        updateState(ProxyType.IDLE, true);
        setOnClickListener(this);
    }

    /**
     * isNotify matters only for PRICE_OPEN and PRICE_CLOSE: when false the look changes without
     * asking the listener, while IDLE and PRICE_FAILED always notify it.
     */
    public void updateState(ProxyType proxyType, boolean isNotify)
    {
        switch (proxyType)
        {
            case IDLE:
                showIdleState();
                break;
            case PRICE_OPEN:
                showAutoPriceState(isNotify);
                break;
            case PRICE_CLOSE:
                showPriceCloseState(isNotify);
                break;
            case PRICE_FAILED:
                showFailedState();
                break;
        }
    }

    private void showAutoPriceState(boolean isNotify)
    {
        // Defaults to applying the change, so with no listener or with isNotify false the state
        // switches unconditionally.
        boolean hasChange = true;
        if (stateListener != null && isNotify)
        {
            hasChange = stateListener.onProxyStateChanged(ProxyType.PRICE_OPEN);
        }
        // A false answer from the listener leaves both the look and proxyType as they were.
        if (hasChange)
        {
            proxyText.setGravity(Gravity.CENTER_VERTICAL);
            proxyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            proxyText.setMinWidth((int) getContext().getResources().getDimension(R.dimen.dim200));
            proxyText.setBackgroundResource(R.drawable.round_rectangle_green);
            proxyText.setTextColor(getResources().getColor(R.color.default_color_white));
            proxyText.setText(R.string.auto_proxy_price);
            proxyType = ProxyType.PRICE_OPEN;
        }
    }

    private void showPriceCloseState(boolean isNotify)
    {
        boolean hasChange = true;
        if (stateListener != null && isNotify)
        {
            hasChange = stateListener.onProxyStateChanged(ProxyType.PRICE_CLOSE);
        }
        if (hasChange)
        {
            proxyText.setGravity(Gravity.CENTER_VERTICAL);
            proxyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_setting_yellow, 0, 0, 0);
            proxyText.setMinWidth((int) getContext().getResources().getDimension(R.dimen.dim250));
            proxyText.setBackgroundResource(R.drawable.round_rectangle_white);
            proxyText.setTextColor(getResources().getColor(R.color.home_primary_yellow));
            proxyText.setText(R.string.proxy_price);
            proxyType = ProxyType.PRICE_CLOSE;
        }
    }

    /**
     * Always applies, then informs the listener after proxyType is set; the listener's return
     * value is ignored.
     */
    private void showIdleState()
    {
        proxyText.setGravity(Gravity.CENTER_VERTICAL);
        proxyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_setting_yellow, 0, 0, 0);
        proxyText.setMinWidth((int) getContext().getResources().getDimension(R.dimen.dim210));
        proxyText.setBackgroundResource(R.drawable.round_rectangle_white);
        proxyText.setTextColor(getResources().getColor(R.color.home_primary_yellow));
        proxyText.setText(R.string.set_proxy);
        proxyType = ProxyType.IDLE;
        if (stateListener != null)
        {
            stateListener.onProxyStateChanged(ProxyType.IDLE);
        }
    }

    private void showFailedState()
    {
        proxyText.setGravity(Gravity.CENTER_VERTICAL);
        proxyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_failed, 0, 0, 0);
        proxyText.setMinWidth((int) getContext().getResources().getDimension(R.dimen.dim410));
        proxyText.setBackgroundResource(R.drawable.round_rectangle_red);
        proxyText.setText(R.string.proxy_failed);
        proxyText.setTextColor(getResources().getColor(R.color.default_color_white));
        proxyType = ProxyType.PRICE_FAILED;
        // Clears the persisted price; the proxyPrice field is not touched here.
        SpHelper.saveProxyPrice(NO_PRICE);
        if (stateListener != null)
        {
            stateListener.onProxyStateChanged(ProxyType.PRICE_FAILED);
        }
    }

    public long getProxyPrice()
    {
        // A negative field falls back to storage: proxyPrice -1 returns whatever SpHelper holds,
        // while 5000 is returned as is.
        return proxyPrice < 0 ? SpHelper.getProxyPrice() : proxyPrice;
    }

    @Override
    public void onClick(View v)
    {
        // IDLE, PRICE_CLOSE and PRICE_FAILED all open the price dialog; only PRICE_OPEN asks to
        // switch auto-bidding off instead.
        switch (proxyType)
        {
            case IDLE:
                showProxyDialog();
                break;
            case PRICE_OPEN:
                // The confirm box is shown only when hosted by a BaseActivity; otherwise a click
                // in this state does nothing.
                if (getContext() instanceof BaseActivity)
                {
                    BaseActivity baseActivity = (BaseActivity) getContext();
                    new InfoBoxDialog.InfoBoxBuilder().setContent(getResources().getString(R.string.is_close_proxy_price)).setListener(new InfoBoxDialog.InfoBoxListener()
                    {
                        @Override
                        public void onConfirm()
                        {
                            showPriceCloseState(true);
                        }

                        @Override
                        public void onCancel()
                        {

                        }
                    }).build().showInfoBox(baseActivity.getSupportFragmentManager());
                }
                break;
            case PRICE_CLOSE:
                showProxyDialog();
                break;
            case PRICE_FAILED:
                showProxyDialog();
                break;
        }
    }

    private void showProxyDialog()
    {
        // Requires the context to be a FragmentActivity; this view is the dialog's
        // PriceConfirmListener, so the entered price arrives in onConfirm2.
        new ProxySettingDialog().showWithCallback(((FragmentActivity) getContext()).getSupportFragmentManager(), "proxySetDialog", this);
    }

    public void setAuctionHeightPrice(long price)
    {
        // Zero means no ceiling: 0 becomes Long.MAX_VALUE, which no price exceeds, while 80000
        // rejects 80001.
        maxAllowedPrice = price == 0 ? Long.MAX_VALUE : price;
    }

    public void setBidIncrement(long bidIncrement)
    {
        this.bidIncrement = bidIncrement;
    }

    @Override
    public boolean onConfirm2(long price, boolean autoPrice)
    {
        // Both checks run before anything is saved, so a rejected price leaves state and storage
        // unchanged and returns false to the dialog.
        if (price > maxAllowedPrice)
        {
            ToastUtil.showLongToast(getContext().getString(R.string.must_height_money, MoneyFormatter.formatCents(maxAllowedPrice)));
            return false;
        }
        // 价格要比最高竞拍鸡上最低的加价浮动高
        if (stateListener != null && price < stateListener.getStartPrice() + bidIncrement)
        {
            //代理竞价的价格不能低于当前的竞拍价格
            ToastUtil.showLongToast("设置的代理价格需要大于当前的最高出价。");
            return false;
        }
        // Reaching here means the price is within the ceiling and at least the start price plus
        // bidIncrement: start 10000 with increment 500 accepts 10500 but not 10499, and with no
        // listener only the ceiling applies.
        proxyPrice = price;
        // Persisted before the state change, so it stays saved even if the listener then vetoes
        // the transition.
        SpHelper.saveProxyPrice(price);
        if (autoPrice)
        {
            showAutoPriceState(true);
        } else
        {
            showPriceCloseState(true);
        }
        // Returns true even when the listener refused the new state, since only the price checks
        // decide the result.
        return true;

    }

    /**
     * Until this is set, no transition can be vetoed and no start-price floor applies.
     */
    public void setOnProxyStateChangeListener(ProxyStateListener stateListener)
    {
        this.stateListener = stateListener;
    }

}
