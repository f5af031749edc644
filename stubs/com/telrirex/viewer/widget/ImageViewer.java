package com.telrirex.viewer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telrirex.viewer.widget.e.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image viewer (a library known only by shortened names, not served by any
 * registry): pages through images full screen, opening from and closing to each image's place
 * on screen; a tap closes, a long press is reported, a vertical drag closes or springs back.
 */
public class ImageViewer extends FrameLayout {
    private static final long DURATION = 250;
    private final ViewPager viewPager;
    private final a_2 adapter = new a_2(new PageFactory());
    private final TextView indexView;
    private final int touchSlop;
    private List<?> imageData = new ArrayList<>();
    private List<d.i.a.h> viewData = new ArrayList<>();
    private int startPosition;
    private d.i.a.b_2 imageLoader;
    private com.telrirex.viewer.b.d statusListener;
    private d.i.a.j.a_2 pageChangeListener;
    private d.i.a.j.c_2 longPressListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public ImageViewer(Context context) {
        this(context, null);
    }

    public ImageViewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexView = new TextView(context);
        indexView.setTextColor(0xFFFFFFFF);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (getResources().getDisplayMetrics().density * 24);
        addView(indexView, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
                if (pageChangeListener != null) {
                    pageChangeListener.a(position, page(position));
                }
            }
        });
        setVisibility(GONE);
    }

    /** Position shown first. */
    public void a(int startPosition) {
        this.startPosition = startPosition;
    }

    /** The images, each handed to the image loader. */
    public void b(List<?> imageData) {
        this.imageData = imageData;
    }

    /** Where each image sits on screen. */
    public void a(List<d.i.a.h> viewData) {
        this.viewData = viewData;
    }

    public void a(d.i.a.b_2 imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void a(com.telrirex.viewer.b.d statusListener) {
        this.statusListener = statusListener;
    }

    public void a(d.i.a.j.a_2 pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void a(d.i.a.j.c_2 longPressListener) {
        this.longPressListener = longPressListener;
    }

    /** Shows or hides the "n/total" label. */
    public void e(boolean show) {
        indexView.setVisibility(show ? VISIBLE : GONE);
    }

    /** Opens the viewer at the start position. */
    public void a() {
        adapter.clear();
        adapter.a(imageData);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startPosition, false);
        showIndex(startPosition);
        setVisibility(VISIBLE);
        notifyStatus(1, null);
        post(() -> {
            c page = page(viewPager.getCurrentItem());
            notifyStatus(2, page);
            animateBackground(0, 255);
            if (page != null) {
                fitTo(page, viewPager.getCurrentItem());
                page.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(DURATION)
                        .withEndAction(() -> {
                            notifyStatus(3, page);
                            notifyStatus(4, page);
                        }).start();
            }
        });
    }

    /** Closes the viewer towards the current image's place on screen. */
    public void close() {
        c page = page(viewPager.getCurrentItem());
        notifyStatus(5, page);
        notifyStatus(6, page);
        animateBackground(getBackground() == null ? 255 : getBackground().getAlpha(), 0);
        Runnable end = () -> {
            setVisibility(GONE);
            notifyStatus(7, page);
            notifyStatus(8, page);
        };
        if (page == null) {
            end.run();
            return;
        }
        float startX = page.getTranslationX(), startY = page.getTranslationY(), startScale = page.getScaleX();
        fitTo(page, viewPager.getCurrentItem());
        float endX = page.getTranslationX(), endY = page.getTranslationY(), endScaleX = page.getScaleX(), endScaleY = page.getScaleY();
        page.setTranslationX(startX);
        page.setTranslationY(startY);
        page.setScaleX(startScale);
        page.setScaleY(startScale);
        page.animate().translationX(endX).translationY(endY).scaleX(endScaleX).scaleY(endScaleY)
                .setDuration(DURATION).withEndAction(end).start();
    }

    /** Releases every page. */
    public void clear() {
        adapter.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            dragging = Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX);
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        c page = page(viewPager.getCurrentItem());
        if (!dragging || page == null) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - downY;
        float progress = Math.min(1f, Math.abs(dy) / Math.max(1, getHeight()));
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            notifyStatus(9, page);
            page.setTranslationX(event.getX() - downX);
            page.setTranslationY(dy);
            page.setScaleX(1 - progress / 2);
            page.setScaleY(1 - progress / 2);
            setBackgroundAlpha((int) (255 * (1 - progress)));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (progress > 1 / 6f) {
                close();
            } else {
                page.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(DURATION)
                        .withEndAction(() -> notifyStatus(4, page)).start();
                animateBackground(getBackground() == null ? 255 : getBackground().getAlpha(), 255);
            }
        }
        return true;
    }

    /** Places page over the on-screen image of position, or shrinks it to the centre without one. */
    private void fitTo(c page, int position) {
        d.i.a.h data = position < viewData.size() ? viewData.get(position) : null;
        page.setPivotX(0);
        page.setPivotY(0);
        if (data == null || data.getWidth() <= 0 || data.getHeight() <= 0 || page.getWidth() == 0) {
            page.setScaleX(0.5f);
            page.setScaleY(0.5f);
            page.setTranslationX(page.getWidth() / 4f);
            page.setTranslationY(page.getHeight() / 4f);
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        page.setScaleX(data.getWidth() / page.getWidth());
        page.setScaleY(data.getHeight() / page.getHeight());
        page.setTranslationX(data.getX() - location[0]);
        page.setTranslationY(data.getY() - location[1]);
    }

    private c_2 page(int position) {
        return adapter.b(position + 1);
    }

    private void showIndex(int position) {
        indexView.setText((position + 1) + "/" + imageData.size());
    }

    private void notifyStatus(int state, c page) {
        if (statusListener != null) {
            statusListener.a(state, page);
        }
    }

    private void setBackgroundAlpha(int alpha) {
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha(alpha);
        }
    }

    private void animateBackground(int from, int to) {
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(from, to).setDuration(DURATION);
        animator.addUpdateListener(a -> setBackgroundAlpha((int) a.getAnimatedValue()));
        animator.start();
    }

    private class PageFactory implements b_2 {
        @Override
        public c_2 a(int position) {
            c_2 page = new c_2(getContext());
            page.getImageView().setOnClickListener(v -> close());
            page.getImageView().setOnLongClickListener(v -> {
                if (longPressListener != null) {
                    longPressListener.a(page.getPosition(), v);
                }
                return true;
            });
            return b(position, page);
        }

        @Override
        public c_2 b(int position, c_2 recycled) {
            recycled.setPosition(position);
            recycled.setId(position + 1);
            if (imageLoader != null) {
                imageLoader.a(position, imageData.get(position), recycled.getImageView());
            }
            return recycled;
        }
    }
}
