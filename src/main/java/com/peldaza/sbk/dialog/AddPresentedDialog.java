/*
 * Shows a two-button dialog and forwards each button press to an AddListener together with the
 * dialog itself, so the listener decides what happens next, including whether to dismiss. The
 * dialog never closes itself on either button, and with no listener set a press does nothing.
 */
package com.peldaza.sbk.dialog;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.BaseDialogFragment;

public class AddPresentedDialog extends BaseDialogFragment implements
        View.OnClickListener {

    private AddListener listener;

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_presented;
    }

    /**
     * The listener is stored after show() returns; DialogFragment.show only commits a transaction,
     * and the listener is read only when a button is clicked.
     */
    public void showWithListener(FragmentManager manager, String tag, AddListener listener) {
        super.show(manager, tag);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                if (listener != null) {
                    listener.onCancelClicked(this);
                }
                break;
            case R.id.add_btn:
                if (listener != null) {
                    listener.onAddClicked(this);
                }
                break;
        }
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(this);
        dialog.findViewById(R.id.add_btn).setOnClickListener(this);
    }

    public interface AddListener {

        void onCancelClicked(AddPresentedDialog self);

        void onAddClicked(AddPresentedDialog self);
    }
}
