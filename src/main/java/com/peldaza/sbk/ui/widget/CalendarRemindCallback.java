/*
 * Handles the response of a reminder request for the goods shown in a GoodsDetailBottomLayout.
 * After the base class finishes, it reads the item's start and end times and requests calendar
 * read and write permissions. Reminders are scheduled and a confirmation dialog shown only when
 * they are granted; denial does nothing. The layout's state is refreshed right after the request
 * is made, without waiting for its outcome.
 */
package com.peldaza.sbk.ui.widget;

import android.Manifest;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.peldaza.sbk.R;
import com.peldaza.sbk.auction.CalendarReminder;
import com.peldaza.sbk.dialog.InfoBoxDialog;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.PermissionCallbacks;
import com.peldaza.sbk.util.PermissionHelper;

class CalendarRemindCallback extends HttpLoadCallback<Object> {
  final GoodsDetailBottomLayout layout;

  CalendarRemindCallback(GoodsDetailBottomLayout layout, LoadingContainer loadingContainer) {
    super(loadingContainer);
    this.layout = layout;
  }

  @Override
  public void onComplete(int code, @NonNull Object t, @NonNull String message) {
    super.onComplete(code, t, message);
    final Context context = layout.getContext();
    // Both times are parsed before the request so the permission callback uses these values. The
    // layout's context must be both a GoodsDetailActivity and a BaseActivity for the casts below.
    final long startTime = DateUtil.parseDate(layout.detail.getStart_time()).getTime();
    final long endTime = DateUtil.parseDate(layout.detail.getEnd_time()).getTime();
    PermissionHelper.requestPermissions((GoodsDetailActivity) context, new PermissionHelper.PermissionCallback() {
      @Override
      public void onFinished() {
        PermissionCallbacks.ignore(this);
      }

      @Override
      public void onDenied(boolean alwaysDeny) {

      }

      @Override
      public void onGranted() {
        CalendarReminder.getInstance().scheduleGoodsReminders(context, startTime, endTime,
            layout.detail.getTitle(), layout.detail.getShorts(), layout.detail.getLongId());
        new InfoBoxDialog.InfoBoxBuilder().setConfirmText(layout.getResources().getString(R.string.i_known)).setIconRes(R.drawable.icon_remind_ok).setCancelVisibility(View.GONE)
            .setContent(layout.getResources().getString(R.string.set_remind_succeed))
            .setListener(new InfoBoxDialog.InfoBoxListener() {
              @Override
              public void onConfirm() {

              }

              @Override
              public void onCancel() {

              }
            }).build().showInfoBox(((BaseActivity) layout.getContext()).getSupportFragmentManager());
      }
    }, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    layout.refreshState();
  }

  /**
   * Left empty because all of the response handling happens in onComplete.
   */
  @Override
  public void onSuccess(Object data) {

  }
}
