/*
 * A frame layout that pages through MediaInfo items in a ViewPager, with one MediaPageFragment per
 * item. setMediaList builds the fragments and counts the video items. It then sets up a dot
 * indicator for videos and an "n of m" text for images. The page-change listener keeps
 * currentPosition and the tab styling in step with the pager. A gesture detector on the intercept
 * path turns a single tap into a click callback with the whole list and the current position. The
 * image numbering treats the first videoCount positions as the videos, so callers must put video
 * items before image items.
 */
package com.peldaza.sbk.ui.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.home.adapter.TabPagerAdapter;
import com.peldaza.sbk.ui.widget.CircleIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class VideoImageBanner extends FrameLayout {

    private ViewPager viewPager;
    private TextView videoTab;
    private CircleIndicatorView indicator;
    private TextView imageTab;
    private LinearLayout videoLayout;
    private TextView imageIndicateText;
    private ViewGroup indicatorContainer;
    private TabPagerAdapter pagerAdapter;
    /**
     * Read from index 0 of the VideoImageBanner styleable and true when the attribute is absent.
     * When false, the indicator container is hidden and onPageSelected stops after updating
     * currentPosition.
     */
    private boolean showIndicator;// 显示指示器

    /**
     * Number of items flagged as video in the last list. Pages below this index count as videos
     * for the dots, and image numbers subtract it.
     */
    private int videoCount = 0;
    private int imageCount = 0;
    /**
     * Updated only by onPageSelected. It is used by the tap handler and by setSelectedPosition.
     */
    private int currentPosition = 0;
    private GestureDetectorCompat gestureDetector;
    private List<MediaInfo> mediaList;
    private OnMediaClickListener listener;

    public VideoImageBanner( Context context) {
        this(context,null);
    }

    public VideoImageBanner( Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public VideoImageBanner( Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read and recycled before inflation. The layout is then inflated into
        // this view so that initViews can find its children.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoImageBanner);
        showIndicator = typedArray.getBoolean(0,true);
        typedArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.video_image_banner_layout, this, true);
        initViews();

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // When there is no adapter yet, or the position is outside the fragment list, the
                // tap is not consumed and the touch goes on to the children.
                List<Fragment> fragments = pagerAdapter == null ? null : pagerAdapter.getFragments();
                if (fragments == null || currentPosition >= fragments.size()) {
                    return false;
                }
                Fragment mediaPageFragment = fragments.get(currentPosition);
                // Before the listener is called, the current page fragment is told that it is no
                // longer visible to the user.
                mediaPageFragment.setUserVisibleHint(false);
                if (listener != null) {
                    listener.onMediaClick(mediaList, currentPosition);
                }
                return true;
            }
        });
    }

    /**
     * The detector reports true only when a single tap is recognised, so only that touch is taken
     * from the pager and its pages. Swipes still reach the ViewPager.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    public void setOnVideoImageBanner(OnMediaClickListener listener) {
        this.listener = listener;
    }

    /**
     * Jumps without animation. If the pager is already on that page, ViewPager does not fire
     * onPageSelected, so the fragment there is given the visible hint directly.
     */
    public void setSelectedPosition(int position) {
        if (pagerAdapter == null) {
            return;
        }

        viewPager.setCurrentItem(position, false);
        if (currentPosition == position) {
            Fragment mediaPageFragment = pagerAdapter.getFragments().get(position);
            mediaPageFragment.setUserVisibleHint(true);
        }
    }

    /**
     * Passes visibility to the fragment on the pager's current page only. With no adapter, or with
     * an empty fragment list, nothing happens.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (pagerAdapter == null) {
            return;
        }

        int currentItem = viewPager.getCurrentItem();
        List<Fragment> fragments = pagerAdapter.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            Fragment fragment = fragments.get(currentItem);

            if (fragment != null) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    private void initViews() {
        viewPager = findViewById(R.id.vp_video_image);
        videoTab = findViewById(R.id.tv_video);
        indicator = findViewById(R.id.circleIndicator);
        imageTab = findViewById(R.id.tv_image);
        videoLayout = findViewById(R.id.ll_video);
        imageIndicateText = findViewById(R.id.tv_image_indicate);
        indicatorContainer = findViewById(R.id.video_image_indicator);
        Context context = getContext();
        // The page-change listener is added only when the view's context is a FragmentActivity.
        // Under any other context, currentPosition stays 0 and the tabs never restyle.
        if (context instanceof FragmentActivity) {

            FragmentActivity activity = (FragmentActivity) context;
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected( int position) {
                    if (mediaList == null) {
                        return;
                    }

                    // The position is stored before the indicator check, so tap callbacks get the
                    // right position even when the indicator is hidden.
                    currentPosition = position;
                    if(!showIndicator){
                        return;
                    }
                    // On a video page, the dot for that position is selected and the video tab is
                    // styled as active.
                    if (mediaList.get(position).isVideo()) {
                        indicator.setSelectedIndex(position);
                        videoLayout.setBackgroundResource(R.drawable.round_rectangle_yellow_30);
                        videoTab.setTextColor(getResources().getColor(R.color.default_color_white));
                        imageTab.setBackgroundResource(R.drawable.round_rectangle_gray_30);
                        imageTab.setTextColor(getResources().getColor(R.color.black_333333));
                        indicator.setVisibility(View.VISIBLE);
                        imageIndicateText.setVisibility(View.GONE);
                    } else {
                        imageTab.setBackgroundResource(R.drawable.round_rectangle_yellow_30);
                        imageTab.setTextColor(getResources().getColor(R.color.default_color_white));
                        videoLayout.setBackgroundResource(R.drawable.round_rectangle_gray_30);
                        videoTab.setTextColor(getResources().getColor(R.color.black_333333));
                        indicator.setVisibility(View.GONE);
                        imageIndicateText.setVisibility(View.VISIBLE);
                        // With 2 videos and 3 images, position 3 gives i = 1, so the text is built
                        // from 2 and 3.
                        int i = position - videoCount;
                        imageIndicateText.setText(getResources().getString(R.string.image_indicate, i + 1, imageCount));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }


    /**
     * Each call builds new fragments. The FragmentManager is used only on the first call, when the
     * adapter is created. Later calls swap the fragments in the existing adapter.
     */
    public void setMediaList(List<MediaInfo> mediaList, FragmentManager fragmentManager) {
        this.mediaList = mediaList;
        // A non-null list makes every child of the banner visible again, undoing the hiding done
        // by a null call.
        if (mediaList != null) {
            int shownCount = getChildCount();
            for (int i = 0; i < shownCount; i++) {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
            List<Fragment> fragments = new ArrayList<>(mediaList.size());

            videoCount = 0;
            for (MediaInfo mediaInfo : mediaList) {
                fragments.add(MediaPageFragment.newInstance(mediaInfo));
                if (mediaInfo.isVideo()) {
                    videoCount++;
                }
            }

            if (pagerAdapter == null) {
                pagerAdapter = new TabPagerAdapter(fragmentManager, fragments);
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.setFragments(fragments);
            }
            if(showIndicator){
                indicatorContainer.setVisibility(View.VISIBLE);
                // Every item that is not a video counts as an image. An empty list leaves both
                // counts at 0, which hides the video layout and the image tab.
                imageCount = mediaList.size() - videoCount;
                if (videoCount > 0) {
                    imageIndicateText.setVisibility(View.GONE);
                    indicator.setCount(videoCount);
                    indicator.setSelectedIndex(0);
                    videoLayout.setVisibility(View.VISIBLE);
                }else{
                    videoLayout.setVisibility(View.GONE);
                }

                if (imageCount > 0) {
                    imageTab.setVisibility(View.VISIBLE);
                    imageIndicateText.setText(getResources().getString(R.string.image_indicate, 1, imageCount));

                    // When there are no videos, the first page is an image, so the image tab
                    // starts active and its counter is shown. Otherwise the first page is a video
                    // and the counter stays hidden.
                    if(videoCount <= 0){
                        imageIndicateText.setVisibility(View.VISIBLE);
                        imageTab.setBackgroundResource(R.drawable.round_rectangle_yellow_30);
                        imageTab.setTextColor(getResources().getColor(R.color.default_color_white));
                    }else{
                        imageIndicateText.setVisibility(View.GONE);
                    }
                }else{
                    imageTab.setVisibility(View.GONE);
                }

            }else{
                indicatorContainer.setVisibility(View.GONE);
            }
        } else {
            // A null list hides every child and resets both counts, but it leaves the adapter and
            // its old fragments in place.
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).setVisibility(View.GONE);
            }

            videoCount = 0;
            imageCount = 0;
        }
    }

    public interface OnMediaClickListener {
        void onMediaClick(List<MediaInfo> mediaList, int position);
    }
}
