/*
 * Ships one order with a courier tracking number that is typed in or read from a QR scan. The scan
 * button starts QrScanner with REQUEST_SCAN, and onActivityResult puts the decoded text into the
 * box. submit then sends the order id and the number through ShopRepository.setExpressNumber. On
 * success it posts ExpressNumberSuccessEvent on the default EventBus and closes.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.eventbus.ExpressNumberSuccessEvent;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.util.QrScanner;
import com.peldaza.sbk.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 录入物流单号: the seller types or scans the express number of one order and ships it. Success is
 * posted as ExpressNumberSuccessEvent, which closes the order detail and reloads the order lists.
 */
public class ExpressNumberActivity extends TitleActivity implements View.OnClickListener {

    private static final String EXTRA_ORDER_ID = "ORDER_ID";
    /**
     * The scan screen returns the decoded text under this extra.
     */
    private static final String SCAN_RESULT_KEY = "codedContent";

    private EditText numberEdit;
    /**
     * Read from the intent in onCreate; getStringExtra gives null if the activity was started
     * without start.
     */
    private String orderId;
    private final ShopRepository shopApi = new ShopRepository();

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, ExpressNumberActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_number);
        setTitleText("录入物流单号");
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        numberEdit = findViewById(R.id.express_number_et);
        findViewById(R.id.express_number_scan_tv).setOnClickListener(this);
        findViewById(R.id.express_number_submit_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id.
        int id = v.getId();
        if (id == R.id.express_number_scan_tv) {
            QrScanner.startScan(this, QrScanner.REQUEST_SCAN);
        } else if (id == R.id.express_number_submit_tv) {
            submit();
        }
    }

    private void submit() {
        // The number is trimmed, so a blank or spaces-only entry stops with a toast and no request
        // is sent.
        String expressNo = numberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(expressNo)) {
            ToastUtil.showToast("请输入物流单号");
            return;
        }
        // setExpressNumber only forwards to confirmDeliver, so this request ships the order with
        // the number rather than just storing the number.
        shopApi.setExpressNumber(orderId, expressNo, new HttpLoadCallback<JsonObject>(getLoadingView()) {
            @Override
            public void onSuccess(JsonObject data) {
                ToastUtil.showLongToast("录入成功");
                // The event is posted before finish, so screens listening for it are told while
                // this one closes.
                EventBus.getDefault().post(new ExpressNumberSuccessEvent());
                finish();
            }
        });
    }

    /**
     * A scanned code fills the number box; the seller still confirms it with submit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a cancelled scan or a missing result intent leaves the box as it
        // was.
        if (requestCode == QrScanner.REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            String content = data.getStringExtra(SCAN_RESULT_KEY);
            if (content != null) {
                numberEdit.setText(content);
                // Moves the cursor to the end of the scanned text.
                numberEdit.setSelection(content.length());
            }
        }
    }
}
