// Plain stand-in for WeChat's sign-in web service (stubs/server): the two calls the app makes once the
// WeChat app has answered with a code, sns/oauth2/access_token and sns/userinfo.
package com.peldaza.sbk.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

import static com.peldaza.sbk.server.Server.obj;

/**
 * A code for a WeChat user (handed out as the WeChat app answers), one access token for the code,
 * the user's profile for the token.
 */
final class WxSignIn {

    private final Map<String, JsonObject> codes = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();

    /** The one-time code the WeChat app hands the app when its user agrees to sign in. */
    synchronized String authorize(String unionid, String nickname) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, obj("openid", "o" + unionid, "unionid", unionid, "nickname", nickname, "sex", 0,
                "language", "zh_CN", "province", "", "city", "", "country", "CN", "headimgurl", ""));
        return code;
    }

    synchronized MockResponse answer(String path, Map<String, String> params) {
        JsonObject user = null;
        JsonObject reply = null;
        if (path.endsWith("/oauth2/access_token")) {
            user = "authorization_code".equals(params.get("grant_type")) ? codes.remove(params.get("code")) : null;
            if (user != null) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user);
                reply = obj("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString(),
                        "openid", user.get("openid").getAsString(), "scope", "snsapi_userinfo", "unionid", user.get("unionid").getAsString());
            }
        } else if (path.endsWith("/userinfo")) {
            user = tokens.get(params.get("access_token"));
            reply = user == null ? null : user.deepCopy();
        }
        return reply == null ? new MockResponse().setResponseCode(400).setBody("{\"errmsg\":\"invalid code or token\"}")
                : new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(reply.toString());
    }
}
