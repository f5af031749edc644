package com.hyphenate.helpdesk.model;

import android.os.Bundle;

/**
 * Stand-in for the Easemob helpdesk SDK's VisitorInfo (a service SDK that no registry serves):
 * the visitor's details sent along with a chat.
 */
public class VisitorInfo {
    private final Bundle content = new Bundle();

    public VisitorInfo name(String name) {
        content.putString("trueName", name);
        return this;
    }

    public VisitorInfo nickName(String nickName) {
        content.putString("userNickname", nickName);
        return this;
    }

    public Bundle toBundle() {
        return content;
    }
}
