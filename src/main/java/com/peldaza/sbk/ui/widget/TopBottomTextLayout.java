/*
 * Inflates a layout with a top and a bottom text view and fills both from XML attributes.
 * Afterwards only the bottom text can be changed, by string or by string resource.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.peldaza.sbk.R;

/**
 * 上下结构的TextView
 */
public class TopBottomTextLayout extends LinearLayout {

  private TextView bottomTextView;

  public TopBottomTextLayout(Context context) {
    this(context, null);
  }

  public TopBottomTextLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TopBottomTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBottomLayout);
    // Index 1 gives the top text and index 0 the bottom text, by position in the TopBottomLayout
    // attribute array. A missing attribute yields null, which leaves that text empty.
    String topText = typedArray.getString(1);
    String bottomText = typedArray.getString(0);
    // Both strings are read before recycling, since the TypedArray must not be used after it.
    typedArray.recycle();
    LayoutInflater.from(context).inflate(R.layout.top_bottom_item, this, true);
    TextView topTextView = (TextView) findViewById(R.id.tv_top);
    bottomTextView = (TextView) findViewById(R.id.tv_bottom);

    topTextView.setText(topText);
    setBottomText(bottomText);
  }

  public void setBottomText(String text) {
    bottomTextView.setText(text);
  }

  public void setBottomText(@StringRes int bottomTextResId) {
    bottomTextView.setText(bottomTextResId);
  }

}
