package com.tencent.android.tpush;

/**
 * Stand-in for Tencent XG push's XGPushShowedResult (served by no registry): a shown notification.
 */
public class XGPushShowedResult {
    private final String title;
    private final String content;

    public XGPushShowedResult(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content + "]";
    }
}
