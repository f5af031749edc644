package com.tencent.android.tpush;

/**
 * Stand-in for Tencent XG push's XGPushClickedResult (served by no registry): what the user did
 * with a notification.
 */
public class XGPushClickedResult {
    public static final long NOTIFACTION_CLICKED_TYPE = 0L;
    public static final long NOTIFACTION_DELETED_TYPE = 2L;

    private final long actionType;

    public XGPushClickedResult(long actionType) {
        this.actionType = actionType;
    }

    public long getActionType() {
        return actionType;
    }
}
