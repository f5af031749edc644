/*
 * Lets the seller fill in values for the specs of a goods category and sub-type, and returns the
 * specs that have a value. The spec list is fetched from the server with the two ids. Values from
 * an earlier edit are copied onto matching specs by spec_id before the adapter shows them. Saving
 * keeps only specs with a non-empty value, in the order the list shows them.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.ShopSpecList;
import com.peldaza.sbk.ui.activity.shop.adapter.ShopSpecAdapter;
import com.peldaza.sbk.ui.base.TitleActivity;

import java.util.ArrayList;

/**
 * 手动填写商品规格: the specs of the goods' category, each with the value given before; returns the
 * filled ones as SPEC_LIST.
 */
public class AddGoodsSpecActivity extends TitleActivity {

    private static final String EXTRA_CATEGORY_ID = "CATEGORY_ID";
    private static final String EXTRA_SUB_CATEGORY_ID = "SUB_CATEGORY_ID";
    /**
     * One key serves both the specs passed in and the filled specs returned.
     */
    public static final String EXTRA_SPEC_LIST = "SPEC_LIST";

    private final ShopRepository repository = new ShopRepository();
    private ShopSpecAdapter adapter;

    public static void start(Context context, ActivityResultLauncher<Intent> launcher, int categoryId, int subCategoryId,
                             ArrayList<ShopSpecList.Spec> specs) {
        Intent intent = new Intent(context, AddGoodsSpecActivity.class);
        // onCreate reads both ids back with a default of 0 when they are missing.
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_SUB_CATEGORY_ID, subCategoryId);
        intent.putParcelableArrayListExtra(EXTRA_SPEC_LIST, specs);
        launcher.launch(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods_spec);
        setTitleText("商品规格");
        RecyclerView recyclerView = findViewById(R.id.rv_spec);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShopSpecAdapter(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ShopSpecList.Spec> filled = new ArrayList<>();
                // A null item list gives an empty result instead of being iterated.
                if (adapter.getItems() != null) {
                    for (ShopSpecList.Spec spec : adapter.getItems()) {
                        // Example: spec A with value "红" and spec B with an empty value return
                        // only A.
                        if (!TextUtils.isEmpty(spec.getVal())) filled.add(spec);
                    }
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_SPEC_LIST, filled));
                finish();
            }
        });
        // Read once, before the request is sent, and captured by the callback for the merge below.
        final ArrayList<ShopSpecList.Spec> given = getIntent().getParcelableArrayListExtra(EXTRA_SPEC_LIST);
        repository.getSpecList(getIntent().getIntExtra(EXTRA_CATEGORY_ID, 0), getIntent().getIntExtra(EXTRA_SUB_CATEGORY_ID, 0),
                new HttpLoadCallback<ShopSpecList>(getContentLayout()) {
                    @Override
                    public void onSuccess(ShopSpecList data) {
                        ArrayList<ShopSpecList.Spec> specs = new ArrayList<>();
                        for (ShopSpecList.SpecData group : data.getList()) {
                            for (ShopSpecList.Spec spec : group.getSpec_list()) {
                                if (given != null) {
                                    for (ShopSpecList.Spec old : given) {
                                        // Every given spec is compared, so when two given specs
                                        // share a spec_id the later value wins. A loaded spec with
                                        // no match keeps the value the server sent. The loaded
                                        // Spec objects themselves receive the old values, and the
                                        // adapter then shows and edits those objects.
                                        if (old.getSpec_id() == spec.getSpec_id()) spec.setVal(old.getVal());
                                    }
                                }
                                specs.add(spec);
                            }
                        }
                        // The grouped server data is flattened into one list, group by group,
                        // before the adapter gets it.
                        adapter.setItems(specs);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels this screen's pending request before the activity is torn down.
        repository.cancel();
        super.onDestroy();
    }
}
