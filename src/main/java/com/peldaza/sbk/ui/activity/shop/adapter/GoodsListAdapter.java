/*
 * Lists a shop's JewelryInfo goods with cover, title, price, counters and product code, and picks
 * which status label and action buttons each row shows from its numeric status. A row tap opens
 * the goods detail screen, while the share, sold-out, up, close and edit buttons forward the item,
 * and for some the bound position, to a GoodsActionListener. Each status branch sets the
 * visibility of all six status-dependent views, so a recycled holder never keeps the previous
 * item's buttons. disableEdit and the listener are set from outside and read at bind or click
 * time.
 */
package com.peldaza.sbk.ui.activity.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.MoneyFormatter;

public class GoodsListAdapter extends BaseRecyclerAdapter<GoodsListAdapter.GoodsViewHolder, JewelryInfo> {

    /**
     * Every button handler checks it for null, so taps on buttons do nothing until
     * setActionListener is called.
     */
    private GoodsActionListener actionListener;

    /**
     * Read only while binding a status 25 row, so changing it affects rows bound afterwards.
     */
    private boolean disableEdit = false;

    public GoodsListAdapter(Context context) {
        super(context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
        final JewelryInfo jewelry = getItem(position);
        // Cover is drawn with rounded corners using the dim12 dimension as radius.
        ImageLoader.INSTANCE.setRoundImage(holder.coverView, jewelry.getCover_url(), context.getResources().getDimensionPixelSize(R.dimen.dim12));
        holder.titleView.setText(jewelry.getTitle());
        // Price goes through formatCentsInteger, not the formatCents used by the other adapters
        // here.
        holder.priceView.setText(MoneyFormatter.formatCentsInteger(jewelry.getPrice()));

        holder.collectNumView.setText("收藏:" + jewelry.getCollect_num());
        holder.watchNumView.setText("浏览:" + jewelry.getScan_num());
        holder.codeView.setText("商品编码:" + jewelry.getCommodity_code());

        // Detail opens with the goods id and its s_store_id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.start(context, jewelry.getId(), jewelry.getS_store_id());
            }
        });
        // Password views show only when is_open_pwd is exactly 1; any other value hides them.
        holder.pwdGroup.setVisibility(jewelry.getIs_open_pwd() == 1 ? View.VISIBLE : View.GONE);

        // Three branches: 25; anything except 20, 15 and 16; and those three.
        int status = jewelry.getStatus();
        if (status == 25) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText("出售中");
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.soldOutButton.setVisibility(View.VISIBLE);

            holder.editButton.setVisibility(View.GONE);
            holder.closeButton.setVisibility(View.GONE);

            // Up control is hidden for the first row and whenever editing is disabled; with
            // disableEdit false, row 0 is GONE and row 3 is VISIBLE.
            holder.upLayout.setVisibility(position == 0 || disableEdit ? View.GONE : View.VISIBLE);

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onShareClick(jewelry);
                    }
                }
            });

            holder.soldOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // position is the one captured at bind time, not re-read at click time.
                        actionListener.onSoldOutClick(jewelry, position);
                    }
                }
            });

            holder.upLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onUpClick(position, jewelry);
                    }
                }
            });
        } else if (status != 20 && status != 15 && status != 16) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(jewelry.getStatus_text());
            holder.upLayout.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.GONE);
            holder.soldOutButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
            // Only these four statuses get a close button; others in this branch have no action
            // button.
            if (status == 30 || status == 35 || status == 39 || status == 40) {
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onCloseClick(position, jewelry);
                        }
                    }
                });
            } else {
                holder.closeButton.setVisibility(View.GONE);
            }
        } else {
            holder.upLayout.setVisibility(View.GONE);
            holder.closeButton.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.GONE);
            holder.soldOutButton.setVisibility(View.GONE);
            if (status == 20) {
                holder.statusView.setText("审核中");
                holder.statusView.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.GONE);
            } else {
                if (status == 16) {
                    holder.statusView.setText("被驳回");
                    holder.statusView.setVisibility(View.VISIBLE);
                } else {
                    holder.statusView.setVisibility(View.GONE);
                }
                holder.editButton.setVisibility(View.VISIBLE);
            }

            // Attached for all three statuses, though for status 20 the button is hidden and
            // cannot be tapped.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onEditClick(jewelry);
                    }
                }
            });
        }
    }


    @Override
    public @NonNull GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.shop_goods_list_item, parent, false));
    }

    public void setActionListener(GoodsActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Does not notify the adapter; callers must refresh the list to apply it to rows already
     * shown.
     */
    public void setDisableEdit(boolean disableEdit) {
        this.disableEdit = disableEdit;
    }

    /**
     * Looks up each child view once per inflated row so binding avoids repeated findViewById
     * calls.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {

        private TextView statusView;
        private ImageView coverView;
        private TextView titleView;
        private DollarTextView priceView;
        private TextView collectNumView;
        private TextView watchNumView;
        private TextView codeView;
        private LinearLayoutCompat operateLayout;
        private Button shareButton;
        private Button soldOutButton;
        private Button editButton;
        private FrameLayout upLayout;
        private Group pwdGroup;
        private Button closeButton;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            codeView = itemView.findViewById(R.id.tv_goods_code);
            statusView = itemView.findViewById(R.id.tv_goods_status);
            coverView = itemView.findViewById(R.id.iv_goods);
            titleView = itemView.findViewById(R.id.tv_goods);
            watchNumView = itemView.findViewById(R.id.tv_watch_num);
            collectNumView = itemView.findViewById(R.id.tv_collect_num);
            priceView = itemView.findViewById(R.id.tv_money);
            operateLayout = itemView.findViewById(R.id.ll_operate);
            shareButton = itemView.findViewById(R.id.btn_share);
            soldOutButton = itemView.findViewById(R.id.btn_sold_out);
            editButton = itemView.findViewById(R.id.btn_edit);
            upLayout = itemView.findViewById(R.id.fl_up);
            pwdGroup = itemView.findViewById(R.id.group_pwd);
            closeButton = itemView.findViewById(R.id.btn_close);
        }
    }

    /**
     * Callbacks receive the bound JewelryInfo, plus the row position for sold-out, up and close.
     */
    public interface GoodsActionListener {

        void onPrimaryAction(int position, JewelryInfo jewelryInfo);

        void onEditClick(JewelryInfo jewelryInfo);

        void onSoldOutClick(JewelryInfo jewelryInfo, int position);

        void onUpClick(int position, JewelryInfo jewelryInfo);

        void onShareClick(JewelryInfo jewelryInfo);

        void onCloseClick(int position, JewelryInfo jewelryInfo);

        void onRefresh2();
    }
}
