/*
 * Shows ItemData titles as tappable text rows, where the row's isSelected flag picks its text
 * color and selected state. Binding records the position of a selected row in selectedPosition. A
 * click clears the flag at that recorded position, sets it on the clicked row and rebinds every
 * row, then reports the position and item id to the listener. The click logic depends on the flags
 * and selectedPosition staying in step.
 */
package com.peldaza.sbk.ui.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.mvp.model.ItemData;

public class DurationAdapter extends BaseRecyclerAdapter<DurationAdapter.DurationViewHolder, ItemData> {

    /**
     * -1 until a selected row has been bound; later it is only overwritten by binding, never reset
     * to -1.
     */
    private int selectedPosition = -1;
    private DurationListener listener;

    public DurationAdapter(Context context) {
        super(context);
    }

    /**
     * Reflects binding, so it stays -1 while no selected row has been bound yet.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public @NonNull DurationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DurationViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_duration, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DurationViewHolder holder, final int position) {
        final ItemData item = getItem(position);
        int color = item.isSelected ? ContextCompat.getColor(context, R.color.dialog_validate_btn) : ContextCompat.getColor(context, R.color.gray_666666);
        holder.textView.setTextColor(color);
        holder.textView.setText(item.title);
        holder.textView.setSelected(item.isSelected);

        // Example: with row 2 flagged, binding row 2 sets selectedPosition to 2.
        if (item.isSelected) {
            selectedPosition = position;
        }

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last item never takes the selection, but the listener is still notified
                if (position != getItemCount() - 1 && position != selectedPosition) {
                    // Guarded because getItem(-1) would fail when no selected row was ever bound.
                    if (selectedPosition != -1) {
                        getItem(selectedPosition).isSelected = false;
                    }
                    item.isSelected = true;
                    // Rebinding redraws every color and lets the newly flagged row update
                    // selectedPosition: with row 1 selected, tapping row 3 clears row 1, flags row
                    // 3, and binding sets 3.
                    notifyDataSetChanged();
                }
                if (listener != null) {
                    // Runs for every tap, including an already selected row; id comes from the
                    // bound item.
                    listener.onDurationSelected(position, item.id);
                }
            }
        });
    }

    public void setDurationListener(DurationListener durationListener) {
        listener = durationListener;
    }

    static class DurationViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public DurationViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.content_tv);
        }
    }

    public interface DurationListener {
        void onDurationSelected(int position, String id);
    }
}
