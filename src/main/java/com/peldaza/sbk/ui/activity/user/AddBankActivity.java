/*
 * Form for a bank card's holder name, number, bank and company flag. onCreate fills the form from
 * the extra, attaches the number watcher and starts the bank-list download in the background. Save
 * sends the card id ("" when adding) with the fields and type "2" for a company card or "1"
 * otherwise. A company card then goes through AddCompanyBankVerifyActivity, and its return
 * finishes this screen. Both request helpers are cancelled in onDestroy.
 */
package com.peldaza.sbk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.constant.Config;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.HttpWorkerFactory;
import com.peldaza.sbk.mvp.model.BankInfo;
import com.peldaza.sbk.ui.activity.main.MainConfigApi;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.bankcard.BankNameCache;
import com.peldaza.sbk.ui.widget.bankcard.CardNumberWatcher;

import java.io.File;

/**
 * Adds a bank card, or changes one that is not open yet (extra KEY_BANK). The card number is
 * grouped by CardNumberWatcher, which fills in the bank of its prefix from the list that the
 * config value bankcard_type links. A company card then goes on to AddCompanyBankVerifyActivity.
 */
public class AddBankActivity extends TitleActivity {

    /**
     * Holds the BankInfo being changed; a null extra means a new card.
     */
    private static final String EXTRA_BANK = "KEY_BANK";
    /**
     * Request code for the verify screen, matched in onActivityResult.
     */
    private static final int REQUEST_VERIFY = 1;

    private final UserModel userModel = new UserModel();
    private final MainConfigApi configApi = new MainConfigApi();

    public static void start(Activity activity, @Nullable BankInfo bankInfo, int requestCode) {
        Intent intent = new Intent(activity, AddBankActivity.class);
        intent.putExtra(EXTRA_BANK, bankInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        final BankInfo bankInfo = getIntent().getParcelableExtra(EXTRA_BANK);
        setTitleText(bankInfo == null ? "添加银行卡" : "修改银行卡");
        final EditText nameEdit = findViewById(R.id.add_bank_name_edit);
        final EditText numberEdit = findViewById(R.id.add_bank_number_edit);
        final EditText bankEdit = findViewById(R.id.add_bank_bank_edit);
        final CheckBox companyCheck = findViewById(R.id.add_bank_company_check);
        // Only the name, bank and type are filled in; the card number always has to be typed
        // again.
        if (bankInfo != null) {
            nameEdit.setText(bankInfo.getName());
            bankEdit.setText(bankInfo.getBankName());
            // Card type "2" marks a company card, the same value the save step sends.
            companyCheck.setChecked("2".equals(bankInfo.getCardType()));
        }
        numberEdit.addTextChangedListener(new CardNumberWatcher(numberEdit, bankName -> {
            // An empty bank name from the watcher leaves the bank field as it is, so a prefix it
            // can't match does not wipe a bank the user typed.
            if (!bankName.isEmpty()) {
                bankEdit.setText(bankName);
            }
        }));
        // This runs asynchronously. Until the file is loaded, BankNameCache holds only whatever it
        // had before.
        loadBankNames();
        // The card number is sent as shown in the field and is not trimmed, unlike the other text
        // fields.
        findViewById(R.id.add_bank_save_btn).setOnClickListener(v -> userModel.saveBankCard(
                bankInfo == null ? "" : bankInfo.getId(), nameEdit.getText().toString().trim(),
                numberEdit.getText().toString(), bankEdit.getText().toString().trim(),
                companyCheck.isChecked() ? "2" : "1", new HttpLoadCallback<JsonObject>(getContentLayout()) {
                    @Override
                    public void onSuccess(JsonObject data) {
                        if (companyCheck.isChecked()) {
                            // The verify screen gets the new card's id from the response's "id"
                            // field.
                            AddCompanyBankVerifyActivity.start(AddBankActivity.this, data.get("id").getAsString(), REQUEST_VERIFY);
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }));
    }

    /**
     * Fetches the prefix → bank list into the cache folder and loads it into BankNameCache.
     */
    private void loadBankNames() {
        configApi.getConfig(Config.bankcard_type, new HttpCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // The config reply is keyed by the enum constant's name. With a missing or null
                // link nothing is downloaded and the cache keeps what it had.
                JsonElement link = data == null ? null : data.get(Config.bankcard_type.name());
                if (link == null || link.isJsonNull()) {
                    return;
                }
                // A fixed file name in the cache folder, so each download replaces the last one.
                final String path = new File(getCacheDir(), Config.bankcard_type.name()).getAbsolutePath();
                HttpWorkerFactory.create().downLoadFile(link.getAsString(), path, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String file) {
                        // The cache reads the file from the path chosen above, not from the value
                        // the callback returns.
                        BankNameCache.getInstance().loadFromFile(path, null);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The company card is saved, verified or still waiting: the card list reads it again.
        if (REQUEST_VERIFY == requestCode) {
            // RESULT_OK is set whatever the verify screen returned, and its data is passed on
            // unchanged.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests of both helpers are cancelled before the activity is torn down.
        userModel.cancelAll();
        configApi.cancelAll();
        super.onDestroy();
    }
}
