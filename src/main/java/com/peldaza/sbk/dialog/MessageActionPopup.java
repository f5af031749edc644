/*
 * Shows a small popup with delete and ban actions for the item at a stored position. Each action
 * dismisses the popup and asks for confirmation in an AlertSheetDialog; only after the confirm
 * item is chosen is the position reported to ActionListener. Callers set the position, banned
 * state and listener, then call showAt. Confirmation needs the constructor context to be a
 * FragmentActivity, whose support fragment manager hosts the sheet; with any other context a tap
 * only closes the popup.
 */
package com.peldaza.sbk.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.peldaza.sbk.R;

/**
 * @desc ：消息处理 Popup
 */
public class MessageActionPopup implements View.OnClickListener {

    private PopupWindow popup;
    private ActionListener listener;
    /**
     * Stays -1 until setPosition is called and is passed unchanged to onDelete and onBan.
     */
    private int position = -1;
    private Context context;

    private TextView banView;
    /**
     * When true, tapping the ban row only closes the popup and no confirmation appears.
     */
    private boolean banned;

    public MessageActionPopup(Context context) {
        this.context = context;
        initPopup(context);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // The popup closes first in both branches, whatever the context type; the sheet's
                // cancel callback does nothing.
                popup.dismiss();
                if (context instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) context;
                    new AlertSheetDialog.AlertSheetBuilder().setFragmentManager(activity.getSupportFragmentManager())
                            .setTitle(context.getResources().getString(R.string.is_del_msg))
                            .setCancelText(context.getResources().getText(R.string.cancel))
                            .setItem(context.getResources().getString(R.string.confirm)).setListener(new AlertSheetDialog.AlertSheetListener() {

                        @Override
                        public void onItemSelected(int index) {
                            if (listener != null) {
                                listener.onDelete(position);
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
                }
                break;
            case R.id.tv_ban:
                popup.dismiss();
                // Already-banned items skip the confirmation, and setBanned(true) also removes
                // this row's click listener.
                if (context instanceof FragmentActivity && !banned) {
                    FragmentActivity activity = (FragmentActivity) context;
                    new AlertSheetDialog.AlertSheetBuilder().setFragmentManager(activity.getSupportFragmentManager())
                            .setTitle(context.getResources().getString(R.string.is_ban_msg))
                            .setCancelText(context.getResources().getText(R.string.cancel))
                            .setItem(context.getResources().getString(R.string.confirm)).setListener(new AlertSheetDialog.AlertSheetListener() {

                        @Override
                        public void onItemSelected(int index) {
                            if (listener != null) {
                                listener.onBan(position);
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
                }
                break;
        }
    }

    private void initPopup(Context context) {
        popup = new PopupWindow(context);
        View root = LayoutInflater.from(context).inflate(R.layout.msg_hint_item, null, false);
        TextView deleteView = (TextView) root.findViewById(R.id.tv_delete);
        banView = (TextView) root.findViewById(R.id.tv_ban);

        deleteView.setOnClickListener(this);
        banView.setOnClickListener(this);
        popup.setContentView(root);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        // An empty ColorDrawable gives the popup a transparent background, which PopupWindow needs
        // for outside touches to dismiss it on older platform versions.
        popup.setBackgroundDrawable(new ColorDrawable());
    }

    public void showAt(View anchor) {
        // getDimension returns pixels as a float, truncated here; the negative y offset lifts the
        // popup that far from its usual place below the anchor, e.g. a 100px dimension puts it
        // 100px higher.
        int svgA = (int) anchor.getContext().getResources().getDimension(R.dimen.dim100);
        popup.showAsDropDown(anchor, 0, -svgA, Gravity.CENTER_HORIZONTAL);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Only a true value changes the view: the row shows the banned text and stops handling clicks.
     * A later false clears the flag but leaves that text and the removed listener as they are.
     */
    public void setBanned(boolean banned) {
        this.banned = banned;
        if (banned) {
            banView.setText(R.string.has_ban);
            banView.setOnClickListener(null);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {

        boolean isBanAllowed();

        void onDelete(int i);

        void onBan(int i);
    }

}
