package com.peldaza.sbk.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.TitleActivity;

/**
 * Edits the shop's description for MyShopInfoActivity: the current text comes in, the edited one
 * goes back under MyShopInfoActivity.EXTRA_DATA when saved.
 */
public class ShopDescriptionActivity extends TitleActivity {

    public static void startForResult(Activity activity, int requestCode, String current) {
        Intent intent = new Intent(activity, ShopDescriptionActivity.class);
        intent.putExtra(MyShopInfoActivity.EXTRA_DATA, current);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_description);
        setTitleText("店铺描述");
        final EditText edit = findViewById(R.id.shop_description_et);
        edit.setText(getIntent().getStringExtra(MyShopInfoActivity.EXTRA_DATA));
        addTitleAction("保存", v -> {
            Intent data = new Intent();
            data.putExtra(MyShopInfoActivity.EXTRA_DATA, edit.getText().toString().trim());
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
