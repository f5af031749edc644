/*
 * Drives the screen where a buyer confirms a single item before paying, in one of two modes picked
 * by the intent extras. In new-purchase mode the item detail is loaded, then the default delivery
 * mode (id 1) is selected, which triggers a delivery-fee lookup against the first saved address.
 * Submitting asks the server to generate an order and opens PayActivity. In tail-payment mode the
 * extra holds an existing order id, and loadOrderDetails fills the address, payment stages,
 * delivery method and amounts from that order; submitting saves the order and opens PayActivity
 * for a result. The two paths share surplusAmount as the base amount, totalAmount as the
 * fee-inclusive amount, and distributionMode, which must be set before either submit can pass
 * validateInputs.
 */
package com.peldaza.sbk.ui.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaza.sbk.BO.GenerateOrder;
import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.BO.PlaceOrder;
import com.peldaza.sbk.R;
import com.peldaza.sbk.constant.OrderStatus;
import com.peldaza.sbk.dialog.ConfirmMessageDialog;
import com.peldaza.sbk.dialog.InfoBoxDialog;
import com.peldaza.sbk.eventbus.OrderNotifyEvent;
import com.peldaza.sbk.eventbus.RefreshDetailEvent;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.CharityInfo;
import com.peldaza.sbk.mvp.model.DistributionModeInfo;
import com.peldaza.sbk.mvp.model.ExpressBondInfo;
import com.peldaza.sbk.mvp.model.OrderDetailsInfo;
import com.peldaza.sbk.mvp.model.SettleListData.OrderItemBean;
import com.peldaza.sbk.mvp.model.OrderSaveInfo;
import com.peldaza.sbk.mvp.model.UserAddressInfo;
import com.peldaza.sbk.ui.activity.home.CharityChooseActivity;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.activity.home.GoodsType;
import com.peldaza.sbk.ui.activity.home.HomeRequest;
import com.peldaza.sbk.ui.activity.user.PayActivity;
import com.peldaza.sbk.ui.activity.user.PayModel;
import com.peldaza.sbk.ui.activity.user.UserAddressApi;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.dialog.DistributionModeDialogFragment;
import com.peldaza.sbk.ui.widget.item.LeftRightLayout;
import com.peldaza.sbk.ui.widget.item.OrderDetailStageLayout;
import com.peldaza.sbk.ui.widget.item.RightItemLayout;
import com.peldaza.sbk.ui.widget.order.OrderDetailsItemLayout;
import com.peldaza.sbk.ui.widget.order.ReceiverAddressLayout;
import com.peldaza.sbk.ui.widget.others.DollarTextView;
import com.peldaza.sbk.ui.widget.pay.PayOrder;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.TextHelper;
import com.peldaza.sbk.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderActivity extends TitleActivity {
    /**
     * Request codes matched in onActivityResult. The charity chooser returns a CharityInfo under
     * KEY_SPONSOR_INFO, and the payment screen returns a PayOrder under KEY_PAY_ORDER.
     */
    private static final int REQUEST_CHARITY_CHOICE = 244;
    private static final int REQUEST_PAY = 354;

    /**
     * Both extras are written by start and read once in initView. The boolean decides which
     * loading path runs and how the commit buttons look.
     */
    public static final String EXTRA_JEWELRY_ID = "jewelry_id";
    public static final String EXTRA_TAIL_PAYMENT_ID = "tail_payment_id";

    private ReceiverAddressLayout receiverAddressLayout;
    private OrderDetailsItemLayout orderDetailItem;
    private LeftRightLayout demandPaymentLayout;
    private LinearLayout stageContainer;

    private DollarTextView sumText;
    private LeftRightLayout requiredPayLayout;

    private RightItemLayout sponsorProjectItem;
    private LinearLayout sponsorLayout;

    private TextView distributionInstructionText;
    private LinearLayout distributionContainer;
    // 慈善商品
    private TextView charityInstructionText;
    private LinearLayout charityDistributionContainer;
    private RightItemLayout charityDistributionItem;

    private LinearLayout charityLayout;
    private TextView bondAmountText;
    private LinearLayout normalGoodsContainer;
    private LeftRightLayout carriageLayout;
    private LeftRightLayout charityCarriageLayout;
    private LeftRightLayout bondPaymentLayout;
    private LeftRightLayout charityBondLayout;
    private LeftRightLayout charityPayLayout;
    private RightItemLayout distributionItem;
    private TextView commitText;
    private TextView normalCommitText;
    private TextView sumTagText;
    private DistributionModeDialogFragment distributionDialog;

    private PayModel payModel = new PayModel();
    private OrderModel orderApi = new OrderModel();
    private UserAddressApi addressApi = new UserAddressApi();
    private HomeRequest jewelryApi = new HomeRequest();

    /**
     * Fee-inclusive amount checked before submitting. loadOrderDetails sets it in tail mode, and
     * showExpressFee replaces it on every fee lookup. In new-purchase mode it stays 0 until the
     * first lookup returns.
     */
    private long totalAmount;
    /**
     * Base amount before delivery charges. It is price minus earnest, floored at 0, for a new
     * purchase, or the order's surplus amount for a tail payment. showExpressFee adds the fees on
     * top of it.
     */
    private long surplusAmount;
    /**
     * Only filled from order details, and only passed on to PayActivity by submitTailOrder.
     */
    private long orderMinPayAmount;

    /**
     * Stays null until a mode is auto-selected, picked in the dialog, or rebuilt from an existing
     * order. validateInputs refuses to submit while it is null, and its id is sent to the server
     * as a string.
     */
    private DistributionModeInfo distributionMode;
    /**
     * Chosen in the charity chooser. At tail-payment submit its id takes precedence over charityId
     * taken from the order.
     */
    private CharityInfo charityInfo;
    private String jewelryId;
    /**
     * Set only in tail mode, from the first order item. It replaces jewelryId for the goods-detail
     * link and the fee lookup, because jewelryId then holds the order id.
     */
    private String goodsId;
    private String charityId;
    /**
     * Kept so the mode dialog opens with the current choice marked.
     */
    private String distributionTitle;
    private String orderNo;
    private JewelryDetail jewelryDetail;

    private boolean tailPayment;
    /**
     * Set only by loadOrderDetails, from the item nature "1". It decides which set of fee rows
     * showExpressFee fills.
     */
    private boolean charity;

    private static final String TAG = "ConfirmOrderActivity";

    /**
     * Binds every view first, because the listeners and loaders that follow write into them. It
     * then branches on the mode: a tail payment takes its address from the order, so only a new
     * purchase loads the address list.
     */
    @SuppressLint("StringFormatMatches")
    private void initView() {
        jewelryId = getIntent().getStringExtra(EXTRA_JEWELRY_ID);
        tailPayment = getIntent().getBooleanExtra(EXTRA_TAIL_PAYMENT_ID, false);
        stageContainer = findViewById(R.id.order_details_item_stage_container_ll);
        receiverAddressLayout = findViewById(R.id.user_order_reciver_address_layout);
        orderDetailItem = findViewById(R.id.order_detail_item_lyt);
        orderDetailItem.setContentClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goodsId is only known once order details have arrived, so in tail mode a click
                // before that passes null.
                if (tailPayment) {
                    GoodsDetailActivity.start(ConfirmOrderActivity.this, goodsId, "");
                } else {
                    GoodsDetailActivity.start(ConfirmOrderActivity.this, jewelryId, "");
                }
            }
        });
        sumText = findViewById(R.id.user_order_confirm_detail_sum_tv);
        bondAmountText = findViewById(R.id.user_order_confirm_detail_bond_tv);
        sumTagText = findViewById(R.id.user_confirm_order_sum_tag_tv);
        normalGoodsContainer = findViewById(R.id.user_confirm_order_normal_goods_ll);
        carriageLayout = findViewById(R.id.user_confirm_order_carriage_layout);
        demandPaymentLayout = findViewById(R.id.user_confirm_order_demand_payment_layout);

        requiredPayLayout = findViewById(R.id.user_order_confirm_detail_required_pay_tv);
        charityCarriageLayout = findViewById(R.id.charity_carrige_left_right_layout);
        charityBondLayout = findViewById(R.id.charity_bond_left_right_layout);

        sponsorProjectItem = findViewById(R.id.user_confirm_order_sponsor_project_rtl);
        bondPaymentLayout = findViewById(R.id.user_confirm_order_bond_payment_layout);

        sponsorLayout = findViewById(R.id.user_confirm_sponsor_layout);
        distributionInstructionText = findViewById(R.id.distribution_mode_instruction_tv);
        distributionContainer = findViewById(R.id.user_confirm_distribution_container_ll);
        charityInstructionText = findViewById(R.id.charity_distribution_mode_instruction_tv);
        charityDistributionContainer = findViewById(R.id.user_confirm_charity_distribution_container_ll);

        charityLayout = findViewById(R.id.user_confirm_order_charity_layout);
        charityPayLayout = findViewById(R.id.charity_pay_left_right_layout);
        charityDistributionItem = findViewById(R.id.distribution_charity_right_item_layout);

        distributionItem = findViewById(R.id.distribution_mode_right_left_layout);
        commitText = findViewById(R.id.user_order_confirm_detail_commit_tv);
        normalCommitText = findViewById(R.id.user_confirm_order_normal_goods_commit_tv);

        // The dialog is built here so that it exists before any click on a delivery row can show
        // it.
        initDistributionDialog();
        updateCommitButton(tailPayment);

        if (tailPayment) {
            setTitle(R.string.tail_payment);
            requiredPayLayout.setLeftText(getString(R.string.required_tail_payment));
            stageContainer.setVisibility(View.VISIBLE);
            loadOrderDetails(jewelryId);
        } else {
            // The item detail and the address list load independently and can finish in either
            // order. That is why loadAddresses repeats the fee lookup when a mode is already
            // chosen.
            loadJewelryDetail(jewelryId);
            loadAddresses();
        }
    }

    private void loadAddresses() {
        addressApi.loadAddressList(new HttpCallback<List<UserAddressInfo>>() {
            @Override
            public void onSuccess(List<UserAddressInfo> userAddressInfos) {
                // The first address in the list becomes the default. Its id is stored as the
                // layout key, which validateInputs and the fee lookup read later.
                if (!userAddressInfos.isEmpty()) {
                    UserAddressInfo info = userAddressInfos.get(0);
                    String address = info.getDistrict() + info.getAddr();
                    receiverAddressLayout.showAddress(info.getName(), info.getMobile(), address);
                    receiverAddressLayout.setKey(info.getId());
                    // A mode chosen before the address arrived gets its fee lookup now.
                    if (distributionMode != null) {
                        loadExpressBond(tailPayment ? goodsId : jewelryId, info.getId(), distributionMode);
                    }
                } else {
                    receiverAddressLayout.showEmpty();
                }
            }
        });
    }

    private void loadDistributionModes() {
        orderApi.getDistributionModes(new HttpCallback<List<DistributionModeInfo>>() {
            @Override
            public void onSuccess(List<DistributionModeInfo> distributionModeInfos) {
                // Only the mode with id 1 is selected automatically, and each match triggers its
                // own fee lookup. If no entry has id 1, distributionMode stays null and the buyer
                // must pick one in the dialog before submitting.
                if (distributionModeInfos != null && !distributionModeInfos.isEmpty()) {
                    for (DistributionModeInfo item : distributionModeInfos) {
                        if (item.getId() == 1) {
                            selectDistributionMode(item);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 地址页返回但未带数据时重新加载地址
        if (requestCode == 544 && data == null) {
            loadAddresses();
        }
        // A non-null result means the address layout consumed this result and a new address was
        // picked. The fee is then recomputed for that address when a mode is set. Any other result
        // falls through to the charity and payment branches below.
        UserAddressInfo info = receiverAddressLayout.onAddressResult(requestCode, resultCode, data);
        if (info != null) {
            if (distributionMode != null) {
                loadExpressBond(tailPayment ? goodsId : jewelryId, info.getId(), distributionMode);
            }
        } else if (data != null) {
            if (requestCode == REQUEST_CHARITY_CHOICE) {
                // The parcel is stored so that submitTailOrder can send its id, and its title
                // replaces the text of the sponsor row.
                charityInfo = data.getParcelableExtra("KEY_SPONSOR_INFO");
                sponsorProjectItem.setText(getString(R.string.choice_project));
                sponsorProjectItem.setRightText(charityInfo.getTitle());
            } else if (requestCode == REQUEST_PAY) {
                // The screen finishes after a payment result even when no PayOrder is attached.
                // The event is sticky, so a subscriber that registers later still receives the
                // order id.
                PayOrder order = data.getParcelableExtra("KEY_PAY_ORDER");
                if (order != null) {
                    OrderNotifyEvent event = new OrderNotifyEvent();
                    event.setId(order.getOrderId());
                    EventBus.getDefault().postSticky(event);
                }
                finish();
            }
        }
    }

    /**
     * Dispatches by view id. Opening the delivery dialog requires an address; a key of "-1" means
     * none, the same rule validateInputs applies.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.distribution_mode_right_left_layout:
            case R.id.distribution_charity_right_item_layout:
                if (receiverAddressLayout.getKey().equals("-1")
                ) {
                    ToastUtil.showLongToast("请填写正确的收货地址");
                } else {
                    distributionDialog.setSelectedTitle(distributionTitle);
                    distributionDialog.show(getSupportFragmentManager(), TAG);
                }
                break;
            case R.id.user_order_confirm_detail_commit_tv:
            case R.id.user_confirm_order_normal_goods_commit_tv:
                if (tailPayment) {
                    if (!validateInputs(totalAmount)) {
                        return;
                    }
                    // The charity project picked on this screen wins; otherwise the id stored on
                    // the order is sent. jewelryId holds the order id in this mode.
                    submitTailOrder(totalAmount, charityInfo == null ? charityId : charityInfo.getId(), jewelryId, receiverAddressLayout.getKey());
                } else {
                    placeOrder(totalAmount, jewelryId);
                }
                break;
            case R.id.user_confirm_order_sponsor_project_rtl:
                CharityChooseActivity.startForResult(this, REQUEST_CHARITY_CHOICE);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every view is looked up there.
        setContentView(R.layout.activity_confirm_order);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests on the four shared models before the activity is torn down.
        payModel.cancel();
        orderApi.cancel();
        addressApi.cancel();
        jewelryApi.cancel();
        super.onDestroy();
    }

    private void loadJewelryDetail(String id) {
        // The steps are chained: bindJewelryDetail sets surplusAmount before the modes load. The
        // auto-selected mode's fee lookup therefore adds fees to the right base. The cached detail
        // also supplies the id for the refresh event in placeOrder.
        jewelryApi.loadDefaultJewelryDetail(id, new HttpLoadCallback<JewelryDetail>(getLoadingView()) {
            @Override
            public void onSuccess(JewelryDetail jewelryDetail) {
                ConfirmOrderActivity.this.jewelryDetail = jewelryDetail;
                bindJewelryDetail(jewelryDetail);
                loadDistributionModes();
            }
        });
    }

    private void loadOrderDetails(String orderId) {
        // This request uses its own OrderModel instance rather than the shared orderApi.
        OrderModel model = new OrderModel();
        model.getOrderDetails(orderId, new HttpLoadCallback<OrderDetailsInfo>(getLoadingView()) {
            @Override
            public void onSuccess(OrderDetailsInfo orderDetailsInfo) {
                if (orderDetailsInfo != null) {
                    orderNo = orderDetailsInfo.getOrder_no();
                    orderMinPayAmount = orderDetailsInfo.getOrderPerPayMinAmount();
                    // A positive address id means the order already has a delivery address. The
                    // layout is then shown read-only, with no icon and disabled.
                    if (orderDetailsInfo.getAddr_id() > 0) {
                        receiverAddressLayout.setIconVisible(false);
                        receiverAddressLayout.setEnabled(false);
                        receiverAddressLayout.showAddress(orderDetailsInfo.getAccept_name(),
                                orderDetailsInfo.getAccept_mobile(),
                                orderDetailsInfo.getAccept_district()
                                        + orderDetailsInfo.getAccept_addr());
                        receiverAddressLayout.setKey(String.valueOf(orderDetailsInfo.getAddr_id()));
                    }

                    List<OrderItemBean> items = orderDetailsInfo.getOrder_item();
                    OrderItemBean orderItemInfo = null;
                    if (items!=null&&!items.isEmpty()) {
                        orderItemInfo = items.get(0);
                        // Nature "1" marks a charity item and switches the screen to the charity
                        // layout. The flag also steers later fee display.
                        charity = orderItemInfo.getNature().equals("1");
                        if (charity) {
                            setGoodsType(GoodsType.Charity);
                        } else {
                            setGoodsType(GoodsType.Jewelry);
                        }
                        orderDetailItem.setAppendText(orderItemInfo.getTitle(), orderItemInfo.getLabel());


                        // Example: surplus 50000, express 1000 and bond 2000 give
                        // showAmounts(50000, 53000). The required row shows the surplus, and both
                        // pay rows show the fee-inclusive amount.
                        long orderDetailTotal = orderDetailsInfo.getSurplus_amount();
                        sumText.setText(MoneyFormatter.formatCents(orderDetailTotal));
                        long amount = orderDetailTotal + orderDetailsInfo.getExpress_amount()
                                + orderDetailsInfo.getExpress_bond_amount();

                        showAmounts(orderDetailTotal, amount);
                        //支付阶段列表
                        if (orderDetailsInfo.getOrder_stage()!=null&&!orderDetailsInfo.getOrder_stage().isEmpty()) {
                            stageContainer.removeAllViews();
                            OrderDetailStageLayout stageLayout;
                            OrderDetailsInfo.OrderStageBean item;
                            int size = orderDetailsInfo.getOrder_stage().size();
                            int position = 0;
                            // One stage row is built per payment stage, in list order.
                            while (position < size) {
                                item = orderDetailsInfo.getOrder_stage().get(position);

                                stageLayout = new OrderDetailStageLayout(ConfirmOrderActivity.this);
                                OrderDetailActivity.OrderStageType type = null;
                                // Any status other than paid or unpaid is treated as closed. Paid
                                // and closed stages show the channel text, while unpaid ones show
                                // a fixed label.
                                if (item.getStatus().equals(OrderStatus.STAGE_PAID)) {
                                    type = OrderDetailActivity.OrderStageType.PAID;
                                } else if (item.getStatus().equals(OrderStatus.STAGE_UNPAID)) {
                                    type = OrderDetailActivity.OrderStageType.UNPAID;
                                } else {
                                    type = OrderDetailActivity.OrderStageType.ORDER_CLOSED;
                                }
                                switch (type) {
                                    case PAID:
                                    case ORDER_CLOSED:
                                        stageLayout.setPayMethodText(item.getChannel_text());
                                        break;
                                    case UNPAID:
                                        stageLayout.setPayMethodText("未支付");
                                        break;
                                    default:
                                        break;
                                }
                                // Stage labels are numbered from 1, so the first element is
                                // formatted with 1.
                                stageLayout.setLeftText(String.format(getResources().getString(R.string.stage), position + 1));
                                stageLayout.setRightText(MoneyFormatter.formatCents(item.getPay_amount()));
                                // Every row except the last gets adjusted line margins. With three
                                // stages, rows 1 and 2 are adjusted and row 3 is not.
                                if (position != size - 1) {
                                    stageLayout.adjustLineMargins();
                                }
                                stageContainer.addView(stageLayout);
                                position++;
                            }
                        }
                        // An order that already has a delivery method keeps it. The mode is
                        // rebuilt from the stored method code so that validateInputs and saveOrder
                        // see a non-null mode.
                        if (!orderDetailsInfo.getExpress_method().equals(OrderStatus.EXPRESS_METHOD_UNSET)) {
                            distributionItem.setRightText(orderDetailsInfo.getExpress_method_text());
                            charityDistributionItem.setRightText(orderDetailsInfo.getExpress_method_text());

                            distributionMode=new DistributionModeInfo();
                            // A method code that does not parse as an integer is ignored here, and
                            // the mode keeps the id it was created with.
                            try {
                                distributionMode.setId(Integer.parseInt(orderDetailsInfo.getExpress_method()));
                            }catch (Exception e){

                            }

                            // For the with-fee method the stored express and bond amounts are
                            // shown directly, narrowed to int, without a new fee lookup. The
                            // totals computed above are left as they are.
                            if (orderDetailsInfo.getExpress_method().equals(OrderStatus.EXPRESS_METHOD_WITH_FEE)) {
                                ExpressBondInfo expressBondInfo = new ExpressBondInfo();
                                expressBondInfo.setExpress_amount((int) orderDetailsInfo.getExpress_amount());
                                expressBondInfo.setExpress_bond_amount((int) orderDetailsInfo.getExpress_bond_amount());
                                showExpressFeeLayouts(expressBondInfo, charity);
                            }
                        } else {
                            // No method on the order yet: the modes are loaded, the one with id 1
                            // is auto-selected, and its fee lookup runs.
                            loadDistributionModes();
                        }

                        // Sale methods "2" and "3" relabel the sum and replace the surplus shown
                        // earlier with the item's transaction price.
                        if (orderItemInfo.getSale_method().equals("2") || orderItemInfo.getSale_method().equals("3")) {
                            sumTagText.setText(getString(R.string.transaction_price));
                            sumText.setText(MoneyFormatter.formatCents(orderItemInfo.getTran_price()));
                        }
                        surplusAmount = orderDetailTotal;
                        // Same formula as the amount shown above, for example 50000 + 1000 + 2000
                        // = 53000. A later fee lookup can overwrite it.
                        totalAmount = surplusAmount + orderDetailsInfo.getExpress_amount() + orderDetailsInfo.getExpress_bond_amount();
                        goodsId = orderItemInfo.getGoods_id();
                        // Kept as a string for saveOrder. A project picked in the chooser takes
                        // precedence at submit.
                        charityId = String.valueOf(orderItemInfo.getCharitable_id());
                        // A charitable item hides the sponsor section. Otherwise the section is
                        // shown, prefilled with the order's charity text when the order has one.
                        if (orderItemInfo.isCharitable()) {
                            sponsorLayout.setVisibility(View.GONE);
                        } else {
                            sponsorLayout.setVisibility(View.VISIBLE);
                            if (orderDetailsInfo.isCharitable()) {
                                sponsorProjectItem.setRightText(orderDetailsInfo.getCharitable_text());
                            }
                        }

                        orderDetailItem.setImage(orderItemInfo.getCover());
                        orderDetailItem.setNumText(getString(R.string.multiply_symbol));
                        orderDetailItem.setPatternText(TextHelper.joinWithSeparator(orderItemInfo.getPattern_text(), orderItemInfo.getType_text()));

                        setBondVisibility(orderItemInfo.getSale_method());
                    }
                    // The bond text uses the first stage's paid amount. It shows 0 when that
                    // stage's channel is "kl", when the first element is null, or when there are
                    // no stages.
                    List<OrderDetailsInfo.OrderStageBean> orderStage = orderDetailsInfo.getOrder_stage();
                    if (orderStage!=null&&!orderStage.isEmpty()) {
                        OrderDetailsInfo.OrderStageBean stageBean = orderStage.get(0);
                        if (stageBean != null) {
                            if (TextUtils.equals(stageBean.getChannel(), "kl")) {
                                bondAmountText.setText(getString(R.string.payment_bond_amount, MoneyFormatter.formatCents(0L)));
                            } else {
                                bondAmountText.setText(getString(R.string.payment_bond_amount, MoneyFormatter.formatCents(stageBean.getPay_amount())));
                            }
                        } else {
                            bondAmountText.setText(getString(R.string.payment_bond_amount, MoneyFormatter.formatCents(0L)));
                        }
                    } else {
                        bondAmountText.setText(getString(R.string.payment_bond_amount, MoneyFormatter.formatCents(0L)));
                    }
                }
            }
        });
    }

    /**
     * 设置保证金的显示和隐藏
     *
     * @param saleMethod 商品交易方式
     */
    private void setBondVisibility(String saleMethod) {
        // The bond text is shown for every sale method except "1".
        if (!saleMethod.equals("1")) {
            bondAmountText.setVisibility(View.VISIBLE);
        } else {
            bondAmountText.setVisibility(View.GONE);
        }
    }

    private void initDistributionDialog() {
        // Choices made in the dialog go through selectDistributionMode, the same path as
        // auto-selection, so the title, rows and fee lookup stay consistent.
        distributionDialog = DistributionModeDialogFragment.newInstance();
        distributionDialog.setOnModeSelectedListener(new DistributionModeDialogFragment.OnModeSelectedListener() {
            @Override
            public void onModeSelected(DistributionModeInfo info, int position) {
                selectDistributionMode(info);
            }
        });
    }

    /**
     * 设置配送方式说明是否可见
     *
     * @param visible true 可见，false不可见
     */
    private void setDistributionVisible(boolean visible) {
        // Both instruction texts are toggled together because only one of the normal and charity
        // layouts is visible at a time.
        if (visible) {
            distributionInstructionText.setVisibility(View.VISIBLE);
            charityInstructionText.setVisibility(View.VISIBLE);
        } else {
            distributionInstructionText.setVisibility(View.GONE);
            charityInstructionText.setVisibility(View.GONE);
        }
    }

    private void updateCommitButton(boolean tailPayment) {
        if (tailPayment) {
            // Both commit buttons are styled alike because either layout may end up visible,
            // depending on the goods type.
            commitText.setBackground(getResources().getDrawable(R.drawable.selector_tail_pay_click_bg));
            commitText.setText(R.string.tail_payment);
            normalCommitText.setBackground(getResources().getDrawable(R.drawable.selector_tail_pay_click_bg));
            normalCommitText.setText(R.string.tail_payment);
        } else {
            commitText.setBackground(getResources().getDrawable(R.drawable.selector_login_btn_bg));
            commitText.setText(R.string.commit_order);
            normalCommitText.setBackground(getResources().getDrawable(R.drawable.selector_login_btn_bg));
            normalCommitText.setText(R.string.commit_order);
        }
    }


    /**
     * 确认订单
     *
     * @param context      {@link Context}
     * @param jewelryId    珠宝编号，尾款订单时为订单编号
     * @param tailPayment  是否是尾款订单
     */
    public static void start(Context context, String jewelryId, boolean tailPayment
    ) {
        // Starts the screen without a result request, so this screen's outcome reaches the caller
        // only through the events posted here.
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra(ConfirmOrderActivity.EXTRA_JEWELRY_ID, jewelryId);
        intent.putExtra(ConfirmOrderActivity.EXTRA_TAIL_PAYMENT_ID, tailPayment);
        context.startActivity(intent);
    }


    private void showAmounts(long requiredAmount, long totalAmount) {
        // The first argument fills the required-payment row. The second fills both pay rows,
        // normal and charity.
        requiredPayLayout.setRightText(MoneyFormatter.formatCents(requiredAmount));
        charityPayLayout.setRightText(MoneyFormatter.formatCents(totalAmount));
        demandPaymentLayout.setRightText(MoneyFormatter.formatCents(totalAmount));
    }

    private void bindJewelryDetail(JewelryDetail jewelryDetail) {
        if (jewelryDetail != null) {
            // Same nature rule as in tail mode, but the charity flag is not set here.
            if (jewelryDetail.getNature().equals("1")) {
                setGoodsType(GoodsType.Charity);
            } else {
                setGoodsType(GoodsType.Jewelry);
            }
            setBondVisibility(jewelryDetail.getSale_method());
            orderDetailItem.setImage(jewelryDetail.getCover());
            orderDetailItem.setAppendText(jewelryDetail.getTitle(), jewelryDetail.getLabel());
            bondAmountText.setText(getString(R.string.payment_bond_amount,
                    MoneyFormatter.formatCents(jewelryDetail.getEarnest())));
            sumText.setText(MoneyFormatter.formatCents(jewelryDetail.getPrice()));
            orderDetailItem.setNumText(getString(R.string.multiply_symbol));
            orderDetailItem.setPatternText(TextHelper.joinWithSeparator(jewelryDetail.getPattern_text(), jewelryDetail.getType_text()));

            // Example: price 100000 and earnest 20000 leave 80000. An earnest of 120000 would give
            // -20000, which is floored to 0.
            long earnest = jewelryDetail.getEarnest();
            long requiredAmount = jewelryDetail.getPrice() - earnest;
            surplusAmount = requiredAmount >= 0 ? requiredAmount : 0;
            // Only the displays are updated here; totalAmount is set later by the fee lookup.
            requiredPayLayout.setRightText(MoneyFormatter.formatCents(surplusAmount));
            demandPaymentLayout.setRightText(MoneyFormatter.formatCents(surplusAmount));
            charityPayLayout.setRightText(MoneyFormatter.formatCents(surplusAmount));
        }
    }

    private void loadExpressBond(String jewelryId, String addressId, final DistributionModeInfo mode) {
        // With no address there is nothing to price, so only a toast is shown and the current
        // totals stay unchanged.
        if ("-1".equals(addressId)) {
            ToastUtil.showLongToast("请选择收货地址");
            return;
        }
        orderApi.getExpressBond(jewelryId, addressId, new HttpLoadCallback<ExpressBondInfo>(getLoadingView()) {
            @Override
            public void onSuccess(ExpressBondInfo expressBondInfo) {
                // The mode id is compared as a string against the no-fee code. No-fee hides the
                // fee rows and shows the instruction text; any other mode does the opposite.
                if (String.valueOf(mode.getId()).equals(OrderStatus.EXPRESS_METHOD_NO_FEE)) {
                    showExpressFee(charity, expressBondInfo, false);
                    setDistributionVisible(true);
                } else {
                    showExpressFee(charity, expressBondInfo, true);
                    setDistributionVisible(false);
                }
            }
        });
    }

    private void showExpressFee(boolean charity, ExpressBondInfo info, boolean isShow) {
        long requiredAmount;
        if (isShow) {
            // Example: surplus 80000, express 1500 and bond 5000 give 86500. Only the layout
            // matching the charity flag is updated.
            requiredAmount = surplusAmount + info.getExpress_amount() + info.getExpress_bond_amount();
            if (charity) {
                charityCarriageLayout.setVisibility(View.VISIBLE);
                charityBondLayout.setVisibility(View.VISIBLE);
                charityCarriageLayout.setRightText(MoneyFormatter.formatCents(info.getExpress_amount()));
                charityBondLayout.setRightText(MoneyFormatter.formatCents(info.getExpress_bond_amount()));
                charityPayLayout.setRightText(MoneyFormatter.formatCents(requiredAmount));
            } else {
                carriageLayout.setVisibility(View.VISIBLE);
                bondPaymentLayout.setVisibility(View.VISIBLE);
                carriageLayout.setRightText(MoneyFormatter.formatCents(info.getExpress_amount()));
                bondPaymentLayout.setRightText(MoneyFormatter.formatCents(info.getExpress_bond_amount()));
                demandPaymentLayout.setRightText(MoneyFormatter.formatCents(requiredAmount));
            }
        } else {
            // Without fees the required amount is the surplus alone. All four fee rows are hidden
            // and both pay rows reset to it.
            requiredAmount = surplusAmount;
            charityCarriageLayout.setVisibility(View.GONE);
            charityBondLayout.setVisibility(View.GONE);
            carriageLayout.setVisibility(View.GONE);
            bondPaymentLayout.setVisibility(View.GONE);
            demandPaymentLayout.setRightText(MoneyFormatter.formatCents(requiredAmount));
            charityPayLayout.setRightText(MoneyFormatter.formatCents(requiredAmount));
        }
        // Whichever branch ran, this becomes the amount that validateInputs checks at submit.
        totalAmount = requiredAmount;
    }

    private void showExpressFeeLayouts(ExpressBondInfo info, boolean charity) {
        // Only fills the fee rows. The totals are left as loadOrderDetails computed them from the
        // order.
        if (charity) {
            charityCarriageLayout.setVisibility(View.VISIBLE);
            charityBondLayout.setVisibility(View.VISIBLE);
            charityCarriageLayout.setRightText(MoneyFormatter.formatCents(info.getExpress_amount()));
            charityBondLayout.setRightText(MoneyFormatter.formatCents(info.getExpress_bond_amount()));

        } else {
            carriageLayout.setVisibility(View.VISIBLE);
            bondPaymentLayout.setVisibility(View.VISIBLE);
            carriageLayout.setRightText(MoneyFormatter.formatCents(info.getExpress_amount()));
            bondPaymentLayout.setRightText(MoneyFormatter.formatCents(info.getExpress_bond_amount()));
        }
    }

    private void submitTailOrder(final long amount, String charityId, final String orderId, String addressId) {
        if (!validateInputs(amount)) {
            return;
        }
        // distributionMode is non-null here because validateInputs has just passed.
        orderApi.saveOrder(orderId, String.valueOf(distributionMode.getId()), charityId,
                addressId, new HttpLoadCallback<OrderSaveInfo>(getLoadingView()) {
                    @Override
                    public void onSuccess(OrderSaveInfo orderSaveInfo) {
                        if (orderSaveInfo != null) {
                            // The saved amount is passed as both amount arguments, along with the
                            // order number from the details. The screen stays open and finishes
                            // only when the payment result arrives.
                            PayActivity.startPay(ConfirmOrderActivity.this, orderId,
                                    orderSaveInfo.getAmount(), orderSaveInfo.getAmount(), orderMinPayAmount, orderNo, -1, REQUEST_PAY);
                        } else {
                            ToastUtil.showLongToast(R.string.service_exception);
                        }
                    }
                });
    }

    private void placeOrder(final long amount, final String jewelryId) {
        if (!validateInputs(amount)) {
            return;
        }
        // The request carries a list with a single PlaceOrder for this item.
        ArrayList<PlaceOrder> goodsList = new ArrayList<>();
        goodsList.add(new PlaceOrder(jewelryId, 1));
        payModel.generateOrder(receiverAddressLayout.getKey(), String.valueOf(distributionMode.getId()),
                goodsList, new HttpLoadCallback<GenerateOrder>(getLoadingView()) {
                    @Override
                    public void onSuccess(final GenerateOrder order) {
                        if (order != null) {
                            // is_old equal to 1 means an unpaid order already exists. Cancel
                            // closes this screen; confirm continues to payment with the returned
                            // order.
                            if (order.getIs_old() == 1) {//有未支付订单，显示提示
                                new InfoBoxDialog.InfoBoxBuilder()
                                        .setContent(getString(R.string.has_no_pay_order))
                                        .setListener(new InfoBoxDialog.InfoBoxListener() {
                                            @Override
                                            public void onCancel() {
                                                ConfirmOrderActivity.this.finish();
                                            }

                                            @Override
                                            public void onConfirm() {
                                                gotoPay(order);
                                            }
                                        }).build()
                                        .showInfoBox(getSupportFragmentManager());
                            } else {
                                gotoPay(order);
                            }
                        }
                    }

                    @Override
                    protected boolean interceptResponseCode(int code, final String msg) {
                        // For codes 406, 407 and 408 the server message is shown in a confirm
                        // dialog and true is returned. Every other code goes to the base handling.
                        switch (code) {
                            case 406:
                            case 408:
                            case 407:
                                ConfirmMessageDialog dialog = new ConfirmMessageDialog();
                                dialog.setListener(new ConfirmMessageDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // The sticky event carries the detail's id so that a later
                                        // subscriber can reload that item before this screen
                                        // closes.
                                        EventBus.getDefault().postSticky(new RefreshDetailEvent(jewelryDetail.getId()));
                                        ConfirmOrderActivity.this.finish();
                                    }
                                });
                                dialog.showContent(getSupportFragmentManager(), msg, TAG);
                                return true;
                            default:
                                return super.interceptResponseCode(code, msg);
                        }
                    }
                });
    }

    private void gotoPay(final GenerateOrder order) {
        // Launches payment for a result and finishes this screen straight away.
        PayActivity.startPay(ConfirmOrderActivity.this, order.getId(),
                order.getAmount(), order.getSurplus_amount(), order.getOrder_per_pay_min_amount(),
                order.getOrder_no(), order.getType(), REQUEST_PAY);
        finish();
    }

    private boolean validateInputs(long amount) {
        // The checks run in a fixed order: address, id, delivery mode, then amount. The first
        // failure shows its toast and returns false. A zero amount passes; only negative amounts
        // are rejected.
        if (receiverAddressLayout.getKey().equals("-1")
        ) {
            ToastUtil.showLongToast("请填写正确的收货地址");
            return false;
        }
        if (jewelryId == null) {
            ToastUtil.showLongToast("获取详情失败");
            return false;
        }
        if (distributionMode == null) {
            ToastUtil.showLongToast("请选择配送方式");
            return false;
        }
        if (amount < 0) {
            ToastUtil.showLongToast("参数有误");
            return false;
        }
        return true;
    }

    private void setGoodsType(GoodsType goodsType) {
        // Jewelry shows the normal goods block with the total-sum label. Charity shows the charity
        // block with the total-price label.
        switch (goodsType) {
            case Jewelry:
                sumTagText.setText(getText(R.string.total_sum));
                normalGoodsContainer.setVisibility(View.VISIBLE);
                charityLayout.setVisibility(View.GONE);
                break;
            case Charity:
                sumTagText.setText(getText(R.string.total_price));
                normalGoodsContainer.setVisibility(View.GONE);
                charityLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    private void selectDistributionMode(DistributionModeInfo info) {
        // Stores the mode and its title, then writes the title into both delivery rows so that
        // either visible layout shows it.
        this.distributionMode = info;
        distributionItem.setRightText(info.getTitle());
        charityDistributionItem.setRightText(info.getTitle());
        distributionTitle = info.getTitle();
        // The fee lookup uses goodsId in tail mode and jewelryId otherwise, together with the
        // current address key. A key of "-1" stops at a toast inside loadExpressBond.
        loadExpressBond(tailPayment ? goodsId : jewelryId, receiverAddressLayout.getKey(), info);
    }

}
