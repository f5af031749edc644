/*
 * Lets a guide view receive the container it reports completion to.
 */
package com.peldaza.sbk.ui.widget.guide;

public interface GuideChild {
    void setGuideGroupView(GuideContainer groupView);
}
