/*
 * Full-screen preview that pages through videos and images: each video gets its own ListVideoView
 * page, and all images share one AutoReleaseImageViewer page placed after the videos. showMedia
 * builds the pages and maps the tapped position to a pager page and an index inside the viewer;
 * the pager listener and the viewer's position callback then keep currentPosition, the position in
 * the whole list, in step with the circle indicator. At most one video plays, since each start
 * first releases the shared player, and the observed lifecycle stops and restarts it. close posts
 * a ClosePreviewVideoImageEvent with currentPosition and hides the layout; dismiss also discards
 * the viewer.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.dialog.SaveImageDialog;
import com.peldaza.sbk.eventbus.ClosePreviewVideoImageEvent;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.activity.home.adapter.VideoPagerAdapter;
import com.peldaza.sbk.ui.widget.banner.MediaInfo;
import com.peldaza.sbk.util.CallDialogHelper;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.video.ListVideoView;

import d.i.a.b_2;
import d.i.a.h;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 预览视频和图片
 */
public class PreviewVideoImageLayout extends FrameLayout implements LifecycleObserver {

    private static final String TAG = "PreviewVideoImageLayout";

    /**
     * Receives the overall position that was on screen when the delete button was tapped.
     */
    public interface OnDeleteListener {
        /**
         * 点击删除后调用
         *
         * @param position 删除的位置
         */
        void onDelete(int position);
    }

    /**
     * Holds all images; no viewer is built when the list has no images, and dismiss sets this to
     * null.
     */
    private AutoReleaseImageViewer mediaViewer;
    private ViewPager viewPager;
    private VideoPagerAdapter adapter;
    private ImageView deleteButton;
    private ImageView closeButton;
    private CircleIndicatorView indicator;
    /**
     * Screen size in pixels, read once in initViews; used for the default centered layout params
     * and as the target size when loading images.
     */
    private int screenWidth;
    private int screenHeight;
    private PlayerConfig playerConfig;
    private OnDeleteListener deleteListener;
    /**
     * Position within the full media list, videos first, e.g. with 2 videos the third image is
     * position 4; sent with the close event and to the delete listener.
     */
    private int currentPosition;
    private LifecycleOwner lifeCycleOwner;
    /**
     * 视频的数量，视频排在前面，图片浏览器中的索引加上它才是整体的位置
     */
    private int mediaOffset = 0;
    /**
     * 图片浏览器中当前图片的索引
     */
    private int imagePosition = 0;
    /**
     * Whether the viewer's image callback may offer the save dialog; defaults to true.
     */
    private boolean canSave = true;

    public PreviewVideoImageLayout(@NonNull Context context) {
        this(context, null);
    }

    public PreviewVideoImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewVideoImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(context);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());

        LayoutInflater.from(context).inflate(R.layout.preview_video_image_layout, this, true);

        viewPager = findViewById(R.id.view_pager);
        deleteButton = findViewById(R.id.img_delete);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) deleteButton.getLayoutParams();
        // Half the status bar height, e.g. 72px gives a 36px top margin, moves each button down;
        // it is set only if the inflated button already has FrameLayout params.
        if (layoutParams != null) {
            // 按状态栏高度的一半往下移
            layoutParams.topMargin = statusBarHeight / 2;
            deleteButton.setLayoutParams(layoutParams);
        }
        closeButton = findViewById(R.id.img_close);
        layoutParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        if (layoutParams != null) {
            // 按状态栏高度的一半往下移
            layoutParams.topMargin = statusBarHeight / 2;
            closeButton.setLayoutParams(layoutParams);
        }

        indicator = findViewById(R.id.circleIndicator);

        // Read once here and given to every video view created in showMedia.
        playerConfig = SpHelper.getPlayerConfig();
        adapter = new VideoPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // no op
            }

            @Override
            public void onPageSelected(int position) {
                // The viewer page stands for many items, so landing on it maps back through
                // imagePosition: with 2 videos and the viewer last on its second image, page 2
                // gives 2 + 1 = 3. Video pages map one to one.
                currentPosition = (mediaViewer != null && position == mediaOffset)
                        ? mediaOffset + imagePosition : position;
                // When the image viewer page is selected, the indicator shows the image the viewer
                // last reported.
                View view = adapter.getView(position);
                // Switching pages releases whatever played before and starts the new page if it is
                // a video.
                playVideoIfNeeded(view);
                indicator.setSelectedIndex(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // no op
            }
        });

        closeButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreviewVideoImageLayout.this.dismiss();
                    }
                });

        deleteButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss runs first, so the close event and onDelete carry the same
                        // currentPosition, which dismiss does not change.
                        PreviewVideoImageLayout.this.dismiss();
                        if (deleteListener != null) {
                            deleteListener.onDelete(currentPosition);
                        }
                    }
                });
    }

    /**
     * 关闭此布局
     */
    public void dismiss() {
        // close keeps the viewer; the steps below then hand it a null d_2, clear it and drop the
        // reference, so the next showMedia builds a fresh one.
        close();
        if (mediaViewer != null) {
            mediaViewer.a((d.i.a.j.d_2) null);
            mediaViewer.clear();
            // 销毁ImageViewer
            mediaViewer = null;
        }
    }

    /**
     * 关闭此布局，但没有销毁掉ImageViewer
     */
    public void close() {
        // Releasing the shared player first stops any video behind the hidden layout; clearing the
        // adapter's views afterwards empties the pager.
        VideoViewManager.instance().releaseVideoPlayer();
        // 发送关闭事件，带上当前的位置
        EventBus.getDefault().post(new ClosePreviewVideoImageEvent(currentPosition));
        setVisibility(GONE);
        adapter.setViews(null);
    }

    /**
     * 如果已展示就关闭
     *
     * @return 已展示并关闭了返回true，否则返回false
     */
    public boolean dismissIfShown() {
        if (isShown()) {
            dismiss();
            return true;
        }
        return false;
    }

    private void playVideoIfNeeded(View view) {
        // Release first, so at most one video plays and a non-video page such as the viewer leaves
        // nothing playing. A video already playing is left as is, and started videos are unmuted.
        VideoViewManager.instance().releaseVideoPlayer();
        if (view instanceof IjkVideoView) {
            IjkVideoView videoView = (IjkVideoView) view;
            if (!videoView.isPlaying()) {
                videoView.start();
                videoView.setMute(false);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        VideoViewManager.instance().stopPlayback();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // 加一个延时执行
        postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isShown() || adapter == null) {
                            // 有可能被关了
                            return;
                        }
                        View view = adapter.getView(currentPosition);
                        if (view != null) {
                            playVideoIfNeeded(view);
                        }
                    }
                },
                100);
    }

    public void setDeleteVisibility(boolean isVisible) {
        deleteButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * A null owner is ignored; the observer is removed in onDetachedFromWindow before the super
     * call.
     */
    public void setLifeCycle(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner != null) {
            lifeCycleOwner = lifecycleOwner;
            lifeCycleOwner.getLifecycle().addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (lifeCycleOwner != null) {
            lifeCycleOwner.getLifecycle().removeObserver(this);
        }
        super.onDetachedFromWindow();
    }

    public void setCanSave(boolean canSave) {
        this.canSave = canSave;
    }


    /**
     * 展示数据
     *
     * @param mediaInfos               需要展示的图片或视频url的集合
     * @param srcLayoutParams          动画初始化的宽高信息
     * @param initializePosition       点中的位置
     */
    public void showMedia(List<MediaInfo> mediaInfos, h srcLayoutParams, int initializePosition) {
        // currentPosition is set before the empty check, so a null or empty list still updates it
        // but builds nothing.
        currentPosition = initializePosition;
        if (mediaInfos == null || mediaInfos.isEmpty()) {
            return;
        }

        if (srcLayoutParams == null) {
            // Without source params every image uses a centered default built from the screen
            // size; the same params object is added once per image.
            srcLayoutParams = CallDialogHelper.createCenterLayoutParams(screenWidth, screenHeight);
        }

        int size = mediaInfos.size();
        // The indicator counts every item, while the pager has one page per video plus at most one
        // page for all images.
        indicator.setCount(size);

        List<Object> centerMediaList = new ArrayList<>();
        List<h> srcLayoutParamsList = new ArrayList<>();
        List<View> listViews = new ArrayList<>(size);

        // 视频放在前面，图片统一放进最后的图片浏览器中
        int videoCount = 0;
        // Videos become pages in the order met and images are collected for the viewer. The
        // mapping below treats indexes below videoCount as videos, so it holds when videos come
        // before images in mediaInfos.
        for (int index = 0; index < size; index++) {
            MediaInfo mediaInfo = mediaInfos.get(index);
            if (mediaInfo.isVideo()) {
                ListVideoView listVideoView = new ListVideoView(getContext());
                listVideoView.setLayoutParams(
                        new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                listVideoView.setUrl(Api.getIpPortUrl(mediaInfo.getImageUrl()));
                listVideoView.setPlayerConfig(playerConfig);
                listVideoView.setOperateSimple(false);
                listViews.add(listVideoView);
                videoCount++;
            } else {
                centerMediaList.add(mediaInfo);
                srcLayoutParamsList.add(srcLayoutParams);
            }
        }

        mediaOffset = videoCount;
        // With 2 videos and 3 images, tapping 1 gives videoOffset 1, so the pager opens on video
        // page 1 with image index 0; tapping 3 gives -1, so it opens on page 2, the viewer, at
        // image index 1.
        int videoOffset = videoCount - initializePosition;
        // 点中的是视频时停在该视频上，否则停在图片浏览器所在的页
        int pagerIndex = videoOffset > 0 ? initializePosition : videoCount;
        // 点中的图片在图片浏览器中的索引
        int centerBitmapIndex = videoOffset > 0 ? 0 : Math.abs(videoOffset);
        imagePosition = centerBitmapIndex;
        if (!centerMediaList.isEmpty()) {
            mediaViewer = new AutoReleaseImageViewer(getContext());
            mediaViewer.setBackgroundResource(R.color.default_color_black);
            mediaViewer.setLayoutParams(
                    new LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            mediaViewer.b(centerMediaList);
            mediaViewer.a(srcLayoutParamsList);
            // 自定义图片的加载
            mediaViewer.a(new b_2() {
                @Override
                public void a(int position, Object path, ImageView imageView) {
                    // Only MediaInfo items are loaded, at screen size, with img_url_error shown on
                    // failure.
                    if (path instanceof MediaInfo) {
                        MediaInfo mediaInfo = (MediaInfo) path;
                        ImageLoader.INSTANCE.setImage(imageView, mediaInfo.getImageUrl(), screenWidth, screenHeight, R.drawable.img_url_error);
                    }
                }
            });
            // 注册一些需要处理的事件
            mediaViewer.a(new d.i.a.j.d_2() {
                @Override
                public void a(int state, com.telrirex.viewer.widget.c_2 controller) {
                    // States 9, 6 and 7 hide the close button and any other state shows it; state
                    // 7 also calls close, which keeps the viewer.
                    if (state != 9 && state != 6 && state != 7) {
                        // 展示关闭按钮
                        closeButton.setVisibility(VISIBLE);
                    } else {
                        // 隐藏关闭按钮
                        closeButton.setVisibility(GONE);
                    }
                    if (state == 7) {
                        PreviewVideoImageLayout.this.close();
                    }
                }
            });
            mediaViewer.a(new d.i.a.j.a_2() {
                @Override
                public void a(int position, com.telrirex.viewer.widget.c_2 controller) {
                    // Keeps both indexes in step: viewer index 1 with 2 videos gives overall
                    // position 3 for the indicator.
                    imagePosition = position;
                    currentPosition = position + mediaOffset;
                    indicator.setSelectedIndex(currentPosition);
                }
            });
            mediaViewer.a(centerBitmapIndex);
            mediaViewer.e(false);
            mediaViewer.a(new d.i.a.j.c_2() {
                @Override
                public void a(int index, View view) {
                    // The save dialog is offered only when saving is allowed, the context is a
                    // FragmentActivity and the view's drawable is a BitmapDrawable whose bitmap
                    // can be passed on.
                    if (getContext() instanceof FragmentActivity && canSave) {
                        ImageView imageView = (ImageView) view;
                        if (imageView.getDrawable() instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                            FragmentActivity activity = (FragmentActivity) getContext();
                            SaveImageDialog dialog = new SaveImageDialog();
                            dialog.setBitmap(bitmap);
                            dialog.show(activity.getSupportFragmentManager(), "saveImageDialog");
                        }
                    }
                }
            });
            mediaViewer.a();

            // The viewer is the last page, at index videoCount, which matches mediaOffset.
            listViews.add(mediaViewer);
        }

        adapter.setViews(listViews);
        viewPager.setCurrentItem(pagerIndex, false);
        // Starts the opening page if it is a video; pagerIndex is either the tapped video or the
        // viewer page.
        playVideoIfNeeded(listViews.get(pagerIndex));

        indicator.setSelectedIndex(initializePosition);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

}
