/*
 * Shows a paged list of JewelryInfo loaded through ShopRepository.getTakeGoodsList, filtered by
 * the type argument and the keyword, sortOrder and status fields. The setters only change those
 * fields: new values apply at the next loadPage, and the first load happens when onLazyLoad calls
 * refresh. Row buttons from SellGoodsAdapter lead to two flows. One is a confirmation that calls
 * cancelCommerceGoods and sets is_take_goods to 0. The other is a SellGoodsDialog whose confirm
 * calls takeGoods, sets is_take_goods to 1 and closes the dialog. Both flows update the row in
 * place rather than reloading the list.
 */
package com.peldaza.sbk.ui.activity.shop.commerce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.dialog.InfoBoxDialog;
import com.peldaza.sbk.dialog.SellGoodsDialog;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.ui.activity.shop.ShopRepository;
import com.peldaza.sbk.ui.activity.shop.adapter.SellGoodsAdapter;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.base.BaseListFragment;
import com.peldaza.sbk.ui.widget.decoration.LinearSpacingDecoration;
import com.peldaza.sbk.util.ToastUtil;

public class SellGoodsFragment extends BaseListFragment<JewelryInfo, BaseActivity> {
    private static final String ARG_TYPE = "TYPE";
    private ShopRepository repository = new ShopRepository();
    /**
     * Defaults to "desc" and is passed unchanged as the sort parameter.
     */
    private String sortOrder = "desc";
    private int type = 0;
    private String keyword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sell_goods, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Falls back to 0, the same as the field default, when the argument is missing; it is
            // read before the parent's onViewCreated runs.
            type = arguments.getInt(ARG_TYPE, 0);
        }

        super.onViewCreated(view, savedInstanceState);

        // set spacing decoration
        int vertical = getContext().getResources().getDimensionPixelOffset(R.dimen.dim30);
        // Adds vertical spacing between rows, sized from dim30, and no horizontal spacing.
        LinearSpacingDecoration decoration = new LinearSpacingDecoration(0, vertical, false);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        refresh();
    }

    @Override
    public BaseRecyclerAdapter<? extends RecyclerView.ViewHolder, JewelryInfo> createAdapter() {
        SellGoodsAdapter myAdapter = new SellGoodsAdapter(getContext());
        myAdapter.setSellListener(new SellGoodsAdapter.SellGoodsListener() {
            @Override
            public void onSellClick(int position, JewelryInfo data) {
                // 展示取消带货弹框
                showCancelTakeDialog(position, data);
            }

            @Override
            public void onCancelSellClick(int originalPosition, JewelryInfo originalData) {
                // The dialog is kept in a field so the takeGoods success callback can close it.
                sellDialog = new SellGoodsDialog(originalData, new SellGoodsDialog.OnSellGoodsListener() {
                    @Override
                    public void onSellClick(JewelryInfo data) {
                        takeGoods(originalPosition, data);
                    }
                });
                sellDialog.showNow(getChildFragmentManager(), "SellGoodsDialog");
            }
        });
        return myAdapter;
    }

    private SellGoodsDialog sellDialog;

    private void takeGoods(final int position, final JewelryInfo data) {
        repository.takeGoods(data.getId(), new HttpLoadCallback<JsonObject>(getContentLayout()) {
            @Override
            public void onSuccess(JsonObject data) {
                // position indexes adapter.getItems() as it was when the row was tapped; only the
                // flag changes, then every row is redrawn.
                adapter.getItems().get(position).setIs_take_goods(1);
                adapter.notifyDataSetChanged();

                ToastUtil.showToast("带货成功");

                // Dismisses only when the dialog still exists and is showing, so a dialog the user
                // already closed is left alone.
                if (sellDialog != null && sellDialog.getDialog() != null && sellDialog.getDialog().isShowing()) {
                    sellDialog.dismiss();
                }
            }
        });
    }

    /**
     * The position is stored as the type filter sent with every page request.
     */
    public static SellGoodsFragment newInstance(int position) {
        SellGoodsFragment fragment = new SellGoodsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, position);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private String status;

    @Override
    public void loadPage(int page) {
        // Sends the current filter fields; changing them through the setters does not by itself
        // start a load.
        repository.getTakeGoodsList(page, type, keyword, sortOrder, status, createLoadCallback());
    }

    private void showCancelTakeDialog(final int position, final JewelryInfo data) {
        // The prompt quotes the item's short name.
        final String content = "是否取消\"" + data.getShorts() + "\"带货";
        InfoBoxDialog dialog = new InfoBoxDialog.InfoBoxBuilder()
                .setContent(content)
                .setCancelText("取消")
                .setConfirmText("取消带货")
                .setListener(new InfoBoxDialog.InfoBoxListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        repository.cancelCommerceGoods(data.getId(), new HttpLoadCallback<JsonObject>(getContentLayout()) {
                            @Override
                            public void onSuccess(JsonObject data) {
                                // Sets the same row's flag back to 0 and redraws without
                                // reloading.
                                adapter.getItems().get(position).setIs_take_goods(0);
                                adapter.notifyDataSetChanged();

                                ToastUtil.showToast("取消带货成功");
                            }
                        });
                    }
                })
                .build();
        dialog.showInfoBox(getChildFragmentManager());
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
