/*
 * Shows one supplier as a single list. launch puts the supplier id and page title into the intent.
 * onCreate then fires two independent requests with that id: one for the supplier's details and
 * one for its goods. Both answers feed the same SupplierAdapter, which draws the details as the
 * header row and the goods after it. The two requests may complete in either order, and pending
 * ones are cancelled when the activity is destroyed.
 */
package com.peldaza.sbk.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.BO.SupplierDetail;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.ui.activity.home.adapter.SupplierAdapter;
import com.peldaza.sbk.ui.base.TitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A supplier's page: its header, then the goods it supplies.
 */
public class GoodSupplierActivity extends TitleActivity {

    private static final String EXTRA_SID = "sid";
    private static final String EXTRA_TITLE = "title";

    /**
     * One requester carries both calls, so the single cancel in onDestroy covers the details and
     * the goods request alike.
     */
    private final CharityRequest charityRequest = new CharityRequest();
    private SupplierAdapter adapter;

    public static void launch(Context context, String sid, String title) {
        context.startActivity(new Intent(context, GoodSupplierActivity.class)
                .putExtra(EXTRA_SID, sid)
                .putExtra(EXTRA_TITLE, title));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header_list);
        setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        String sid = getIntent().getStringExtra(EXTRA_SID);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SupplierAdapter(this);
        recyclerView.setAdapter(adapter);
        // The header data arrives on its own callback and is handed to the adapter apart from the
        // goods list.
        charityRequest.supplierDetail(sid, new HttpLoadCallback<SupplierDetail>(getContentLayout()) {
            @Override
            public void onSuccess(SupplierDetail supplier) {
                adapter.setSupplier(supplier);
            }
        });
        charityRequest.supplierGoods(sid, "0", "100", new HttpLoadCallback<List<JewelryInfo>>(getContentLayout()) {
            @Override
            public void onSuccess(List<JewelryInfo> goods) {
                // Position 0 is the header row, so the goods start at index 1.
                List<JewelryInfo> items = new ArrayList<>();
                // Added even when goods is null, so the header row is kept when no goods come
                // back.
                items.add(null);
                if (goods != null) {
                    items.addAll(goods);
                }
                adapter.setItems(items);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops both pending requests before the activity itself goes away.
        charityRequest.cancel();
        super.onDestroy();
    }
}
