/*
 * Shows one account record passed in the start intent: its type label, its amount in a color that
 * depends on direction, and detail items fetched by the record's id. If the intent carries no
 * record, the activity finishes at once. The title bar is stretched to sit under the translucent
 * status bar. Requests made through userModel are cancelled in onDestroy.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.adapter.ProfitDetailAdapter;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.ProfitDetailInfo;
import com.peldaza.sbk.mvp.model.ProfitInfo;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.item.TitleLayout;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.ViewUtils;

import java.util.List;

/**
 * 账户购买项信息
 */
public class AccountRecordDetailActivity extends BaseActivity {

    /**
     * start writes the record under this key and onCreate reads it, so both go through this
     * constant.
     */
    private static final String PROFIT_INFO_KEY = "KEY_PROFIT_INFO";

    private TitleLayout titleLayout;
    private RecyclerView accountList;
    private UserModel userModel;

    public AccountRecordDetailActivity() {
        this.userModel = new UserModel();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_account_record_detail);
        ProfitInfo profitInfo = this.getIntent().getParcelableExtra(PROFIT_INFO_KEY);
        // Without a record there is nothing to show, so it finishes and returns before any view is
        // looked up.
        if (profitInfo == null) {
            this.finish();
            return;
        }
        this.titleLayout = (TitleLayout) this.findViewById(R.id.title_layout);
        // Posted so it runs after layout, when getMeasuredHeight is no longer 0. For a 48px title
        // and a 24px status bar, the title becomes 72px tall with 24px top padding, which keeps
        // its content the same height just below the bar.
        this.titleLayout.post(new Runnable() {
            @Override
            public void run() {
                int titleLayoutHeight = AccountRecordDetailActivity.this.titleLayout.getMeasuredHeight();
                int statusBarHeight = ScreenUtils.getStatusBarHeight(AccountRecordDetailActivity.this);
                ViewUtils.setViewHeight(AccountRecordDetailActivity.this.titleLayout, titleLayoutHeight + statusBarHeight);
                AccountRecordDetailActivity.this.titleLayout.setPadding(0, statusBarHeight, 0, 0);
            }
        });
        this.titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountRecordDetailActivity.this.finish();
            }
        });

        TextView paymentTagTv = (TextView) this.findViewById(R.id.payment_tag);
        final TextView paymentNumTv = (TextView) this.findViewById(R.id.payment_num);
        this.accountList = (RecyclerView) this.findViewById(R.id.account_list);
        paymentTagTv.setText(profitInfo.getFtypeText());

        // The direction chooses field, string and color together: an income record shows getIncome
        // with income_format in money_add_color, and any other shows getExpenditure with
        // costs_format in text_tag_color.
        boolean isIncome = profitInfo.isIncome();
        int moneyAmount = isIncome ? profitInfo.getIncome() : profitInfo.getExpenditure();
        // The amount is held in cents and is formatted before it goes into the format string.
        String formatMoneyAmount = MoneyFormatter.formatCents(moneyAmount);
        String format = isIncome ? this.getString(R.string.income_format, formatMoneyAmount) : this.getString(R.string.costs_format, formatMoneyAmount);
        paymentNumTv.setText(format);
        paymentNumTv.setTextColor(isIncome ? this.getResources().getColor(R.color.money_add_color) : this.getResources().getColor(R.color.text_tag_color));
        int id = profitInfo.getId();
        this.userModel.getProfitDetail(String.valueOf(id), new HttpLoadCallback<ProfitDetailInfo>(this.getContentLayout()) {
            @Override
            public void onSuccess(ProfitDetailInfo data) {
                List<ProfitDetailInfo.Item> itemList = data.getItems();
                // The layout manager and adapter are set only once details arrive, so the list
                // stays empty until then, or for good if the request fails.
                AccountRecordDetailActivity.this.accountList.setLayoutManager(new LinearLayoutManager(AccountRecordDetailActivity.this));
                BaseRecyclerAdapter<ProfitDetailAdapter.ProfitDetailViewHolder, ProfitDetailInfo.Item> adapter
                        = new ProfitDetailAdapter(AccountRecordDetailActivity.this);
                AccountRecordDetailActivity.this.accountList.setAdapter(adapter);
                adapter.setItems(itemList);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super, so requests started in onCreate end with the screen.
        this.userModel.cancelRequests();
        super.onDestroy();
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        // Returning true is why onCreate pads the title by the status bar height.
        return true;
    }

    public static void start(Context context, ProfitInfo data) {
        Intent intent = new Intent(context, AccountRecordDetailActivity.class);
        intent.putExtra(PROFIT_INFO_KEY, data);
        context.startActivity(intent);
    }
}
