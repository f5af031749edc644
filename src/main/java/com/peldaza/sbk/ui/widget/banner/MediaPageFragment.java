/*
 * Shows one banner item as a fragment inside the banner's pager. newInstance puts the MediaInfo
 * into the arguments, and onSaveInstanceState writes it again under the same key. onViewCreated
 * takes the item from saved state first, then from the arguments, and loads it into the image view
 * through Glide. onDetach releases the video view if the layout contains one.
 */
package com.peldaza.sbk.ui.widget.banner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.image.GlideHelper;
import com.peldaza.sbk.ui.base.BaseFragment;

public class MediaPageFragment extends BaseFragment {
    private static final String BANNER_BEAN_KEY = "BANNER_BEAN";

    private MediaInfo mediaInfo;
    private boolean isVideo;

    private IjkVideoView videoView;
    /**
     * Use this factory rather than the constructor, because onViewCreated finds the item only in
     * the arguments or in saved state.
     */
    public static MediaPageFragment newInstance(MediaInfo mediaInfo) {
        MediaPageFragment fragment = new MediaPageFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(BANNER_BEAN_KEY, mediaInfo);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_image_layout, null, false);
    }

    @Override
    public void onDetach() {
        if(videoView != null){
            videoView.release();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Keeps the item under the same key as the arguments, so either bundle can be read the same
     * way on restore.
     */
    @Override
    public void onSaveInstanceState( Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BANNER_BEAN_KEY, mediaInfo);
    }

    /**
     * This runs after onViewCreated, so on a restore the mediaInfo field is filled here and not in
     * onViewCreated.
     */
    @Override
    public void onViewStateRestored( Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mediaInfo = savedInstanceState.getParcelable(BANNER_BEAN_KEY);
        }

    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        MediaInfo info;
        // Saved state wins over the arguments. Only the arguments branch also stores the item in
        // the mediaInfo field.
        if (savedInstanceState != null) {
            info = savedInstanceState.getParcelable(BANNER_BEAN_KEY);
        } else if (arguments != null) {
            info = arguments.getParcelable(BANNER_BEAN_KEY);
            mediaInfo = info;
        } else {
            info = null;
        }

        SpHelper.getPlayerConfig();

        ImageView img = view.findViewById(R.id.img);
        videoView = view.findViewById(R.id.ijk_video_view);

        // Nothing is loaded when the item is null or its imageUrl is empty, and that holds even
        // for a video item with a videoUrl set. In that case the image view keeps its layout
        // visibility.
        if (info != null && !TextUtils.isEmpty(info.getImageUrl())) {
            String imageUrl = info.getImageUrl();
            isVideo = info.isVideo();
            // For a video item the videoUrl replaces the image URL as the Glide source for the
            // image view.
            if (isVideo) {
                imageUrl = info.getVideoUrl();
            }
            img.setVisibility(View.VISIBLE);
            GlideHelper.with(this).load(Api.getGlideUrl(imageUrl)).error(R.drawable.img_url_error).override(-1, -1).into(img);
        }
    }

    @Override
    protected void setVisible() {
        super.setVisible();
    }

    @Override
    protected void setInvisible() {
        super.setInvisible();
    }
}
