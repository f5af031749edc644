/*
 * Dialog showing a title bar and a web page loaded into the com.tencent.smtt.sdk WebView.
 * showWebPage shows the fragment and then stores the title and URL. onDialogCreated reads them to
 * set the title and start loading. The dialog closes from the close button, the view_top area, an
 * outside tap or the back key.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.BaseDialogFragment;
import com.tencent.smtt.sdk.WebView;

/**
 * 用于显示Web页面的Dialog。
 */

public class WebViewDialog extends BaseDialogFragment {
    private String url;
    private String title;

    public void showWebPage(FragmentManager fragmentManager, String url, String title, String tag) {
        // The fields are assigned after show(), which commits a transaction that runs later, so
        // onDialogCreated sees them.
        super.show(fragmentManager, tag);
        this.title = title;
        this.url = url;
    }

    @Override
    public void onDialogCreated(final Dialog dialog) {
        TextView titleText = dialog.findViewById(R.id.tv_title);
        titleText.setText(title);
        WebView webView = dialog.findViewById(R.id.web_view);
        webView.loadUrl(url);

        ImageView close = dialog.findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A tap on the view_top area closes the dialog just like the close button.
        View topView = dialog.findViewById(R.id.view_top);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Enables closing by an outside tap and by the back key for this dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    @Override
    protected void adjustLayoutParams(FrameLayout.LayoutParams placeHolderParams) {
        // Centers the content in the placeholder.
        placeHolderParams.gravity = Gravity.CENTER;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.PayDialogStyle;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.h5_dialog_layout;
    }
}
