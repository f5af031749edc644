package com.hyphenate.chat;

/**
 * Stand-in for the Easemob helpdesk SDK's Message: a text message to one chat.
 */
public class Message {
    private final EMTextMessageBody body;
    private final String to;

    private Message(EMTextMessageBody body, String to) {
        this.body = body;
        this.to = to;
    }

    public static Message createTxtSendMessage(String content, String toChatUsername) {
        return new Message(new EMTextMessageBody(content), toChatUsername);
    }

    public EMTextMessageBody body() {
        return body;
    }

    public String getTo() {
        return to;
    }
}
