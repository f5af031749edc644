/*
 * Shows a horizontal strip of product pictures followed by one trailing cell that asks for a new
 * picture. Pictures come from the MediaInfo items held by BaseRecyclerAdapter. Each picture is
 * drawn with rounded corners through ImageLoader. Taps go to an optional AddGoodsPicListener: a
 * picture tap reports its position and the whole item list, and the trailing cell reports an add
 * request.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.activity.shop.adapter.AddGoodsPicAdapter;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;

public class GoodsDetailAdapter extends BaseRecyclerAdapter<GoodsDetailAdapter.GoodsDetailViewHolder, MediaInfo> {

    /**
     * Read when a click happens, not when a cell is bound, so setting it later still affects cells
     * that are already on screen; while it is null, taps do nothing.
     */
    private AddGoodsPicAdapter.AddGoodsPicListener listener;

    public GoodsDetailAdapter(Context context) {
        super(context);
    }

    // One extra cell at the end for the add-picture entry
    @Override
    public int getItemCount() {
        return super.getItemCount()+1;
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsDetailViewHolder holder, final int position) {
        MediaInfo data=getItem(position);
        // Only the last position is the add cell; with three pictures getItemCount() is 4, so
        // position 3 shows the camera group and positions 0 to 2 show pictures 0 to 2.
        if (position==getItemCount()-1){
            // Both branches set visibility on both views because holders are recycled; a holder
            // that last showed a picture can come back as the add cell.
            holder.cameraGroup.setVisibility(View.VISIBLE);
            holder.detailImage.setVisibility(View.GONE);
            holder.cameraGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onAddClicked();
                    }
                }
            });
        }else {
            holder.cameraGroup.setVisibility(View.GONE);
            holder.detailImage.setVisibility(View.VISIBLE);
            // Corner radius is the dim12 dimension converted to whole pixels.
            ImageLoader.INSTANCE.setRoundImage(holder.detailImage,data.getImageUrl(),
                    context.getResources().getDimensionPixelOffset(R.dimen.dim12));
            holder.detailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        // Sends the position captured at bind time together with the full picture
                        // list, so the receiver can open the tapped picture within the set.
                        listener.onPicClicked(position,getItems());
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public GoodsDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.shop_goods_detail_item,parent,false));
    }

    public void setListener(AddGoodsPicAdapter.AddGoodsPicListener listener) {
        this.listener = listener;
    }

    public static class GoodsDetailViewHolder extends RecyclerView.ViewHolder{

        private ImageView cameraImage;
        private TextView cameraText;
        private Group cameraGroup;
        private ImageView detailImage;

        public GoodsDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            cameraImage=itemView.findViewById(R.id.iv_camera);
            cameraText=itemView.findViewById(R.id.tv_camera);
            // A ConstraintLayout Group sets the visibility of every view it references at once, so
            // hiding it hides the camera icon and its text together.
            cameraGroup=itemView.findViewById(R.id.group_camera);
            detailImage=itemView.findViewById(R.id.iv_detail);
        }
    }
}
