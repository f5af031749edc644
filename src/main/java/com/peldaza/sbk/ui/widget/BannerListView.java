/*
 * Shows advertisement entries as a horizontal strip of fixed-width cells, three per screen width
 * minus a padding. After the user lets go, the strip snaps to the nearest cell edge. Each cell
 * stores its ADInfo as its tag, and the click handler reads it back for the listener. Lifting the
 * finger starts snapRunnable on a main-thread handler, and it polls until the offset stops
 * changing. A new drag cancels the polling, and detaching clears the handler queue.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.image.GlideHelper;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.mvp.model.ADInfo;

import java.util.List;

public class BannerListView extends HorizontalScrollView {

  private LinearLayout contentLayout;

  private BannerItemClickListener itemClickListener;

  private int itemWidth;

  /**
   * Offset seen on the previous poll; the scroll counts as settled once two polls 100 ms apart
   * read the same value.
   */
  private float lastScrollX;

  private Handler handler;

  private Runnable snapRunnable = new Runnable() {
    @Override
    public void run() {
      int scrollX = getScrollX();
      if (scrollX == lastScrollX) {
        handler.removeCallbacks(this);
        if (lastScrollX == 0) {
          return;
        }
        // Remainder past the last cell edge. With itemWidth 300 and a settled offset of 460, diff
        // is 160, above the integer half-width 150, so the view scrolls 140 further to 600. At
        // 450, diff is 150, not above 150, so it scrolls back 150 to 300.
        float diff = lastScrollX % itemWidth;
        if (diff == 0) {
          // 正好吸附，不用处理
          return;
        }
        if (diff > itemWidth / 2) {
          // 吸附到右侧
          smoothScrollBy((int) (itemWidth - diff),0);
        } else {
          // 吸附到左侧
          smoothScrollBy((int) -diff,0);
        }
      } else {
        lastScrollX = getScrollX();
        handler.postDelayed(this, 100);
      }
    }
  };

  public BannerListView(@NonNull Context context) {
    this(context, null);
  }

  public BannerListView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BannerListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    handler = new Handler(Looper.getMainLooper());
    setHorizontalScrollBarEnabled(false);
    int width = getResources().getDisplayMetrics().widthPixels;
    int padding = getResources().getDimensionPixelOffset(R.dimen.dim28);
    // Screen width minus the dim28 offset, split into three; integer division drops any remainder.
    itemWidth = (width - padding) / 3;
    LayoutInflater.from(context).inflate(R.layout.banner_list_layout, this, true);
    contentLayout = (LinearLayout) findViewById(R.id.ll_content);
  }

  public void setData(List<ADInfo> data, final Fragment fragment) {
    // Old cells are removed before the null check, so passing null or an empty list clears the
    // strip.
    contentLayout.removeAllViews();
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    if (data == null || data.isEmpty()) {
      return;
    }
    int size = data.size();
    for (int index = 0; index < size; index ++) {
      View contentView = LayoutInflater.from(getContext()).inflate(R.layout.banner_list_style, null, false);
      ImageView imageView = (ImageView) contentView.findViewById(R.id.img);
      TextView title = (TextView) contentView.findViewById(R.id.tv_title);
      if (fragment != null) {
        // With a fragment, Glide loading is bound to it and a failed load shows img_url_error;
        // without one the shared ImageLoader is used.
        GlideHelper.with(fragment).load(Api.getGlideUrl(data.get(index).getPic_url())).error(R.drawable.img_url_error).into(imageView);
      } else {
        ImageLoader.INSTANCE.setImage(imageView, data.get(index).getPic_url());
      }

      String titleStr = data.get(index).getTitle();
      // A title of seven characters keeps its first five followed by an ellipsis; five or fewer
      // are shown whole.
      if (titleStr.length() > 5) {
        titleStr = titleStr.substring(0, 5) + "...";
      }
      title.setText(titleStr);

      contentView.setTag(data.get(index));
      contentView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          ADInfo adInfo = (ADInfo) v.getTag();
          if (adInfo == null) {
            return;
          }
          if (itemClickListener != null) {
            itemClickListener.onItemClick(adInfo);
          }
        }
      });

      contentLayout.addView(contentView, params);
    }

  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (handler != null) {
      // Removing every pending callback keeps snapRunnable from reposting itself once the view has
      // left the window.
      handler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_MOVE:
        // 滑动中取消待执行的吸附
        handler.removeCallbacks(snapRunnable);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Polling starts here, and the event still reaches the parent below, so scrolling and
        // flinging behave as usual.
        handler.post(snapRunnable);
        break;
    }
    return super.onTouchEvent(ev);
  }

  public void setOnBannerListItemClickListener(BannerItemClickListener listener) {
    this.itemClickListener = listener;
  }

  public interface BannerItemClickListener {
    void onItemClick(ADInfo adInfo);
  }
}
