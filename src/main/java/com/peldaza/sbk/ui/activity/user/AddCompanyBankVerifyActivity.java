/*
 * Collects a verification amount and a verification command for a company bank card, checks that
 * both are non-empty, converts the amount to hundredths and submits them with the record id the
 * screen was started with. A successful response returns RESULT_OK with a KEY_BANK_ADDED flag to
 * the caller and closes the screen, while an amount that is not a number shows an error toast
 * instead. Callers are expected to open it through start so the id extra is present.
 */
package com.peldaza.sbk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.util.ToastUtil;

public class AddCompanyBankVerifyActivity extends TitleActivity {

    /**
     * Extra key shared by start, which writes the record id, and onCreate, which reads it.
     */
    private static final String DATA_ID_KEY = "DATA_ID";

    private EditText amountEdit;
    private EditText verificationCommandEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company_bank_verify);
        amountEdit = (EditText) findViewById(R.id.amount_edit);
        verificationCommandEdit = (EditText) findViewById(R.id.verification_command_edit);
        // Read once and captured by the click listener, so every submit from this screen uses the
        // same id.
        final String dataId = getIntent().getStringExtra(DATA_ID_KEY);
        findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = amountEdit.getText().toString().trim();

                String verifyCommand = verificationCommandEdit.getText().toString().trim();
                // The amount is checked before the command, so when both are blank only the
                // missing-amount toast appears.
                if (TextUtils.isEmpty(money)) {
                    ToastUtil.showLongToast(getString(R.string.no_verify_money));
                } else if (TextUtils.isEmpty(verifyCommand)) {
                    ToastUtil.showLongToast(getString(R.string.input_verify_command));
                } else {
                    try {
                        // Input such as "abc" or "1.2.3" throws here and falls to the catch below,
                        // so no request is sent.
                        float moneyFloat = Float.parseFloat(money);
                        UserModel userModel = new UserModel();
                        // The amount is sent as hundredths, rounded to the nearest cent: "12.5"
                        // becomes "1250" and "0.53" becomes "53".
                        userModel.verifyCompanyBankCard(dataId, String.valueOf(Math.round(moneyFloat * 100)),
                                verifyCommand, new HttpLoadCallback<JsonObject>(getRequestTag()) {
                                    // Only success is handled here; on any other outcome the
                                    // screen stays open.
                                    @Override
                                    public void onSuccess(JsonObject data) {
                                        Intent intent = new Intent();
                                        intent.putExtra("KEY_BANK_ADDED", true);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                });
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ToastUtil.showLongToast(getString(R.string.verify_money_error));
                    }
                }
            }
        });
    }

    /**
     * The request code is passed through unchanged so the caller can match the result in its own
     * onActivityResult.
     */
    public static void start(Activity context, String dataId, int requestCode) {
        Intent intent = new Intent(context, AddCompanyBankVerifyActivity.class);
        intent.putExtra(DATA_ID_KEY, dataId);
        context.startActivityForResult(intent, requestCode);
    }
}
