package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Easemob helpdesk SDK's ChatManager (a service SDK that no registry serves):
 * the conversations kept on this device, by the id of the other side. Sent messages stay here.
 */
public class ChatManager {
    final Map<String, Conversation> conversations = new HashMap<>();

    public boolean clearConversation(String username) {
        return conversations.remove(username) != null;
    }

    public Conversation getConversation(String username) {
        return conversations.get(username);
    }

    public void sendMessage(Message message) {
        Conversation conversation = conversations.get(message.getTo());
        if (conversation == null) {
            conversation = new Conversation();
            conversations.put(message.getTo(), conversation);
        }
        conversation.messages.add(message);
    }
}
