/*
 * Holds the form's state partly in fields (category ids, sales type, auction settings, charity id
 * and the loaded goods) and partly in its views and adapters. onCreate wires the category lists,
 * the sales-type launcher, the charity picker, two MediaUploaders (one for goods media, one for
 * description pictures) and the submit button, then calls loadCategories. When editing, the goods
 * is fetched only after the categories arrive, and bindGoods copies it into the fields and views.
 * save checks the form, builds a new ShopGoodsDetail from fields and views, and sends it through
 * ShopRepository.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureMimeType;
import com.peldaza.sbk.BO.AuctionPriceInfo;
import com.peldaza.sbk.BO.Picture;
import com.peldaza.sbk.R;
import com.peldaza.sbk.dialog.AlertSheetDialog;
import com.peldaza.sbk.dialog.MediaUploader;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.CharityInfo;
import com.peldaza.sbk.mvp.model.ShopCategoryData;
import com.peldaza.sbk.mvp.model.ShopGoodsDetail;
import com.peldaza.sbk.ui.activity.home.CharityChooseActivity;
import com.peldaza.sbk.ui.activity.shop.adapter.AddGoodsPicAdapter;
import com.peldaza.sbk.ui.activity.shop.adapter.FirstCategoryAdapter;
import com.peldaza.sbk.ui.activity.shop.adapter.SecondCategoryAdapter;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.ShopGoodsDetailLayout;
import com.peldaza.sbk.ui.widget.ShopGoodsSpecLayout;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ToastUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 发布商品: publishes a new goods item, or edits one of the shop's goods when a goods id is given.
 * Category and sub-type, the goods' fields, the sale method (SalesTypeActivity), specs or a
 * certificate, up to 5 pictures or videos and the description; the saved goods wait for review.
 */
public class AddGoodsActivity extends TitleActivity {

    /**
     * Intent extra key; a null value means a new goods rather than an edit.
     */
    private static final String EXTRA_GOODS_ID = "GOODS_ID";
    /**
     * Caps the goods media list, counting pictures and videos together. For description pictures
     * it only bounds each single pick, not their total.
     */
    private static final int MAX_PICTURES = 5;
    /**
     * Request code for the charity chooser, whose result arrives through onActivityResult rather
     * than the result launcher.
     */
    private static final int REQUEST_CHARITY = 1;

    private final ShopRepository repository = new ShopRepository();
    private String goodsId;
    /**
     * Starts as an empty goods so that save can always read a nature from it; bindGoods replaces
     * it when editing.
     */
    private ShopGoodsDetail loaded = new ShopGoodsDetail();
    /**
     * Replaced by the server list only when that list is non-null, so it is never null.
     */
    private List<ShopCategoryData.Category> categories = new ArrayList<>();
    /**
     * 0 means not chosen, and save refuses 0 for either categoryId or subCategoryId.
     */
    private int categoryId;
    private int subCategoryId;
    /**
     * "2" is auction; any other value is shown and saved as a fixed price.
     */
    private String salesType = "1";
    /**
     * Null until SalesTypeActivity returns or an auction goods is bound; saving an auction
     * requires it.
     */
    private AuctionPriceInfo auctionInfo;
    /**
     * A non-empty value makes the saved goods charity goods.
     */
    private String charityId;

    private FirstCategoryAdapter firstAdapter;
    private SecondCategoryAdapter secondAdapter;
    private EditText titleEdit;
    private EditText unitEdit;
    private EditText weightEdit;
    private TextView saleTypeText;
    private View priceLayout;
    private EditText priceEdit;
    private View earnestLayout;
    private EditText earnestEdit;
    private TextView charityText;
    private ShopGoodsSpecLayout specLayout;
    private AddGoodsPicAdapter picAdapter;
    private ShopGoodsDetailLayout detailLayout;
    private MediaUploader picUploader;
    private MediaUploader detailUploader;
    private ActivityResultLauncher<Intent> salesTypeLauncher;

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, String goodsId) {
        Intent intent = new Intent(context, AddGoodsActivity.class);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods);
        goodsId = getIntent().getStringExtra(EXTRA_GOODS_ID);
        setTitleText(goodsId == null ? "发布商品" : "编辑商品");

        RecyclerView firstList = findViewById(R.id.rv_first_category);
        firstList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        firstAdapter = new FirstCategoryAdapter(this);
        firstList.setAdapter(firstAdapter);
        RecyclerView secondList = findViewById(R.id.rv_second_category);
        secondList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        secondAdapter = new SecondCategoryAdapter(this);
        secondList.setAdapter(secondAdapter);
        firstAdapter.setListener(new FirstCategoryAdapter.FirstCategoryListener() {
            @Override
            public void onCategoryClicked(int position, List<ShopCategoryData.Category> patterns) {
                // The position indexes categories directly, which works because loadCategories
                // hands this same list to firstAdapter. The sub-type resets to 0, so a new
                // sub-type must be picked before save succeeds.
                setCategory(categories.get(position).getId(), 0);
                secondAdapter.clearSelection();
                secondAdapter.setItems(patterns);
            }
        });
        secondAdapter.setListener(new SecondCategoryAdapter.SecondCategoryListener() {
            @Override
            public void onSecondCategoryClicked(int position, ShopCategoryData.Category category) {
                // The parent id comes from the first list's current selection.
                setCategory(firstAdapter.getSelectedCategory().getId(), category.getId());
            }
        });

        titleEdit = findViewById(R.id.et_title);
        unitEdit = findViewById(R.id.et_unit);
        weightEdit = findViewById(R.id.et_weight);
        priceLayout = findViewById(R.id.ll_price);
        priceEdit = findViewById(R.id.et_price);
        earnestLayout = findViewById(R.id.ll_earnest);
        earnestEdit = findViewById(R.id.et_earnest);
        saleTypeText = findViewById(R.id.tv_sale_type);
        // Registered in onCreate because the Activity Result API requires registration before the
        // activity is started.
        salesTypeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A cancelled result, or one without data, leaves the previous sales type
                        // and auction settings unchanged.
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            salesType = result.getData().getStringExtra(SalesTypeActivity.EXTRA_SALES_TYPE);
                            auctionInfo = result.getData().getParcelableExtra(SalesTypeActivity.EXTRA_AUCTION);
                            showSalesType();
                        }
                    }
                });
        findViewById(R.id.ll_sale_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current choice to SalesTypeActivity along with the launcher that
                // receives its result.
                SalesTypeActivity.start(AddGoodsActivity.this, salesTypeLauncher, salesType, auctionInfo);
            }
        });
        // Shows the default "1": the price row is visible and the earnest row hidden, until a
        // result or bindGoods changes salesType.
        showSalesType();
        charityText = findViewById(R.id.tv_charity);
        findViewById(R.id.ll_charity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the older startActivityForResult route with REQUEST_CHARITY, handled in
                // onActivityResult.
                CharityChooseActivity.startForResult(AddGoodsActivity.this, REQUEST_CHARITY);
            }
        });

        specLayout = findViewById(R.id.spec_layout);

        RecyclerView picList = findViewById(R.id.rv_goods_pic);
        // Goods media are laid out three to a row.
        picList.setLayoutManager(new GridLayoutManager(this, 3));
        picAdapter = new AddGoodsPicAdapter(this);
        picList.setAdapter(picAdapter);
        picUploader = new MediaUploader(this);
        picUploader.setMediaListener(new MediaUploader.OnMediaUploadListener() {
            @Override
            public void onMediaUploaded(MediaInfo mediaInfo) {
                // Checked for each uploaded item, so an item that finishes when five are already
                // present is not added.
                if (count(picAdapter.getItems()) < MAX_PICTURES) {
                    picAdapter.addItem(mediaInfo);
                }
            }
        });
        picAdapter.setListener(new AddGoodsPicAdapter.AddGoodsPicListener() {
            @Override
            public void onAddClicked() {
                // Asks only for the free slots, and for both images and videos: with 3 items
                // shown, 5 - 3 = 2 more may be picked.
                picUploader.checkPermissionAndPick(MAX_PICTURES - count(picAdapter.getItems()), PictureMimeType.ofAll());
            }

            @Override
            public void onPicClicked(final int position, List<MediaInfo> pics) {
                // The item is removed only after the user chooses 删除 in the sheet.
                confirmRemove(new Runnable() {
                    @Override
                    public void run() {
                        picAdapter.removeItem(position);
                    }
                });
            }
        });

        detailLayout = findViewById(R.id.detail_layout);
        detailUploader = new MediaUploader(this);
        detailUploader.setMediaListener(new MediaUploader.OnMediaUploadListener() {
            @Override
            public void onMediaUploaded(MediaInfo mediaInfo) {
                detailLayout.addMedia(mediaInfo);
            }
        });
        detailLayout.setAddGoodsDetailListener(new AddGoodsPicAdapter.AddGoodsPicListener() {
            @Override
            public void onAddClicked() {
                // Images only, and up to five per pick whatever the description already holds.
                detailUploader.checkPermissionAndPick(MAX_PICTURES, PictureMimeType.ofImage());
            }

            @Override
            public void onPicClicked(final int position, List<MediaInfo> pics) {
                confirmRemove(new Runnable() {
                    @Override
                    public void run() {
                        detailLayout.removeMedia(position);
                    }
                });
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Started last, after every view and adapter is assigned, since its callback and bindGoods
        // use them.
        loadCategories();
    }

    /**
     * A chosen charity project makes the goods charity goods (nature "1").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data sets the charity; backing out keeps the earlier one.
        if (requestCode == REQUEST_CHARITY && resultCode == RESULT_OK && data != null) {
            CharityInfo charity = data.getParcelableExtra("KEY_SPONSOR_INFO");
            charityId = charity.getId();
            charityText.setText(charity.getTitle());
        }
    }

    /**
     * Treats a null list as empty, so the limit checks work before any media exist.
     */
    private static int count(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Every category change also goes to specLayout, so the spec form always follows the chosen
     * category and sub-type.
     */
    private void setCategory(int categoryId, int subCategoryId) {
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        specLayout.setCategory(categoryId, subCategoryId);
    }

    private void showSalesType() {
        // Auction shows the earnest row and hides the price row; a fixed price does the opposite.
        boolean auction = "2".equals(salesType);
        saleTypeText.setText(auction ? "拍卖" : "一口价");
        priceLayout.setVisibility(auction ? View.GONE : View.VISIBLE);
        earnestLayout.setVisibility(auction ? View.VISIBLE : View.GONE);
    }

    private void confirmRemove(final Runnable remove) {
        // The sheet has one item, so any selection means delete; cancelling does nothing.
        new AlertSheetDialog.AlertSheetBuilder()
                .setItems(Collections.singletonList("删除"))
                .setCancelText("取消")
                .setFragmentManager(getSupportFragmentManager())
                .setListener(new AlertSheetDialog.AlertSheetListener() {
                    @Override
                    public void onItemSelected(int position) {
                        remove.run();
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();
    }

    /**
     * The shop's categories first; an edited goods is loaded once they are there, so that its
     * category can be shown as chosen.
     */
    private void loadCategories() {
        repository.getGoodsCategories(new HttpLoadCallback<ShopCategoryData>(getContentLayout()) {
            @Override
            public void onSuccess(ShopCategoryData data) {
                // A null list from the server keeps the previous, possibly empty, list.
                if (data.getList() != null) {
                    categories = data.getList();
                }
                firstAdapter.setItems(categories);
                if (!categories.isEmpty()) {
                    // The first category is preselected with sub-type 0, so save still asks for a
                    // sub-type unless bindGoods sets one.
                    setCategory(categories.get(0).getId(), 0);
                    secondAdapter.setItems(categories.get(0).getPatterns());
                }
                // The goods is loaded only at this point so that bindGoods can match its type
                // against a filled category list.
                if (goodsId != null) {
                    loadGoods();
                }
            }
        });
    }

    private void loadGoods() {
        repository.getGoodsDetail(goodsId, new HttpLoadCallback<ShopGoodsDetail>(getContentLayout()) {
            @Override
            public void onSuccess(ShopGoodsDetail goods) {
                bindGoods(goods);
            }
        });
    }

    private void bindGoods(ShopGoodsDetail goods) {
        loaded = goods;
        charityId = goods.getCharitableId();
        for (int i = 0; i < categories.size(); i++) {
            ShopCategoryData.Category category = categories.get(i);
            // Categories are matched by id against the goods' type. If none matches, the first
            // category stays chosen with sub-type 0.
            if (category.getId() != goods.getType()) {
                continue;
            }
            firstAdapter.setSelectedPosition(i);
            secondAdapter.setItems(category.getPatterns());
            setCategory(category.getId(), 0);
            // A pattern matching the goods' pattern selects it as the sub-type; with no match the
            // sub-type stays 0 and save asks for a category.
            for (int j = 0; category.getPatterns() != null && j < category.getPatterns().size(); j++) {
                if (category.getPatterns().get(j).getId() == goods.getPattern()) {
                    secondAdapter.setSelectedPosition(j);
                    setCategory(category.getId(), goods.getPattern());
                }
            }
        }
        titleEdit.setText(goods.getTitle());
        unitEdit.setText(goods.getUnit());
        weightEdit.setText(goods.getWeight());
        // The price is held in cents; a price of 0 or less leaves the field empty.
        priceEdit.setText(goods.getPrice() > 0 ? MoneyFormatter.formatCentsPlain(goods.getPrice()) : "");
        // earnest arrives as a string of cents, which is parsed to a long before formatting; an
        // empty value leaves the field blank.
        earnestEdit.setText(TextUtils.isEmpty(goods.getEarnest()) ? "" : MoneyFormatter.formatCentsPlain(Long.parseLong(goods.getEarnest())));
        // Anything but "2" is read as a fixed price.
        salesType = "2".equals(goods.getSaleMethod()) ? "2" : "1";
        if ("2".equals(salesType)) {
            // The auction settings are rebuilt from the goods, so saving an edit sends them again
            // without reopening SalesTypeActivity.
            auctionInfo = new AuctionPriceInfo();
            auctionInfo.setPriceRange(goods.getAuctionPrice());
            auctionInfo.setPriceStart(goods.getAuctionBeginPrice());
            auctionInfo.setRetain(goods.getExcitingPrice());
            auctionInfo.setPriceMax(goods.getAuctionEndPrice());
            // Server time strings are parsed to millis here; serverTime turns them back into text
            // on save.
            auctionInfo.setStartTime(DateUtil.parseDate(goods.getStartTime()).getTime());
            auctionInfo.setEndTime(DateUtil.parseDate(goods.getEndTime()).getTime());
            auctionInfo.setOpenPwd(goods.getIsOpenPwd() == 1);
            auctionInfo.setPwdStr(goods.getPwd());
        }
        showSalesType();
        // A flag of 1 shows the certificate picture; any other value shows the spec list.
        if (goods.getHas_certificate_pic() == 1) {
            specLayout.applyCertificate(goods.getCertificatePic());
        } else {
            specLayout.applySpecList(goods.getSpecs());
        }
        // Pictures come first and videos after, in one list; pictures() splits them again by the
        // video flag when saving.
        List<MediaInfo> media = new ArrayList<>();
        addMedia(media, goods.getPicsList(), false);
        addMedia(media, goods.getVideoList(), true);
        picAdapter.setItems(media);
        List<MediaInfo> detailPictures = new ArrayList<>();
        // Description media are read as pictures only, matching the images-only picker.
        addMedia(detailPictures, goods.getTxt_goods_des_images(), false);
        detailLayout.setDetailPicList(detailPictures);
        detailLayout.setGoodsDetail(goods.getTxtGoodsDes());
    }

    /**
     * A server picture as an uploaded one reads: the address to show, the path to send back.
     */
    private static void addMedia(List<MediaInfo> media, List<Picture> pictures, boolean video) {
        if (pictures != null) {
            for (Picture picture : pictures) {
                // pictures() reverses this mapping: MediaInfo's image url becomes the cover and
                // its video url the path, for pictures and videos alike.
                media.add(new MediaInfo(picture.getCover(), picture.getPath(), video));
            }
        }
    }

    /**
     * Keeps only items whose video flag matches, so save calls it twice to split the mixed goods
     * media list.
     */
    private static List<Picture> pictures(List<MediaInfo> media, boolean video) {
        List<Picture> pictures = new ArrayList<>();
        if (media != null) {
            for (MediaInfo info : media) {
                if (info.isVideo() == video) {
                    Picture picture = new Picture();
                    picture.setPath(info.getVideoUrl());
                    picture.setCover(info.getImageUrl());
                    pictures.add(picture);
                }
            }
        }
        return pictures;
    }

    /**
     * Yuan as typed ("25", "25.5") in cents; -1 when it is no amount.
     */
    private static long cents(EditText edit) {
        try {
            // The trimmed text is read as a decimal and shifted two places: "25.5" becomes 2550.
            // "25.555" becomes 2555.5, and longValueExact throws on that fraction; empty or
            // non-numeric text throws NumberFormatException. Both cases give -1. A negative amount
            // such as "-3" returns -300.
            return new BigDecimal(edit.getText().toString().trim()).movePointRight(2).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            return -1;
        }
    }

    private static String serverTime(long millis) {
        // Formats in GMT+8 whatever the device's zone, so the chosen instant is sent as that
        // zone's wall-clock time.
        SimpleDateFormat format = new SimpleDateFormat(DateUtil.FORMAT_DATE_TIME, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(millis));
    }

    private void save() {
        boolean auction = "2".equals(salesType);
        String title = titleEdit.getText().toString().trim();
        // Both ids must be non-zero; a first-category click with no later sub-type click fails
        // here.
        if (categoryId == 0 || subCategoryId == 0) {
            ToastUtil.showToast("请选择商品类目");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast("请输入商品名称");
            return;
        }
        // At least one picture is needed; videos alone do not count.
        if (pictures(picAdapter.getItems(), false).isEmpty()) {
            ToastUtil.showToast("请上传商品图片");
            return;
        }
        // An auction needs auction settings, and a fixed price needs positive cents. Bad text
        // (-1), a negative amount and 0 are all refused.
        if (auction ? auctionInfo == null : cents(priceEdit) <= 0) {
            ToastUtil.showToast(auction ? "请设置拍卖信息" : "请输入商品价格");
            return;
        }
        ShopGoodsDetail goods = new ShopGoodsDetail();
        goods.setId(goodsId);
        goods.setTitle(title);
        goods.setType(categoryId);
        goods.setPattern(subCategoryId);
        // A chosen charity gives nature "1". Otherwise the loaded goods' nature is kept, and "0"
        // is used when it is empty, as it is for a new goods.
        goods.setNature(!TextUtils.isEmpty(charityId) ? "1" : TextUtils.isEmpty(loaded.getNature()) ? "0" : loaded.getNature());
        goods.setCharitableId(charityId);
        goods.setUnit(unitEdit.getText().toString().trim());
        goods.setWeight(weightEdit.getText().toString().trim());
        goods.setSaleMethod(salesType);
        if (auction) {
            // Unreadable or empty earnest text gives -1, which is clamped to 0: "" sends "0", and
            // "10" sends "1000".
            goods.setEarnest(String.valueOf(Math.max(0, cents(earnestEdit))));
            goods.setAuctionPrice(auctionInfo.getPriceRange());
            goods.setAuctionBeginPrice(auctionInfo.getPriceStart());
            goods.setExcitingPrice(auctionInfo.getRetain());
            goods.setAuctionEndPrice(auctionInfo.getPriceMax());
            goods.setStartTime(serverTime(auctionInfo.getStartTime()));
            goods.setEndTime(serverTime(auctionInfo.getEndTime()));
            goods.setIsOpenPwd(auctionInfo.isOpenPwd() ? 1 : 0);
            goods.setPwd(auctionInfo.getPwdStr());
        } else {
            // Already checked above to be positive cents.
            goods.setPrice(cents(priceEdit));
        }
        goods.setPicsList(pictures(picAdapter.getItems(), false));
        goods.setVideoList(pictures(picAdapter.getItems(), true));
        goods.setTxtGoodsDes(detailLayout.getGoodsDetail());
        goods.setTxt_goods_des_images(pictures(detailLayout.getGoodsPic(), false));
        // A certificate is sent beside the goods with specs null; the Spec type sends the spec
        // list; any other show type sends neither.
        boolean certificate = specLayout.getShowType() == ShopGoodsSpecLayout.ShowType.Certificate;
        goods.setSpecs(specLayout.getShowType() == ShopGoodsSpecLayout.ShowType.Spec ? specLayout.getGoodsSpecList() : null);
        repository.saveGoods(goods, certificate ? specLayout.getGoodsCertificate() : null,
                new HttpLoadCallback<JsonObject>(getContentLayout()) {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // The form closes only on success; a failed request leaves it open with
                        // its input.
                        ToastUtil.showLongToast("提交成功，等待审核");
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops both uploaders and the repository's requests before the activity goes, since their
        // callbacks write into this activity's views and adapters.
        picUploader.cancelUploads();
        detailUploader.cancelUploads();
        repository.cancel();
        super.onDestroy();
    }
}
