/*
 * Shows one order from the selling shop's side and lets the shop remind the buyer to pay, enter an
 * express number or confirm delivery. onCreate binds the views, then readIntent takes the order id
 * and calls loadData, which fetches the detail through ShopRepository. onSuccess stores it in
 * orderDetails and fills the layouts. onComplete then reads orderDetails to choose between the
 * shipping entry and loadLogistics, which queries OrderModel. The click handlers read the shared
 * orderDetails, orderId and expressNo fields. A main-thread EventBus subscriber closes the screen
 * whenever an ExpressNumberSuccessEvent is posted.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.peldaza.sbk.BO.LogisticsBean;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.constant.AppConstants;
import com.peldaza.sbk.constant.OrderStatus;
import com.peldaza.sbk.eventbus.ExpressNumberSuccessEvent;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.MyShopDetailInfo;
import com.peldaza.sbk.mvp.model.OrderDetailsInfo;
import com.peldaza.sbk.mvp.model.SettleListData.OrderItemBean;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.activity.order.LogisticsActivity;
import com.peldaza.sbk.ui.activity.order.OrderModel;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.item.LeftRightLayout;
import com.peldaza.sbk.ui.widget.item.OrderDetailStageLayout;
import com.peldaza.sbk.ui.widget.item.RightItemLayout;
import com.peldaza.sbk.ui.widget.order.OrderDetailsItemLayout;
import com.peldaza.sbk.ui.widget.order.ReceiverAddressLayout;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.TextHelper;
import com.peldaza.sbk.util.ToastUtil;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity itself is the click listener only for the remind-payment button; every other view
 * gets its own anonymous listener in bindViews.
 */
public class ShopOrderDetailActivity extends TitleActivity implements View.OnClickListener {

    /**
     * The same key is written by start and read by readIntent, so both must keep using this
     * constant.
     */
    private static final String EXTRA_ORDER_ID = "ORDER_ID";

    private LeftRightLayout saleMethodLayout;
    private LeftRightLayout shipperLayout;
    private LeftRightLayout saleStoreLayout;
    private LeftRightLayout serviceFeeLayout;
    private LeftRightLayout commissionRatioLayout;
    private LeftRightLayout commissionLayout;
    private LinearLayout netReceiptsLayout;
    private DollarTextView netReceiptsText;
    private TextView commissionRatioHintText;
    // 支付提醒
    private RelativeLayout reminderPaymentLayout;
    // 收货地址
    private ReceiverAddressLayout receiverAddressLayout;
    // 出价日期
    private LeftRightLayout bidDateLayout;
    // 出价付款方式
    private LeftRightLayout bidPayMethodLayout;
    private RightItemLayout bidCarryLayout;
    // 运费
    private LeftRightLayout carriageCostLayout;
    // 实付款
    private LeftRightLayout actualPaymentLayout;
    // 运费保证金
    private LeftRightLayout bondLayout;
    // 总额
    private LeftRightLayout totalSumLayout;
    // item
    private OrderDetailsItemLayout orderItemLayout;
    // 阶段支付容器
    private LinearLayout stageContainer;
    /**
     * Stays null when the intent has no extras; the null id is still passed to every request and
     * screen below.
     */
    private String orderId;
    /**
     * Used only by loadLogistics to fetch the tracking flow.
     */
    private OrderModel logisticsApi = new OrderModel();

    /**
     * Serves the order-detail request, the confirm-delivery call and the payment reminder.
     */
    private ShopRepository shopOrderApi = new ShopRepository();
    /**
     * Null until a non-null detail response arrives; the goods and logistics click handlers and
     * onComplete all check it before use.
     */
    private OrderDetailsInfo orderDetails;
    private ConstraintLayout expressNumberLayout;
    private TextView expressNumText;
    private TextView confirmDeliverText;
    private ViewGroup logEmptyLayout;
    private TextView logNumText;
    private TextView logTitleText;
    private TextView logTimeText;
    private ViewGroup logItemLayout;
    private TextView emptyExpressNoText;
    /**
     * Filled by onComplete from the order once it is sent, then replaced by loadLogistics with the
     * tracking response's id; both copy buttons copy whatever value is current, which is null
     * before either has run.
     */
    private String expressNo;

    @Override
    protected int getTitleBackgroundColor() {
        // Returns a color resource id, while onCreate also applies the resolved color int
        // directly.
        return R.color.user_background;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_detail);
        setTitleBackgroundColor(ContextCompat.getColor(this, R.color.user_background));
        setTitleLineVisibility(View.GONE);
        // bindViews must run before readIntent, because readIntent starts loadData and its
        // callbacks write into the bound views.
        bindViews();
        readIntent();
        // Paired with the unregister in onDestroy; the subscriber stays active for the whole life
        // of the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reacts to every ExpressNumberSuccessEvent on the main thread without checking which order it
     * concerns, so any such post closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExpressNumberSuccess(ExpressNumberSuccessEvent event) {
        // 录入物流码成功--->关闭界面
        finish();
    }

    /**
     * When extras are missing, orderId is left null, but loading still starts.
     */
    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString(EXTRA_ORDER_ID);
        }
        loadData();
    }

    private void bindViews() {
        // 方式
        saleMethodLayout = findViewById(R.id.user_order_sale_method_layout);

        // 发货人
        shipperLayout = findViewById(R.id.user_order_shipper_layout);

        // 售卖门店
        saleStoreLayout = findViewById(R.id.user_order_sale_store_layout);
        serviceFeeLayout = findViewById(R.id.user_order_service_fee_layout);
        commissionRatioLayout = findViewById(R.id.user_order_commission_ratio_layout);
        commissionLayout = findViewById(R.id.user_order_commission_layout);
        // Only the commission row is given a bottom divider, so it closes off the fee block.
        commissionLayout.setBottomLineVisible(true);

        // 预计净收入
        netReceiptsLayout = findViewById(R.id.net_receipts_ll);
        netReceiptsText = findViewById(R.id.net_receipts_tv);
        commissionRatioHintText = findViewById(R.id.commission_ratio_hint_tv);

        // 支付提醒
        reminderPaymentLayout = findViewById(R.id.user_order_reminder_payment_rl);
        findViewById(R.id.user_order_reminder_payment_tv).setOnClickListener(this);

        // 收货地址
        receiverAddressLayout = findViewById(R.id.user_order_details_address_receiver_addr_layout);
        // 不显示箭头
        receiverAddressLayout.setIconVisible(false);
        // Disabled together with the hidden arrow, so the address row cannot be tapped.
        receiverAddressLayout.setEnabled(false);

        // 出价日期
        bidDateLayout = findViewById(R.id.user_order_bid_date_left_right_layout);
        bidPayMethodLayout = findViewById(R.id.user_order_bid_date_pay_method_layout);

        // 运送方式
        bidCarryLayout = findViewById(R.id.user_order_bid_carry_left_right_layout);

        // 运费
        carriageCostLayout = findViewById(R.id.order_detail_carriage_cost_left_right_layout);
        // 实付款
        actualPaymentLayout = findViewById(R.id.order_detail_carriage_actual_payment_left_right_layout);
        // 运费保证金
        bondLayout = findViewById(R.id.order_detail_bond_left_right_layout);
        // 总额
        totalSumLayout = findViewById(R.id.order_detail_total_sum_right_layout);

        // 阶段支付信息容器
        stageContainer = findViewById(R.id.order_details_item_stage_container_ll);

        // 商品信息
        orderItemLayout = findViewById(R.id.order_detail_item_layout);
        // Opens the goods page for the first order item only, using the order's store id. A detail
        // that is still missing shows a failure toast, while a loaded order without items does
        // nothing.
        orderItemLayout.setContentClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetails != null) {
                    if (orderDetails.getOrder_item() != null && !orderDetails.getOrder_item().isEmpty()) {
                        GoodsDetailActivity.start(ShopOrderDetailActivity.this, orderDetails.getOrder_item().get(0)
                                .getGoods_id(), orderDetails.getStore_id());
                    }
                } else {
                    ToastUtil.showLongToast("获取数据失败");
                }
            }
        });
        expressNumberLayout = findViewById(R.id.fl_express_number);
        expressNumText = findViewById(R.id.shop_order_express_num_tv);
        // Opens express-number entry for the current orderId.
        expressNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 录入物流单号
                ExpressNumberActivity.start(ShopOrderDetailActivity.this, orderId);
            }
        });
        confirmDeliverText = findViewById(R.id.shop_order_confirm_deliver_tv);
        confirmDeliverText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认发货
                shopOrderApi.confirmDeliver(orderId, "",
                        new HttpLoadCallback<JsonObject>(getLoadingView()) {
                            @Override
                            public void onSuccess(JsonObject data) {
                                onDeliverConfirmed();
                            }
                        });
            }
        });
        logEmptyLayout = findViewById(R.id.fl_log_empty);
        logNumText = findViewById(R.id.tv_log_num);
        // The item views are looked up inside the included log_item, so its tv_title and tv_time
        // are not confused with other views of the same id. view_2 is made INVISIBLE rather than
        // GONE, so it keeps its space.
        ViewGroup logItem = findViewById(R.id.log_item);
        logTitleText = logItem.findViewById(R.id.tv_title);
        logTimeText = logItem.findViewById(R.id.tv_time);
        logItem.findViewById(R.id.view_2).setVisibility(View.INVISIBLE);
        logItemLayout = findViewById(R.id.cl_log_item);
        // Opens the full tracking screen with the order's express method text and phone; taps
        // before the detail has loaded are ignored.
        logItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetails != null) {
                    LogisticsActivity.start(ShopOrderDetailActivity.this, orderId,
                            orderDetails.getExpress_method_text(), orderDetails.getExpress_method_tel());
                }
            }
        });
        emptyExpressNoText = findViewById(R.id.empty_express_no_tv);

        // Both copy buttons share the same behaviour: they put expressNo on the clipboard under
        // the label "运单号" and confirm with a toast.
        findViewById(R.id.empty_express_no_copy_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextHelper.copyToClipboard(ShopOrderDetailActivity.this, "运单号", expressNo);
                ToastUtil.showLongToast("复制成功");
            }
        });
        TextView copy = findViewById(R.id.btn_copy);
        // This button is forced visible here, whatever its layout default.
        copy.setVisibility(View.VISIBLE);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextHelper.copyToClipboard(ShopOrderDetailActivity.this, "运单号", expressNo);
                ToastUtil.showLongToast("复制成功");
            }
        });
    }

    /**
     * Every row is set from the response in onSuccess; the shipping and logistics part is deferred
     * to onComplete.
     */
    private void loadData() {
        shopOrderApi.getOrderDetail(orderId, new HttpLoadCallback<OrderDetailsInfo>(getLoadingView()) {

            @Override
            public void onSuccess(OrderDetailsInfo orderDetailsInfo) {
                // A null body leaves every view at its layout default and orderDetails null, so
                // onComplete then shows nothing either.
                if (orderDetailsInfo != null) {
                    orderDetails = orderDetailsInfo;

                    // 发货方
                    if (!TextUtils.isEmpty(orderDetailsInfo.getExpress_method_text())) {
                        int sh = orderDetailsInfo.getExpress_shipper();
                        if (sh == 0) {
                            shipperLayout.setRightText("平台发货");
                        } else if (sh == 1) {
                            shipperLayout.setRightText("店铺发货");
                        }
                    } else {
                        shipperLayout.setVisibility(View.GONE);
                    }

                    // 方式
                    saleMethodLayout.setRightText(orderDetailsInfo.getSale_type_text());

                    // Amounts are integer cents formatted by MoneyFormatter.formatCents. A zero
                    // store amount hides both the net-receipts block and the commission hint.
                    long fromStoreAmount = orderDetailsInfo.getFrom_store_amount();
                    if (fromStoreAmount == 0) {
                        netReceiptsLayout.setVisibility(View.GONE);
                        commissionRatioHintText.setVisibility(View.GONE);
                    } else {
                        netReceiptsText.setText(MoneyFormatter.formatCents(fromStoreAmount));
                    }
                    int saleType = orderDetailsInfo.getSale_type();
                    // Sale type 0 overwrites the sale type text set just above with a fixed label.
                    if (saleType == 0) {
                        // 平台带货
                        saleMethodLayout.setRightText("平台带货");
                    }
                    // Ratios arrive as fractions and are scaled by 100 for display, e.g. 0.05
                    // becomes "5.00%". Types 0 and 1 show only the service fee and hide the store
                    // row. Sale type values other than 0, 1 and 2 leave all these rows as the
                    // layout defines them.
                    if (saleType == 1 || saleType == 0) {
                        // 平台抽取服务费
                        float commissionRatio = orderDetailsInfo.getPlat_service_fee() * 100;
                        serviceFeeLayout.setVisibility(View.VISIBLE);
                        commissionRatioLayout.setVisibility(View.GONE);
                        serviceFeeLayout.setRightText(String.format(Locale.CHINA, "%1$.2f%%", orderDetailsInfo.getPlat_service_fee() * 100));
                        String text = String.format(Locale.CHINA, "已扣除平台抽取宝贝总价%1$.2f%%的服务费", commissionRatio);
                        commissionRatioHintText.setText(text);
                        commissionLayout.setLeftText("应付服务费");
                        commissionLayout.setRightText(MoneyFormatter.formatCents(orderDetailsInfo.getPlat_service_amount()));
                        saleStoreLayout.setVisibility(View.GONE);
                    } else if (saleType == 2) {
                        // 平台抽取服务费和佣金
                        float commissionRatio = (orderDetailsInfo.getPlat_service_fee() + orderDetailsInfo.getCommission_percentage()) * 100;
                        serviceFeeLayout.setVisibility(View.VISIBLE);
                        commissionRatioLayout.setVisibility(View.VISIBLE);
                        serviceFeeLayout.setRightText(String.format(Locale.CHINA, "%1$.2f%%", orderDetailsInfo.getPlat_service_fee() * 100));
                        commissionRatioLayout.setRightText(String.format(Locale.CHINA, "%1$.2f%%", orderDetailsInfo.getCommission_percentage() * 100));
                        String text = String.format(Locale.CHINA, "已扣除平台抽取宝贝总价%1$.2f%%的平台服务费和佣金", commissionRatio);
                        commissionRatioHintText.setText(text);
                        commissionLayout.setLeftText("应付服务费和佣金");
                        // The amount due adds the two cent amounts, e.g. 300 commission plus 500
                        // service fee gives 800 cents.
                        long commission = orderDetailsInfo.getCommission_amount() + orderDetailsInfo.getPlat_service_amount();
                        commissionLayout.setRightText(MoneyFormatter.formatCents(commission));
                        // 售卖门店
                        saleStoreLayout.setVisibility(View.VISIBLE);
                        if (orderDetailsInfo.getStore_info() != null) {
                            saleStoreLayout.setRightText(orderDetailsInfo.getStore_info().getTitle());
                        }
                    }

                    int status = orderDetailsInfo.getStatus();
                    // The reminder button is offered only while a deposit or final payment is
                    // outstanding.
                    if (status == OrderStatus.STATUS_WAIT_PAY || status == OrderStatus.STATUS_WAIT_FINAL_PAY) {

                        // 支付提醒
                        reminderPaymentLayout.setVisibility(View.VISIBLE);
                    } else {
                        reminderPaymentLayout.setVisibility(View.GONE);
                    }
                    MyShopDetailInfo myShopInfo = SpHelper.getMyShopInfo();
                    // The receiver address is shown only when the order belongs to this shop or
                    // the shop's level reaches its supplier send level, and the order has a
                    // positive address id. It is hidden in every other case.
                    if (myShopInfo.getId().equals(orderDetailsInfo.getStore_id())
                            || myShopInfo.getLevel() >= myShopInfo.getSupplier_send_level()) {
                        if (orderDetailsInfo.getAddr_id() > 0) {
                            receiverAddressLayout.showAddress(orderDetailsInfo.getAccept_name(), orderDetailsInfo
                                    .getAccept_mobile(), orderDetailsInfo.getAccept_district()+orderDetailsInfo.getAccept_addr());
                            receiverAddressLayout.setKey(String.valueOf(orderDetailsInfo.getAddr_id()));

                        } else {
                            receiverAddressLayout.setVisibility(View.GONE);
                        }
                    } else {
                        receiverAddressLayout.setVisibility(View.GONE);
                    }

                    // 出价日期
                    String time = DateUtil.convertDateFormat(orderDetailsInfo.getAddtime(), DateUtil
                            .FORMAT_DATE_TIME, DateUtil.FORMAT_DATE_TIME);
                    bidDateLayout.setRightText(time);

                    // 商品信息
                    orderItemLayout.setOrderNum(getString(R.string.order_number, orderDetailsInfo.getOrder_no()));
                    orderItemLayout.setStutas(orderDetailsInfo.getStatus_text());
                    // 实付款
                    actualPaymentLayout.setRightText(MoneyFormatter.formatCents(orderDetailsInfo.getPay_amount
                            ()));
                    // 运费
                    carriageCostLayout.setRightText(MoneyFormatter.formatCents(orderDetailsInfo
                            .getExpress_amount()));

                    // 运送方式
                    if (!TextUtils.isEmpty(orderDetailsInfo.getExpress_method_text())) {
                        bidCarryLayout.setVisibility(View.VISIBLE);
                        bidCarryLayout.setRightText(orderDetailsInfo.getExpress_method_text());
                    } else {
                        bidCarryLayout.setVisibility(View.GONE);
                    }

                    // 运费保证金
                    bondLayout.setRightText(MoneyFormatter.formatCents(orderDetailsInfo.getExpress_bond_amount()));
                    /* 总额不包括运费和运费保证金 */
                    totalSumLayout.setRightText(MoneyFormatter.formatCents(orderDetailsInfo.getAmount() -
                            orderDetailsInfo.getExpress_amount() - orderDetailsInfo.getExpress_bond_amount()));

                    // 商品信息
                    if (orderDetailsInfo.getOrder_item() != null && !orderDetailsInfo.getOrder_item().isEmpty()) {
                        OrderItemBean itemInfo = orderDetailsInfo.getOrder_item().get(0);
                        if (itemInfo != null) {
                            // The comparison is called on getSale_method(), so the sale method
                            // string must not be null.
                            if (itemInfo.getSale_method().equals("2") || itemInfo.getSale_method().equals("3")) {
                                totalSumLayout.setLeftText(getString(R.string.transaction_price));
                                totalSumLayout.setRightText(MoneyFormatter.formatCents(itemInfo.getTran_price()));
                            } else {
                                totalSumLayout.setLeftText(getString(R.string.total_sum));
                            }
                            orderItemLayout.setImage(itemInfo.getCover());
                            // Only the multiply sign is set here; no quantity is appended to it.
                            orderItemLayout.setNumText(getResources().getString(R.string.multiply_symbol));
                            orderItemLayout.setPatternText(TextHelper.joinWithSeparator(itemInfo.getPattern_text(),
                                    itemInfo.getType_text()));
                            orderItemLayout.setAppendText(itemInfo.getTitle(), itemInfo.getLabel());
                        }
                    }


                    // 阶段支付信息
                    if (orderDetailsInfo.getOrder_stage() != null && !orderDetailsInfo.getOrder_stage().isEmpty()) {
                        // The container is cleared first so that a repeated load does not stack
                        // duplicate stage rows.
                        stageContainer.removeAllViews();
                        int count = orderDetailsInfo.getOrder_stage().size();
                        // 最后一笔付款方式
                        String bidPayMethod = "";
                        for (int i = 0; i < count; i++) {
                            OrderDetailsInfo.OrderStageBean bean = orderDetailsInfo.getOrder_stage().get(i);
                            OrderDetailStageLayout stageLayout = new OrderDetailStageLayout(ShopOrderDetailActivity
                                    .this);
                            OrderStageType stageType;
                            // Only the paid and unpaid status strings are matched; any other
                            // status is treated as closed. Paid and closed stages show their
                            // channel text, and unpaid stages show "未支付".
                            if (bean.getStatus().equals(OrderStatus.STAGE_STATUS_PAID)) {
                                stageType = OrderStageType.PAID;
                            } else if (bean.getStatus().equals(OrderStatus.STAGE_STATUS_UNPAID)) {
                                stageType = OrderStageType.UNPAID;
                            } else {
                                stageType = OrderStageType.ORDER_CLOSED;
                            }

                            switch (stageType) {
                                case PAID:
                                case ORDER_CLOSED:
                                    stageLayout.setPayMethodText(bean.getChannel_text());
                                    break;
                                case UNPAID:
                                    stageLayout.setPayMethodText("未支付");
                                    break;
                            }

                            // Stages are numbered from 1 through the R.string.stage format, e.g.
                            // index 0 is labelled with 1.
                            stageLayout.setLeftText(String.format(getResources().getString(R.string.stage), i + 1));
                            stageLayout.setRightText(MoneyFormatter.formatCents(bean.getPay_amount()));
                            // Every stage except the last gets adjusted divider margins, so the
                            // final row keeps the layout's default line.
                            if (i != count - 1) {
                                stageLayout.adjustLineMargins();
                            }
                            stageContainer.addView(stageLayout);
                            // The raw channel text of every stage is checked, whatever its status,
                            // so the last non-empty one wins. For example, stages with "支付宝" then
                            // "" yield "支付宝".
                            String payMethod = bean.getChannel_text();
                            if (!TextUtils.isEmpty(payMethod)) {
                                bidPayMethod = payMethod;
                            }
                        }
                        // 出价付款方式
                        if (!TextUtils.isEmpty(bidPayMethod)) {
                            bidPayMethodLayout.setVisibility(View.VISIBLE);
                            bidPayMethodLayout.setRightText(bidPayMethod);
                        }
                    }
                }
            }

            /**
             * 请求之后最后加载物流
             */
            @Override
            public void onComplete(int code, @NonNull OrderDetailsInfo t, @NonNull String msg) {
                // The base callback runs first; the logistics part relies on orderDetails as
                // stored by onSuccess.
                super.onComplete(code, t, msg);
                // 物流信息
                if (orderDetails != null) {
                    // While the order awaits shipping, the entry appears only for shops whose
                    // level reaches the supplier send level. An express method of "none" swaps the
                    // number entry for the confirm-delivery button.
                    if (orderDetails.getStatus() == OrderStatus.STATUS_WAIT_SEND) {
                        // 显示录入物流单号入口
                        MyShopDetailInfo myShopInfo = SpHelper.getMyShopInfo();
                        if (myShopInfo.getLevel() >= myShopInfo.getSupplier_send_level()) {
                            expressNumberLayout.setVisibility(View.VISIBLE);
                            if (OrderStatus.EXPRESS_METHOD_NONE.equals(orderDetails.getExpress_method())) {
                                // 若无需物流，则显示确定发货按钮
                                expressNumText.setVisibility(View.GONE);
                                confirmDeliverText.setVisibility(View.VISIBLE);
                            } else {
                                expressNumText.setVisibility(View.VISIBLE);
                                confirmDeliverText.setVisibility(View.GONE);
                            }
                        }

                    } else if (orderDetails.getStatus() >= OrderStatus.STATUS_SENT) {
                        expressNo = orderDetails.getExpress_no();
                        emptyExpressNoText.setText("(运单号:" + expressNo + ")");
                        if (OrderStatus.EXPRESS_METHOD_LOGISTICS.equals(orderDetails.getExpress_method())) {
                            loadLogistics();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the remind-payment button is routed here; an unknown id falls through without any
        // action.
        if (id == R.id.user_order_reminder_payment_tv) {
            // 提醒支付
            shopOrderApi.remindPayment(orderId, new HttpLoadCallback<JsonObject>(getLoadingView()) {
                @Override
                public void onSuccess(JsonObject data) {
                    ToastUtil.showLongToast("提醒成功");
                }
            });
        }
    }

    /**
     * 加载物流信息
     */
    private void loadLogistics() {
        // Called only from onComplete, for shipped orders that use logistics delivery.
        logisticsApi.getLogistics(orderId, new HttpLoadCallback<LogisticsBean>(getLoadingView()) {
            @Override
            public void onSuccess(LogisticsBean data) {
                // The item layout is shown on any successful response, even when the flow is null
                // and its texts stay unset.
                logItemLayout.setVisibility(View.VISIBLE);
                LogisticsBean.FlowBean flow = data.getFlow();
                if (flow != null) {
                    // The tracking response's id replaces the express number taken from the order,
                    // so the copy buttons then copy this value.
                    expressNo = data.getExpress_id();
                    logNumText.setText("(运单号:" + expressNo + ")");
                    LogisticsBean.LastResultBean lastResult = flow.getLastResult();
                    if (lastResult != null) {
                        List<LogisticsBean.DataBean> logistics = lastResult.getData();
                        if (logistics != null && !logistics.isEmpty()) {
                            // Only the first tracking entry in the list is displayed.
                            LogisticsBean.DataBean logistic = logistics.get(0);
                            logTitleText.setText(logistic.getContext());
                            logTimeText.setText(logistic.getTime());
                        }
                    }
                }
            }

            // 返回 400 时显示无物流信息布局，不做提示
            @Override
            protected boolean interceptResponseCode(int responseCode) {
                // A bad-request code shows the empty-tracking layout and returns true to consume
                // the response without a toast; other codes use the default handling.
                if (responseCode == AppConstants.CODE_BAD_REQUEST) {
                    logEmptyLayout.setVisibility(View.VISIBLE);
                    return true;
                }
                return super.interceptResponseCode(responseCode);
            }
        });
    }

    /**
     * 确认发货提交成功
     */
    private void onDeliverConfirmed() {
        ToastUtil.showLongToast("确认发货提交成功");
        // 关闭本界面
        EventBus.getDefault().post(new ExpressNumberSuccessEvent());
        finish();
    }

    /**
     * This is the single entry point that puts the order id under the key readIntent expects.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, ShopOrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    /**
     * Groups the stage status strings into the three display cases used when building the stage
     * rows.
     */
    enum OrderStageType {
        /**
         * 未支付
         */
        UNPAID,
        /**
         * 已关闭
         */
        ORDER_CLOSED,
        /**
         * 已支付
         */
        PAID
    }
}
