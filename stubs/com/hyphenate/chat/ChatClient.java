package com.hyphenate.chat;

import android.content.Context;

/**
 * Stand-in for the Easemob helpdesk SDK's ChatClient (a service SDK that no registry serves).
 * It talks to no server: init only remembers the options it was given.
 */
public class ChatClient {

    private static final ChatClient INSTANCE = new ChatClient();

    private Options options;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, Options options) {
        this.options = options;
        return true;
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
