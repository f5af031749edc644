/*
 * Host contract: done ends the shown guide, and the callback receives its mode.
 */
package com.peldaza.sbk.ui.widget.guide;

public interface GuideContainer {
    void setOnGuideViewCallback(GuideCallback callback);
    void done();
    interface GuideCallback{
        void onStateChanged(int state);
    }
}
