/*
 * Draws a divider band after each visible child of a RecyclerView laid out as a list. The
 * constructor checks the orientation and reads the theme's listDivider drawable, and the
 * four-argument constructor also sets the band thickness and a filled Paint. getItemOffsets
 * reserves the band below every item. onDraw walks the attached children and paints each band with
 * the drawable, the Paint, or both in that order.
 */
package com.peldaza.sbk.ui.widget.others;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Null unless the four-argument constructor ran; when set, its rectangle is drawn after the
     * drawable, so it covers the drawable inside the same band.
     */
    private Paint paint;
    private Drawable divider;
    /**
     * Band thickness in pixels, used both for the space reserved per item and for the size of each
     * drawn band.
     */
    private int dividerHeight = 2;
    private int orientation;

    /**
     * Attribute list for obtainStyledAttributes; index 0 of the resulting TypedArray is the
     * listDivider drawable.
     */
    private final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public ListDividerDecoration(Context context, int orientation){
        // Only the two LinearLayoutManager constants are accepted; any other value throws before
        // any field is set.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        // The theme may not define listDivider, in which case divider stays null and only the
        // Paint, if any, draws.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray is recycled right after reading index 0, as the platform requires.
        a.recycle();
    }

    public ListDividerDecoration(Context context, int orientation, int dividerHeight, int dividerColor){
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever the superclass set with only a bottom gap of dividerHeight, for every
        // item including the last.
        outRect.set(0,0,0,dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // 绘制 Item 的分割线
        if(orientation == LinearLayoutManager.VERTICAL){
            drawHorizontal(c,parent);
        }else{
            drawVertical(c,parent);
        }
    }

    /**
     * 获取列表横向分割线绘制区域
     * 然后利用Drawable或Paint进行绘制
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // 将 Item As 作为参考系，只需绘制参考系的底线
        int left = parent.getPaddingLeft();
        // The band spans the content width between the parent's left and right padding.
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //获取指定位置的视图元素
            final View child = parent.getChildAt(i);
            //获取每个Item的LayoutParams
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //计算绘制边界
            final int dividerTop = child.getBottom() + params.bottomMargin;
            // The band starts below the child's bottom margin; for example, a child ending at 300
            // with bottomMargin 8 and dividerHeight 2 gets a band from 308 to 310.
            final int dividerBottom = dividerTop + dividerHeight;
            // 使用 Drawable进行绘制
            if (divider != null){
                divider.setBounds(left,dividerTop,right,dividerBottom);
                divider.draw(c);
            }
            // 使用 Paint进行绘制
            if (paint != null){
                c.drawRect(left,dividerTop,right,dividerBottom,paint);
            }
        }
    }
    /**
     * 获取列表竖向分割线绘制区域
     * 然后利用Drawable或Paint进行绘制
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // 将 Item As 作为参考系，只需绘制参考系的右线
        int top = parent.getPaddingTop();
        // Vertical bands run from the top padding to the measured height minus the bottom padding.
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //获取指定位置的视图元素
            final View child = parent.getChildAt(i);
            //获取每个Item的LayoutParams
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //计算绘制边界
            final int dividerLeft = child.getRight() + params.rightMargin;
            // The band starts right of the child's right margin; for example, right 200,
            // rightMargin 0 and dividerHeight 2 give a band from 200 to 202.
            final int dividerRight = dividerLeft + dividerHeight;
            // 使用 Drawable进行绘制
            if (divider != null){
                divider.setBounds(dividerLeft,top,dividerRight,bottom);
                divider.draw(c);
            }
            // 使用 Paint进行绘制
            if (paint != null){
                c.drawRect(dividerLeft,top,dividerRight,bottom,paint);
            }
        }
    }
}
