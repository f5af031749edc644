/*
 * Shows an AlertDialog with one masked text field and cancel and confirm buttons, and hands a
 * non-empty entry to a registered listener. Each show call builds a fresh dialog and input, opens
 * the keyboard when the dialog appears and hides it on dismissal. Confirm and the keyboard's done
 * action both go through submit. dismiss and submit use the dialog from the latest show, so show
 * must run first.
 */
package com.peldaza.sbk.ui.widget.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.peldaza.sbk.R;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.ToastUtil;

public class PasswordEnterDialog implements View.OnClickListener {

    private static final String TAG = "EnterDialog";

    private AlertDialog dialog;

    private EditText passwordInput;

    private OnPasswordConfirmListener listener;

    public void show(final Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_enter, null, false);

        passwordInput = contentView.findViewById(R.id.et);

        /**
         * 设置输入框可以自由获取焦点
         */
        passwordInput.setFocusable(true);
        passwordInput.setFocusableInTouchMode(true);

        // Masks the typed characters on screen, while getText still returns the real text.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action submits; returning false leaves other actions to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });

        TextView cancelBtn = contentView.findViewById(R.id.cancel_btn);
        TextView confirmBtn = contentView.findViewById(R.id.confirm_btn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        dialog = new AlertDialog.Builder(context)
                .setView(contentView)
                .create();

        // Runs on every dismissal, whether from cancel, from submit or from back navigation.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                passwordInput.clearFocus();
                // 关闭输入法
                if (ScreenUtils.isActivityAvailable((Activity) context)) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard is raised only once the dialog is showing, so the input is attached
                // to a visible window.
                ScreenUtils.showKeyboard(passwordInput, context);
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        String password = passwordInput.getText().toString();
        // An empty entry keeps the dialog open and shows a toast instead.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast("请输入口令");
            return;
        }
        // The dialog is dismissed before the listener is notified.
        dialog.dismiss();

        if (listener != null) {
            listener.onConfirm(password);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setListener(OnPasswordConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnPasswordConfirmListener {
        void onConfirm(String password);
    }
}
