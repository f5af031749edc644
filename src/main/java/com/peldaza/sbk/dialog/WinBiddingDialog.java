/*
 * Announces an auction winner with the winner's avatar and nickname, the item's title and cover,
 * and a line that names the item as jewelry or charity. The caller supplies the data through
 * setData before the dialog's views are built, since onDialogCreated reads it once. The dialog
 * cannot be dismissed by back press or outside touch. When showConfirm is set, only the confirm
 * button appears, and it places an auction order and then opens the order confirmation screen.
 * Otherwise only a cancel button appears, and it closes the dialog. Closing the dialog cancels any
 * pending order request.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.BO.websocket.UserMsg;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.activity.home.HomeRequest;
import com.peldaza.sbk.ui.activity.order.ConfirmOrderActivity;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.base.BaseDialogFragment;

import java.util.HashMap;

/**中拍弹窗
 */
public class WinBiddingDialog extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Order requests go through this instance so onDismiss can cancel all of them at once.
     */
    private HomeRequest orderRepository = new HomeRequest();
    /**
     * Picks which of the two buttons is visible; exactly one is shown.
     */
    private boolean showConfirm;
    private JewelryDetail jewelry;
    private UserMsg.FromUser winner;

    @Override
    public void onDialogCreated(Dialog dialog) {
        // Back press and outside touch cannot close this dialog, so it closes only through the
        // buttons or a successful order.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(this);
        ImageView avatarImg = dialog.findViewById(R.id.avatar_img);
        TextView titleTxt = dialog.findViewById(R.id.title_txt);
        TextView desTxt = dialog.findViewById(R.id.des_txt);
        ImageView contentImg = dialog.findViewById(R.id.content_img);
        View cancelTxt = dialog.findViewById(R.id.cancel_btn);
        View confirmTxt = dialog.findViewById(R.id.confirm_btn);
        TextView nameTxt = dialog.findViewById(R.id.tv_name);

        confirmTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);

        // Each block below checks its data for null, so missing jewelry or winner simply leaves
        // those views at their layout defaults.
        if (jewelry != null) {
            nameTxt.setText(jewelry.getTitle());
        }

        if (showConfirm) {
            cancelTxt.setVisibility(View.GONE);
            confirmTxt.setVisibility(View.VISIBLE);
        } else {
            cancelTxt.setVisibility(View.VISIBLE);
            confirmTxt.setVisibility(View.GONE);
        }

        if (winner != null) {
            String name = winner.getNickname();
            ImageLoader.INSTANCE.setImage(avatarImg, winner.getAvatar());
            titleTxt.setText(getString(R.string.dialog_win_bidding_title_format, name));

            if (jewelry != null) {
                String charityCommodity = getString(R.string.charity_commodity);
                // A nature of "0" selects the jewelry label; any other value, including null,
                // selects the charity label.
                desTxt.setText(getString(R.string.function_win_describe, name,
                        TextUtils.equals(jewelry.getNature(), "0") ? getString(R.string.jewelry_commodity) : charityCommodity));
                ImageLoader.INSTANCE.setImage(contentImg, jewelry.getCover());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                buildDialog();
                break;
        }
    }

    /**
     * Does nothing without an item, or when the host activity is not a BaseActivity, because the
     * callback needs that activity's content layout.
     */
    private void buildDialog() {
        if (jewelry == null)
            return;
        if (!(getActivity() instanceof BaseActivity))
            return;
        BaseActivity activity = (BaseActivity) getActivity();
        orderRepository.auctionOrder(jewelry.getId(), new HttpLoadCallback<HashMap<String, String>>(activity.getContentLayout()) {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                // The server's response map must carry the new order's id under "id"; that id is
                // passed to the confirmation screen with the flag set to true.
                String orderId = result.get("id");
                ConfirmOrderActivity.start(getContext(), orderId, true);
                // The dialog stays open while the request runs, and it closes only after the order
                // succeeds.
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels the outstanding auctionOrder call, so its success callback does not run after
        // the dialog has gone.
        orderRepository.cancelAll();
    }

    /**
     * Must be called before the dialog is shown; values set after onDialogCreated has run do not
     * update the views.
     */
    public void setData(boolean showConfirm, JewelryDetail jewelryDetail, UserMsg.FromUser winner) {
        this.showConfirm = showConfirm;
        this.jewelry = jewelryDetail;
        this.winner = winner;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_win_bidding;
    }
}
