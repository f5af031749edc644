package com.peldaza.sbk.wxapi;

class WXConstants {
    static final String WX_APP_ID = "YOUR_WX_APP_ID";
    static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    static final String WX_MINI_ORIGINAL_ID = "YOUR_WX_MINI_ORIGINAL_ID";
    // WeChat's sign-in web service: its stand-in on this machine, at the port of the setting
    // sbk.server.port (as http.Api reads it).
    private static final String WX_URL = "http://127.0.0.1:" + Integer.getInteger("sbk.server.port", 8686) + "/";
    static final String WX_URL_ACCESSTOKEN = WX_URL + "sns/oauth2/access_token";
    static final String WX_URL_USERINFO = WX_URL + "sns/userinfo";
}
