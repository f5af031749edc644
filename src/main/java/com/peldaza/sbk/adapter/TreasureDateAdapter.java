/*
 * Shows a saved-goods list grouped under date headers, using one flat list of TreasureItemInfo.
 * Each item's own viewType marks it as a date header, a middle row or the last row of its group.
 * Item rows have a swipe-to-delete action, a find-similar link and a tap that opens the goods
 * detail page. The last row of a group gets rounded backgrounds and loses its divider. The
 * listType given to the constructor decides whether delete is shown and which id is reported to
 * the TreasureDeleteListener.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.FilterKeyValue;
import com.peldaza.sbk.mvp.model.TreasureItemInfo;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.activity.main.GoodsListActivity;
import com.peldaza.sbk.ui.widget.ImageAppendTextView;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.ui.widget.others.SwipeMenuLayout;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;

import java.util.ArrayList;

public class TreasureDateAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, TreasureItemInfo> {

    // 0 and 1 show the delete button: 0 deletes by goods id, 1 by record id; others hide it
    private int listType;
    /**
     * Optional; when null, tapping delete does nothing.
     */
    private TreasureDeleteListener deleteListener;
    /**
     * These values must match what TreasureItemInfo.getViewType returns, because getItemViewType
     * compares against them directly.
     */
    public static final int TYPE_DATE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_ITEM_LAST = 2;
    private Drawable topDrawable;
    private Drawable bottomDrawable;
    private int sumColor;

    public TreasureDateAdapter(Context context, int listType) {
        super(context);
        this.listType = listType;
        // The last row of a group uses a white background rounded at the bottom on the swipe
        // layout and a rounded shape on the delete button; middle rows use plain colours instead.
        bottomDrawable = context.getResources().getDrawable(R.drawable.shape_rect_bottom_radius_white);
        topDrawable = context.getResources().getDrawable(R.drawable.shape_rect_top_bottom_radius);
        sumColor = context.getResources().getColor(R.color.user_order_sum);
    }

    @Override
    public int getItemViewType(int position) {
        // Any viewType other than 0 or 1 is treated as the last row; for example, an item with
        // viewType 5 is bound as TYPE_ITEM_LAST.
        if (getItems().get(position).getViewType() == TYPE_DATE_HEADER)
            return TYPE_DATE_HEADER;
        else if (getItems().get(position).getViewType() == TYPE_ITEM)
            return TYPE_ITEM;
        else
            return TYPE_ITEM_LAST;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // TYPE_ITEM and TYPE_ITEM_LAST both create a TreasureItemViewHolder, so this type check
        // separates item rows from date headers, which show the item's date through
        // formatDayLabel.
        if (holder instanceof TreasureItemViewHolder) {
            TreasureItemViewHolder contentViewHolder = (TreasureItemViewHolder) holder;
            TreasureItemInfo data = getItem(position);
            ImageLoader.INSTANCE.setImage(contentViewHolder.rightImage,data.getTreasureData().getCover());
            contentViewHolder.appendTitleText.setTitleAndLabel(data.getTreasureData().getTitle(), data.getTreasureData().getLabel());
            // The price is stored in cents and shown as a whole number through formatCentsInteger.
            contentViewHolder.priceText.setText(MoneyFormatter.formatCentsInteger(data.getTreasureData().getPrice()));

            // Both branches set the background and the divider because holders are recycled;
            // without the else branch, a middle row could keep the rounded look of a row that was
            // last in its group.
            if (data.getViewType() == TYPE_ITEM_LAST) {
                //最后一条
                contentViewHolder.swipeMenuLayout.setBackground(bottomDrawable);
                contentViewHolder.deleteText.setBackground(topDrawable);
                contentViewHolder.bottomLine.setVisibility(View.GONE);
            } else {
                contentViewHolder.swipeMenuLayout.setBackgroundColor(Color.WHITE);
                contentViewHolder.deleteText.setBackgroundColor(sumColor);
                contentViewHolder.bottomLine.setVisibility(View.VISIBLE);
            }

            JewelryInfo.AuctionState dataAuctionState = data.getTreasureData().getAuctionState();

            // Any auction state other than AUCTION_NO shows its describe text; for AUCTION_NO the
            // label is hidden.
            if (dataAuctionState != JewelryInfo.AuctionState.AUCTION_NO) {
                contentViewHolder.auctionTimeText.setVisibility(View.VISIBLE);
                contentViewHolder.auctionTimeText.setText(dataAuctionState.getDescribe());
            } else {
                contentViewHolder.auctionTimeText.setVisibility(View.GONE);
            }

            // Types 0 and 1 both show the delete action and differ only in the id sent on delete;
            // any other type hides it.
            if (listType == 0)
                contentViewHolder.deleteText.setVisibility(View.VISIBLE);
            else if (listType == 1)
                contentViewHolder.deleteText.setVisibility(View.VISIBLE);
            else
                contentViewHolder.deleteText.setVisibility(View.GONE);

            ((TreasureItemViewHolder) holder).similarText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods list screen is opened with two filters, goods_id for the current
                    // item and filter set to similarity, under the seek_similar title.
                    ArrayList<FilterKeyValue> filterList = new ArrayList<>();
                    filterList.add(new FilterKeyValue("goods_id", getItem(position).getTreasureData().getGoods_id()));
                    filterList.add(new FilterKeyValue("filter", "similarity"));
                    GoodsListActivity.start(context, 0, context.getResources().getString(R.string.seek_similar), true, filterList);
                }
            });

            contentViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for this row's goods id and passes an empty string
                    // as the last argument.
                    GoodsDetailActivity.start(context, getItem(position).getTreasureData().getGoods_id(), "");
                }
            });

            contentViewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With listType 0 the goods id is sent, with listType 1 the record id is sent,
                    // and any other type sends nothing. The position sent is the one captured at
                    // bind time.
                    if (deleteListener != null) {
                        if (listType == 0)
                            deleteListener.onDeleteItem(getItem(position).getTreasureData().getGoods_id(), position);
                        else if (listType == 1)
                            deleteListener.onDeleteItem(getItem(position).getTreasureData().getId(), position);
                    }
                }
            });

        } else {
            ((TreasureDateViewHolder) holder).dateText.setText(DateUtil.formatDayLabel(getItems().get(position).getDate()));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only TYPE_DATE_HEADER gets the header layout; both item types share one row layout and
        // differ only in how they are bound.
        if (viewType == TYPE_DATE_HEADER) {
            return new TreasureDateViewHolder(LayoutInflater.from(context).inflate(R.layout.treasure_date_adapter_header, parent, false));
        } else
            return new TreasureItemViewHolder(LayoutInflater.from(context).inflate(R.layout.treasure_date_below_middle_adapter, parent, false));
    }

    static class TreasureDateViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;

        TreasureDateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.treasure_date_item_tv);
        }
    }

    /**
     * Holds the swipe layout, whose background changes for the last row in a group, along with the
     * row content, cover image, title, price, find-similar and delete actions, divider and auction
     * label.
     */
    static class TreasureItemViewHolder extends RecyclerView.ViewHolder {

        SwipeMenuLayout swipeMenuLayout;
        RelativeLayout contentLayout;
        ImageView rightImage;
        ImageAppendTextView appendTitleText;
        DollarTextView priceText;
        TextView similarText, deleteText;
        View bottomLine;
        TextView auctionTimeText;

        TreasureItemViewHolder(View itemView) {
            super(itemView);
            swipeMenuLayout = itemView.findViewById(R.id.treasure_adapter_swipe_menu_layout);
            contentLayout = itemView.findViewById(R.id.treasure_item_content_tv);
            rightImage = itemView.findViewById(R.id.treasure_adapter_right_img);
            appendTitleText = itemView.findViewById(R.id.treasure_adapter_img_append_text_tv);
            priceText = itemView.findViewById(R.id.treasure_adapter_dollar_tv);
            similarText = itemView.findViewById(R.id.treasure_adapter_similar_tv);
            bottomLine = itemView.findViewById(R.id.treasure_adapter_bottom_line);
            deleteText = itemView.findViewById(R.id.swipe_del_tv);
            auctionTimeText = itemView.findViewById(R.id.tv_auction_time);
        }
    }

    /**
     * Receives either a goods id or a record id, depending on listType, together with the adapter
     * position of the row.
     */
    public interface TreasureDeleteListener {
        void onDeleteItem(String id, int position);
    }

    /**
     * Read when delete is tapped, so it may be set before or after the rows are bound.
     */
    public void setDeleteListener(TreasureDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
