/*
 * Lists the bank cards handed in by the caller and lets the user pick, verify, edit, add or delete
 * one. The screen is started for a result: picking a card marks it selected, returns it under
 * KEY_BANK and ends the screen. Verify, add and edit run in other screens started for a result
 * with REQUEST_VERIFY or REQUEST_CARD. An OK result from either makes this screen fetch the whole
 * list again through its UserModel, while a delete removes just the one row after the server
 * agrees.
 */
package com.peldaza.sbk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.BankCardAdapter;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.BankInfo;
import com.peldaza.sbk.ui.base.TitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡: the user's cards, started for a result; tapping an open card returns it under
 * KEY_BANK. A company card still waiting for verification opens AddCompanyBankVerifyActivity; a
 * card is added or changed in AddBankActivity, and deleted here.
 */
public class MineBankActivity extends TitleActivity implements BankCardAdapter.OnBankActionListener {

    private static final String EXTRA_BANK_LIST = "KEY_BANK_LIST";
    private static final String EXTRA_BANK = "KEY_BANK";
    /**
     * These request codes are only checked together in onActivityResult, so both lead to the same
     * full refresh.
     */
    private static final int REQUEST_VERIFY = 1;
    private static final int REQUEST_CARD = 2;

    private BankCardAdapter adapter;
    private UserModel userModel = new UserModel();

    /**
     * The caller's requestCode is what it later sees with the chosen card; the list goes in as a
     * parcelable extra.
     */
    public static void start(Activity activity, ArrayList<BankInfo> bankList, int requestCode) {
        Intent intent = new Intent(activity, MineBankActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_BANK_LIST, bankList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_bank);
        setTitleText("我的银行卡");
        addTitleAction("添加", v -> AddBankActivity.start(this, null, REQUEST_CARD));
        RecyclerView bankList = findViewById(R.id.bank_list);
        bankList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BankCardAdapter(this, this);
        bankList.setAdapter(adapter);
        // A missing extra gives an empty list, so the adapter is never handed null.
        ArrayList<BankInfo> list = getIntent().getParcelableArrayListExtra(EXTRA_BANK_LIST);
        adapter.setItems(list == null ? new ArrayList<>() : list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A verified, added or changed card: the list is read again from the server.
        if ((REQUEST_VERIFY == requestCode || REQUEST_CARD == requestCode) && RESULT_OK == resultCode) {
            // The server list replaces the adapter's items entirely, and a null answer becomes an
            // empty list as in onCreate.
            userModel.getBankCardList(new HttpLoadCallback<List<BankInfo>>(getContentLayout()) {
                @Override
                public void onSuccess(List<BankInfo> list) {
                    adapter.setItems(list == null ? new ArrayList<>() : list);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Pending list and delete requests of the model are cancelled as the screen goes away.
        userModel.cancelAll();
        super.onDestroy();
    }

    @Override
    public void onBankSelected(BankInfo bankInfo, int position) {
        // The flag is set on the card object itself, so it travels with the card in the result
        // extra.
        bankInfo.setSelected(true);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BANK, bankInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBankVerify(BankInfo bankInfo, int position) {
        AddCompanyBankVerifyActivity.start(this, bankInfo.getId(), REQUEST_VERIFY);
    }

    @Override
    public void onBankUpdate(BankInfo bankInfo, int position) {
        AddBankActivity.start(this, bankInfo, REQUEST_CARD);
    }

    @Override
    public void onBankDelete(BankInfo bankInfo, int position) {
        userModel.deleteBankCard(bankInfo.getId(), new HttpLoadCallback<JsonObject>(getContentLayout()) {
            @Override
            public void onSuccess(JsonObject data) {
                // The row is looked up again by indexOf when the answer arrives, instead of using
                // the tapped position.
                adapter.removeItem(adapter.getItems().indexOf(bankInfo));
            }
        });
    }
}
