/*
 * Binds a list of bank cards into swipeable rows and turns taps into callbacks on an
 * OnBankActionListener. Each row shows a logo, a name and a short name, plus a check mark when the
 * item is flagged selected. A status label and an update button also appear whenever is_open is
 * not "1". A row tap (open cards only), the delete button and the update button each look up the
 * holder's current adapter position at click time and pass that item and position to the listener.
 * The adapter itself changes the data only by clearing selection flags.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.BankInfo;
import com.peldaza.sbk.ui.widget.others.SwipeMenuLayout;

import java.util.List;

public class BankCardAdapter extends BaseRecyclerAdapter<BankCardAdapter.BankViewHolder, BankInfo> {

    /**
     * May be null; every callback path checks it before calling.
     */
    private OnBankActionListener listener;

    /**
     * Each callback receives the item and its adapter position as they stand at the moment of the
     * click.
     */
    public interface OnBankActionListener {
        void onBankSelected(BankInfo bankInfo, int position);

        void onBankUpdate(BankInfo bankInfo, int position);

        void onBankDelete(BankInfo bankInfo, int position);

        void onBankVerify(BankInfo bankInfo, int position);
    }

    public BankCardAdapter(Context context, OnBankActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final BankViewHolder holder, int position) {
        BankInfo info = getItem(position);
        holder.bind(info);
        // Listeners are rebuilt on every bind and capture the holder, not the bind-time position,
        // so they still find the right item after rows are inserted or removed above.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time; NO_POSITION means the row is being removed
                // or its data changed and is not yet laid out, so the click is dropped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                BankInfo bankInfo = getItem(position);
                // Only cards whose is_open equals "1" are selectable; taps on other rows do
                // nothing.
                if (TextUtils.equals(bankInfo.getIs_open(), String.valueOf(1))) {
                    // Clears the flag on every item but sets it on none and issues no notify; the
                    // clicked card is only handed to onBankSelected.
                    for (BankInfo info : getItems()) {
                        info.setSelected(false);
                    }
                    if (null != listener) {
                        listener.onBankSelected(bankInfo, position);
                    }
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete path leaves the swipe menu open, unlike the two update paths below.
                List<BankInfo> items = getItems();
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                BankInfo info = items.get(position);
                if (null != listener) {
                    listener.onBankDelete(info, position);
                }
            }
        });

        // Open cards hide the update button; for the rest, card type "2" gets the verify label and
        // onBankVerify, and any other type gets the modify label and onBankUpdate.
        if (TextUtils.equals(info.getIs_open(), String.valueOf(1))) {
            holder.updateButton.setVisibility(View.GONE);
        } else {
            holder.updateButton.setVisibility(View.VISIBLE);
            if ("2".equals(info.getCardType())) {
                holder.updateButton.setText(context.getString(R.string.verify));
                holder.updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the revealed swipe menu before reporting, so the row is back in
                        // its resting state when the listener acts.
                        holder.swipeMenu.closeMenu();
                        List<BankInfo> items = getItems();
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        BankInfo info = items.get(position);
                        if (null != listener) {
                            listener.onBankVerify(info, position);
                        }
                    }
                });
            } else {
                holder.updateButton.setText(context.getString(R.string.modify));
                holder.updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.swipeMenu.closeMenu();
                        List<BankInfo> items = getItems();
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        BankInfo info = items.get(position);
                        if (null != listener) {
                            listener.onBankUpdate(info, position);
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public BankViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int layoutRes) {
        // The view type is ignored; every row inflates the same bank item layout.
        View view =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_bank_item, viewGroup, false);
        return new BankViewHolder(view);
    }

    final static class BankViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final ImageView logoView;
        private final TextView bankNameView;
        private final TextView bankTailView;
        private final View deleteButton;
        private final View checkView;
        private final TextView updateButton;
        private final TextView stateView;
        private final SwipeMenuLayout swipeMenu;

        public BankViewHolder(View itemView) {
            super(itemView);
            // rootView is looked up by id rather than taken as itemView, so row taps are caught on
            // that inner view.
            rootView = itemView.findViewById(R.id.bank_item_view);
            logoView = itemView.findViewById(R.id.logo_img);
            bankNameView = itemView.findViewById(R.id.bank_name);
            bankTailView = itemView.findViewById(R.id.bank_tail);
            checkView = itemView.findViewById(R.id.check_img);
            deleteButton = itemView.findViewById(R.id.delete_btn);
            updateButton = itemView.findViewById(R.id.update_btn);
            stateView = itemView.findViewById(R.id.tv_bank_state);
            swipeMenu = itemView.findViewById(R.id.swipe_menu_layout);
        }

        private void bind(BankInfo bankInfo) {
            String logo = bankInfo.getBankIco();
            String bankName = bankInfo.getBankName();
            String bankTail = bankInfo.getShortName();
            ImageLoader.INSTANCE.setImage(logoView, logo);
            bankNameView.setText(bankName);
            bankTailView.setText(bankTail);
            // The check mark follows the item's selected flag, which a row tap clears on every
            // item.
            checkView.setVisibility(bankInfo.isSelected() ? View.VISIBLE : View.GONE);

            // The status label shows exactly when the update button is shown, that is when is_open
            // is anything other than "1".
            stateView.setVisibility(TextUtils.equals(bankInfo.getIs_open(), String.valueOf(1)) ?
                    View.GONE : View.VISIBLE);
        }
    }
}
