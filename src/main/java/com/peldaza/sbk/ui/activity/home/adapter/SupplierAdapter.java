/*
 * Shows a supplier page. Row 0 is always a header with the supplier's avatar, name and note, and
 * every other row is a goods card that opens the goods detail screen on tap. The supplier comes
 * separately through setSupplier, which redraws the whole list; until then the header binds
 * nothing. onBindViewHolder picks its path by holder class, which follows the view type chosen
 * from the position.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.BO.SupplierDetail;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;

public class SupplierAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, JewelryInfo> {

    private SupplierDetail supplier;

    public SupplierAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position picks the type, so row 0 is a header whatever the list holds; content
        // rows then read getItem at the same, unshifted position.
        return position == 0 ? HeaderType.HEADER.ordinal() : HeaderType.CONTENT.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SupplierHeaderViewHolder) {
            ((SupplierHeaderViewHolder) holder).bind(supplier);
        } else {
            final SupplierViewHolder viewHolder = (SupplierViewHolder) holder;
            final JewelryInfo info = getItem(position);
            viewHolder.bind(info);
            // The listener captures this row's entry, so the tap opens the goods bound here, by
            // its id and store id.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.start(context, info.getId(), info.getS_store_id());
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HeaderType.HEADER.ordinal()) {
            final View view = LayoutInflater.from(context)
                    .inflate(R.layout.activity_smooth_good_suplier_header, parent, false);
            return new SupplierHeaderViewHolder(view);
        } else {
            final View view = LayoutInflater.from(context)
                    .inflate(R.layout.good_supplier_adapter, parent, false);
            return new SupplierViewHolder(view);
        }
    }

    /**
     * Redraws the header with the new supplier; passing null leaves the header showing whatever it
     * already had.
     */
    public void setSupplier(SupplierDetail supplier) {
        this.supplier = supplier;
        notifyDataSetChanged();
    }

    private static class SupplierViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView describe;
        TextView project;

        SupplierViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.tv_title);
            describe = itemView.findViewById(R.id.tv_describe);
            project = itemView.findViewById(R.id.tv_project);
        }

        void bind(JewelryInfo item) {
            ImageLoader.INSTANCE.setImage(image, item.getCover_c());
            title.setText(item.getTitle());
            final String shortDescribe = item.getShorts();
            // An empty short description clears the view's current text.
            if (!TextUtils.isEmpty(shortDescribe)) {
                describe.setText(shortDescribe);
            } else {
                describe.setText("");
            }
            project.setText(item.getCharitable_title());
        }
    }

    private static class SupplierHeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView name;
        TextView talk;

        SupplierHeaderViewHolder(View itemView) {
            super(itemView);
            avatar = ((ImageView) itemView.findViewById(R.id.buyer_portrait_img));
            name = ((TextView) itemView.findViewById(R.id.tv_name));
            ((TextView) itemView.findViewById(R.id.tv_resume)).setVisibility(View.GONE);
            talk = ((TextView) itemView.findViewById(R.id.tv_talk));
        }

        void bind(SupplierDetail supplier) {
            // With a null supplier the header views keep their current contents, which are blank
            // on the first bind.
            if (supplier != null) {
                ImageLoader.INSTANCE.setImage(avatar, supplier.getAvatar());
                name.setText(supplier.getS_name());
                talk.setText(supplier.getNote());
            }
        }
    }
}
