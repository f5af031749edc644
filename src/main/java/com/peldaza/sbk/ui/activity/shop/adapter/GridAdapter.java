/*
 * Shows ItemData titles as tappable grid cells whose isSelected flag sets the text color and
 * selected state. Binding stores the position of a selected row in selectedPosition. A click moves
 * the flag there to the clicked cell, rebinds all rows, and then always reports the position to a
 * BottomGridDialogFragment.OnGridItemClickListener. Every cell, including the last, can take the
 * selection.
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
import com.peldaza.sbk.ui.widget.dialog.BottomGridDialogFragment;

public class GridAdapter extends BaseRecyclerAdapter<GridAdapter.GridViewHolder, ItemData> {

    /**
     * -1 until a selected row has been bound; binding overwrites it but never resets it.
     */
    private int selectedPosition = -1;
    private BottomGridDialogFragment.OnGridItemClickListener listener;
    
    public GridAdapter(Context context) {
        super(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public @NonNull GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, final int position) {
        final ItemData item = getItem(position);
        int color = item.isSelected ? ContextCompat.getColor(context, R.color.dialog_validate_btn) : ContextCompat.getColor(context, R.color.default_color_black);
        holder.textView.setTextColor(color);
        holder.textView.setText(item.title);
        holder.textView.setSelected(item.isSelected);

        if (item.isSelected) {
            selectedPosition = position;
        }
        
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current selection skips the flag change and rebinding but still
                // notifies the listener.
                if (position != selectedPosition) {
                    // Guard avoids getItem(-1) when no selected row has been bound.
                    if (selectedPosition != -1) {
                        getItem(selectedPosition).isSelected = false;
                    }
                    item.isSelected = true;
                    // Rebinding redraws colors; the newly flagged cell sets selectedPosition, e.g.
                    // tapping cell 4 after cell 0 makes it 4.
                    notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Until set, taps still move the selection but notify no one.
     */
    public void setPickListener(BottomGridDialogFragment.OnGridItemClickListener l) {
        listener = l;
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.content_tv);
        }
    }
}
