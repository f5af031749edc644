/*
 * Opens the customer-service chat screen once the chat client reports a login. startChatWithOrder
 * opens it at once with an order attached, but only if the client is already logged in. startChat
 * is the guarded path: without a stored auth sign it sends the user to login. Otherwise it shows a
 * loading view and polls the login state on an IO thread for about ten seconds. Back on the main
 * thread it opens the chat unless that screen is already on top, or shows a timeout toast. The
 * static loggingIn flag blocks overlapping startChat calls until the stream completes or fails.
 */
package com.peldaza.sbk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.OrderInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.mvp.model.UserInfo;
import com.peldaza.sbk.ui.activity.chat.ChatActivity;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.base.ActivityStack;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.LoadingContainer;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CustomerServiceHelper {

    /**
     * Set before the polling stream starts and cleared only in onComplete, which onError also
     * calls; if it stayed true, every later startChat would return at once.
     */
    private static boolean loggingIn = false;

    /**
     * Number of one-second polls before startChat gives up.
     */
    private static final int MAX_WAIT_COUNT = 10;

    /**
     * 跳转到客服聊天界面
     */
    public static void startChatWithOrder(Context context, OrderInfo orderInfo) {
        //判断是否已经登录，已登录直接跳转
        if (ChatClient.getInstance().isLoggedInBefore()) {
            // Only reached when the chat client already reports a login; otherwise the method
            // returns without opening anything or waiting. Both the visitor name and nickname take
            // the stored user's nickname.
            UserInfo userInfo = SpHelper.getUserInfo();
            VisitorInfo info = ContentFactory.createVisitorInfo(null)
                    .name(userInfo.getNickname())
                    .nickName(userInfo.getNickname());
            Bundle bundle = new Bundle();
            // The order is attached under the key INFO in the bundle handed to the intent builder.
            bundle.putParcelable("INFO", orderInfo);
            //启动会话界面
            Intent intent = new IntentBuilder(context)
                    .setTargetClass(ChatActivity.class)
                    .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                    .setShowUserNick(true)
                    .setVisitorInfo(info)
                    .setBundle(bundle)
                    .build();
            context.startActivity(intent);
        }
    }

    /**
     * 启动客服聊天界面
     */
    public static synchronized void startChat(BaseActivity baseActivity) {
        // Without a stored auth sign the chat is never attempted and the login screen is launched
        // instead.
        if (SpHelper.hasAuthSign()) {
            Logger.logError("启动客服，isLogining" + loggingIn);
            // The method is synchronized, so this check and the set below cannot interleave
            // between two callers; a second tap while waiting is ignored.
            if (loggingIn) return;//正在登录中
            LoadingContainer loading = baseActivity.getContentLayout();
            loading.showLoading();
            loggingIn = true;
            // Runs on an IO thread so the one-second sleeps never block the UI.
            Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                int i = 0;
                // i counts completed sleeps. A login seen after three sleeps leaves i at 3 and
                // emits true; no login by the tenth sleep breaks with i at 10 and emits false. A
                // client already logged in skips the loop with i at 0.
                while (!ChatClient.getInstance().isLoggedInBefore()) {
                    SystemClock.sleep(1000L);//延迟1000毫秒
                    i++;
                    if (i == MAX_WAIT_COUNT) break;//最多等10s
                }
                // initChat runs whether or not the wait timed out.
                BaoKuApplication.getInstance().initChat();
                emitter.onNext(i < MAX_WAIT_COUNT);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {

                        Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                // Compares simple class names so a second chat screen is not
                                // pushed over an open one; a null top activity also skips the
                                // launch.
                                Activity topActivity = ActivityStack.getTopActivity();
                                if (topActivity != null
                                        && !TextUtils.equals(topActivity.getClass().getSimpleName(), ChatActivity.class.getSimpleName())) {
                                    UserInfo userInfo = SpHelper.getUserInfo();
                                    VisitorInfo info = ContentFactory.createVisitorInfo(null)
                                            .name(userInfo.getNickname())
                                            .nickName(userInfo.getNickname());
                                    //启动会话界面
                                    Intent intent = new IntentBuilder(baseActivity)
                                            .setTargetClass(ChatActivity.class)
                                            .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                                            .setShowUserNick(true)
                                            .setVisitorInfo(info)
                                            .build();
                                    baseActivity.startActivity(intent);
                                }
                            } else {
                                //等待超时
                                ToastUtil.showLongToast("请求超时!");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors take the same cleanup as completion, so the flag and loading
                            // view are not left set.
                            onComplete();
                        }

                        @Override
                        public void onComplete() {
                            // Runs on the main thread; clearing the flag here lets startChat
                            // accept new calls.
                            loggingIn = false;
                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                            }
                            loading.hideLoading();
                        }
                    });
        } else {
            LoginActivity2.launchLoginFromTop();
        }
    }
}
