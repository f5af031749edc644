/*
 * Profile screen where the avatar and the nickname are saved separately. Tapping the avatar opens
 * PictureSelector for one image. onActivityResult uploads the picked file, saves its URL with
 * editAvatar, then updates avatarUrl and sets a result but keeps the screen open. Saving a
 * nickname calls editNickname, then sets a result with the name and the current avatarUrl and
 * finishes. avatarUrl and requestCode are shared by both paths through handBack, so the last
 * handBack call decides what the caller gets.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.image.GlideImageEngine;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.UserUploadInfo;
import com.peldaza.sbk.ui.activity.main.fragments.UserFragment;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.util.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * Edits the avatar (picked with the picture selector, uploaded, saved at once) and the nickname. Finishes with resultCode equal to the request code and the name and avatar
 * in the UserFragment extras, as UserFragment.onActivityResult expects.
 */
public class EditUserActivity extends TitleActivity {

    private static final String AVATAR_EXTRA = "avatar";
    private static final String NICKNAME_EXTRA = "nickname";
    private static final String USER_ID_EXTRA = "user_id";

    private final UserModel userModel = new UserModel();
    /**
     * Starts as the passed-in URL and is replaced only after editAvatar succeeds.
     */
    private String avatarUrl;
    /**
     * Copy of the caller's request code, used as the result code. The onActivityResult parameter
     * of the same name shadows it.
     */
    private int requestCode;

    public static void start(Fragment fragment, String avatarUrl, int requestCode, String nickname, String userId) {
        Intent intent = new Intent(fragment.getContext(), EditUserActivity.class);
        intent.putExtra(AVATAR_EXTRA, avatarUrl);
        // The request code also travels as an extra so the screen can reply with it as the result
        // code.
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
        avatarUrl = getIntent().getStringExtra(AVATAR_EXTRA);
        // Defaults to 0 when the extra is missing.
        requestCode = getIntent().getIntExtra(UserFragment.REQUEST_KEY, 0);
        ImageLoader.INSTANCE.setCircleImage((ImageView) findViewById(R.id.edit_user_avatar_img), avatarUrl,
                R.drawable.center_default_portrait);
        // Single image only, with no camera, crop, compression or GIF. isAndroidQTransform(true)
        // supplies the copied path read on API 29 and above.
        findViewById(R.id.edit_user_avatar_img).setOnClickListener(v -> PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()).imageEngine(GlideImageEngine.getInstance())
                .theme(R.style.PictureSelectorStyle).selectionMode(PictureConfig.SINGLE).isCamera(false)
                .isEnableCrop(false).isCompress(false).isGif(false).isAndroidQTransform(true)
                .forResult(PictureConfig.CHOOSE_REQUEST));
        final EditText nameEdit = findViewById(R.id.edit_user_name_et);
        nameEdit.setText(getIntent().getStringExtra(NICKNAME_EXTRA));
        findViewById(R.id.edit_user_save_btn).setOnClickListener(v -> {
            final String nickname = nameEdit.getText().toString().trim();
            // An empty nickname sends nothing, with no message.
            if (TextUtils.isEmpty(nickname)) {
                return;
            }
            userModel.editNickname(nickname, new HttpLoadCallback<JsonObject>(getContentLayout()) {
                @Override
                public void onSuccess(JsonObject data) {
                    // The result is set before finishing and carries the current avatarUrl, so an
                    // avatar changed earlier on this screen is included.
                    handBack(nickname);
                    finish();
                }
            });
        });
    }

    private void handBack(String nickname) {
        Intent result = new Intent();
        result.putExtra(UserFragment.NAME_KEY, nickname);
        result.putExtra(UserFragment.AVATAR_URL, avatarUrl);
        // Calling this again replaces the earlier result; the last call before finish is the one
        // delivered.
        setResult(requestCode, result);
    }

    /**
     * The picked picture is uploaded and saved as the avatar; the result carries it from then on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here requestCode is the parameter, the picker's code, not the field.
        if (PictureConfig.CHOOSE_REQUEST != requestCode || RESULT_OK != resultCode) {
            return;
        }
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
        if (result.isEmpty()) {
            return;
        }
        LocalMedia media = result.get(0);
        // On API 29 and above the transformed copy is read, because scoped storage can block
        // reading the original path directly.
        File file = new File(Build.VERSION.SDK_INT >= 29 ? media.getAndroidQToPath() : media.getPath());
        // A missing path or one that is not a regular file shows an error toast and stops.
        if (!file.isFile()) {
            ToastUtil.showLongToast(R.string.file_error);
            return;
        }
        // The upload uses the local file's name.
        userModel.uploadFile(UserModel.FileType.IMAGE, file.getName(), file, new HttpLoadCallback<UserUploadInfo>(getContentLayout()) {
            @Override
            public void onSuccess(final UserUploadInfo upload) {
                // The avatar is saved in two requests; if this one fails, avatarUrl and the image
                // stay as before.
                userModel.editAvatar(upload.getUrl(), new HttpLoadCallback<JsonObject>(getContentLayout()) {
                    @Override
                    public void onSuccess(JsonObject data) {
                        avatarUrl = upload.getUrl();
                        ImageLoader.INSTANCE.setCircleImage((ImageView) findViewById(R.id.edit_user_avatar_img), avatarUrl,
                                R.drawable.center_default_portrait);
                        // The nickname comes from the intent, not from the edit field, so unsaved
                        // name edits are not returned; the screen stays open.
                        handBack(getIntent().getStringExtra(NICKNAME_EXTRA));
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending profile requests are cancelled after the base teardown.
        userModel.cancel();
    }
}
