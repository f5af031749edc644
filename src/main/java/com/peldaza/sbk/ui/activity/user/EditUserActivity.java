package com.peldaza.sbk.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.activity.main.fragments.UserFragment;
import com.peldaza.sbk.ui.base.TitleActivity;

/**
 * Edits the nickname. Finishes with resultCode equal to the request code and the name and avatar
 * in the UserFragment extras, as UserFragment.onActivityResult expects.
 */
public class EditUserActivity extends TitleActivity {

    private static final String AVATAR_EXTRA = "avatar";
    private static final String NICKNAME_EXTRA = "nickname";
    private static final String USER_ID_EXTRA = "user_id";

    private final UserModel userModel = new UserModel();

    public static void start(Fragment fragment, String avatarUrl, int requestCode, String nickname, String userId) {
        Intent intent = new Intent(fragment.getContext(), EditUserActivity.class);
        intent.putExtra(AVATAR_EXTRA, avatarUrl);
        intent.putExtra(UserFragment.REQUEST_KEY, requestCode);
        intent.putExtra(NICKNAME_EXTRA, nickname);
        intent.putExtra(USER_ID_EXTRA, userId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        setTitleText("我的信息");
        final String avatarUrl = getIntent().getStringExtra(AVATAR_EXTRA);
        final int requestCode = getIntent().getIntExtra(UserFragment.REQUEST_KEY, 0);
        ImageLoader.INSTANCE.setCircleImage((ImageView) findViewById(R.id.edit_user_avatar_img), avatarUrl,
                R.drawable.center_default_portrait);
        final EditText nameEdit = findViewById(R.id.edit_user_name_et);
        nameEdit.setText(getIntent().getStringExtra(NICKNAME_EXTRA));
        findViewById(R.id.edit_user_save_btn).setOnClickListener(v -> {
            final String nickname = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                return;
            }
            userModel.editNickname(nickname, new HttpLoadCallback<JsonObject>(getContentLayout()) {
                @Override
                public void onSuccess(JsonObject data) {
                    Intent result = new Intent();
                    result.putExtra(UserFragment.NAME_KEY, nickname);
                    result.putExtra(UserFragment.AVATAR_URL, avatarUrl);
                    setResult(requestCode, result);
                    finish();
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userModel.cancel();
    }
}
