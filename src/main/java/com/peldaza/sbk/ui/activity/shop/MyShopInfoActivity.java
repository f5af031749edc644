/*
 * Edits the shop's profile (logo, name, description and categories) and submits the changes as a
 * request for review. Loading is chained: the category list is fetched first, and only then the
 * shop detail, so category ids can be turned into titles. The detail's update log chooses what is
 * shown. A pending request (status 0) shows the submitted values with a status label and leaves
 * every edit view inert. In all other cases the current values are shown and editing is enabled,
 * with the rejection reason added for status 2. New values come back through onActivityResult
 * (name, description, categories) and onMediaUploaded (logo). Submission validates the fields,
 * compares them with the values first loaded, and sends the update.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureMimeType;
import com.peldaza.sbk.R;
import com.peldaza.sbk.dialog.MediaUploader;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.CategoryData;
import com.peldaza.sbk.mvp.model.MyShopDetailInfo;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.ToastUtil;

import java.util.List;

public class MyShopInfoActivity extends TitleActivity implements View.OnClickListener, MediaUploader.OnMediaUploadListener {
    /**
     * Intent extra key under which the name, description and category screens return their string
     * result.
     */
    public static final String EXTRA_DATA = "DATA";

    /**
     * These request codes tell onActivityResult which edit screen is returning.
     */
    private static final int REQUEST_NAME = 2;
    private static final int REQUEST_DESCRIPTION = 3;
    private static final int REQUEST_CATEGORY = 4;

    private ImageView logoImage;
    private TextView nameText;
    private TextView descriptionText;
    private TextView categoryText;
    private LinearLayout errorLayout;
    private TextView reasonText;
    private TextView submitText;
    private TextView statusText;

    private ConstraintLayout logoActionView;
    private ConstraintLayout nameActionView;
    private ConstraintLayout descriptionActionView;
    private ConstraintLayout categoryActionView;

    private ShopRepository shopApi = new ShopRepository();
    /**
     * Null until the category request succeeds. showCategoryNames needs it to map ids to titles.
     */
    private List<CategoryData> categoryList;
    private MediaUploader imagePicker;

    //第一次载入的数据
    private String originalLogo;
    private String originalName;
    private String originalDescription;
    private String originalCategories;

    /**
     * logoPath and categoryIds hold the current edited values that are submitted. logoPath keeps
     * the logo value, not the image path used for display.
     */
    private String logoPath;
    private String categoryIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shop_info);

        setTitleText("");

        setTitleBackgroundColor(ContextCompat.getColor(this, R.color.default_color_white));
        setTitleLineVisibility(View.GONE);

        initViews();

        // Categories load first. The shop detail is requested from that callback.
        loadInitialData();
    }

    @Override
    protected int getTitleBackgroundColor() {
        return R.color.default_color_white;
    }

    private void loadInitialData() {
        loadCategories();
    }

    private void initViews() {
        imagePicker = new MediaUploader(this);
        imagePicker.setMediaListener(this);

        logoImage = findViewById(R.id.logo_iv);
        nameText = findViewById(R.id.name_tv);
        descriptionText = findViewById(R.id.des_tv);
        categoryText = findViewById(R.id.category_tv);
        errorLayout = findViewById(R.id.error_ll);
        reasonText = findViewById(R.id.reason_tv);
        submitText = findViewById(R.id.submit_tv);
        statusText = findViewById(R.id.status_tv);

        logoActionView = findViewById(R.id.logo_action_view);
        nameActionView = findViewById(R.id.name_action_view);
        descriptionActionView = findViewById(R.id.des_action_view);
        categoryActionView = findViewById(R.id.category_action_view);
    }

    private void loadCategories() {
        shopApi.getCategories(new HttpCallback<List<CategoryData>>() {
            @Override
            public void onSuccess(List<CategoryData> item) {
                categoryList = item;

                // The detail is requested only after categories succeed, so categoryList is
                // already set when bindShopInfo maps ids. If the category request fails, the
                // detail is never loaded here.
                loadShopInfo();
            }
        });
    }

    private void loadShopInfo() {
        shopApi.getMyShopDetail(new HttpLoadCallback<MyShopDetailInfo>(getContentLayout()) {
            @Override
            public void onSuccess(MyShopDetailInfo item) {

                MyShopDetailInfo.UpdateLogBean updateLogBean = item.getUpdate_log();
                // A missing update log is handled like the approved case in the else branch.
                if (updateLogBean != null) {
                    int status = updateLogBean.getStatus();
                    switch (status) {
                        case 0:
                            //审核中
                            bindShopInfo(updateLogBean.getUpdate_info().getLogo(), updateLogBean.getUpdate_info().getLogo_url(), updateLogBean.getUpdate_info().getTitle(), updateLogBean.getUpdate_info().getDescription(), updateLogBean.getUpdate_info().getCategories());
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText("审核中");
                            statusText.setTextColor(ContextCompat.getColor(MyShopInfoActivity.this, R.color.default_color_white));
                            break;
                        // Status 1 shows the live shop values and enables editing.
                        case 1:
                            bindShopInfo(item.getLogo(), item.getLogo_url(), item.getTitle(), item.getDescription(), item.getCategories());

                            showEditControls();
                            break;
                        case 2:
                            //未通过
                            errorLayout.setVisibility(View.VISIBLE);
                            reasonText.setText(updateLogBean.getReason());

                            bindShopInfo(item.getLogo(), item.getLogo_url(), item.getTitle(), item.getDescription(), item.getCategories());

                            showEditControls();
                            break;
                    }
                } else {
                    bindShopInfo(item.getLogo(), item.getLogo_url(), item.getTitle(), item.getDescription(), item.getCategories());

                    showEditControls();
                }

            }
        });
    }

    private void showEditControls() {
        submitText.setVisibility(View.VISIBLE);
        // Click listeners are attached only here, so before a non-pending result arrives, taps on
        // these views do nothing.
        submitText.setOnClickListener(this);

        statusText.setVisibility(View.GONE);

        logoActionView.setOnClickListener(this);
        nameActionView.setOnClickListener(this);
        descriptionActionView.setOnClickListener(this);
        categoryActionView.setOnClickListener(this);
    }

    private void submitChanges() {
        // Fields are checked in this order: logo, name, description, categories. The first empty
        // one shows a toast and stops the submission.
        if (TextUtils.isEmpty(logoPath)) {
            ToastUtil.showToast("请上传店铺logo");
            return;
        }
        String name = nameText.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请输入店铺名称");
            return;
        }
        String description = descriptionText.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            ToastUtil.showToast("请输入店铺描述");
            return;
        }
        if (TextUtils.isEmpty(categoryIds)) {
            ToastUtil.showToast("请选择商品分类");
            return;
        }

        // The request is sent only if at least one value differs from what bindShopInfo recorded.
        // For example, changing only the description makes that comparison false, so the update
        // goes out.
        if (logoPath.equals(originalLogo) &&
                name.equals(originalName) &&
                description.equals(originalDescription) &&
                categoryIds.equals(originalCategories)) {
            ToastUtil.showToast("店铺信息暂未修改,请修改后再提交");
            return;
        }

        shopApi.updateShopInfo(name, logoPath, description, categoryIds, new HttpLoadCallback<JsonObject>(getContentLayout()) {
            @Override
            public void onSuccess(JsonObject item) {
                ToastUtil.showToast("店铺信息修改申请已经提交,请耐心等待审核");

                // The screen closes on success; the change then waits for review, which the next
                // visit shows as status 0.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // All three edit screens return their text under the same EXTRA_DATA key; the request
            // code picks the field.
            String str = data.getExtras().getString(EXTRA_DATA);

            switch (requestCode) {
                case REQUEST_NAME:
                    showName(str);
                    break;
                case REQUEST_DESCRIPTION:
                    showDescription(str);
                    break;
                case REQUEST_CATEGORY:
                    showCategoryNames(str);
                    break;
            }
        }
    }

    private void showCategoryNames(String ids) {
        // The ids are stored even when they cannot be resolved to titles, so they are still what
        // gets submitted.
        categoryIds = ids;
        if (!TextUtils.isEmpty(ids)) {
            // Ids are comma separated. With "3,7" and categories 3 titled A and 7 titled B, the
            // loop builds "A,B," and the trailing comma is cut to give "A,B". Titles follow the
            // order of the ids, and unknown ids are skipped.
            String[] arr = ids.split(",");

            if (arr.length > 0 && categoryList != null && categoryList.size() > 0) {
                StringBuilder names = new StringBuilder();
                for (String id : arr) {
                    for (CategoryData item : categoryList) {
                        if (id.equals(item.id)) {
                            names.append(item.title).append(",");
                        }
                    }
                }

                // If no id matched, the previously shown text is left as it is.
                if (names.length() > 0) {
                    categoryText.setText(names.substring(0, names.length() - 1));
                }
            }

        } else {
            categoryText.setText("");
        }
    }

    private void showDescription(String des) {
        descriptionText.setText(des);
    }

    private void showName(String name) {
        nameText.setText(name);
    }

    private void showLogo(String logo, String logoImagePath) {
        // The logo value is what gets submitted and compared. imagePath is used only to draw the
        // rounded preview.
        logoPath = logo;
        ImageLoader.INSTANCE.setRoundImage(logoImage, logoImagePath, getResources().getDimensionPixelSize(R.dimen.dim12));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv:
                submitChanges();
                break;
            case R.id.logo_action_view:
                //图片
                imagePicker.checkPermissionAndPick(1, PictureMimeType.ofImage());
                break;
            case R.id.name_action_view:
                ShopTitleActivity.startForResult(this, REQUEST_NAME, nameText.getText().toString());
                break;
            case R.id.des_action_view:
                ShopDescriptionActivity.startForResult(this, REQUEST_DESCRIPTION, descriptionText.getText().toString());
                break;
            case R.id.category_action_view:
                // The current ids are passed along; the picked result returns under
                // REQUEST_CATEGORY.
                CategoryActivity.start(this, REQUEST_CATEGORY, categoryIds);
                break;
            default:
                break;
        }
    }

    public static void start(Context activityContext) {
        Intent starter = new Intent(activityContext, MyShopInfoActivity.class);
        activityContext.startActivity(starter);
    }

    private void bindShopInfo(String logo, String imagePath, String name, String des, String categories) {
        // The baseline is reset on every bind, so a reload makes the freshly loaded values the
        // "unchanged" reference.
        originalLogo = logo;
        originalName = name;
        originalDescription = des;
        originalCategories = categories;

        showLogo(logo, imagePath);
        showName(name);
        showDescription(des);
        showCategoryNames(categories);
    }

    @Override
    public void onMediaUploaded(MediaInfo mediaInfo) {
        // The uploaded media's getVideoUrl value becomes the submitted logo, and getImageUrl is
        // used for the preview.
        showLogo(mediaInfo.getVideoUrl(), mediaInfo.getImageUrl());
    }
}
