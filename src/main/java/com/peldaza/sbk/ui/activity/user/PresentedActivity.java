/*
 * Runs a withdrawal of account balance to a bank card. onStart loads the user's cards and selects
 * the first one whose is_open is "1", unless the user has just picked a card in MineBankActivity.
 * On confirm, the amount is parsed to cents and checked against the saved balance, then kept in
 * presentRequest while PaymentPasswordActivity asks for the pay password. When the password
 * returns, PayModel.withdraw is sent, and the server's success message is shown on
 * PresentedSuccessActivity before this screen closes.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.AccountInfo;
import com.peldaza.sbk.mvp.model.BankInfo;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PresentedActivity extends TitleActivity implements View.OnClickListener {

    private static final int REQUEST_SELECT_BANK = 1;
    private static final int REQUEST_PAY_PASSWORD = 2;

    private EditText amountEdit;
    private ImageView bankLogo;
    private TextView bankNameText;
    private TextView bankIdText;

    private UserModel userModel = new UserModel();
    private PayModel payModel = new PayModel();

    private ArrayList<BankInfo> bankList = new ArrayList<>();
    private BankInfo selectedBank = new BankInfo();
    private PresentRequest presentRequest = new PresentRequest();

    /**
     * Set when the user picks a card; the next bank-list response leaves the list and choice
     * untouched and clears the flag, so the user's pick is not replaced by the default card.
     */
    private boolean bankSelectedByUser = false;
    /**
     * Read once at construction for the balance label; validateAndSubmit reads it again so the
     * check uses the latest saved balance.
     */
    private AccountInfo accountInfo = SpHelper.getAccountInfo();

    private void validateAndSubmit() {
        String text = amountEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showLongToast(getString(R.string.no_presented_num));
            return;
        }

        //获取零钱并判断是否可以提现
        long amount;
        // Amounts are handled in cents, and anything that parses to less than one cent, such as a
        // zero entry, is rejected with the same message as empty input.
        amount = MoneyFormatter.parseCents(text);
        if (amount < 1) {
            ToastUtil.showLongToast(getString(R.string.no_presented_num));
            return;
        }
        accountInfo = SpHelper.getAccountInfo();
        if (amount > accountInfo.getBalance()) {
            ToastUtil.showLongToast(R.string.balance_not_enough);
            return;
        }

        // The card and amount are kept here because the password screen answers later in
        // onActivityResult, which sends the withdrawal from these values.
        presentRequest.accountId = selectedBank.getId();
        presentRequest.amount = amount;
        PaymentPasswordActivity.start(this, REQUEST_PAY_PASSWORD);
    }

    private void showSelectedBank() {
        String bankIco = selectedBank.getBankIco();
        String bankName = selectedBank.getBankName();
        String accountCode = selectedBank.getShortName();
        ImageLoader.INSTANCE.setImage(bankLogo, bankIco);
        bankNameText.setText(bankName);
        bankIdText.setText(accountCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, from either screen, is ignored.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (REQUEST_SELECT_BANK == requestCode) {
            BankInfo bankInfo = data.getParcelableExtra("KEY_BANK");
            BankInfo oldSelectedBank = null;
            // Clears every card's selected flag and finds the list entry equal to the returned
            // card; if none matches, this screen closes.
            for (BankInfo bean : bankList) {
                bean.setSelected(false);
                if (bean.equals(bankInfo)) {
                    oldSelectedBank = bean;
                }
            }
            if (oldSelectedBank == null) {
                finish();
                return;
            }
            bankSelectedByUser = true;
            // Replaces the matching entry at the same position with the returned object, so the
            // list keeps its order but holds the instance that came back, which then becomes the
            // selection.
            int position = bankList.indexOf(oldSelectedBank);
            bankList.remove(oldSelectedBank);
            bankList.add(position, bankInfo);
            selectedBank = bankInfo;
            selectedBank.setSelected(true);
            showSelectedBank();
        } else if (REQUEST_PAY_PASSWORD == requestCode) {
            String password = data.getStringExtra(PaymentPasswordActivity.EXTRA_PASSWORD);
            // Uses the card and amount saved by validateAndSubmit together with the password
            // returned by the password screen.
            requestPresent(presentRequest.accountId, presentRequest.amount, password);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bank_rect:
                MineBankActivity.start(this, bankList, REQUEST_SELECT_BANK);
                break;
            case R.id.confirm_btn:
                validateAndSubmit();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presented);

        amountEdit = findViewById(R.id.num_edit);
        TextView balanceText = findViewById(R.id.presented_count);
        bankLogo = findViewById(R.id.bank_logo);
        bankNameText = findViewById(R.id.bank_name);
        bankIdText = findViewById(R.id.id_txt);

        findViewById(R.id.bank_rect).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);

        balanceText.setText(getString(R.string.presented_count, MoneyFormatter.formatCents(accountInfo.getBalance())));
    }

    @Override
    protected void onDestroy() {
        payModel.cancelAll();
        userModel.cancelAll();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including the return from the bank picker; an empty or null list
        // leaves the current selection as it is.
        userModel.getBankCardList(new HttpLoadCallback<List<BankInfo>>(getContentLayout()) {
            @Override
            public void onSuccess(List<BankInfo> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                if (!bankSelectedByUser) {
                    bankList.clear();
                    bankList.addAll(list);
                    for (int i = 0; i < bankList.size(); i++) {
                        BankInfo bankInfo = bankList.get(i);
                        // The first card with is_open equal to "1" becomes the default selection;
                        // if no card matches, nothing is selected or shown.
                        if (TextUtils.equals(bankInfo.getIs_open(), String.valueOf(1))) {
                            selectedBank = bankList.get(i);
                            selectedBank.setSelected(true);
                            showSelectedBank();
                            break;
                        }
                    }
                } else {
                    bankSelectedByUser = false;
                }
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PresentedActivity.class);
        context.startActivity(intent);
    }

    private void requestPresent(String accountId, long amount,
                                String password) {
        // The amount goes out as a cents string, for example 1250 becomes "1250".
        payModel.withdraw(accountId, String.valueOf(amount), password,
                new HttpLoadCallback<JsonObject>(getContentLayout()) {
                    @Override
                    protected void onSuccessInfo(JsonObject data, String info) {
                        super.onSuccessInfo(data, info);
                        PresentedSuccessActivity.start(PresentedActivity.this, info);
                        finish();
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                    }
                });
    }

    /**
     * Holds the pending withdrawal between validation and the password result, starting as an
     * empty account id and zero amount.
     */
    private final class PresentRequest {
        private String accountId = "";
        private long amount = 0;
    }
}
