/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand each incoming intent to the API,
 * which reports it through onReq or onResp. For a successful login reply, the activity trades the
 * returned code for an access token, then fetches user info with that token and the openid, and
 * passes the filled WxUserInfo to WXLogin before finishing. Both network steps go through
 * WXHttpLoader, whose callbacks arrive on the main thread, and a failure at either step shows an
 * error toast and closes the activity. Any other reply shows a result toast and finishes at once.
 * mWxUserinfo and mOpenId carry state from the token request to the user-info request, so the
 * second request starts only after the first has returned.
 */
package com.peldaza.sbk.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.util.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private final static String TAG = "WXEntryActivity";
    /**
     * Created in onCreate; onNewIntent checks it for null before using it.
     */
    private IWXAPI api;
    /**回传消息类型，登录*/
    private final static int RETURN_MSG_TYPE_LOGIN = 1;
    /**回传消息类型，分享*/
    private final static int RETURN_MSG_TYPE_SHARE = 2;
    /**
     * Created on the first successful login reply, then filled by the token reply and the
     * user-info reply; getUserInfo reads its access_token.
     */
    private WxUserInfo mWxUserinfo;
    private ProgressDialog progressDialog;
    /**
     * Taken from the token reply's openid field, or null when that field is absent, in which case
     * getUserInfo sends openid as an empty value.
     */
    private String mOpenId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXConstants.WX_APP_ID, false);

        // Passes the launching intent to the SDK, which calls back onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);// 必须调用此句话
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent below returns the new intent rather than
        // the one that started the activity.
        setIntent(intent);
        //收到Intent以后第一时间给WXAPI，其他动作一定要放在handleIntent之后
        if (api != null) {
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        int type = baseReq.getType();
        switch (type) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                // The cast expects the request object to be a ShowMessageFromWX.Req whenever the
                // type says so.
                goToShowMsg((ShowMessageFromWX.Req) baseReq);// 显示微信传过来的信息
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Stays true on every path except a login reply that carries a SendAuth.Resp; in that case
        // the request chain closes the activity itself.
        boolean shouldFinish = true;
        // Every errCode branch below overwrites this value, so the toast never receives -1.
        int resultStrRid = -1;
        // For example, a user who cancels login arrives here as ERR_USER_CANCEL, selects the
        // cancel string, and the activity toasts that string and closes.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                resultStrRid = R.string.wx_errcode_success;
                int callBackType = baseResp.getType();
                switch (callBackType) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //拿到了微信返回的code,立马再去请求access_token
                        if (baseResp instanceof SendAuth.Resp) {
                            // Keeps the activity alive so the token and user-info callbacks can
                            // still show dialogs and toasts and then finish it.
                            shouldFinish = false;
                            String code = ((SendAuth.Resp) baseResp).code;
                            if (mWxUserinfo == null) {
                                mWxUserinfo = new WxUserInfo();
                            }
                            mWxUserinfo.code = code;
                            getAccessToken(code);
                        }
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        resultStrRid = R.string.wx_share_success;
                        break;
                    case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                        WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp)baseResp;
                        String extraData = resp.extMsg;
                        miniProgramCallBack(extraData);
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                resultStrRid = R.string.wx_errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                resultStrRid = R.string.wx_errcode_deny;
                break;
            default:
                resultStrRid = R.string.wx_errcode_unknown;
                break;
        }

        if (shouldFinish) {
            Toast.makeText(this, resultStrRid, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Logs the message description and the extension fields; a mediaObject that isn't a
     * WXAppExtendObject throws ClassCastException at the cast.
     */
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuilder msg = new StringBuilder(); // 组织待输出的消息内容
        msg.append("description: " + wxMsg.description + "\n");
        msg.append("extInfo: " + obj.extInfo + "\n");
        msg.append("filePath: " + obj.filePath);
        Logger.error(TAG, msg.toString());
    }

    /**
     * 显示失败提示
     */
    private void showError() {
        Toast.makeText(this, R.string.wx_errcode_failure, Toast.LENGTH_LONG).show();
    }

    /**
     * 小程序方法回调
     */
    private void miniProgramCallBack(String extraData) {
    }

    /**
     * Posts to the UI thread and reuses one dialog across calls; the back key can cancel it, but a
     * touch outside it can't.
     */
    private void showLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(WXEntryActivity.this);
                }
                progressDialog.setMessage("正在获取微信信息...");
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Runs from the token callback on the main thread; with no token stored, no request is
        // made and the activity closes with an error toast.
        String access_token = mWxUserinfo.access_token;
        if (TextUtils.isEmpty(access_token)) {
            showError();
            finish();
            return;
        }
        // These entries become form fields in the POST body that WXHttpLoader builds.
        Map<String, String> params = new HashMap<>();
        params.put("method", "GET");
        // A null mOpenId is sent as "openid=" with an empty value.
        params.put("openid", mOpenId);
        params.put("access_token", mWxUserinfo.access_token);
        WXHttpLoader.getInstance().post(WXConstants.WX_URL_USERINFO, params, new WXHttpLoader.OnHttpCallback() {
            @Override
            public void onSuccess(JsonObject result) {
                mWxUserinfo.updateUserInfo(result);
                // finish comes only after the result has been handed on, so this path shows no
                // toast.
                WXLogin.getInstance().onResult(mWxUserinfo);
                finish();
            }

            @Override
            public void onFailure(String errMsg) {
                showError();
                finish();
            }
        });
    }

    private void getAccessToken(final String code) {
        // An empty code closes the activity without any toast, because onResp skipped its own
        // toast for login replies.
        if (TextUtils.isEmpty(code)) {
            finish();
            return;
        }
        Logger.logError(Thread.currentThread().getName());
        Map<String, String> params = new HashMap<>();
        params.put("method", "GET");
        params.put("appid", WXConstants.WX_APP_ID);
        params.put("secret", WXConstants.WX_APP_SECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        // The dialog appears before the request is queued; both callbacks dismiss it.
        showLoadingDialog();
        WXHttpLoader.getInstance().post(WXConstants.WX_URL_ACCESSTOKEN,
                params, new WXHttpLoader.OnHttpCallback() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        mOpenId = result.has("openid") ? result.get("openid").getAsString() : null;
                        // Runs before getUserInfo, which needs the token that this call stores.
                        mWxUserinfo.updateToken(result);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Chains the second request only after the token reply, since it needs
                        // both the token and mOpenId.
                        getUserInfo();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        showError();
                        finish();
                    }
                });
    }
}
