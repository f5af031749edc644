/*
 * Login prompt whose confirm and validate buttons forward taps to a LoginListener. Each callback
 * receives this dialog, so the listener decides when to dismiss it; neither button dismisses on
 * its own. The listener is handed in through showLogin and stored after show() is called.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.BaseDialogFragment;

public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {
    private LoginListener listener;

    @Override
    public void onDialogCreated(Dialog dialog) {
        View confirm = dialog.findViewById(R.id.confirm_btn);
        View validate = dialog.findViewById(R.id.validate_btn);
        confirm.setOnClickListener(this);
        validate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps are told apart by view id; a tap with no listener set does nothing.
        switch (view.getId()) {
            case R.id.confirm_btn:
                if (listener != null) {
                    listener.onConfirm(LoginDialog.this);
                }
                break;
            case R.id.validate_btn:
                if (listener != null) {
                    listener.onValidate(LoginDialog.this);
                }
                break;
        }
    }

    public void showLogin(FragmentManager fragmentManager, String tag, LoginListener listener) {
        super.show(fragmentManager, tag);
        this.listener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_login;
    }

    public interface LoginListener {
        void onValidate(LoginDialog dialog);

        void onConfirm(LoginDialog dialog);

    }
}
