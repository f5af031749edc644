/*
 * Bottom-anchored reply box that shows who is being replied to, limits the text length and passes
 * either the trimmed text or a close to a ReplyListener before dismissing itself. The target and
 * listener passed to showReply are read once the dialog is built.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.auction.ImageSizeConfig;
import com.peldaza.sbk.ui.base.BaseDialogFragment;
import com.peldaza.sbk.util.ScreenUtils;

/**
 * @desc ：回复dialog
 */
public class ReplyDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText replyInput;

    private ReplyListener callback;
    private String replyTarget;

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_reply;
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        dialog.findViewById(R.id.reply_dialog_close_tv).setOnClickListener(this);
        dialog.findViewById(R.id.reply_dialog_send_tv).setOnClickListener(this);
        replyInput = dialog.findViewById(R.id.reply_dialog_et);
        replyInput.setHint(this.getString(R.string.reply_to_nickname, replyTarget));
        replyInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ImageSizeConfig.getInstance().getIntValue())});
    }

    /**
     * The fields are assigned after show() returns; DialogFragment.show only commits a transaction
     * that runs later, so they are normally set by the time onDialogCreated builds the hint.
     */
    public void showReply(FragmentManager manager, String replyTarget, ReplyListener callback, String tag) {
        super.show(manager, tag);
        this.callback = callback;
        this.replyTarget = replyTarget;
    }

    @Override
    protected void adjustLayoutParams(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.PayDialogStyle;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before either button acts.
        ScreenUtils.hideSoftInput(replyInput, context);
        switch (v.getId()) {
            case R.id.reply_dialog_close_tv:
                if (callback != null) {
                    callback.onClose();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.reply_dialog_send_tv:
                if (callback != null) {
                    // The text is trimmed, so whitespace-only input arrives as an empty string;
                    // the dialog closes whether or not a listener is set, and
                    // dismissAllowingStateLoss lets that happen even after the host state is
                    // saved.
                    callback.onSend(replyInput.getText().toString().trim());
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * 回复按钮监听接口
     */
    public interface ReplyListener {

        void onSend(String content);

        void onClose();
    }
}
