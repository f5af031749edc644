package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob helpdesk SDK's Conversation: the messages of one chat on this device.
 */
public class Conversation {
    final List<Message> messages = new ArrayList<>();

    public List<Message> getAllMessages() {
        return new ArrayList<>(messages);
    }
}
