package com.hyphenate.chat;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Easemob helpdesk SDK's ChatManager (a service SDK that no registry serves):
 * the conversations kept on this device, by the id of the other side.
 */
public class ChatManager {
    final Set<String> conversations = new HashSet<>();

    public boolean clearConversation(String username) {
        return conversations.remove(username);
    }
}
