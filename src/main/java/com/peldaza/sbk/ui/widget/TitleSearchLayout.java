package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.peldaza.sbk.R;
import com.peldaza.sbk.util.ScreenUtils;

/**
 * Title bar with a back button and either a static search hint or an editable search box, chosen
 * by a layout attribute.
 */
public class TitleSearchLayout extends ConstraintLayout {

    private View background;
    private OnSearchListener searchListener;
    private ImageView backIcon;
    private ImageView searchIcon;
    private TextView searchHint;
    private EditText searchEdit;
    private FrameLayout clearButton;

    public TitleSearchLayout(@NonNull Context context) {
        this(context, null);
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.searchListener = onSearchListener;
    }

    public void setSearchText(String s) {
        searchEdit.setText(s);
        // s must be non-null: its length is read to put the cursor at the end.
        searchEdit.setSelection(s.length());
    }

    public TitleSearchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleSearchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.title_search_layout, this, true);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        background = findViewById(R.id.view_bg);
        searchIcon = (ImageView) findViewById(R.id.icon_search);
        searchHint = (TextView) findViewById(R.id.tv_search);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (FrameLayout) findViewById(R.id.fl_del);

        // Attributes are read by position in R.styleable.TitleSearchLayout: 0 back icon, 1 hint
        // color, 2 editable flag, 3 background. The positions must match the declared attribute
        // order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleSearchLayout);
        Drawable backDrawable = a.getDrawable(0);
        if (backDrawable != null) {
            backIcon.setImageDrawable(backDrawable);
        }
        Drawable backgroundDrawable = a.getDrawable(3);
        if (backgroundDrawable != null) {
            background.setBackground(backgroundDrawable);
        }
        searchHint.setTextColor(a.getColor(1, ContextCompat.getColor(context, R.color.black_999999)));
        // In editable mode the keyboard is shown at once. The clear button follows whether the box
        // holds text. In the other mode no watcher is attached, so the clear button is never
        // toggled.
        if (a.getBoolean(2, false)) {
            searchHint.setVisibility(GONE);
            searchEdit.setVisibility(VISIBLE);
            searchEdit.setFocusable(true);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        clearButton.setVisibility(VISIBLE);
                    } else {
                        clearButton.setVisibility(GONE);
                    }
                }
            });
            ScreenUtils.showKeyboard(searchEdit, context);
        } else {
            searchHint.setVisibility(VISIBLE);
            searchEdit.setVisibility(GONE);
        }
        // Must come after the last attribute read; the TypedArray cannot be used once recycled.
        a.recycle();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed, even with no listener. The keyboard is
                // hidden only when a listener received the text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchListener != null) {
                        searchListener.onSearch(textView.getText().toString());
                        ScreenUtils.hideKeyboard(searchEdit, getContext());
                    }
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text triggers afterTextChanged, which hides the clear button when
                // the watcher is attached.
                searchEdit.setText("");
                if (searchListener != null) {
                    searchListener.onClear();
                }
            }
        });
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getContext();
                // Back finishes the screen only when hosted directly by an AppCompatActivity;
                // otherwise the tap is ignored.
                if (context instanceof AppCompatActivity) {
                    ((AppCompatActivity) context).finish();
                }
            }
        });
    }


    public interface OnSearchListener {
        void onSearch(String text);

        void onClear();
    }

}
