/*
 * Sizes and fills a top-of-list ad carousel from a list of ADInfo and reports taps to an
 * AdCallback. The carousel height is computed once per holder from the screen width. An empty ad
 * list collapses the container to 1 px instead of loading images.
 */
package com.peldaza.sbk.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.AdCallback;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.R;
import com.peldaza.sbk.image.BannerImageLoader;
import com.peldaza.sbk.mvp.model.ADInfo;
import com.peldaza.sbk.util.ViewUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class BannerViewHolder extends RecyclerView.ViewHolder {

    private final Banner bannerView;
    private final ViewGroup bannerContainer;
    private final int bannerHeight;

    public BannerViewHolder(View itemView) {
        super(itemView);
        bannerView = itemView.findViewById(R.id.banner_bn);
        bannerContainer = itemView.findViewById(R.id.banner_container);
        // Height keeps a 0.48 ratio to the screen width minus padding, rounded up; e.g. 1080 px
        // width and 120 px padding give ceil(960 × 0.48) = ceil(460.8) = 461 px.
        int padding = BaoKuApplication.getInstance().getDimensionPx(R.dimen.dim40);
        int screenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        bannerHeight = (int) Math.ceil((screenWidth - padding) * 0.48f);
    }

    public void bindBanners(Fragment fragment, List<ADInfo> adInfos, AdCallback adCallback) {
        if (adInfos.isEmpty()) {
            // Shrinks the container to 1 px rather than hiding it; no banner settings or click
            // listener are touched on this path.
            ViewUtils.setHeight(bannerContainer, 1);
        } else {
            ViewUtils.setHeight(bannerContainer, bannerHeight);
            // pics is built in the same order as adInfos, so a carousel index maps straight back
            // to its ad in the click listener.
            List<String> pics = new ArrayList<>();
            for (ADInfo info : adInfos) {
                pics.add(info.getPic_url());
            }

            bannerView.setBannerStyle(1);
            bannerView.setIndicatorGravity(6);
            bannerView.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    ADInfo info = adInfos.get(position);
                    if (adCallback != null) {
                        adCallback.onAdSelected(info);
                    }
                }
            });

            // pics has one entry per ad, so in this branch autoplay is always on, advancing every
            // 5000 ms.
            bannerView.isAutoPlay(!pics.isEmpty());
            bannerView.setDelayTime(5000);
            // Images load through a loader tied to the given fragment.
            bannerView.setImageLoader(new BannerImageLoader(fragment));
            bannerView.update(pics);
        }
    }
}
