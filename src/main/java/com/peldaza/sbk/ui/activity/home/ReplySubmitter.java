package com.peldaza.sbk.ui.activity.home;

/**
 * Sends a reply typed under a comment; implemented by the comment list pages.
 */
public interface ReplySubmitter {
    void send(String goodsId, String content, String targetId);
}
