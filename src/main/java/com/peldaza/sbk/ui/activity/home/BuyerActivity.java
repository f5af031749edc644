/*
 * Opens a buyer's page from a user id and nickname. It loads the buyer's details first, then the
 * buyer's sponsored charity projects, into one list that has a header row. Both requests go
 * through one CharityRequest, which onDestroy cancels.
 */
package com.peldaza.sbk.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.BuyerCharityProject;
import com.peldaza.sbk.BO.BuyerDetail;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.ui.activity.home.adapter.CharityAdapter;
import com.peldaza.sbk.ui.base.TitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A buyer's public page: avatar and nickname, then the charity projects the buyer sponsored.
 */
public class BuyerActivity extends TitleActivity {

    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_NICKNAME = "nickname";

    private final CharityRequest charityRequest = new CharityRequest();
    private CharityAdapter adapter;

    public static void start(Context context, String uid, String nickname) {
        context.startActivity(new Intent(context, BuyerActivity.class)
                .putExtra(EXTRA_UID, uid)
                .putExtra(EXTRA_NICKNAME, nickname));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header_list);
        // The title comes from the caller's nickname, so it shows before any request returns.
        setTitleText(getIntent().getStringExtra(EXTRA_NICKNAME));
        final String uid = getIntent().getStringExtra(EXTRA_UID);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CharityAdapter(this);
        recyclerView.setAdapter(adapter);
        // The header binds the buyer without a null check, so rows are set only once the buyer
        // is known.
        charityRequest.buyerDetail(uid, new HttpLoadCallback<BuyerDetail>(getContentLayout()) {
            @Override
            public void onSuccess(BuyerDetail buyer) {
                adapter.setBuyerDetail(buyer);
                // Projects are requested only after the details succeed; if the details fail, no
                // projects load.
                loadProjects(uid);
            }
        });
    }

    private void loadProjects(String uid) {
        charityRequest.buyerCharityList(uid, new HttpLoadCallback<List<BuyerCharityProject>>(getContentLayout()) {
            @Override
            public void onSuccess(List<BuyerCharityProject> projects) {
                // Position 0 is the header row, so the projects start at index 1.
                List<BuyerCharityProject> items = new ArrayList<>();
                items.add(null);
                // A null project list still leaves the header row, so the page shows the buyer
                // with no project rows.
                if (projects != null) {
                    items.addAll(projects);
                }
                adapter.setItems(items);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before super.onDestroy runs.
        charityRequest.cancel();
        super.onDestroy();
    }
}
