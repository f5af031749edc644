/*
 * Builds a buyer page list: position 0 is a header showing the BuyerDetail given to
 * setBuyerDetail, and every later position is a charity project row taken from the adapter's
 * items. getItemViewType picks HEADER or CONTENT by position, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder binds by holder class. Tapping a project row opens
 * CharityHomeActivity for that project.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.BuyerCharityProject;
import com.peldaza.sbk.BO.BuyerDetail;
import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.activity.home.CharityHomeActivity;

public class CharityAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, BuyerCharityProject> {

    /**
     * Header data. It is null until setBuyerDetail runs, and bindBuyer reads it without a check,
     * so it must be set before the header row is bound.
     */
    private BuyerDetail buyerDetail;

    public CharityAdapter(Context context) {
        super(context);
    }

    public void setBuyerDetail(BuyerDetail buyerDetail) {
        this.buyerDetail = buyerDetail;
        // Rebinds every row so the header picks up the new buyer.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        HeaderType headerType = HeaderType.CONTENT;
        // Only position 0 is the header; positions 0, 1 and 2 give HEADER, CONTENT and CONTENT.
        if (position == 0) {
            headerType = HeaderType.HEADER;
        }
        return headerType.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class, which onCreateViewHolder chose from the view type.
        if (holder instanceof BuyerHeaderViewHolder) {
            ((BuyerHeaderViewHolder) holder).bindBuyer(buyerDetail);
        } else {
            CharityProjectViewHolder projectViewHolder = (CharityProjectViewHolder) holder;
            final BuyerCharityProject project = getItem(position);
            projectViewHolder.bindProject(project);
            // The listener is rebuilt on each bind so it captures the current project. The
            // JewelryInfo carries only the project's title and id, as its charitable fields.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JewelryInfo jewelryInfo = new JewelryInfo();
                    jewelryInfo.setCharitable_title(project.getTitle());
                    jewelryInfo.setCharitable_id(project.getId());
                    CharityHomeActivity.launchWithBuyerSupplier(context, jewelryInfo, false);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than HEADER gets the project layout.
        if (viewType == HeaderType.HEADER.ordinal()) {
            return new BuyerHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_smooth_buyer_header, parent, false));
        }
        return new CharityProjectViewHolder(LayoutInflater.from(context).inflate(R.layout.buyer_adapter, parent, false));
    }

    /**
     * Header holder for the buyer's portrait and name.
     */
    private static class BuyerHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView portraitView;
        TextView nameText;
        TextView resumeText;
        TextView talkText;

        BuyerHeaderViewHolder(View itemView) {
            super(itemView);
            portraitView = itemView.findViewById(R.id.buyer_portrait_img);
            nameText = itemView.findViewById(R.id.tv_name);
            resumeText = itemView.findViewById(R.id.tv_resume);
            talkText = itemView.findViewById(R.id.tv_talk);
        }

        void bindBuyer(BuyerDetail buyerDetail) {
            ImageLoader.INSTANCE.setImage(portraitView, buyerDetail.getAvatar());
            nameText.setText(buyerDetail.getNickname());
        }
    }

    private static class CharityProjectViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView shortsText;

        CharityProjectViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_name);
            shortsText = itemView.findViewById(R.id.tv_content);
        }

        void bindProject(BuyerCharityProject project) {
            titleText.setText(project.getTitle());
            shortsText.setText(project.getShorts());
        }
    }
}
