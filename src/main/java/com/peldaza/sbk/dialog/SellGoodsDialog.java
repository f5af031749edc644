/*
 * Shows one JewelryInfo item in a dialog anchored to the bottom of the screen: its cover with
 * rounded corners, title, price, commission amount and rate, and source store. The item and
 * listener come in through the constructor and cannot change afterwards. The close button
 * dismisses the dialog, and the confirm button passes the item to the listener. The dialog uses
 * the dialog_sell_goods layout, and adjustLayoutParams sets its gravity.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.base.BaseDialogFragment;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.MoneyFormatter;

public class SellGoodsDialog extends BaseDialogFragment {
    private final JewelryInfo jewelryInfo;
    /**
     * The listener may be null; the confirm button then does nothing.
     */
    private final OnSellGoodsListener sellListener;

    private ImageView closeButton;
    private TextView titleText;
    private ImageView coverImage;
    private TextView goodsNameText;
    private DollarTextView priceText;
    private DollarTextView commissionText;
    private TextView commissionRateText;
    private TextView fromStoreText;
    private Button confirmButton;

    /**
     * For the system's recreation only: without an item the dialog closes in onDialogCreated.
     */
    public SellGoodsDialog() {
        this(null, null);
    }

    public SellGoodsDialog(JewelryInfo jewelryInfo, OnSellGoodsListener sellListener) {
        this.jewelryInfo = jewelryInfo;
        this.sellListener = sellListener;
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        // The check comes before any view lookup, so an instance built without an item binds
        // nothing and closes straight away.
        if (jewelryInfo == null) {
            dismiss();
            return;
        }
        closeButton = dialog.findViewById(R.id.iv_close);
        titleText = dialog.findViewById(R.id.tv_title);
        coverImage = dialog.findViewById(R.id.iv_goods);
        goodsNameText = dialog.findViewById(R.id.tv_goods);
        priceText = dialog.findViewById(R.id.tv_money);
        commissionText = dialog.findViewById(R.id.tv_commission);
        commissionRateText = dialog.findViewById(R.id.tv_commission_rate);
        fromStoreText = dialog.findViewById(R.id.tv_goods_from);
        confirmButton = dialog.findViewById(R.id.btn_confirm);

        // The corner radius is a pixel value taken from dim12 and applied to the cover image.
        int radius = getResources().getDimensionPixelOffset(R.dimen.dim12);
        ImageLoader.INSTANCE.setRoundImage(coverImage, jewelryInfo.getCover(), radius);

        goodsNameText.setText(jewelryInfo.getTitle());

        // The price and the commission amount are both formatted with MoneyFormatter.formatCents.
        priceText.setText(MoneyFormatter.formatCents(jewelryInfo.getPrice()));
        commissionText.setText(MoneyFormatter.formatCents(jewelryInfo.getCommission_amount()));
        // The stored rate is a fraction and is scaled to a percentage, then joined with a double's
        // default text; for example, 0.05 becomes 5.0, shown as "5.0%".
        double percentage = jewelryInfo.getCommission_percentage() * 100.0;
        commissionRateText.setText(percentage + "%");

        fromStoreText.setText(jewelryInfo.getFrom_store());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the dialog here, so closing it after a sale is up to
                // the listener.
                if(sellListener != null) {
                    sellListener.onSellClick(jewelryInfo);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_sell_goods;
    }

    @Override
    protected void adjustLayoutParams(FrameLayout.LayoutParams params) {
        // Bottom gravity places the dialog's content at the bottom edge of the screen.
        params.gravity = Gravity.BOTTOM;
    }

    public interface OnSellGoodsListener {
        void onSellClick(JewelryInfo jewelryInfo);
    }
}
