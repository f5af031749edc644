/*
 * Wraps a text field for a goods description and a vertical list of detail media, exposing both
 * through plain getters and setters. Every media method hands straight to the GoodsDetailAdapter
 * built in the constructor, so the list state lives in that adapter and is read back from it by
 * getGoodsPic.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.GoodsDetailAdapter;
import com.peldaza.sbk.ui.activity.shop.adapter.AddGoodsPicAdapter;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.ui.widget.decoration.LinearSpacingDecoration;

import java.util.List;

public class ShopGoodsDetailLayout extends ConstraintLayout {
    private EditText goodsDetailEdit;
    private GoodsDetailAdapter picAdapter;


    public ShopGoodsDetailLayout(@NonNull Context context) {
        this(context, null);
    }

    public void addMedia(MediaInfo mediaInfo) {
        picAdapter.addItem(mediaInfo);
    }

    /**
     * The index is a position in the adapter's list, so it must match the order returned by
     * getGoodsPic.
     */
    public void removeMedia(int index) {
        picAdapter.removeItem(index);
    }

    /**
     * The text is read fresh on each call, so it includes any edits the user made after
     * setGoodsDetail.
     */
    public String getGoodsDetail() {
        return goodsDetailEdit.getText().toString();
    }

    public List<MediaInfo> getGoodsPic() {
        return picAdapter.getItems();
    }

    public void setAddGoodsDetailListener(AddGoodsPicAdapter.AddGoodsPicListener l) {
        picAdapter.setListener(l);
    }

    public void setDetailPicList(List<MediaInfo> picList) {
        picAdapter.setItems(picList);
    }

    public void setGoodsDetail(String detail) {
        goodsDetailEdit.setText(detail);
    }


    public ShopGoodsDetailLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopGoodsDetailLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.shop_goods_detail_layout, this, true);
        goodsDetailEdit = findViewById(R.id.et_detail);
        RecyclerView recyclerView = findViewById(R.id.rv_goods_detail);
        picAdapter = new GoodsDetailAdapter(context);
        // A vertical, non-reversed manager stacks the media top to bottom in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The dim20 dimension is turned into whole pixels here and passed with zero to the spacing
        // decoration.
        recyclerView.addItemDecoration(new LinearSpacingDecoration(0, context.getResources().getDimensionPixelOffset(R.dimen.dim20)));
        recyclerView.setAdapter(picAdapter);
    }
}
