package com.peldaza.sbk.wxapi;

class WXConstants {
    static final String WX_APP_ID = "YOUR_WX_APP_ID";
    static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    static final String WX_MINI_ORIGINAL_ID = "YOUR_WX_MINI_ORIGINAL_ID";
    private static final String WX_URL = "https://api.weixin.qq.com/";
    static final String WX_URL_ACCESSTOKEN = WX_URL + "sns/oauth2/access_token";
    static final String WX_URL_USERINFO = WX_URL + "sns/userinfo";
}
