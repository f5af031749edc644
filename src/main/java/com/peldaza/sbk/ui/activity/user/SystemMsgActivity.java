/*
 * Loads the user's notices once on creation and shows each one as a plain text row. Each row joins
 * the title, content and created_at fields with line breaks, read through a helper that tolerates
 * absent or JSON-null fields. A null list still sets an empty adapter.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.ui.base.TitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * System messages of the user, newest first as the server sends them.
 */
public class SystemMsgActivity extends TitleActivity {

    private final UserModel userModel = new UserModel();

    public static void start(Context context) {
        context.startActivity(new Intent(context, SystemMsgActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        setTitleText("系统消息");
        final ListView listView = findViewById(R.id.system_msg_lv);
        userModel.getNoticeList(new HttpLoadCallback<List<JsonObject>>(getContentLayout()) {
            @Override
            public void onSuccess(List<JsonObject> data) {
                List<String> items = new ArrayList<>();
                if (data != null) {
                    for (JsonObject notice : data) {
                        // For example, a notice with title "A", content "B" and no created_at
                        // becomes "A\nB\n", a row ending in a blank line.
                        items.add(text(notice, "title") + "\n" + text(notice, "content") + "\n" + text(notice, "created_at"));
                    }
                }
                listView.setAdapter(new ArrayAdapter<>(SystemMsgActivity.this, android.R.layout.simple_list_item_1, items));
            }
        });
    }

    private static String text(JsonObject o, String key) {
        // An absent key or a JSON null becomes an empty string; any other value is read with
        // getAsString.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the notice request if the screen closes before it answers.
        userModel.cancel();
    }
}
