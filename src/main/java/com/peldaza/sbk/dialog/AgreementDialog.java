/*
 * Shows a consent dialog that the user can leave only through its buttons. It reuses the
 * InfoBoxDialog layout, relabels the two buttons as agree and reject, and fills the content text
 * with a heading and a run of styled segments. Every segment after the heading gets the same pixel
 * size from dim32. The two bracketed segments are also coloured light blue and carry a clickable
 * span that opens the service agreement or privacy policy page in WebViewActivity. The movement
 * method is set last so taps on those spans reach their onClick.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;

public class AgreementDialog extends InfoBoxDialog {

    @Override
    public void onDialogCreated(Dialog dialog) {
        // The base setup runs first; everything below looks up views in the same dialog and
        // overrides their text.
        super.onDialogCreated(dialog);
        // setCanceledOnTouchOutside covers taps outside the window and setCancelable covers the
        // remaining cancel paths, so a button press is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView confirmTxt = dialog.findViewById(R.id.confirm_btn);
        confirmTxt.setText(R.string.i_agree);
        TextView cancelTxt = dialog.findViewById(R.id.cancel_btn);
        cancelTxt.setText(R.string.reject);
        TextView contentTxt = dialog.findViewById(R.id.content_txt);
        // The heading is appended as plain text, so it keeps the view's own text size instead of
        // the dim32 size used by the segments below.
        contentTxt.append("服务协议和隐私政策\n\n");
        SpannableString agreement1 = new SpannableString("请您务必谨慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：" +
                "为了向你提供拍卖、内容分享等服务，我们需要收集你的设备信息、操作日志等" +
                "个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。\n" +
                "你可阅读");
        // getDimensionPixelSize already converts the dimen to pixels, so the span is built with
        // dip=false to take that value as pixels.
        agreement1.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.dim32), false),
                0, agreement1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentTxt.append(agreement1);
        SpannableString agreement2 = new SpannableString("<<服务协议>>");
        // The clickable span covers the whole bracketed text, so a tap anywhere on it opens the
        // agreement page.
        agreement2.setSpan(new AgreementSpan(context), 0, agreement2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreement2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_blue)), 0, agreement2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreement2.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.dim32), false),
                0, agreement2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentTxt.append(agreement2);
        SpannableString and = new SpannableString("和");
        and.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.dim32), false),
                0, and.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentTxt.append(and);
        SpannableString agreement3 = new SpannableString("<<隐私政策>>");
        agreement3.setSpan(new PrivacySpan(context), 0, agreement3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreement3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_blue)), 0, agreement3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreement3.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.dim32), false),
                0, agreement3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentTxt.append(agreement3);
        SpannableString agreementeLast = new SpannableString("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        agreementeLast.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.dim32), false),
                0, agreementeLast.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentTxt.append(agreementeLast);
        // Without LinkMovementMethod the spans would draw in colour but ignore taps.
        contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Clickable span for the privacy policy segment; it keeps the context it was built with so it
     * can start the web page activity.
     */
    private static class PrivacySpan extends ClickableSpan {
        private Context context;

        public PrivacySpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Clearing the highlight colour stops the tapped text from keeping a tinted selection
            // background after the click.
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
            }
            // Opens the privacy policy URL from Api with the title shown on the web page.
            WebViewActivity.start(context, Api.H5_PRIVACY_URL, "隐私政策");
        }

        @Override
        public void updateDrawState(@NonNull TextPaint paint) {
            // The base call applies the link colour and underline, and the underline is then
            // switched off so only the colour marks the link.
            super.updateDrawState(paint);
            paint.setUnderlineText(false);
        }
    }

    /**
     * Same behaviour as PrivacySpan, but it opens the service agreement URL with its own title.
     */
    private static class AgreementSpan extends ClickableSpan {
        private Context context;

        public AgreementSpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
            }
            WebViewActivity.start(context, Api.H5_AGREEMENT_URL, "服务协议");
        }

        @Override
        public void updateDrawState(@NonNull TextPaint paint) {
            super.updateDrawState(paint);
            // Turned off after the base call so the base class doesn't bring the underline back.
            paint.setUnderlineText(false);
        }
    }
}
