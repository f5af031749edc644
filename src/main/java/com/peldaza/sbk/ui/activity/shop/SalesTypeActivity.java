/*
 * Lets the seller pick fixed price (type "1") or auction (type "2") and returns the choice as an
 * activity result. start launches it through an ActivityResultLauncher with the current type and
 * any earlier AuctionPriceInfo, and onCreate restores those into the form. For an auction, save
 * scales whole-number prices by 100, checks that both times are set and ordered, and packs
 * everything into a new AuctionPriceInfo. The selection handlers, time pickers and save share
 * salesType, startTime and endTime.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Group;

import ch.ielse.view.SwitchView;

import com.peldaza.sbk.BO.AuctionPriceInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ToastUtil;
import com.peldaza.sbk.util.ValidateDialogHelper;

import lib.wheel.picker.view.TimePickerView;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择销售方式（一口价 / 拍卖）
 */
public class SalesTypeActivity extends TitleActivity {

  /**
   * Launch and result extra holding "1" or "2" as a string; save always sets it.
   */
  public final static String EXTRA_SALES_TYPE = "Sales_type"; // 1 一口价 2 拍卖

  /**
   * Parcelable AuctionPriceInfo extra, read on launch and written by save only for auctions.
   */
  public final static String EXTRA_AUCTION = "AUCTION";

  /**
   * Changed only by selectOnePrice and selectAuction; save branches on it.
   */
  private String salesType = "1";

  private LinearLayoutCompat onePriceLayout;
  private ImageView onePriceIcon;
  private LinearLayoutCompat auctionLayout;
  private ImageView auctionIcon;
  private Group auctionGroup;
  private EditText priceRangeEdit;
  private EditText priceStartEdit;
  private EditText priceRetainEdit;
  private EditText priceMaxEdit;

  private TextView startTimeText;
  private TextView endTimeText;

  /**
   * Epoch milliseconds from the pickers or restored info. 0 means not chosen, and save refuses an
   * auction while either time is 0.
   */
  private long startTime = 0;
  private long endTime = 0;

  // 是否需要密码
  private SwitchView pwdSwitch;
  private View pwdDivider;
  private LinearLayoutCompat pwdLayout;
  private TextView pwdText;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sale_type);
    setTitleText("");
    setTitleLineVisibility(View.GONE);

    auctionGroup = findViewById(R.id.group_auction);
    onePriceLayout = findViewById(R.id.ll_one_price);
    onePriceIcon = findViewById(R.id.iv_one_price);
    onePriceLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        selectOnePrice();
      }
    });
    auctionLayout = findViewById(R.id.ll_auction);
    auctionIcon = findViewById(R.id.iv_auction);
    auctionLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        selectAuction();
      }
    });

    priceRangeEdit = findViewById(R.id.et_price_range);
    priceMaxEdit = findViewById(R.id.et_price_max);
    priceRetainEdit = findViewById(R.id.et_price_retain);
    priceStartEdit = findViewById(R.id.et_price_start);

    LinearLayoutCompat startTimeLayout = findViewById(R.id.ll_start_time);
    startTimeText = findViewById(R.id.et_start_time);
    startTimeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showStartTimePicker();
      }
    });

    LinearLayoutCompat endTimeLayout = findViewById(R.id.ll_end_time);
    endTimeText = findViewById(R.id.et_end_time);
    endTimeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showEndTimePicker();
      }
    });


    Button btnSave = findViewById(R.id.btn_save);
    btnSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        save();
      }
    });

    Button btnCancel = findViewById(R.id.btn_cancel);
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    pwdSwitch = findViewById(R.id.switch_pwd);
    pwdDivider = findViewById(R.id.view_2);
    pwdLayout = findViewById(R.id.ll_pwd);
    pwdText = findViewById(R.id.tv_pwd);
    pwdSwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 随机生成 6 位密码
        double nextDouble = (new SecureRandom().nextDouble() * 9.0 + 1.0) * 100000.0;
        String pwd = String.valueOf((int) nextDouble);

        updatePwdVisibility(pwdSwitch.isOpened(), pwd);
      }
    });


    Intent extras = getIntent();
    String salesTypeName = extras.getStringExtra(EXTRA_SALES_TYPE);
    // Any value other than "2", including a missing extra, falls through to fixed price.
    if (TextUtils.equals(salesTypeName, "2")) {
      selectAuction();

      AuctionPriceInfo priceInfo = extras.getParcelableExtra(EXTRA_AUCTION);
      if (priceInfo != null) {
        // Stored amounts are in hundredths and are formatted back into the whole-number fields
        // that save parses.
        priceRangeEdit.setText(MoneyFormatter.formatCentsPlain(priceInfo.getPriceRange()));
        priceStartEdit.setText(MoneyFormatter.formatCentsPlain(priceInfo.getPriceStart()));
        priceRetainEdit.setText(MoneyFormatter.formatCentsPlain(priceInfo.getRetain()));
        priceMaxEdit.setText(MoneyFormatter.formatCentsPlain(priceInfo.getPriceMax()));

        pwdSwitch.setOpened(priceInfo.isOpenPwd());
        updatePwdVisibility(priceInfo.isOpenPwd(), priceInfo.getPwdStr());

        long startTime = priceInfo.getStartTime();
        long endTime = priceInfo.getEndTime();
        // Uses the setters so both the time fields and their labels are restored.
        setStartTime(new Date(startTime));
        setEndTime(new Date(endTime));
      }
    } else {
      // 默认选项
      selectOnePrice();
    }
  }

  /**
   * Hiding leaves pwdText untouched; save reads it only while the switch is open.
   */
  private void updatePwdVisibility(boolean isOpenPwd, String str) {
    if (isOpenPwd) {
      pwdDivider.setVisibility(View.VISIBLE);
      pwdLayout.setVisibility(View.VISIBLE);
      pwdText.setText(str);
    } else {
      pwdDivider.setVisibility(View.GONE);
      pwdLayout.setVisibility(View.GONE);

    }
  }

  private void selectAuction() {
    salesType = "2";
    // selectOnePrice hides this group without clearing any field, so values typed earlier survive
    // switching back and forth.
    auctionGroup.setVisibility(View.VISIBLE);
    onePriceIcon.setVisibility(View.GONE);
    auctionIcon.setVisibility(View.VISIBLE);
  }

  private void selectOnePrice() {
    salesType = "1";
    auctionGroup.setVisibility(View.GONE);
    onePriceIcon.setVisibility(View.VISIBLE);
    auctionIcon.setVisibility(View.GONE);
  }

  /**
   * For fixed price only the type is returned, and the auction fields are ignored even if filled.
   */
  private void save() {
    Intent intent = new Intent();
    if (salesType.equals("2")) {
      String priceRangeText = priceRangeEdit.getText().toString();
      // The pattern accepts a non-negative whole number without leading zeros: "0" and "15" pass,
      // while "", "015" and "12.5" fail.
      if (!priceRangeText.matches("^([1-9]\\d*|[0]{1,1})$")) {
        ToastUtil.showToast("请输入加价幅度金额");
        return;
      }

      String startPriceText = priceStartEdit.getText().toString();
      if (!startPriceText.matches("^([1-9]\\d*|[0]{1,1})$")) {
        ToastUtil.showToast("请输入起拍价金额");
        return;
      }

      // The reserve and highest prices are optional. Text that fails the pattern, including an
      // empty field, leaves 0, and a valid entry is scaled by 100, so "25" is stored as 2500.
      long retainPrice = 0;
      String retrainPriceText = priceRetainEdit.getText().toString();
      if (retrainPriceText.matches("^([1-9]\\d*|[0]{1,1})$")) {
        retainPrice = Long.parseLong(retrainPriceText) * 100;
      }

      long highestPrice = 0;
      String highestPriceText = priceMaxEdit.getText().toString();
      if (highestPriceText.matches("^([1-9]\\d*|[0]{1,1})$")) {
        highestPrice = Long.parseLong(highestPriceText) * 100;
      }


      if (startTime == 0) {
        ToastUtil.showToast("请设置开拍时间");
        return;
      }
      if (endTime == 0) {
        ToastUtil.showToast("请设置结拍时间");
        return;
      }
      // Equal start and end times pass; only a start after the end is refused.
      if (startTime > endTime) {
        ToastUtil.showToast("开拍时间不能大于结拍时间");
        return;
      }


      AuctionPriceInfo priceInfo = new AuctionPriceInfo();
      // Both texts passed the pattern above; "8" becomes 800.
      priceInfo.setPriceRange(Long.parseLong(priceRangeText) * 100);
      priceInfo.setPriceStart(Long.parseLong(startPriceText) * 100);
      priceInfo.setRetain(retainPrice);
      priceInfo.setPriceMax(highestPrice);
      priceInfo.setStartTime(startTime);
      priceInfo.setEndTime(endTime);
      priceInfo.setOpenPwd(pwdSwitch.isOpened());
      // The password text is copied only while the switch is on; otherwise pwdStr is left unset.
      if (pwdSwitch.isOpened()) {
        priceInfo.setPwdStr(pwdText.getText().toString());
      }
      intent.putExtra(EXTRA_AUCTION, priceInfo);
    }

    intent.putExtra(EXTRA_SALES_TYPE, salesType);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }


  public static void start(BaseActivity activity, ActivityResultLauncher<Intent> launcher, String salesType,
      AuctionPriceInfo priceInfo) {
    Intent intent = new Intent(activity, SalesTypeActivity.class);
    intent.putExtra(SalesTypeActivity.EXTRA_SALES_TYPE, salesType);
    intent.putExtra(SalesTypeActivity.EXTRA_AUCTION, priceInfo);
    launcher.launch(intent);
  }

  private void showEndTimePicker() {
    // Both pickers get the same arguments apart from the title, and neither is bounded by the
    // other time, so ordering is checked only in save.
    ValidateDialogHelper.showValidateDialog(this, "请选择结束时间", 31,
        System.currentTimeMillis(), new TimePickerView.OnTimeSelectListener() {
          @Override
          public void onTimeSelect(TimePickerView pickerView, Date date) {
            setEndTime(date);
          }
        });
  }

  private void showStartTimePicker() {
    ValidateDialogHelper.showValidateDialog(this, "请选择开始时间", 31,
        System.currentTimeMillis(), new TimePickerView.OnTimeSelectListener() {
          @Override
          public void onTimeSelect(TimePickerView pickerView, Date date) {
            setStartTime(date);
          }
        });
  }

  /**
   * Keeps the raw milliseconds for save and shows the date to the minute using the Chinese locale.
   */
  private void setEndTime(Date date) {
    endTime = date.getTime();
    SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.FORMAT_DATE_MINUTE, Locale.CHINA);
    String time = sdf.format(date);
    endTimeText.setText(time);
  }

  private void setStartTime(Date date) {
    startTime = date.getTime();
    SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.FORMAT_DATE_MINUTE, Locale.CHINA);
    String time = sdf.format(date);
    startTimeText.setText(time);
  }
}
