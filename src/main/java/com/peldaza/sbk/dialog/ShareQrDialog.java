/*
 * Shows a share card for a JewelryDetail, with its cover, title, whole-unit price and a QR code
 * for its QR URL, and shares a PNG snapshot of that card. showWithJewelry shows the dialog and
 * stores the detail, onStart binds the detail to the views or dismisses when there is none, and
 * onClick handles the share and close buttons. Both share paths save the card to a timestamped PNG
 * file and pass its path to WXShare.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.FileModel;
import com.peldaza.sbk.ui.base.BaseDialogFragment;
import com.peldaza.sbk.ui.widget.QRCodeImageView;
import com.peldaza.sbk.util.BitmapUtils;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ViewUtils;
import com.peldaza.sbk.wxapi.WXShare;

public class ShareQrDialog extends BaseDialogFragment implements View.OnClickListener {
    private QRCodeImageView qrCodeView;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView numText;
    private View contentView;
    private JewelryDetail jewelryDetail;

    @Override
    public void onDialogCreated(Dialog dialog) {
        contentView = dialog.findViewById(R.id.content_view);
        avatarImage = dialog.findViewById(R.id.avatar_img);
        nameText = dialog.findViewById(R.id.name_txt);
        numText = dialog.findViewById(R.id.num_txt);
        qrCodeView = dialog.findViewById(R.id.qr_img);
        // Giving the card its own click listener means taps on it are handled there and don't
        // reach root_view, which dismisses the dialog; such a tap matches no case in the switch.
        contentView.setOnClickListener(this);
        dialog.findViewById(R.id.root_view).setOnClickListener(this);
        dialog.findViewById(R.id.back_btn).setOnClickListener(this);
        dialog.findViewById(R.id.wx_rect).setOnClickListener(this);
        dialog.findViewById(R.id.friend_rect).setOnClickListener(this);
    }

    /**
     * show() only schedules the fragment transaction, so the detail assigned right after it is
     * still in place before onStart reads it.
     */
    public void showWithJewelry(FragmentManager fragmentManager, String tag, JewelryDetail jewelryDetail) {
        show(fragmentManager, tag);
        this.jewelryDetail = jewelryDetail;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_share;
    }

    @Override
    public void onClick(View v) {
        // The capture and the save run before the switch, for every clicked view, including the
        // close buttons.
        Bitmap bitmap = ViewUtils.captureView(contentView);
        // The file name is the current time in milliseconds followed by .png.
        String path = FileModel.getImageFilePath(System.currentTimeMillis() + ".png");
        BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG);
        switch (v.getId()) {
            case R.id.friend_rect:
                // The dialog is dismissed only when the share call returns true; if it returns
                // false, the dialog stays open.
                if (WXShare.getInstance().shareImageToFind(getContext(), path, WXShare.Type.normal)) {
                    dismiss();
                }
                break;
            case R.id.wx_rect:
                if (WXShare.getInstance().shareImageToFriend(getContext(), path, WXShare.Type.normal)) {
                    dismiss();
                }
                break;
            case R.id.root_view:
            case R.id.back_btn:
                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a detail, for example when the dialog was shown through plain show(), it closes
        // instead of binding.
        if (jewelryDetail == null) {
            dismiss();
            return;
        }
        String cover = jewelryDetail.getCover();
        String title = jewelryDetail.getTitle();
        String qrcodeUrl = jewelryDetail.getQrcode_url();
        ImageLoader.INSTANCE.setImage(avatarImage, cover);
        nameText.setText(title);
        // formatCentsInteger is used for the price here, while SellGoodsDialog uses formatCents.
        String priceText = MoneyFormatter.formatCentsInteger(jewelryDetail.getPrice());
        numText.setText(priceText);
        // post() waits until the view has been laid out, so the measured width is non-zero; the QR
        // code is then generated at the view's width.
        qrCodeView.post(() -> {
            int width = qrCodeView.getMeasuredWidth();
            qrCodeView.generateQrCode(qrcodeUrl, width, null);
        });
    }
}
