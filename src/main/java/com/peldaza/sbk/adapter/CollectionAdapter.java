/*
 * Binds saved goods into cards with a cover, a title, a price formatted from cents by
 * MoneyFormatter, a charity badge and an optional delete button. Tapping a card opens
 * GoodsDetailActivity for that item and its store. Tapping delete only reports the item id to the
 * TextActionListener. removeById and markVoted change the local list by id and rebind.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.MoneyFormatter;

import java.util.List;

public class CollectionAdapter extends
        BaseRecyclerAdapter<CollectionAdapter.CollectionViewHolder, JewelryInfo> {

    /**
     * Delete buttons show by default; the two-argument constructor can hide them.
     */
    private boolean deleteEnabled = true;
    private TextActionListener actionListener;

    public CollectionAdapter(Context context) {
        super(context);
    }

    public CollectionAdapter(Context context, boolean deleteEnabled) {
        super(context);
        this.deleteEnabled = deleteEnabled;
    }

    @Override @NonNull
    public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CollectionViewHolder(LayoutInflater.from(context).inflate(
                R.layout.user_collection_adapter,
                parent, false
        ));
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionViewHolder holder, int position) {
        final JewelryInfo item = getItem(position);

        // img_url_error is passed to ImageLoader along with the cover URL, for use when the cover
        // can't be shown.
        ImageLoader.INSTANCE.setImage(holder.coverView, item.getCover_c(),
                R.drawable.img_url_error);
        holder.titleView.setText(item.getTitle());
        holder.priceView.setText(MoneyFormatter.formatCents(item.getPrice()));
        // Only a nature of exactly "1" hides the charity badge; null or any other value shows it.
        if (item.getNature() != null && item.getNature().equals("1")) {
            holder.charityView.setVisibility(View.GONE);
        } else {
            holder.charityView.setVisibility(View.VISIBLE);
        }
        // Visibility is set on every bind because recycled holders keep the previous row's state.
        holder.deleteView.setVisibility(deleteEnabled ? View.VISIBLE : View.GONE);
        // The click is wired even when the button is hidden; a GONE view receives no taps.
        bindDeleteClick(holder.deleteView, item);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item captured at bind time, so the tap opens the row that was shown.
                GoodsDetailActivity.start(context, item.getId(), item.getS_store_id());
            }
        });
    }

    public void setActionListener(TextActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The listener is read when tapped, so one set after binding still receives the id.
     */
    private void bindDeleteClick(View container, final JewelryInfo item) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onSecondAction(item.getId());
                }
            }
        });
    }

    /**
     * Removes items whose id equals the given id, then rebinds the whole list. The list must
     * already be set and each item must have a non-null id.
     */
    public void removeById(String id) {
        List<JewelryInfo> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            JewelryInfo item = items.get(i);
            if (item.getId().equals(id)) {
                items.remove(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets vote_num to 1 on the first item with that id and stops; a rebind happens even when
     * nothing matched.
     */
    public void markVoted(String id) {
        List<JewelryInfo> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            JewelryInfo item = items.get(i);
            if (item.getId().equals(id)) {
                item.setVote_num(1);
                break;
            }
        }
        notifyDataSetChanged();
    }

    private void setImageSize(ImageView view, boolean isGoodShow) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (isGoodShow) {
            params.width = (int) context.getResources().getDimension(R.dimen.dim58);
            params.height = (int) context.getResources().getDimension(R.dimen.dim49);
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Holds the views found once per inflated row, so binding doesn't repeat the lookups.
     */
    class CollectionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView coverView;
        ImageView charityView;
        TextView titleView;
        DollarTextView priceView;
        FrameLayout deleteView;

        public CollectionViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.collect_grid_container_rl);
            coverView = (ImageView) itemView.findViewById(R.id.user_collect_adapter_img);
            charityView = (ImageView) itemView.findViewById(R.id.user_collect_charity_img);
            titleView = (TextView) itemView.findViewById(R.id.user_collect_adapter_title_tv);
            priceView = (DollarTextView) itemView.findViewById(R.id.user_collect_adapter_dollar_tv);
            deleteView = (FrameLayout) itemView.findViewById(R.id.user_collect_adapter_delete_img);
        }
    }
}
