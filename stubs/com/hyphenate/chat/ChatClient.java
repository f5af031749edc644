package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Stand-in for the Easemob helpdesk SDK's ChatClient (a service SDK that no registry serves).
 * It talks to no server: init remembers the options, login/register/logout report success to the
 * callback and login keeps the user it was given.
 */
public class ChatClient {

    private static final ChatClient INSTANCE = new ChatClient();

    private Options options;
    private String currentUser;
    private final ChatManager chatManager = new ChatManager();

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, Options options) {
        this.options = options;
        return true;
    }

    /**
     * Only a login made in this process counts, while the Easemob SDK keeps a login across app
     * restarts.
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public void login(String userName, String password, Callback callback) {
        currentUser = userName;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void register(String userName, String password, Callback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(boolean unbindToken, Callback callback) {
        currentUser = null;
        chatManager.conversations.clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public static class Options {
        private String appkey;
        private String tenantId;
        private boolean consoleLog;
        private boolean useFCM;

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public void setConsoleLog(boolean consoleLog) {
            this.consoleLog = consoleLog;
        }

        public void setUseFCM(boolean useFCM) {
            this.useFCM = useFCM;
        }
    }
}
