/*
 * Pages a list of prepared views, some of which may be IjkVideoView players. Views are attached to
 * the pager when a page is instantiated and detached when it is destroyed, and players are
 * released first. getItemPosition always returns POSITION_NONE, so after setViews the pager drops
 * and re-adds every page instead of keeping old ones.
 */
package com.peldaza.sbk.ui.activity.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dueeeke.videoplayer.player.IjkVideoView;

import java.util.List;

/**
 * 视频详情Adapter
 */

public class VideoPagerAdapter extends PagerAdapter {

    private List<View> views;

    public void setViews(List<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    public View getView(int position) {
        // A missing list or an out-of-range position returns null instead of throwing.
        if (views != null && position >= 0 && views.size() > position) {
            return views.get(position);
        }
        return null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        final View view = (View) object;
        // The player is released before its page is detached, so its playback resources are freed
        // when the page leaves the pager.
        if (view instanceof IjkVideoView) {
            ((IjkVideoView) view).release();
        }
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Adds the list's own view instance, which must not already have a parent;
        // ViewGroup.addView throws IllegalStateException in that case.
        final View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is the view itself, so comparing by identity is enough.
        return view == object;
    }
}
