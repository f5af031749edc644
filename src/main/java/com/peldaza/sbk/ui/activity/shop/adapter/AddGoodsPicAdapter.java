/*
 * Lays out square picture cells for goods media, up to five, with an add cell at the end while
 * fewer than five items are held. The constructor fixes one cell size from the screen width,
 * getItemCount adds the extra slot, and onBindViewHolder binds a null item as the add button and
 * any other item as a rounded image with an optional video badge. Taps go out through the
 * AddGoodsPicListener given to setListener: the add cell calls onAddClicked, and an image calls
 * onPicClicked with its position and the full item list.
 */
package com.peldaza.sbk.ui.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.ScreenUtils;

import java.util.List;

public class AddGoodsPicAdapter extends BaseRecyclerAdapter<AddGoodsPicAdapter.AddGoodsPicViewHolder, MediaInfo> {

    private final int itemSize;
    private AddGoodsPicListener listener;

    public AddGoodsPicAdapter(Context context) {
        super(context);
        // Screen width minus two dim58 and two dim14 offsets, split three ways with integer
        // division. For example, a 1080-px screen with offsets of 150 and 36 px gives (1080 - 300
        // - 72) / 3 = 236 px. The size is computed once per adapter.
        itemSize = (ScreenUtils.getDisplayMetrics(context).widthPixels
                - context.getResources().getDimensionPixelOffset(R.dimen.dim58) * 2
                - context.getResources().getDimensionPixelOffset(R.dimen.dim14) * 2)
                / 3;
    }

    // 最多显示5项，不足5项时末尾多一个添加按钮
    @Override
    public int getItemCount() {
        // With 5 or more items only the first five are shown and no add cell appears. With 3 items
        // the count is 4, and the fourth cell is the add cell.
        if (super.getItemCount() >= 5) {
            return 5;
        }
        return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull final AddGoodsPicViewHolder holder, final int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Forces each recycled cell square at itemSize. A view without layout params keeps its
        // inflated size.
        if (layoutParams != null) {
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            holder.itemView.setLayoutParams(layoutParams);
        }
        final MediaInfo info = getItem(position);
        // A null item is bound as the add cell. The extra slot counted by getItemCount sits just
        // past the stored items.
        if (info == null) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.imageContainer.setVisibility(View.GONE);
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so calling setListener after binding
                    // still takes effect.
                    if (listener != null) {
                        listener.onAddClicked();
                    }
                }
            });
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.VISIBLE);
            ImageLoader.INSTANCE.setRoundImage(
                    holder.goodsImage,
                    info.getImageUrl(),
                    context.getResources().getDimensionPixelOffset(R.dimen.dim12));
            holder.goodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position matches the index in getItems because the add cell always
                        // comes last.
                        listener.onPicClicked(position, AddGoodsPicAdapter.this.getItems());
                    }
                }
            });
            holder.videoIcon.setVisibility(info.isVideo() ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    @Override
    public AddGoodsPicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddGoodsPicViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_add_goods_pic, parent, false));
    }

    public void setListener(AddGoodsPicListener listener) {
        this.listener = listener;
    }

    public interface AddGoodsPicListener {
        void onAddClicked();

        void onPicClicked(int position, List<MediaInfo> pics);
    }

    public static class AddGoodsPicViewHolder extends RecyclerView.ViewHolder {
        FrameLayout addButton;
        ImageView goodsImage;
        FrameLayout imageContainer;
        ImageView videoIcon;

        public AddGoodsPicViewHolder(@NonNull View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.btn_add);
            goodsImage = itemView.findViewById(R.id.img_goods);
            imageContainer = itemView.findViewById(R.id.fl_img);
            videoIcon = itemView.findViewById(R.id.iv_video);
        }
    }
}
