/*
 * Lazily builds one WeChat API handle per instance, registers the app id with WeChat on first use
 * and returns the cached handle on later calls.
 */
package com.peldaza.sbk.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

class WXBase {
    private IWXAPI mWxApi;
    /**
     * 注册到微信
     */
    private void doWxRegister(Context pContext){
        //只注册到微信上即可
        IWXAPI iwxapi = getWxApi(pContext);
        //将应用的appId注册到微信
        iwxapi.registerApp(WXConstants.WX_APP_ID);
    }

    IWXAPI getWxApi(Context context) {
        // 初始化微信api
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(context, WXConstants.WX_APP_ID, false);
            // Runs only after mWxApi is assigned, so the getWxApi call inside doWxRegister returns
            // it instead of recursing.
            doWxRegister(context);// 将该app注册到微信
        }

        return mWxApi;
    }
}
