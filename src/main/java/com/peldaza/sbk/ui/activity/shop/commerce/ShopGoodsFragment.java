/*
 * Shows a shop's goods as a paged list from ShopRepository.getShopGoodsList, using the page size
 * from the argument and an optional keyword. GoodsListAdapter reports row actions back through
 * GoodsActionListener. Editing opens AddGoodsActivity and sharing goes to ShopShareHelper. Closing
 * a good reloads the list, taking one down removes its row, and pinning one moves its row to the
 * top without a reload. onShelfOnly reaches the adapter as its disable-edit flag only when the
 * adapter is created.
 */
package com.peldaza.sbk.ui.activity.shop.commerce;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.dialog.InfoBoxDialog;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.ui.activity.shop.AddGoodsActivity;
import com.peldaza.sbk.ui.activity.shop.ShopGoodsActivity;
import com.peldaza.sbk.ui.activity.shop.ShopRepository;
import com.peldaza.sbk.ui.activity.shop.ShopShareHelper;
import com.peldaza.sbk.ui.activity.shop.adapter.GoodsListAdapter;
import com.peldaza.sbk.ui.base.BaseListFragment;
import com.peldaza.sbk.util.ToastUtil;

import java.util.List;

public class ShopGoodsFragment extends BaseListFragment<JewelryInfo, ShopGoodsActivity> implements GoodsListAdapter.GoodsActionListener {
    private final ShopRepository repository = new ShopRepository();
    private GoodsListAdapter goodsListAdapter;
    private String keyword;
    /**
     * Items requested per page; onViewCreated replaces it from the ARG_TYPE argument, using 25
     * when that is absent.
     */
    private int pageSize = 25;
    private boolean onShelfOnly = false;
    public static final String ARG_TYPE = "TYPE";
    public static final int DEFAULT_PAGE_SIZE = 25;
    public static final int SMALL_PAGE_SIZE = 20;
    public static final int LARGE_PAGE_SIZE = 40;

    /**
     * The page size is stored under the ARG_TYPE key.
     */
    public static ShopGoodsFragment newInstance(int pageSize) {
        ShopGoodsFragment fragment = new ShopGoodsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, pageSize);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Applies from the next loadPage; no reload starts here.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onCloseClick(int position, JewelryInfo data) {
        repository.closeGoods(data.getId(), new HttpLoadCallback<JsonObject>(getContentLayout()) {
            @Override
            public void onSuccess(JsonObject data) {
                ToastUtil.showLongToast("关闭成功!");
                // Reloads the whole list through refresh() rather than editing the closed row.
                refresh();
            }
        });
    }

    @Override
    public void loadPage(int page) {
        repository.getShopGoodsList(page, pageSize, keyword, createLoadCallback());
    }

    @Override
    public void onPrimaryAction(int position, JewelryInfo goods) {

    }

    @Override
    public void onRefresh2() {
        InfoBoxDialog dialog = new InfoBoxDialog.InfoBoxBuilder()
                .setContent("宝贝正在审核中，撤回可重新编辑，确定撤回吗?")
                .setConfirmText("撤回")
                .setListener(new InfoBoxDialog.InfoBoxListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {

                    }
                })
                .build();
        dialog.showInfoBox(getChildFragmentManager());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read before super.onViewCreated so that pageSize is set before the parent's setup
            // runs.
            pageSize = arguments.getInt(ARG_TYPE, DEFAULT_PAGE_SIZE);
        }
        super.onViewCreated(view, savedInstanceState);

        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.linear_decoration_30));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public BaseRecyclerAdapter<? extends RecyclerView.ViewHolder, JewelryInfo> createAdapter() {
        goodsListAdapter = new GoodsListAdapter(getContext());
        goodsListAdapter.setActionListener(this);
        // The flag is read only here, so setOnShelfOnly has to be called before the adapter is
        // created to have any effect.
        goodsListAdapter.setDisableEdit(onShelfOnly);
        return goodsListAdapter;
    }

    public boolean isOnShelfOnly() {
        return onShelfOnly;
    }

    @Override
    public void onEditClick(JewelryInfo data) {
        AddGoodsActivity.start(getContext(), data.getId());
    }

    @Override
    public void onShareClick(JewelryInfo data) {
        ShopShareHelper.shareJewelry(
                getContext(),
                getChildFragmentManager(),
                data);
    }

    public void setOnShelfOnly(boolean onShelfOnly) {
        this.onShelfOnly = onShelfOnly;
    }

    @Override
    public void onSoldOutClick(JewelryInfo data, final int pos) {
        repository.takeDownGoods(data.getId(), new HttpLoadCallback<JsonObject>(getContentLayout()) {
            @Override
            public void onFailure(String errorMsg) {
                // After the parent's failure handling, also shows the server message as a long
                // toast.
                super.onFailure(errorMsg);
                ToastUtil.showLongToast(errorMsg);
            }

            @Override
            public void onSuccess(JsonObject data) {
                ToastUtil.showLongToast("商品下架成功!");
                // Removes the row at pos locally without reloading.
                goodsListAdapter.removeItem(pos);
            }
        });
    }

    @Override
    public void onUpClick(final int position, JewelryInfo data) {
        repository.topGoods(data.getId(), new HttpLoadCallback<JsonObject>(getContentLayout()) {
            @Override
            public void onSuccess(JsonObject data) {
                ToastUtil.showLongToast("置顶成功!");
                // 手动置顶;

                List<JewelryInfo> items = goodsListAdapter.getItems();
                JewelryInfo jewelryInfo = items.get(position);
                items.remove(position);
                items.add(0, jewelryInfo);
                goodsListAdapter.notifyDataSetChanged();
            }
        });
    }
}
