/*
 * Lets the user pick business categories in a three-column grid and returns the choice to the
 * caller. start passes the already chosen ids as one comma-separated string. When the category
 * list loads, those ids are matched against it to preselect items before the list goes to the
 * adapter. On back press the adapter's selected ids are returned under the DATA extra with
 * RESULT_OK, and if none are selected a toast is shown and the screen stays open. initRecyclerView
 * runs before loadCategories so the adapter exists when the callback fills it.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.CategoryData;
import com.peldaza.sbk.ui.activity.shop.adapter.CategoryAdapter;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.decoration.GridDividerDecoration;
import com.peldaza.sbk.util.ToastUtil;

import java.util.List;

public class CategoryActivity extends TitleActivity {

    /**
     * Extra key shared by start, which writes the preselected ids, and the load callback, which
     * reads them.
     */
    private static final String CATEGORIES_KEY = "CATEGORIES";
    private CategoryAdapter categoryAdapter;
    private ShopRepository shopApi = new ShopRepository();

    private void loadCategories() {
        shopApi.getCategories(new HttpCallback<List<CategoryData>>() {
            @Override
            public void onSuccess(List<CategoryData> data) {
                // The extras are read inside the callback, so preselection is applied to the list
                // that actually arrived.
                Bundle bundle = getIntent().getExtras();
                String selectedIds = "";
                if (bundle != null) {
                    selectedIds = bundle.getString(CATEGORIES_KEY, "");
                }
                // An empty or missing string means nothing is preselected. For "3,7" the ids are
                // "3" and "7", and only items with those ids get flagged; ids that match no item,
                // and repeated ids, change nothing.
                if (!TextUtils.isEmpty(selectedIds)) {
                    String[] ids = selectedIds.split(",");
                    for (String id : ids) {
                        for (CategoryData categoryData : data) {
                            // The flag is only ever set here, never cleared, so items that arrive
                            // already selected stay selected.
                            if (!categoryData.isSelected && id.equals(categoryData.id)) {
                                categoryData.isSelected = true;
                            }
                        }
                    }
                }
                categoryAdapter.setItems(data);
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.category_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridDividerDecoration((int) getResources().getDimension(R.dimen.dim27),
                (int) getResources().getDimension(R.dimen.dim18), getResources().getColor(R.color.user_background), false));
        categoryAdapter = new CategoryAdapter(this);
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void onBackPressed() {
        // The ids come back in the form the adapter builds, and the caller receives them under the
        // DATA extra.
        String selectedIds = categoryAdapter.getSelectedIds();
        // Back is blocked until at least one category is chosen.
        if (TextUtils.isEmpty(selectedIds)) {
            ToastUtil.showLongToast("请选择经营品类");
            return;
        }
        Intent data = new Intent();
        data.putExtra("DATA", selectedIds);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        setTitleBackgroundColor(ContextCompat.getColor(this, R.color.user_background));
        setTitleLineVisibility(View.GONE);
        initRecyclerView();
        loadCategories();
    }

    /**
     * The caller gets the chosen ids in onActivityResult under its own requestCode;
     * selectedCategories holds comma-separated ids used for preselection.
     */
    public static void start(Activity activity, int requestCode, String selectedCategories) {
        Intent intent = new Intent(activity, CategoryActivity.class);
        intent.putExtra(CATEGORIES_KEY, selectedCategories);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.user_background;
    }

}
