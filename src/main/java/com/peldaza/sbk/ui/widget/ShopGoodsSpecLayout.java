/*
 * Lets a seller attach either a list of goods specs or a single certificate picture, never both,
 * and shows whichever was given. A tap on the spec row opens a sheet that starts one of two
 * screens through result launchers registered on the hosting activity. Their results go through
 * applySpecList or applyCertificate, which switch the visible view, clear the other kind of
 * content, set showType and, when content was applied, tell the listener. setCategory must supply
 * nonzero ids before the sheet will open.
 */
package com.peldaza.sbk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.Picture;
import com.peldaza.sbk.R;
import com.peldaza.sbk.eventbus.VideoImageEvent;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.ShopSpecList;
import com.peldaza.sbk.ui.activity.shop.AddGoodsCertificateActivity;
import com.peldaza.sbk.ui.activity.shop.AddGoodsSpecActivity;
import com.peldaza.sbk.ui.activity.shop.adapter.SpecAdapter;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.ToastUtil;
import com.peldaza.sbk.dialog.AlertSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsSpecLayout extends ConstraintLayout {
    private RecyclerView specRecycler;
    private ImageView certificateView;
    private SpecAdapter specAdapter;
    private ClickGroup specItem;

    /**
     * Null whenever specs are shown or nothing is set; it is also passed to the certificate screen
     * so that screen can start from the current one.
     */
    private Picture certificate = null;
    /**
     * Null means no content, the state clearContent restores.
     */
    private ShowType showType = null;
    private ActivityResultLauncher<Intent> specLauncher;
    private ActivityResultLauncher<Intent> certificateLauncher;

    private OnShopGoodsSpecListener listener;
    /**
     * Both ids stay 0 until setCategory is called, and 0 is read as not chosen.
     */
    private int categoryId;
    private int subCategoryId;

    public Picture getGoodsCertificate() {
        return certificate;
    }

    public List<ShopSpecList.Spec> getGoodsSpecList() {
        return specAdapter.getItems();
    }

    public ShowType getShowType() {
        return showType;
    }

    public enum ShowType {
        Spec,
        Certificate
    }

    public void setOnShopGoodsSpecListener(OnShopGoodsSpecListener listener) {
        this.listener = listener;
    }

    public interface OnShopGoodsSpecListener {
        void onContentChanged();

        void onImageClick(VideoImageEvent event);
    }


    public ShopGoodsSpecLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShopGoodsSpecLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void clearContent() {
        specRecycler.setVisibility(GONE);
        certificateView.setVisibility(GONE);
        specAdapter.setItems(null);
        certificate = null;
        showType = null;
    }

    public void showAddOptions() {
        // Either id at 0 means the category is incomplete, so the user is told to choose one and
        // no sheet opens.
        if (categoryId == 0 || subCategoryId == 0) {
            ToastUtil.showToast("请选择商品类目");
            return;
        }
        ArrayList<String> items = new ArrayList<>(2);
        items.add("拍照或相册选择商品证书");
        items.add("手动填写商品规格");
        new AlertSheetDialog.AlertSheetBuilder()
                .setItems(items)
                .setFragmentManager(((BaseActivity) getContext()).getSupportFragmentManager())
                .setCancelText("取消")
                .setListener(new AlertSheetDialog.AlertSheetListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // Position 0 is the first item, the certificate option; any other position
                        // opens the manual spec screen with the current category ids and specs, so
                        // the user edits what is already shown.
                        if (position == 0) {
                            AddGoodsCertificateActivity.start(getContext(), certificateLauncher, certificate);
                        } else {
                            AddGoodsSpecActivity.start(getContext(), specLauncher, categoryId, subCategoryId, (ArrayList<ShopSpecList.Spec>) specAdapter.getItems());
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();
    }

    public ShopGoodsSpecLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.round_rectangle_white_12);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.dim68);
        setPadding(0, 0, 0, padding);
        LayoutInflater.from(context).inflate(R.layout.shop_goods_spec_layout, this, true);
        specRecycler = findViewById(R.id.rv_spec);
        certificateView = findViewById(R.id.iv_certificate);

        specAdapter = new SpecAdapter(context);
        specRecycler.setAdapter(specAdapter);
        specRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        // registerForActivityResult must run before the activity reaches the started state, so
        // this view has to be built during activity creation; with any context other than a
        // BaseActivity both launchers stay null.
        if (getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getContext();
            specLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // The spec screen returns its list under the SPEC_LIST extra.
                        ArrayList<ShopSpecList.Spec> specList = data.getParcelableArrayListExtra("SPEC_LIST");
                        // applySpecList returns false for a null or empty list after clearing, so
                        // the listener hears only when specs were actually shown.
                        if (applySpecList(specList) && listener != null) {
                            listener.onContentChanged();
                        }
                    }
                }
            });

            certificateLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // A successful result without an intent leaves the current content
                        // untouched.
                        if (data == null) {
                            return;
                        }
                        Picture certificate = data.getParcelableExtra("CERTIFICATE");
                        // A null certificate clears the content and returns false, so the listener
                        // is not told.
                        if (applyCertificate(certificate) && listener != null) {
                            listener.onContentChanged();
                        }
                    }
                }
            });
        }


        // The spec row opens the option sheet, the same path callers reach through showAddOptions.
        specItem = findViewById(R.id.spec_item);
        specItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddOptions();
            }
        });

        certificateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no certificate the tap does nothing; otherwise the cover is passed as both
                // of MediaInfo's first two arguments, wrapped as a one-item media list and handed
                // to the listener to show.
                if (certificate != null) {
                    List<MediaInfo> content = new ArrayList<>(1);
                    content.add(new MediaInfo(certificate.getCover(), certificate.getCover(), false));
                    if (listener != null) {
                        listener.onImageClick(new VideoImageEvent(content, null, 0));
                    }
                }
            }
        });
    }

    public boolean applySpecList(List<ShopSpecList.Spec> specs) {
        // Null and empty lists both count as no specs and reset everything, including any
        // certificate.
        if (specs == null || specs.isEmpty()) {
            clearContent();
            return false;
        }
        showType = ShowType.Spec;
        specAdapter.setItems(specs);
        specRecycler.setVisibility(VISIBLE);
        certificateView.setVisibility(GONE);
        // Dropping the certificate keeps the two kinds of content exclusive.
        certificate = null;
        return true;
    }

    public boolean applyCertificate(Picture certificate) {
        // The field is set before the null check, so a null argument also clears it, matching
        // clearContent.
        this.certificate = certificate;
        if (certificate != null) {
            showType = ShowType.Certificate;
            specRecycler.setVisibility(GONE);
            certificateView.setVisibility(VISIBLE);
            specAdapter.setItems(null);
            ImageLoader.INSTANCE.setImage(certificateView, certificate.getCover());
            return true;
        }
        clearContent();
        return false;
    }

    /**
     * Only stores the ids; showAddOptions reads them on its next call and passes them to the spec
     * screen.
     */
    public void setCategory(int categoryId, int subCategoryId) {
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
    }
}
