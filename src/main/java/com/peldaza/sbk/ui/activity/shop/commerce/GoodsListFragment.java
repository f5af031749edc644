/*
 * Paged list of commerce goods, queried by a status derived from the tab label passed to
 * newInstance and by an optional keyword. createAdapter parses the arguments and also wires the
 * adapter's callbacks. Cancel, take-goods and delete each call the repository and refresh the list
 * on success, while share rewrites the item's store id and then opens the share helper. The list
 * is also refreshed each time the fragment becomes visible, and page changes are reported to the
 * OnTabChangeListener together with the tab label.
 */
package com.peldaza.sbk.ui.activity.shop.commerce;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.ui.activity.shop.CommerceGoodsListActivity;
import com.peldaza.sbk.ui.activity.shop.ShopRepository;
import com.peldaza.sbk.ui.activity.shop.ShopShareHelper;
import com.peldaza.sbk.ui.activity.shop.adapter.CommerceGoodsAdapter;
import com.peldaza.sbk.ui.base.BaseListFragment;
import com.peldaza.sbk.util.ToastUtil;

public class GoodsListFragment extends BaseListFragment<JewelryInfo, CommerceGoodsListActivity> {
    /**
     * Values sent as the status filter of getCommerceGoodsList for the commerce_goods_item_doing
     * and commerce_goods_item_cancel tabs.
     */
    public static final int STATUS_CANCELLED = 0;
    public static final int STATUS_DOING = 1;
    private static final String ARG_TYPE = "TYPE";
    private String type;
    private String keyword;
    private ShopRepository shopApi = new ShopRepository();
    private OnTabChangeListener listener;
    /**
     * Stays -1 when there are no arguments or when the label matches neither tab string, and is
     * then sent as is.
     */
    private int status = -1;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports each page change together with this tab's label so the host can tell which tab
        // moved; nothing is reported until setListener has been called.
        setPageListener(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int pageOffset) {
                if (listener != null) {
                    listener.onTabChanged(type, pageOffset);
                }
            }
        });
    }

    @Override
    protected void setVisible() {
        super.setVisible();
        // Calls refresh on every switch to visible, so actions done on another tab are reflected
        // when the user returns.
        refresh();
    }

    @Override
    public BaseRecyclerAdapter<? extends RecyclerView.ViewHolder, JewelryInfo> createAdapter() {
        // type and status are only assigned here, so loadPage and the page listener depend on the
        // adapter having been created first.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString(ARG_TYPE);
            if (getString(R.string.commerce_goods_item_doing).equals(type)) {
                status = STATUS_DOING;
            } else if (getString(R.string.commerce_goods_item_cancel).equals(type)) {
                status = STATUS_CANCELLED;
            }
        }
        CommerceGoodsAdapter adapter = new CommerceGoodsAdapter(getContext());
        adapter.setListener(new CommerceGoodsAdapter.CommerceGoodsListener() {
            // A click on the item body cancels the goods rather than opening it; on success the
            // list is refreshed so the row shows the new state.
            @Override
            public void onItemClicked(JewelryInfo info) {
                // cancel
                shopApi.cancelCommerceGoods(info.getId(), new HttpLoadCallback<JsonObject>(getContentLayout()) {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        ToastUtil.showToast("取消成功");
                        refresh();
                    }
                });
            }

            @Override
            public void onActionClicked(JewelryInfo info) {
                // 带货
                shopApi.takeGoods(info.getId(), new HttpLoadCallback<JsonObject>(getContentLayout()) {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        ToastUtil.showToast("带货成功");
                        refresh();
                    }
                });
            }

            @Override
            public void onShareClicked(JewelryInfo info) {
                String shopId = SpHelper.getMyShopInfo().getId();
                // Items with is_take_goods 0 keep their own store id; otherwise the current shop's
                // id is written into the list item itself. For example, with is_take_goods 1 and
                // shop id "12", the shared item carries store "12".
                info.setS_store_id(info.getIs_take_goods() == 0 ? info.getS_store_id() : shopId);
                ShopShareHelper.shareJewelry(getContext(), getChildFragmentManager(), info);
            }

            @Override
            public void onDeleteClicked(JewelryInfo info) {
                // 删除
                shopApi.deleteCommerceGoods(info.getId(), new HttpLoadCallback<JsonObject>(getContentLayout()) {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        ToastUtil.showToast("删除成功");
                        refresh();
                    }
                });
            }
        });
        return adapter;
    }

    public static GoodsListFragment newInstance(String type) {
        GoodsListFragment fragment = new GoodsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void loadPage(int pageOffset) {
        // An empty string is passed as the third filter; a keyword given through setKeyword
        // applies from the next page load.
        shopApi.getCommerceGoodsList(pageOffset, keyword, "", status, createLoadCallback());
    }

    public interface OnTabChangeListener {
        void onTabChanged(String type, int position);
    }
}
