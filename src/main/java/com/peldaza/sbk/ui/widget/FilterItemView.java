/*
 * One filter group: a type label, a grid of options held by FilterGoodsView, an arrow that expands
 * or collapses the grid, and an optional price input. checkKeyValue holds the current choice and
 * is updated from both sides. Picking a grid option may copy it into the price input, and typing a
 * price selects the matching grid option. getCheckKeyValue reports the choice, and for the price
 * type it takes it from the price input instead.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.FilterKeyValue;
import com.peldaza.sbk.ui.activity.main.SearchType;

public class FilterItemView extends FrameLayout {

  private FilterGoodsView goodsView;

  private ImageView arrowImage;

  private FrameLayout expandControl;

  private TextView typeText;

  private Drawable expandIcon;

  private Drawable unexpandIcon;

  /**
   * Starts false; the arrow click flips it, showing expandIcon while expanded and unexpandIcon
   * while collapsed.
   */
  private boolean expanded;

  private OnFilterSelectedListener listener;

  private String type;

  private FilterPriceItemLayout priceItemLayout;

  private FilterKeyValue checkKeyValue;

  public FilterItemView(@NonNull Context context) {
    this(context, null);
  }

  public FilterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FilterItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.filter_item_layout, this, true);
    goodsView = (FilterGoodsView) findViewById(R.id.filter_item_filter_view);
    arrowImage = (ImageView) findViewById(R.id.filter_item_filter_control_img_view);
    expandControl = (FrameLayout) findViewById(R.id.filter_item_filter_control_fl);
    typeText = (TextView) findViewById(R.id.filter_item_type_tv);
    priceItemLayout = (FilterPriceItemLayout) findViewById(R.id.filter_item_price_item_layout);
    expandIcon = getResources().getDrawable(R.drawable.icon_expand);
    unexpandIcon = getResources().getDrawable(R.drawable.icon_unexpand);
    expanded = false;
    expandControl.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (expanded) {
          expanded = false;
          goodsView.collapse();
          arrowImage.setImageDrawable(unexpandIcon);
        } else {
          expanded = true;
          goodsView.expand();
          arrowImage.setImageDrawable(expandIcon);
        }
      }
    });
    goodsView.setItemClick(new FilterGoodsView.FilterItemClickListener() {
      @Override
      public void onItemClick(FilterKeyValue keyValue) {
        // Options are copied into the price input only while it is visible. For a "price" option
        // the stored choice is then read back from the input, so a hidden input yields its
        // previous value. A null option takes the else branch and clears the choice. The listener
        // still receives the option exactly as clicked.
        if (priceItemLayout.getVisibility() == View.VISIBLE) {
          priceItemLayout.setKeyValue(keyValue);
        }
        if (keyValue != null && keyValue.getKey().equals("price")) {
          checkKeyValue = priceItemLayout.getKeyValue();
        } else {
          checkKeyValue = keyValue;
        }

        if (listener != null) {
          listener.onFilterSelected(keyValue);
        }
      }
    });

    priceItemLayout.setTextChangedLisner(new FilterPriceItemLayout.PriceChangeListener() {
      @Override
      public void onPriceChanged(FilterKeyValue keyValue) {
        if (keyValue != null) {
          // A typed price selects the grid option with that value, and whatever selectByValue
          // returns becomes the stored choice.
          checkKeyValue = goodsView.selectByValue(keyValue.getValue());
        }
      }
    });
  }

  public void addFilterItem(Context context, FilterKeyValue filterItem) {
    TextView textView = goodsView.createItemView(context);
    textView.setText(filterItem.getText());
    goodsView.addItemView(textView, filterItem);
  }

  public void clearFilterViews() {
    goodsView.removeAllViews();
  }

  public void setOnItemClickListener(OnFilterSelectedListener listener) {
    this.listener = listener;
  }

  public interface OnFilterSelectedListener {
    void onFilterSelected(FilterKeyValue keyValue);
  }

  public void setTypeText(String text) {
    // Null or empty text is ignored, so the label keeps its previous text.
    if (TextUtils.isEmpty(text)) {
      return;
    }
    typeText.setText(text);
  }

  /**
   * 重置
   */
  public void reset() {
    // Clears all three places a choice can live: the grid selection, the stored value and the
    // price input.
    goodsView.clearSelection();
    checkKeyValue = null;
    priceItemLayout.setKeyValue(null);
  }

  public FilterKeyValue getCheckKeyValue() {
    // For the price type the price input's value is returned even if a grid option was stored.
    if (TextUtils.equals(type, SearchType.PRICE.type)) {
      return priceItemLayout.getKeyValue();
    }
    return checkKeyValue;
  }

  public void setPriceItemLayoutVisible(boolean show) {
    if (show) {
      priceItemLayout.setVisibility(VISIBLE);
    } else {
      priceItemLayout.setVisibility(GONE);
    }
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void refreshPriceItem() {
    if (priceItemLayout != null && priceItemLayout.getVisibility() == VISIBLE) {
      priceItemLayout.hideKeyboard();
    }
  }

  /**
   * 设置选中值，非价格
   */
  public void setDefaultChecked(String value) {
    // Only the grid drives the stored choice here; the price input is normalized rather than set
    // from this value.
    checkKeyValue = goodsView.selectByValue(value);
    priceItemLayout.normalizePriceRange();
  }
}
