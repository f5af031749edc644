/*
 * Shows charities as a single-choice list. Tapping a row clears every selected flag, sets the
 * tapped one, tells the listener and rebinds all rows, so only the chosen row uses the pressed
 * colors. getSelectedItem reports the flagged item and falls back to the first row when none is
 * flagged.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.CharityInfo;

public class CharityAdapter extends
        BaseRecyclerAdapter<CharityAdapter.CharityViewHolder, CharityInfo> {

    private OnCharitySelectedListener listener;

    public CharityAdapter(Context context, OnCharitySelectedListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override @NonNull
    public CharityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_sponsor_item,
                parent,
                false
        );
        return new CharityViewHolder(itemView);
    }

    @Override public void onBindViewHolder(@NonNull final CharityViewHolder holder, int position) {
        holder.bind(getItem(position));
        // The position is read at tap time from the holder, since the bind-time position can be
        // stale after data changes; NO_POSITION means the row is gone and the tap is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    selectItem(position);
                }
            }
        });
    }

    /**
     * Needs a set list and an in-range position, as the loop and setSelected dereference both. The
     * listener is called before the rebind.
     */
    public void selectItem(int position) {
        for (CharityInfo info : getItems()) {
            info.setSelected(false);
        }
        final CharityInfo charityInfo = getItem(position);
        charityInfo.setSelected(true);
        if (listener != null) {
            listener.onCharitySelected(charityInfo, position);
        }
        notifyDataSetChanged();
    }

    public CharityInfo getSelectedItem() {
        if (getItems() == null) {
            return null;
        }
        for (CharityInfo info : getItems()) {
            if (info.isSelected()) {
                return info;
            }
        }
        // With nothing flagged, the first row counts as selected; an empty list yields null
        // through getItem.
        return getItem(0);
    }

    public final class CharityViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        public CharityViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.sponsor_name_txt);
        }

        void bind(CharityInfo info) {
            Resources resources = itemView.getContext().getResources();
            nameView.setText(info.getTitle());
            // Selected rows get black text on the pressed shape, others the default text color on
            // the normal shape; both are set each bind because holders are recycled.
            nameView.setTextColor(resources.getColor(info.isSelected() ? R.color.text_black_color :
                    R.color.default_color_white_65));
            nameView.setBackground(resources.getDrawable(info.isSelected() ? R.drawable
                    .shape_sponsor_item_press : R.drawable.shape_sponsor_item));
        }
    }

    public interface OnCharitySelectedListener {
        void onCharitySelected(CharityInfo target, int position);
    }
}
