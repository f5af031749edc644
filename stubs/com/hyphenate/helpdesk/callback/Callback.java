package com.hyphenate.helpdesk.callback;

/**
 * Stand-in for the Easemob helpdesk SDK's Callback (a service SDK that no registry serves).
 */
public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
