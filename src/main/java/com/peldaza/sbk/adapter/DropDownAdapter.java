/*
 * Drives a single-choice drop-down list in which each row shows a title and a check mark for the
 * item flagged as checked. A tap flags only the tapped row and rebinds all rows so the mark moves.
 * It then passes the chosen item to the listener.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.GoodListDropDown;

public class DropDownAdapter extends BaseRecyclerAdapter<DropDownAdapter.DropDownViewHolder,
        GoodListDropDown> {

    public interface OnDropDownSelectListener {
        void onItemSelected(GoodListDropDown item);
    }

    /**
     * Optional; when it is unset, taps still move the check mark.
     */
    private OnDropDownSelectListener listener;

    public DropDownAdapter(Context context) {
        super(context);
    }

    public void setOnItemSelectedListener(OnDropDownSelectListener listener) {
        this.listener = listener;
    }

    @Override @NonNull
    public DropDownViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DropDownViewHolder(LayoutInflater.from(context).inflate(
                R.layout.goods_list_pop_window_layout_adapter,
                parent, false
        ));
    }

    @Override public void onBindViewHolder(@NonNull DropDownViewHolder holder, final int position) {
        holder.labelView.setText(getItem(position).getTitle());
        // The check view is set both ways, since recycled rows keep the earlier state.
        if (getItem(position).isChecked()) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; every row's flag is rewritten, so
                // exactly one item ends up checked.
                if (!getItems().isEmpty()) {
                    for (int i = 0; i < getItems().size(); i++) {
                        if (i == position) {
                            getItems().get(i).setChecked(true);
                        } else {
                            getItems().get(i).setChecked(false);
                        }
                    }
                    // Rebinding happens before the listener runs, so the listener sees the updated
                    // flags.
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onItemSelected(getItem(position));
                    }
                }
            }
        });
    }

    class DropDownViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView checkView;
        TextView labelView;

        public DropDownViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.goods_list_content_rl);
            checkView = (ImageView) itemView.findViewById(R.id.goods_list_adapter_img);
            labelView = (TextView) itemView.findViewById(R.id.goods_list_adapter_value_tv);
        }
    }
}
