/*
 * Shows the merchant's own shop dashboard (cover, name, level, order counts, goods counts and
 * sales figures) and sends each tapped tile to the matching screen. The detail is fetched again on
 * every onResume through ShopRepository. A successful fetch is first cached with SpHelper, then
 * bound to the views and kept in shopInfo. Two actions read the result: the "go shop" confirmation
 * uses shopInfo, and the share menu entry reads the SpHelper copy. The menu entries are built once
 * in onCreate and matched by their text when one is selected.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.dialog.AlertSheetDialog;
import com.peldaza.sbk.dialog.InfoBoxDialog;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.MyShopDetailInfo;
import com.peldaza.sbk.ui.activity.user.MinePocketActivity;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.dialog.BottomInformationDialog;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.ToastUtil;
import com.peldaza.sbk.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyShopActivity extends BaseActivity implements View.OnClickListener {
    private ImageView coverImage;
    private TextView shopNameText;
    private TextView shopTagText;

    private TextView allOrderText;
    private TextView pendingOrderText;
    private TextView finishedOrderText;

    private TextView dataTimeText;
    private TextView yesterdayOrderText;
    private DollarTextView yesterdaySaleText;
    private DollarTextView saleAmountText;
    private TextView orderCountText;
    private TextView visitorCountText;

    private TextView onSaleCountText;
    private TextView waitSaleCountText;

    private LinearLayout pushNewGoodsLayout;

    /**
     * One repository per activity instance; only getMyShopDetail is used here.
     */
    private ShopRepository shopApi = new ShopRepository();
    /**
     * Stays null until the first successful detail load. The "go shop" confirmation checks it
     * before sharing by id.
     */
    private MyShopDetailInfo shopInfo;
    /**
     * The order of entries sets the positions shown in the bottom sheet. It is filled once in
     * onCreate and never cleared.
     */
    private List<String> menuItems = new ArrayList<>();

    /**
     * 在Activity创建时执行
     *
     * @param savedInstanceState 保存着stop前的对象状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shop);

        // Views must be looked up before any detail can be bound. onResume, which starts the load,
        // always runs after onCreate.
        initViews();

        createContentLayout();
    }

    private void createContentLayout() {
        //菜单列表
        menuItems.add(getString(R.string.shop_detail_info));
        // A selected entry is resolved by comparing its text, so these two strings must differ or
        // the share branch can never be reached.
        menuItems.add(getString(R.string.shop_share));
    }

    private void initViews() {
        View toolbarView = findViewById(R.id.toolbar_rl);
        // The toolbar is pushed down by the status-bar height because isTranslucentStatusBar
        // returns true, which lets content draw under the bar.
        ViewUtils.applyStatusBarPadding(toolbarView, ScreenUtils.getStatusBarHeight(this));
        coverImage = findViewById(R.id.shop_cover_iv);
        shopNameText = findViewById(R.id.shop_name_tv);
        shopTagText = findViewById(R.id.shop_tag_tv);

        findViewById(R.id.back_rl).setOnClickListener(this);
        findViewById(R.id.shop_account_assets_ril).setOnClickListener(this);
        findViewById(R.id.my_shop_menu_rl).setOnClickListener(this);
        findViewById(R.id.go_shop_tv).setOnClickListener(this);

        pushNewGoodsLayout = findViewById(R.id.shop_push_new_goods_ll);

        findViewById(R.id.shop_all_order_ll).setOnClickListener(this);
        findViewById(R.id.shop_order_all_ll).setOnClickListener(this);
        findViewById(R.id.shop_order_pending_ll).setOnClickListener(this);
        findViewById(R.id.shop_order_finished_ll).setOnClickListener(this);
        allOrderText = findViewById(R.id.shop_order_all);
        pendingOrderText = findViewById(R.id.shop_order_pending);
        finishedOrderText = findViewById(R.id.shop_order_finished);

        dataTimeText = findViewById(R.id.shop_data_time_tv);
        yesterdayOrderText = findViewById(R.id.yesterday_order_num_tv);
        yesterdaySaleText = findViewById(R.id.yesterday_sale_num_tv);

        findViewById(R.id.shop_all_data_ll).setOnClickListener(this);
        saleAmountText = findViewById(R.id.shop_first_tv);
        orderCountText = findViewById(R.id.shop_second_tv);
        visitorCountText = findViewById(R.id.shop_visitor_num);

        findViewById(R.id.shop_goods_question_iv).setOnClickListener(this);
        findViewById(R.id.shop_on_sale_ll).setOnClickListener(this);
        findViewById(R.id.shop_wait_sale_ll).setOnClickListener(this);
        findViewById(R.id.shop_goods_add_ll).setOnClickListener(this);
        onSaleCountText = findViewById(R.id.shop_my_goods_on_sale);
        waitSaleCountText = findViewById(R.id.shop_my_goods_wait_sale);

        findViewById(R.id.shop_commerce_question_iv).setOnClickListener(this);
        findViewById(R.id.shop_commerce_go).setOnClickListener(this);
        findViewById(R.id.shop_commerce_center).setOnClickListener(this);
        findViewById(R.id.go_push_tv).setOnClickListener(this);
    }

    private void loadShopInfo() {
        // Only onSuccess is overridden here. The content layout is handed to the callback base
        // class.
        shopApi.getMyShopDetail(new HttpLoadCallback<MyShopDetailInfo>(getContentLayout()) {
            @Override
            public void onSuccess(MyShopDetailInfo item) {
                // The result is cached before binding so that the share menu entry, which reads
                // SpHelper.getMyShopInfo(), sees the latest detail.
                SpHelper.saveMyShopInfo(item);
                bindShopInfo(item);
            }
        });
    }

    /**
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.shop_account_assets_ril:
                //资产
                MinePocketActivity.start(this);
                break;
            case R.id.go_push_tv:
            // Both the empty-state push button and the add-goods tile open the same add screen.
            case R.id.shop_goods_add_ll:
                AddGoodsActivity.start(this);
                break;
            case R.id.go_shop_tv:
                //去查看
                String title = getString(R.string.shop_mini_shop_detail, shopNameText.getText());
                new InfoBoxDialog.InfoBoxBuilder()
                        .setContent(title)
                        .setListener(new InfoBoxDialog.InfoBoxListener() {
                            @Override
                            public void onConfirm() {
                                // shopInfo is still null if no detail load has succeeded yet, so a
                                // toast is shown instead of sharing.
                                if (shopInfo != null) {
                                    ShopShareHelper.shareShopById(MyShopActivity.this, shopInfo.getId());
                                } else {
                                    ToastUtil.showLongToast("获取店铺信息失败，请重新进入.");
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).build().showInfoBox(getSupportFragmentManager());
                break;
            case R.id.my_shop_menu_rl:
                //更多
                new AlertSheetDialog.AlertSheetBuilder()
                        .setItems(menuItems)
                        .setListener(new AlertSheetDialog.AlertSheetListener() {
                            @Override
                            public void onItemSelected(int position) {
                                // position indexes menuItems, the same list passed to setItems, so
                                // the two stay in step.
                                String title = menuItems.get(position);

                                if (title.equals(getString(R.string.shop_detail_info))) {
                                    //资料
                                    MyShopInfoActivity.start(MyShopActivity.this);
                                } else if (title.equals(getString(R.string.shop_share))) {
                                    //分享
                                    ShopShareHelper.shareShop(MyShopActivity.this, SpHelper.getMyShopInfo());
                                }
                            }

                            @Override
                            public void cancel() {
                                //取消
                            }
                        })
                        .setFragmentManager(getSupportFragmentManager())
                        .show();

                break;
            case R.id.shop_all_order_ll:
            // Two separate entry points open the full order list with the same label.
            case R.id.shop_order_all_ll:
                //所有订单
                ShopOderListActivity.start(this, getString(R.string.shop_order_item_all));
                break;
            case R.id.shop_order_pending_ll:
                //待发货
                ShopOderListActivity.start(this, getString(R.string.shop_order_item_pending));
                break;
            case R.id.shop_order_finished_ll:
                //已完成
                ShopOderListActivity.start(this, getString(R.string.shop_order_item_finished));
                break;
            case R.id.shop_all_data_ll:
                //所有数据
                DataCenterActivity.start(this);
                break;
            case R.id.shop_on_sale_ll:
                //在售的商品
                ShopGoodsActivity.start(this, 25);
                break;
            case R.id.shop_wait_sale_ll:
                //待售的商品
                ShopGoodsActivity.start(this, 20);
                break;
            case R.id.shop_goods_question_iv:
                //商品问号
                BottomInformationDialog bottomDialog = BottomInformationDialog.newInstance();
                // firstText is set after newInstance and before show, so the dialog already has it
                // when it is displayed.
                bottomDialog.firstText = "";
                bottomDialog.show(getSupportFragmentManager(), "shop_goods_question_dialog");
                break;
            case R.id.shop_commerce_question_iv:
                //电商等级问号
                bottomDialog = BottomInformationDialog.newInstance();
                bottomDialog.firstText = "";
                bottomDialog.show(getSupportFragmentManager(), "shop_commerce_question_dialog");
                break;
            case R.id.shop_commerce_go:
                ShopSellGoodsActivity.start(this);
                break;
            case R.id.shop_commerce_center:
                //电商中心
                CommerceCenterActivity.start(this);
                break;
            default:
                break;
        }

    }

    @Override
    protected boolean isTranslucentStatusBar() {
        // Returning true lets content extend under the status bar, which is why initViews pads the
        // toolbar.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        //获取店铺数据
        loadShopInfo();
    }

    /**
     * 一个静态的方法用来创建Intent启动自身的Activity（简化的使用）
     *
     * @param activityContext 上下文（使用哪个Activity来创建这个Intent对象）
     */
    public static void start(Context activityContext) {
        Intent starter = new Intent(activityContext, MyShopActivity.class);
        activityContext.startActivity(starter);
    }

    private void bindShopInfo(MyShopDetailInfo item) {
        // The latest detail is kept for the "go shop" confirmation.
        shopInfo = item;

        //封面
        ImageLoader.INSTANCE.setRoundImage(coverImage, item.getLogo_url(), getResources().getDimensionPixelSize(R.dimen.dim12));
        //名称
        shopNameText.setText(item.getTitle());
        //等级
        shopTagText.setText(item.getLevel_text());

        //订单
        allOrderText.setText(item.getOrder().getNum());
        // The order counts are passed to setText exactly as the getters return them.
        pendingOrderText.setText(item.getOrder().getSale());
        finishedOrderText.setText(item.getOrder().getCommit());

        int goodsCountOnSale = item.getGoods().getNum();
        int goodsCountWaitSale = item.getGoods().getUp_num();
        //上架
        onSaleCountText.setText(String.format(Locale.CHINA, "%1$d", goodsCountOnSale));
        //待上架
        waitSaleCountText.setText(String.format(Locale.CHINA, "%1$d", goodsCountWaitSale));

        // The "push new goods" prompt appears only when the shop has no goods at all. For example,
        // 0 on sale plus 0 waiting gives 0, so the prompt is visible; 0 plus 3 gives 3, so it is
        // hidden.
        if (goodsCountOnSale + goodsCountWaitSale == 0) {
            pushNewGoodsLayout.setVisibility(View.VISIBLE);
        } else {
            pushNewGoodsLayout.setVisibility(View.GONE);
        }

        //销售额
        saleAmountText.setText(MoneyFormatter.formatAutoCents(item.getCount().getSale_num()));
        //订单数
        orderCountText.setText(item.getCount().getOrder_num());
        //访客数
        visitorCountText.setText(item.getCount().getVisit_num());

        //昨日销售额
        yesterdaySaleText.setText(MoneyFormatter.formatAutoCents(item.getYestoday().getSale_num()));
        //昨日订单数
        yesterdayOrderText.setText("昨日 " + item.getYestoday().getOrder_num());
    }

}
