/*
 * Carries a MediaInfo list, a position and an h value. The constructor takes them in list, h,
 * position order rather than field order, so arguments must follow that sequence.
 */
package com.peldaza.sbk.eventbus;

import com.peldaza.sbk.ui.widget.banner.MediaInfo;

import d.i.a.h;

import java.util.List;

public class VideoImageEvent {
    private List<MediaInfo> mBannerBeanList;
    private int position;
    private h mViewData;

    public VideoImageEvent(List<MediaInfo> bannerBeanList, h viewData, int position) {
        mBannerBeanList = bannerBeanList;
        this.position = position;
        mViewData = viewData;
    }

    public List<MediaInfo> getBannerBeanList() {
        return mBannerBeanList;
    }

    public int getPosition() {
        return position;
    }

    public h getViewData() {
        return mViewData;
    }
}
