/*
 * Shows the messages of one helpdesk conversation as plain text and sends typed text to the same
 * number. The number comes from the "im_number" extra, and both sending and display use it through
 * the ChatClient singleton. After each send the whole list is rebuilt from the conversation.
 */
package com.peldaza.sbk.ui.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.base.TitleActivity;

/**
 * Helpdesk chat opened by CustomerServiceHelper: the messages of the conversation with the service
 * number from the intent, and a box to send more.
 */
public class ChatActivity extends TitleActivity {

    private String imNumber;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        imNumber = getIntent().getStringExtra("im_number");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.chat_message_list);
        listView.setAdapter(adapter);
        EditText input = findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Input that is blank or only spaces is dropped, because trim leaves it empty.
            if (TextUtils.isEmpty(text)) return;
            ChatClient.getInstance().chatManager().sendMessage(Message.createTxtSendMessage(text, imNumber));
            input.setText(null);
            // Reloads straight after sending so that the new message appears.
            showMessages();
        });
        showMessages();
    }

    /**
     * Clears the adapter and refills it from every message of the conversation, rebuilding rather
     * than appending so no message is shown twice. If no conversation exists yet, for example
     * before the first message, the list stays empty.
     */
    private void showMessages() {
        adapter.clear();
        Conversation conversation = ChatClient.getInstance().chatManager().getConversation(imNumber);
        if (conversation != null) {
            for (Message message : conversation.getAllMessages()) {
                adapter.add(message.body().getMessage());
            }
        }
    }
}
