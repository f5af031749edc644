/*
 * Shows one order's details, loaded by the id in the launching intent, and offers payment,
 * bank-transfer confirmation, logistics, the product page and a customer-service chat. init binds
 * views and listeners and then calls loadData. loadData's success callback fills the shared order
 * field that every click handler reads, and its completion step decides whether loadLogistics
 * runs. For an unpaid order with seconds left before cancellation, startCountDown replaces the
 * status text with a ticking timer and, on expiry, cancels the order and finishes with
 * RESULT_ORDER_CHANGED. onActivityResult saves a newly picked address and closes the screen after
 * a payment result, and onDestroy stops the timer and pending requests.
 */
package com.peldaza.sbk.ui.activity.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.OrderInfo;
import com.peldaza.sbk.BO.LogisticsBean;
import com.peldaza.sbk.R;
import com.peldaza.sbk.constant.AppConstants;
import com.peldaza.sbk.constant.OrderStatus;
import com.peldaza.sbk.eventbus.OrderNotifyEvent;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.RequestFactory;
import com.peldaza.sbk.util.CustomerServiceHelper;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.PermissionCallbacks;
import com.peldaza.sbk.util.PermissionHelper;
import com.peldaza.sbk.util.TextHelper;
import com.peldaza.sbk.util.ToastUtil;
import com.peldaza.sbk.mvp.model.OrderDetailsInfo;
import com.peldaza.sbk.mvp.model.SettleListData.OrderItemBean;
import com.peldaza.sbk.mvp.model.UserAddressInfo;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.activity.user.PayActivity;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.item.LeftRightLayout;
import com.peldaza.sbk.ui.widget.item.OrderDetailStageLayout;
import com.peldaza.sbk.ui.widget.item.RightItemLayout;
import com.peldaza.sbk.ui.widget.order.OrderDetailsItemLayout;
import com.peldaza.sbk.ui.widget.order.ReceiverAddressLayout;
import com.peldaza.sbk.ui.widget.pay.PayOrder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class OrderDetailActivity extends TitleActivity {

  public static final String ORDER_ID_KEY = "order_id_key";
  public static final String CONTINUE_PAY_KEY = "continue_pay_key";
  /**
   * Result code sent back, with the order id under ORDER_ID_KEY, only after the countdown expires
   * and cancellation succeeds.
   */
  public static final int RESULT_ORDER_CHANGED = 200;

  private ReceiverAddressLayout receiverAddressLayout;
  private LeftRightLayout carriageCostLayout; //运费
  private LeftRightLayout bondLayout; //保证金
  private LeftRightLayout totalSumLayout; //订单总额
  private LeftRightLayout actualPaymentLayout; //实际支付
  private LeftRightLayout bidDateLayout; //竞拍时间
  private RightItemLayout carryLayout; //配送方式
  private LinearLayout stageContainer;    //分期容器
  private LeftRightLayout payMethodLayout; //支付渠道
  private OrderDetailsItemLayout orderDetailItemLayout;
  private TextView continuePayText;
  private ViewGroup logItemLayout;   //物流item容器
  private ViewGroup logEmptyLayout; //物流空布局
  private TextView logNumText; //物流编号
  private TextView logTitleText; //物流标题
  private TextView logTimeText;  //物流更新时间
  private ViewGroup kefuLayout; //联系客服

  private TextView logHintText; //暂无物流提示
  private String orderId;
  /**
   * Read once from the intent, defaulting to false; it only sets the button's initial visibility.
   */
  private boolean continuePay;
  /**
   * Stays null until the first successful detail load, so every click handler checks it before
   * use.
   */
  private OrderDetailsInfo order;
  private OrderModel orderService = new OrderModel();
  /**
   * Created only for waiting-to-pay orders with a positive cancel countdown; onDestroy cancels it.
   */
  private CountDownTimer countDownTimer;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_details);
    init();
  }

  private void init() {
    orderId = getIntent().getStringExtra(ORDER_ID_KEY);
    continuePay = getIntent().getBooleanExtra(CONTINUE_PAY_KEY, false);
    receiverAddressLayout = (ReceiverAddressLayout) findViewById(R.id.user_order_details_address_receiver_addr_layout);
    orderDetailItemLayout = (OrderDetailsItemLayout) findViewById(R.id.order_detail_item_layout);
    bidDateLayout = (LeftRightLayout) findViewById(R.id.user_order_bid_date_left_right_layout);
    payMethodLayout = (LeftRightLayout) findViewById(R.id.user_order_bid_date_pay_method_layout);
    carryLayout = (RightItemLayout) findViewById(R.id.user_order_bid_carry_left_right_layout);
    carriageCostLayout = (LeftRightLayout) findViewById(R.id.order_detail_carriage_cost_left_right_layout);
    actualPaymentLayout = (LeftRightLayout) findViewById(R.id.order_detail_carriage_actual_payment_left_right_layout);
    stageContainer = (LinearLayout) findViewById(R.id.order_details_item_stage_container_ll);
    bondLayout = (LeftRightLayout) findViewById(R.id.order_detail_bond_left_right_layout);
    continuePayText = (TextView) findViewById(R.id.user_order_detail_continue_pay_tv);
    totalSumLayout = (LeftRightLayout) findViewById(R.id.order_detail_total_sum_right_layout);
    kefuLayout = (ViewGroup) findViewById(R.id.call_kefu);
    // This initial visibility can be overridden by loadData when the order is in a bank-transfer
    // status.
    if (continuePay) {
      continuePayText.setVisibility(View.VISIBLE);
    } else {
      continuePayText.setVisibility(View.GONE);
    }

    // For transfer-confirming or transfer-pending orders, loadData replaces this listener, so the
    // button then confirms a bank transfer instead of opening payment.
    continuePayText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (order == null) {
          ToastUtil.showLongToast("获取订单详情失败");
          return;
        }
        // loadData sets the key only when the order already has an address id; without a key,
        // payment is refused.
        if (TextUtils.isEmpty(receiverAddressLayout.getKey())) {
          ToastUtil.showLongToast("请设置送货地址");
          return;
        }
        PayActivity.startPay(OrderDetailActivity.this, order.getId(), order.getAmount(),
                order.getSurplus_amount(), order.getOrderPerPayMinAmount(),
                order.getOrder_no(), order.getType(),0);

      }
    });
    orderDetailItemLayout.setContentClick(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (order != null) {
          if (order.getOrder_item() == null || order.getOrder_item().isEmpty()) {
            return;
          }
          // Only the first order item is used to open the product page.
          OrderItemBean orderItemInfo = order.getOrder_item().get(0);
          GoodsDetailActivity.start(OrderDetailActivity.this, orderItemInfo.getGoods_id(), order.getStore_id());
        } else {
          ToastUtil.showLongToast("获取数据失败");
        }
      }
    });

    logItemLayout = (ViewGroup) findViewById(R.id.cl_log_item);
    logEmptyLayout = (ViewGroup) findViewById(R.id.fl_log_empty);
    logNumText = (TextView) findViewById(R.id.tv_log_num);
    ViewGroup logContent = (ViewGroup) findViewById(R.id.log_item);
    logTitleText = (TextView) logContent.findViewById(R.id.tv_title);
    logTimeText = (TextView) logContent.findViewById(R.id.tv_time);
    // Hides view_2 inside the single logistics row shown here.
    logContent.findViewById(R.id.view_2).setVisibility(View.INVISIBLE);
    logHintText = (TextView) findViewById(R.id.tv_log_hint);
    logItemLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (order != null){
          // Passes the orderId from the intent, not order.getId(), together with the order's
          // express name and phone.
          LogisticsActivity.start(OrderDetailActivity.this,orderId,order.getExpress_method_text(),order.getExpress_method_tel());
        }
      }
    });

    kefuLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Requests the needed permissions and then opens a customer-service chat carrying the
        // first item's details.
        shareGoods();
      }
    });

    loadData();
  }

  private void loadData() {
    orderService.getOrderDetails(orderId , new HttpLoadCallback<OrderDetailsInfo>(getContentLayout()) {
      @Override
      public void onSuccess(OrderDetailsInfo info) {
        // A null result leaves order null, so onComplete then hides the logistics row.
        if (info == null) {
          return;
        }
        order = info;
        int status = info.getStatus();
        // The countdown writes the status text on every tick, so the static status text is set
        // only when no countdown runs.
        if (status == OrderStatus.STATUS_WAIT_PAY && info.getPredict_cancel_sec() > 0) {
          startCountDown(info, info.getPredict_cancel_sec());
        } else {
          orderDetailItemLayout.setStutas(info.getStatus_text());
        }
        // An existing address locks the picker: the icon is hidden, the layout is disabled and the
        // key is set so the continue-pay check passes. With an id of 0 or less the picker stays
        // usable, and onActivityResult saves the choice.
        if (info.getAddr_id() > 0) {
          receiverAddressLayout.setIconVisible(false);
          receiverAddressLayout.setEnabled(false);
          receiverAddressLayout.showAddress(info.getAccept_name(), info.getAccept_mobile(), info.getAccept_district() + info.getAccept_addr());
          receiverAddressLayout.setKey(String.valueOf(info.getAddr_id()));
        }
        // The same format is passed as both input and output pattern.
        bidDateLayout.setRightText(DateUtil.convertDateFormat(info.getAddtime(), DateUtil.FORMAT_DATE_TIME, DateUtil.FORMAT_DATE_TIME));
        orderDetailItemLayout.setOrderNum(getString(R.string.order_number, info.getOrder_no()));
        actualPaymentLayout.setRightText(MoneyFormatter.formatCents(info.getPay_amount()));
        carriageCostLayout.setRightText(MoneyFormatter.formatCents(info.getExpress_amount()));
        if (!TextUtils.isEmpty(info.getExpress_method_text())) {
          carryLayout.setVisibility(View.VISIBLE);
          carryLayout.setRightText(info.getExpress_method_text());
        } else {
          carryLayout.setVisibility(View.GONE);
        }
        bondLayout.setRightText(MoneyFormatter.formatCents(info.getExpress_bond_amount()));
        // Total excludes carriage and bond, e.g. amount 10000, express 500 and bond 2000 give 7500
        // before formatting.
        totalSumLayout.setRightText(MoneyFormatter.formatCents(info.getAmount() - info.getExpress_amount() - info.getExpress_bond_amount()));
        if (info.getOrder_item() != null && !info.getOrder_item().isEmpty()) {
          OrderItemBean orderItemInfo = info.getOrder_item().get(0);
          if (orderItemInfo != null) {
            //按订单状态和销售方式设置总额一栏
            if (info.getStatus() == OrderStatus.STATUS_COMPLETED || info.getStatus() == OrderStatus.STATUS_PAID||
                    info.getStatus() == OrderStatus.STATUS_SETTLED ||info.getStatus() == OrderStatus.STATUS_SHIPPED || info.getStatus() == OrderStatus.STATUS_RECEIVED ||
                    info.getStatus() == OrderStatus.STATUS_TRANSFER_CONFIRMING){
              // In paid-or-later statuses, sale methods "2" and "3" relabel the row as transaction
              // price and replace the computed total with the item's tran_price.
              if (!orderItemInfo.getSale_method().equals("2") && !orderItemInfo.getSale_method().equals("3")){
                totalSumLayout.setLeftText(getString(R.string.total_sum));
              }else {
                totalSumLayout.setLeftText(getString(R.string.transaction_price));
                totalSumLayout.setRightText(MoneyFormatter.formatCents(orderItemInfo.getTran_price()));
              }
            }else {
              // In the other statuses, sale methods "2" and "3" only change the label to the
              // deposit text and keep the computed total.
              if (!orderItemInfo.getSale_method().equals("2") && !orderItemInfo.getSale_method().equals("3")){
                totalSumLayout.setLeftText(getString(R.string.total_sum));
              }else {
                totalSumLayout.setLeftText(getString(R.string.cash_deposit_2));
              }
            }
            orderDetailItemLayout.setImage(orderItemInfo.getCover());
            // The count text is just the multiply symbol; no quantity is appended here.
            orderDetailItemLayout.setNumText(getResources().getString(R.string.multiply_symbol));
            orderDetailItemLayout.setPatternText(TextHelper.joinWithSeparator(orderItemInfo.getPattern_text(),orderItemInfo.getType_text()));
            orderDetailItemLayout.setAppendText(orderItemInfo.getTitle(), orderItemInfo.getLabel());
          }

        }
        if (info.getOrder_stage() != null && !info.getOrder_stage().isEmpty()) {
          // Cleared first so that adding stage rows never stacks them on top of rows already in
          // the container.
          stageContainer.removeAllViews();
          int i = 0;
          int count = info.getOrder_stage().size();
          for (; i < count; i++) {
            OrderDetailsInfo.OrderStageBean orderStage = info.getOrder_stage().get(i);
            OrderDetailStageLayout orderDetailStageLayout = new OrderDetailStageLayout(OrderDetailActivity.this);
            // STAGE_PAID maps to PAID, STAGE_UNPAID to UNPAID, and any other status to
            // ORDER_CLOSED, so the default branch below is never reached.
            OrderStageType type ;
            if(orderStage.getStatus().equals(OrderStatus.STAGE_PAID)){
              type = OrderStageType.PAID;
            }else if(orderStage.getStatus().equals(OrderStatus.STAGE_UNPAID)){
              type = OrderStageType.UNPAID;
            }else {
              type = OrderStageType.ORDER_CLOSED;

            }
            switch (type) {
              case PAID: //已支付
              case ORDER_CLOSED: //逾期关闭
                orderDetailStageLayout.setPayMethodText(orderStage.getChannel_text());
                break;
              case UNPAID: //未支付
                orderDetailStageLayout.setPayMethodText("未支付");
                break;
              default:
                break;
            }
            // Stage labels are 1-based: index 0 is shown as stage 1.
            orderDetailStageLayout.setLeftText(String.format(getResources().getString(R.string.stage), i + 1));
            orderDetailStageLayout.setRightText(MoneyFormatter.formatCents(orderStage.getPay_amount()));
            // Every row but the last gets adjusted line margins.
            if (i != count - 1) {
              orderDetailStageLayout.adjustLineMargins();
            }
            stageContainer.addView(orderDetailStageLayout);
            // The last stage's channel text fills the pay-method row, which is made visible only
            // here.
            if (i == count - 1) {
              payMethodLayout.setVisibility(View.VISIBLE);
              payMethodLayout.setRightText(orderStage.getChannel_text());
            }
          }
        }
        //线下转账状态，显示转账按钮
        if (status == OrderStatus.STATUS_TRANSFER_CONFIRMING || status == OrderStatus.STATUS_TRANSFER_PENDING) {
          // The button shows only while bank_pay_tip is 0; a successful confirmation sets it to 1
          // and hides the button.
          continuePayText.setVisibility(info.getBank_pay_tip() == 0 ? View.VISIBLE : View.GONE);
          continuePayText.setText(R.string.transfer);
          continuePayText.setBackgroundColor(getResources().getColor(R.color.home_primary_yellow));
          continuePayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // order is non-null here because this listener is attached only after order was
              // assigned.
              final String id = order.getId();
              RequestFactory.getRequest(OrderModel.class).confirmBankTransfer(id, new HttpCallback<JsonObject>() {

                @Override
                public void onSuccess(JsonObject object) {
                  // Updates the local copy, hides the button and posts the order id so other
                  // subscribers can refresh that order.
                  order.setBank_pay_tip(1);
                  continuePayText.setVisibility(View.GONE);
                  OrderNotifyEvent event = new OrderNotifyEvent();
                  event.setId(id);
                  EventBus.getDefault().post(event);
                }
              });
            }
          });
        }
      }

      @Override
      public void onComplete(int responseCode, @NonNull OrderDetailsInfo data, @NonNull String message) {
        super.onComplete(responseCode, data, message);
        // No order, or a status numerically below STATUS_SHIPPED, hides the logistics row without
        // any request.
        if (order == null || order.getStatus() < OrderStatus.STATUS_SHIPPED) {
          logItemLayout.setVisibility(View.GONE);
        } else if (order.getExpress_method().equals(OrderStatus.EXPRESS_METHOD_OTHER)) {
          logHintText.setText(R.string.other_log);
          logEmptyLayout.setVisibility(View.VISIBLE);
        } else {
          loadLogistics();
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A non-null address is saved to the order only when the order has no address yet.
    final UserAddressInfo address = receiverAddressLayout.onAddressResult(requestCode, resultCode, data);
    if (address != null && order != null && order.getAddr_id() <= 0) {
      orderService.saveOrderDetail(order.getId(), address.getId(), new HttpLoadCallback<JsonObject>(getContentLayout()) {
        @Override
        public void onSuccess(JsonObject object) {
          try {
            receiverAddressLayout.setIconVisible(false);
            receiverAddressLayout.setEnabled(false);
            // Locking the picker and recording the id means a later address result is not saved
            // again.
            order.setAddr_id(Integer.parseInt(address.getId()));
          } catch (Exception e) {

          }
        }
      });
    }
    //支付成功，直接finish
    if (data != null) {
      // Any returned intent carrying a PayOrder, whatever the request code, posts the paid order's
      // id and closes this screen.
      PayOrder payOrder = data.getParcelableExtra("KEY_PAY_ORDER");
      if (payOrder != null) {
        OrderNotifyEvent event = new OrderNotifyEvent();
        event.setId(payOrder.getOrderId());
        EventBus.getDefault().post(event);
        finish();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    // Cancels the model's pending requests so no callback touches views after destruction.
    orderService.cancelAll();
  }


  private void shareGoods() {

    // Asks for audio recording plus external-storage write and read permissions before opening the
    // chat.
    PermissionHelper.requestPermissions(this, new PermissionHelper.PermissionCallback() {
      @Override
      public void onGranted() {
        if (order == null || order.getOrder_item() == null || order.getOrder_item().isEmpty()) {
          return;
        }
        OrderItemBean orderItemInfo = order.getOrder_item().get(0);
        OrderInfo info = ContentFactory.createOrderInfo(null);
        info.title(getString(R.string.goods_info)).orderTitle(orderItemInfo.getTitle())
            .price("¥" + MoneyFormatter.formatCentsInteger(orderItemInfo.getGoods_price()))
            .itemUrl(Api.GOODS_DETAIL + orderItemInfo.getGoods_id()).imageUrl(orderItemInfo.getCover());
        CustomerServiceHelper.startChatWithOrder(OrderDetailActivity.this, info);
      }

      @Override
      public void onDenied(boolean deniedWithNeverAskStatus) {
        if (deniedWithNeverAskStatus) {
          // The settings dialog appears only when a permission was denied with "never ask again";
          // an ordinary denial does nothing.
          PermissionHelper.showSettingDialog(OrderDetailActivity.this, "录音权限", "存储权限");
        }
      }

      @Override
      public void onFinished() {
        PermissionCallbacks.ignore(this);
      }
    }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  /**
   * Called only from onComplete, for orders at or past STATUS_SHIPPED that do not use the "other"
   * express method.
   */
  private void loadLogistics() {
    orderService.getExpressDetail(orderId,new HttpLoadCallback<LogisticsBean>(getContentLayout()) {
      @Override
      public void onSuccess(LogisticsBean info) {
        // The row is shown even when the flow is null, and in that case its texts are left
        // unchanged.
        logItemLayout.setVisibility(View.VISIBLE);
        LogisticsBean.FlowBean flow = info.getFlow();
        if (flow != null) {
          logNumText.setText("(运单号:" + info.getExpress_id() + ")");
          LogisticsBean.LastResultBean lastResult = flow.getLastResult();
          if (lastResult != null){
            List<LogisticsBean.DataBean> datas = lastResult.getData();
            if (datas != null && !datas.isEmpty()){
              // The first data entry is shown as the single latest logistics update.
              LogisticsBean.DataBean data = datas.get(0);
              logTitleText.setText(data.getContext());
              logTimeText.setText(data.getTime());
            }
          }
        }
      }

      @Override
      protected boolean interceptResponseCode(int responseCode) {
        // A bad-request code shows the empty layout and returns true to stop the default handling;
        // every other code goes to the parent.
        if (responseCode == AppConstants.CODE_BAD_REQUEST) {
          logEmptyLayout.setVisibility(View.VISIBLE);
          return true;
        }
        return super.interceptResponseCode(responseCode);
      }
    });

  }

  /**
   * Started for a result with request code 0, so the caller can receive RESULT_ORDER_CHANGED and
   * the order id.
   */
  public static void start(Activity activity, String id, boolean payMoney) {
    Intent intent = new Intent(activity, OrderDetailActivity.class);
    intent.putExtra(ORDER_ID_KEY, id);
    intent.putExtra(CONTINUE_PAY_KEY, payMoney);
    activity.startActivityForResult(intent, 0);
  }

  private void startCountDown(OrderDetailsInfo orderDetailsInfo, int predictCancelSec ) {
    // The seconds become milliseconds with one tick per second, e.g. 125 seconds run for 125000
    // ms.
    countDownTimer = new CountDownTimer(1000L * predictCancelSec, 1000L) {

      @Override
      public void onTick(long millisUntilFinished) {
        // E.g. 125000 ms left gives remain 125, so minute is 2 and second is 5, which are
        // formatted before the minute-second label.
        long remain = millisUntilFinished / 1000;
        long second = remain % 60;
        long minute = remain / 60;
        orderDetailItemLayout.setStutas(String.format("%s %s", TextHelper.formatMinutesSeconds(minute, second), getString(R.string.minuter_second)));
      }

      @Override
      public void onFinish() {
        // On expiry, asks the server to cancel the order; only a successful cancel sets the result
        // and finishes the screen.
        orderService.cancelOrder(orderDetailsInfo.getId(), new HttpLoadCallback<Object>(getContentLayout()) {
          @Override
          public void onSuccess(Object response) {
            Intent intent = new Intent();
            intent.putExtra(ORDER_ID_KEY, orderDetailsInfo.getId());
            setResult(RESULT_ORDER_CHANGED, intent);
            finish();
          }
        });

      }
    };

    countDownTimer.start();
  }

  /**
   * Display type for one installment row; PAID and ORDER_CLOSED both show the stage's channel
   * text, and UNPAID shows a fixed unpaid label.
   */
  enum OrderStageType {
    UNPAID,
    ORDER_CLOSED,
    PAID
  }
}
