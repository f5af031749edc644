/*
 * Title bar with a back image, two text tabs with a point view between them, and an optional
 * custom view on the right. It runs in one of two states: BOTH shows both tabs with the left one
 * selected, while ONE hides the right tab and the point and shows a single title in the left text
 * view. Clicks on the back image and the tabs are routed through onClick to a TitleBarListener,
 * and the right tab becomes selected only if the listener returns true. Titles are read from
 * styled attributes and can be replaced later through the setters.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldaza.sbk.R;

import java.util.Objects;

/**
 * 根据状态，代表不同页面
 **/
public class OneOrBothTitleBarLayout extends ConstraintLayout implements View.OnClickListener {

    private String oneTitle;
    private String leftTitle;
    private String rightTitle;

    private ImageView pointView;
    private TextView leftTextView;
    private TextView rightTextView;
    private View rightLayout;//右边自定义布局


    private TitleBarListener titleBarListener;

    /**
     * Starts as BOTH although the constructor does not call showBoth, so the views keep their
     * inflated look until setDetailState runs.
     */
    private TitleBarState detailState = TitleBarState.BOTH;

    public OneOrBothTitleBarLayout(@NonNull Context context) {
        this(context, null);
    }

    public OneOrBothTitleBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneOrBothTitleBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OneOrBothTitleBarLayout);
        leftTitle = typedArray.getString(0);
        rightTitle = typedArray.getString(1);
        // Index 3 is the single title and index 2 the back drawable; attributes are fetched by raw
        // index.
        oneTitle = typedArray.getString(3);

        Drawable leftImage = typedArray.getDrawable(2);
        // Zero means no custom right view was given.
        int rightViewId = typedArray.getResourceId(4, 0);
        typedArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.one_or_bothtitlebar_layout, this, true);

        ImageView leftImageView = (ImageView) findViewById(R.id.img_left);
        leftImageView.setImageDrawable(leftImage);
        leftImageView.setOnClickListener(this);
        pointView = (ImageView) findViewById(R.id.point);
        leftTextView = (TextView) findViewById(R.id.tv_left);
        leftTextView.setText(leftTitle);
        leftTextView.setOnClickListener(this);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        rightTextView.setText(rightTitle);
        rightTextView.setOnClickListener(this);

        View viewStub = findViewById(R.id.vs_right);
        // With a layout id the stub is replaced by that layout and the result kept for
        // getRightLayout; otherwise the stub is hidden and getRightLayout returns null.
        if (rightViewId != 0) {
            ((ViewStub) viewStub).setLayoutResource(rightViewId);
            rightLayout = ((ViewStub) viewStub).inflate();
        } else {
            viewStub.setVisibility(GONE);
        }
    }

    private void showBoth() {
        detailState = TitleBarState.BOTH;
        pointView.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(rightTitle);
        // Restores the left tab's click listener that showOne removes.
        leftTextView.setOnClickListener(this);
        leftTextView.setText(leftTitle);
        setTabSelected(leftTextView, true);
        setTabSelected(rightTextView, false);
    }

    private void showOne() {
        detailState = TitleBarState.ONE;
        pointView.setVisibility(View.GONE);
        rightTextView.setVisibility(View.GONE);
        // In the ONE state the lone title is not a tab, so clicks on it no longer reach onClick.
        leftTextView.setOnClickListener(null);
        leftTextView.setText(oneTitle);
        setTabSelected(leftTextView, true);
    }

    public void setTitles(CharSequence left, CharSequence right) {
        // An empty title hides its tab and the point; a non-empty one sets the text but does not
        // make a hidden tab visible again.
        if (!TextUtils.isEmpty(left)) {
            leftTitle = left.toString();
            leftTextView.setText(left);
        } else {
            pointView.setVisibility(GONE);
            leftTextView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(right)) {
            rightTitle = right.toString();
            rightTextView.setText(right);
        } else {
            pointView.setVisibility(GONE);
            rightTextView.setVisibility(GONE);
        }
    }

    public void setOneTitle(CharSequence title) {
        // title must be non-null, since toString is called on it.
        oneTitle = title.toString();
        leftTextView.setText(title);
    }

    public void setOneTitleRes(@StringRes int titleRes) {
        // Only the shown text changes; oneTitle keeps its earlier value, which showOne will
        // display again.
        leftTextView.setText(titleRes);
    }

    public void selectLeftTab() {
        setTabSelected(leftTextView, true);
        setTabSelected(rightTextView, false);
    }

    public void selectRightTab() {
        setTabSelected(leftTextView, false);
        setTabSelected(rightTextView, true);
    }

    private void setTabSelected(TextView tab, boolean selected) {
        if (tab == null) {
            return;
        }
        // Both branches use dim56 pixels, so only the colour marks selection.
        if (selected) {
            tab.setTextColor(getResources().getColor(R.color.home_tab_selected));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, Objects.requireNonNull(getContext()).getResources().getDimension(R.dimen.dim56));
        } else {
            tab.setTextColor(getResources().getColor(R.color.home_tab_unselected));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, Objects.requireNonNull(getContext()).getResources().getDimension(R.dimen.dim56));
        }
    }

    public TitleBarState getDetailState() {
        return detailState;
    }

    public View getRightLayout() {
        return rightLayout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The left tab selects itself before telling the listener, whatever the listener does.
            case R.id.tv_left:
                setTabSelected(leftTextView, true);
                setTabSelected(rightTextView, false);
                if (titleBarListener != null) {
                    titleBarListener.onLeftTabClicked();
                }
                break;
            case R.id.tv_right:
                if (titleBarListener != null) {
                    // The listener decides whether the right tab may be selected; without a
                    // listener the click changes nothing.
                    boolean checked = titleBarListener.onRightTabClicked();
                    if (checked) {
                        setTabSelected(leftTextView, false);
                        setTabSelected(rightTextView, true);
                    }
                }
                break;
            case R.id.img_left:
                if (titleBarListener != null) {
                    titleBarListener.onBackClicked();
                }
                break;
        }
    }

    public void setBothRightVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
        // The point is hidden and shown together with the right tab.
        pointView.setVisibility(visibility);
    }

    public void setDetailState(TitleBarState detailState) {
        switch (detailState) {
            case ONE:
                showOne();
                break;
            case BOTH:
                showBoth();
                break;
        }
    }

    public void setOnHomeTitleBarListener(TitleBarListener listener) {
        titleBarListener = listener;
    }

    /**
     * onRightTabClicked returns whether the right tab should show as selected.
     */
    public interface TitleBarListener {
        void onBackClicked();

        void onLeftTabClicked();

        boolean onRightTabClicked();
    }

    public enum TitleBarState {
        BOTH,
        ONE
    }

}
