/*
 * Collects a shop name, a contact person and a phone number, checks that none is blank, and sends
 * them through UserModel.applyStore. On success it opens ApplySuccessActivity and closes itself. A
 * separate link opens the shop-opening guide page in WebViewActivity.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.ui.activity.user.UserModel;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.util.ToastUtil;

/**
 * A merchant's application to open a store: shop name, contact and phone. hasError shows that the
 * last application was rejected and is being sent again.
 */
public class ApplyOpenShopActivity extends TitleActivity {

    /**
     * Read with a default of false, so a start without the flag hides the rejection note.
     */
    private static final String HAS_ERROR_EXTRA = "has_error";

    private final UserModel userModel = new UserModel();

    public static void start(Context context, boolean hasError) {
        Intent intent = new Intent(context, ApplyOpenShopActivity.class);
        intent.putExtra(HAS_ERROR_EXTRA, hasError);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_open_shop);
        setTitleText("申请开店");
        // The note is set to GONE rather than INVISIBLE, so it takes no space when there was no
        // earlier rejection.
        findViewById(R.id.apply_open_shop_error_tv).setVisibility(
                getIntent().getBooleanExtra(HAS_ERROR_EXTRA, false) ? View.VISIBLE : View.GONE);
        final EditText nameEdit = findViewById(R.id.apply_open_shop_name_et);
        final EditText contactEdit = findViewById(R.id.apply_open_shop_contacts_et);
        final EditText phoneEdit = findViewById(R.id.apply_open_shop_phone_et);
        findViewById(R.id.apply_open_shop_guide_tv).setOnClickListener(v ->
                WebViewActivity.start(this, Api.H5_OPEN_SHOP_GUIDE, "开店快速入门"));
        findViewById(R.id.apply_open_shop_action_tv).setOnClickListener(v -> {
            // The values are trimmed, so input made only of spaces counts as empty.
            String name = nameEdit.getText().toString().trim();
            String contact = contactEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            // If any one field is empty, a toast is shown and no request is made.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(contact) || TextUtils.isEmpty(phone)) {
                ToastUtil.showToast("请填写完整");
                return;
            }
            userModel.applyStore(name, contact, phone, new HttpLoadCallback<JsonObject>(getContentLayout()) {
                @Override
                public void onSuccess(JsonObject data) {
                    // The form is finished right after the success screen starts, so going back
                    // from that screen does not return to the form that was already sent.
                    ApplySuccessActivity.start(ApplyOpenShopActivity.this);
                    finish();
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any application request still running once the screen is destroyed.
        userModel.cancel();
    }
}
