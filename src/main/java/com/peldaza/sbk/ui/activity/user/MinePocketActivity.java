/*
 * Shows the user's pocket: the balance, a button to the withdraw screen, and a paged list of
 * account records. Each onStart reloads the balance, saves the account info through SpHelper, and
 * clears the record list. The adapter's onLoadMore callback then asks for record pages, which this
 * class fetches with getProfitList. The loading flag allows one page request at a time, and a
 * short page marks the list as fully loaded.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.ProfitInfoAdapter;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.AccountInfo;
import com.peldaza.sbk.mvp.model.ProfitInfo;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.util.MoneyFormatter;

import java.util.List;

/**
 * 我的口袋: the balance (saved for the withdraw screen), the withdraw entry and the account records;
 * a record opens its detail.
 */
public class MinePocketActivity extends TitleActivity implements ProfitInfoAdapter.ProfitItemClickListener {

    private final UserModel userModel = new UserModel();
    private final ProfitInfoAdapter adapter = new ProfitInfoAdapter(this);
    private TextView balanceText;
    /**
     * True from the moment a page is requested until its onComplete runs; onLoadMore calls in
     * between are ignored.
     */
    private boolean loading;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MinePocketActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_pocket);
        setTitleText("我的口袋");
        balanceText = findViewById(R.id.mine_pocket_balance);
        findViewById(R.id.mine_pocket_withdraw).setOnClickListener(v -> PresentedActivity.start(this));
        RecyclerView records = findViewById(R.id.mine_pocket_records);
        records.setLayoutManager(new LinearLayoutManager(this));
        records.setAdapter(adapter);
    }

    /**
     * The balance and the records are read again each time the screen shows, so a withdrawal made
     * meanwhile is in them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        userModel.getAccountInfo(new HttpLoadCallback<AccountInfo>(getContentLayout()) {
            @Override
            public void onSuccess(AccountInfo info) {
                // The account info is stored before the balance is shown, so the withdraw screen
                // can read the latest values.
                SpHelper.saveAccountInfo(info);
                balanceText.setText(getString(R.string.balance_format, MoneyFormatter.formatCents(info.getBalance())));
            }
        });
        // Clearing the records makes paging begin again from the first page each time the screen
        // shows.
        adapter.clearData();
    }

    @Override
    public void onLoadMore(int size, int pageSize) {
        if (loading) {
            return;
        }
        loading = true;
        userModel.getProfitList(size, pageSize, new HttpCallback<List<ProfitInfo>>() {
            @Override
            public void onSuccess(List<ProfitInfo> list) {
                // Fewer rows than asked means nothing is left; for example, 7 rows for a page size
                // of 10 sets load-all before the rows are added.
                if (list.size() < pageSize) {
                    adapter.setLoadAll(true);
                }
                adapter.addItems(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete(int responseCode, List<ProfitInfo> response, String info) {
                // The flag is reset here rather than in onSuccess, so the next page can be
                // requested once this one is finished.
                loading = false;
            }
        });
    }

    @Override
    public void onItemClick(ProfitInfo data, int position) {
        AccountRecordDetailActivity.start(this, data);
    }

    @Override
    protected void onDestroy() {
        userModel.cancelAll();
        super.onDestroy();
    }
}
