/*
 * A one-field text editor that returns its text to the caller. startForResult passes the current
 * text in under MyShopInfoActivity.EXTRA_DATA. Save sends the trimmed text back under the same key
 * with RESULT_OK. Subclasses can override getLayoutResId and getEditTitle to reuse this flow, as
 * long as the layout holds shop_text_et.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.TitleActivity;

/**
 * Edits the shop's name for MyShopInfoActivity: the current name comes in, the edited one goes back
 * under MyShopInfoActivity.EXTRA_DATA when saved.
 */
public class ShopTitleActivity extends TitleActivity {

    public static void startForResult(Activity activity, int requestCode, String current) {
        Intent intent = new Intent(activity, ShopTitleActivity.class);
        intent.putExtra(MyShopInfoActivity.EXTRA_DATA, current);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setTitleText(getEditTitle());
        // The field must exist in the layout chosen by getLayoutResId, or the setText below fails.
        final EditText edit = findViewById(R.id.shop_text_et);
        edit.setText(getIntent().getStringExtra(MyShopInfoActivity.EXTRA_DATA));
        addTitleAction("保存", v -> {
            Intent data = new Intent();
            // The text is trimmed, so "  Shop " comes back as "Shop". Empty text is returned too,
            // because nothing checks it.
            data.putExtra(MyShopInfoActivity.EXTRA_DATA, edit.getText().toString().trim());
            // Leaving with back instead of save gives the caller RESULT_CANCELED and no data.
            setResult(RESULT_OK, data);
            finish();
        });
    }

    /**
     * The layout with the shop_text_et field.
     */
    protected int getLayoutResId() {
        return R.layout.activity_shop_title;
    }

    /**
     * The title bar text; subclasses can override it with their own.
     */
    protected String getEditTitle() {
        return "店铺名称";
    }
}
