/*
 * Lists charity projects from CharityRequest.charityList and, when the confirm button is pressed,
 * returns the project the adapter marks as selected. Started through startForResult: the caller
 * receives RESULT_OK with the CharityInfo, or the default cancelled result if the user leaves
 * first.
 */
package com.peldaza.sbk.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.CharityAdapter;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.CharityInfo;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.util.ToastUtil;

import java.util.List;

/**
 * Picks the charity project an order sponsors. The chosen CharityInfo goes back under
 * "KEY_SPONSOR_INFO".
 */
public class CharityChooseActivity extends TitleActivity {

    private final CharityRequest charityRequest = new CharityRequest();
    private CharityAdapter adapter;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CharityChooseActivity.class), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity_choose);
        setTitleText("选择公益项目");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CharityAdapter(this, null);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItems is checked first so getSelectedItem is not asked before the list loads.
                // A null from either path shows the toast and keeps the screen open.
                CharityInfo selected = adapter.getItems() == null ? null : adapter.getSelectedItem();
                if (selected == null) {
                    ToastUtil.showLongToast("暂无公益项目");
                    return;
                }
                // putExtra accepts the CharityInfo object only because it is Parcelable or
                // Serializable; the caller reads it back under the same key.
                setResult(RESULT_OK, new Intent().putExtra("KEY_SPONSOR_INFO", selected));
                finish();
            }
        });
        charityRequest.charityList(new HttpLoadCallback<List<CharityInfo>>(getContentLayout()) {
            @Override
            public void onSuccess(List<CharityInfo> list) {
                adapter.setItems(list);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending list request before the activity is torn down.
        charityRequest.cancel();
        super.onDestroy();
    }
}
