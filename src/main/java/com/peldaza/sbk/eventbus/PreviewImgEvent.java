/*
 * Carries a list of picture strings and a position, plus either an h value or a JewelryInfo
 * depending on which constructor is used; the field that constructor skips stays null.
 */
package com.peldaza.sbk.eventbus;

import com.peldaza.sbk.BO.JewelryInfo;

import d.i.a.h;

import java.util.List;

public class PreviewImgEvent {
    private List<String> picture;
    private int position;
    private JewelryInfo mJewelryInfo;
    private h viewData;

    public PreviewImgEvent(List<String> picture, int position, h viewData) {
        this.picture = picture;
        this.position = position;
        this.viewData = viewData;
        mJewelryInfo = null;
    }

    public JewelryInfo getJewelryInfo() {
        return mJewelryInfo;
    }

    public List<String> getPicture() {
        return picture;
    }

    public int getPosition() {
        return position;
    }

    public h getViewData() {
        return viewData;
    }

    /**
     * viewData is left null here, so getViewData returns null for events built this way.
     */
    public PreviewImgEvent(JewelryInfo info, List<String> picture, int position) {
        this.picture = picture;
        this.position = position;
        mJewelryInfo = info;
    }
}
