/*
 * Keeps one process-wide OkHttp WebSocket connection for auction rooms and relays its events to a
 * single IAuctionSocketListener on the Android main thread. connect opens the socket, and onOpen
 * starts a heartbeat that sends a heart frame every 20 seconds. onFailure schedules a reconnect 3
 * seconds later that reopens the same request, unless the user or the server closed the
 * connection. Text frames are read by their "type" field, parsed into typed message objects and
 * dispatched to the matching listener method. disconnect stops the heartbeat and reconnects, and
 * release also drops the listener, socket and client.
 */
package com.peldaza.sbk.http.websocket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.peldaza.sbk.BO.websocket.AuctionFinishData;
import com.peldaza.sbk.BO.websocket.AutoPrice;
import com.peldaza.sbk.BO.websocket.BaseMsg;
import com.peldaza.sbk.BO.websocket.DeleteData;
import com.peldaza.sbk.BO.websocket.PriceFailData;
import com.peldaza.sbk.BO.websocket.SetPriceData;
import com.peldaza.sbk.BO.websocket.TextData;
import com.peldaza.sbk.BO.websocket.UserMsg;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.util.JsonUtil;
import com.peldaza.sbk.util.Logger;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public final class AuctionWebSocket extends WebSocketListener implements IWebSocket {

    /**
     * Timeouts in seconds for the OkHttp client built by initSocket.
     */
    private static final int WRITE_TIMEOUT = 5;
    private static final int READ_TIMEOUT = 5;
    private static final int CONNECT_TIMEOUT = 5;
    /**
     * Milliseconds between heartbeat frames; the first one is sent as soon as the socket opens.
     */
    private static final long HEART_SPAN = 20000;
    /**
     * Milliseconds from a failure to the reconnect attempt.
     */
    private static final long RECONNECT_SPAN = 3000;

    /**
     * Socket currently in use: replaced by connect, by each reconnect and by onOpen, and read by
     * sends, heartbeats and reconnects.
     */
    private WebSocket mWebSocket;
    private ScheduledExecutorService mHeartbeatService;
    private ScheduledExecutorService reconnectService;
    /**
     * True once disconnect was called or the server began or finished closing; while set,
     * onFailure schedules no reconnect. Only connect clears it.
     */
    private boolean isUserBreakConnecting = false;
    /**
     * True from the start of a reconnect until onOpen or disconnect; while set, connect returns
     * without doing anything.
     */
    private boolean isReConnect = false;
    private IAuctionSocketListener mSocketListener;
    private OkHttpClient mClient;
    /**
     * Main-looper handler: every listener callback is posted through it, so listeners run on the
     * UI thread while OkHttp calls these methods on its own threads.
     */
    private Handler mHandler;

    /**
     * 初始化client
     */
    private void initSocket() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void connect(String url, IAuctionSocketListener socketListener) {

        Logger.logWebSocket("connect:" + url);
        // A reconnect in progress owns the socket, so an outside connect is dropped rather than
        // opening a second connection.
        if (isReConnect) {
            return;
        }
        // An empty url is reported as a failure at once, and the previously registered listener
        // stays in place.
        if (TextUtils.isEmpty(url)) {
            if (socketListener != null) {
                socketListener.onFailed();
            }
            return;
        }
        // Clearing the flag turns automatic reconnects back on after an earlier disconnect or
        // server close.
        isUserBreakConnecting = false;
        mSocketListener = socketListener;
        // mClient is null only after release.
        if (mClient == null) {
            initSocket();
        }
        Request request = new Request.Builder()
                .url(Api.getSocketUrl(url))
                .get()
                .build();
        // OkHttp connects asynchronously; the outcome arrives in onOpen or onFailure of this same
        // object.
        mWebSocket = mClient.newWebSocket(request, this);
    }


    @Override
    public void disconnect() {
        // Set first, so that a failure reported for the cancelled socket does not schedule a
        // reconnect.
        isUserBreakConnecting = true;
        isReConnect = false;
        if (mWebSocket != null) {
            mWebSocket.cancel();
        }
        // shutdownNow also drops an already scheduled reconnect, so it does not run afterwards.
        if (reconnectService != null && !reconnectService.isShutdown()) {
            reconnectService.shutdownNow();
        }
        // shutdown stops the fixed-rate heartbeat task from running again.
        if (mHeartbeatService != null && !mHeartbeatService.isShutdown()) {
            mHeartbeatService.shutdown();
        }
    }

    @Override
    public boolean sendMsg(String msg) {
        if (mWebSocket != null) {
            // OkHttp's send only enqueues the frame; false means it could not be queued, for
            // example because the socket is closing or closed.
            boolean result = mWebSocket.send(msg);
            Logger.logWebSocket("sendMsg = " + result + ",内容:" + msg);
            return result;
        }
        // Without a socket nothing is sent and no connection is started.
        return false;
    }

    @Override
    public boolean sendMsg(Object msg) {
        if (mWebSocket != null) {
            // Serialises the object to JSON with JsonUtil and goes through the String overload, so
            // the result and logging match.
            return sendMsg(JsonUtil.toJson(msg));
        }
        return false;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        // A close from the server counts like a user break, so no reconnect follows; only a new
        // connect turns reconnecting back on.
        isUserBreakConnecting = true;
        Logger.logWebSocket("onClosed");
        closeHeartTask();
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked inside the posted runnable because release may null the listener
                    // before the runnable runs.
                    if (mSocketListener != null) {
                        mSocketListener.onClosed();
                    }
                }
            });
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Handled the same way as onClosed: once closing starts, no reconnect is scheduled and the
        // heartbeat stops.
        isUserBreakConnecting = true;
        Logger.logWebSocket("onClosing");
        closeHeartTask();
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSocketListener != null) {
                        mSocketListener.onClosing();
                    }
                }
            });
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
        // Logs the HTTP response message when OkHttp supplies a response, otherwise the exception
        // message.
        Logger.logWebSocket("onFailure:" + (response != null ? response.message() : t.getMessage()));
        closeHeartTask();
        // Each unintended failure schedules one attempt 3000 ms later. If that attempt fails too,
        // this runs again, so retries repeat every 3 seconds until a socket opens or disconnect is
        // called.
        if (!isUserBreakConnecting) {
            // The executor is rebuilt here because onOpen and disconnect shut it down.
            if (reconnectService == null || reconnectService.isShutdown()) {
                reconnectService = Executors.newSingleThreadScheduledExecutor();
            }
            reconnectService.schedule(new ReconnectRunnable(), RECONNECT_SPAN, TimeUnit.MILLISECONDS);
        }
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSocketListener != null) {
                        mSocketListener.onFailed();
                    }
                }
            });
        }

    }

    @Override
    public void onMessage(WebSocket webSocket, final String jsonString) {
        Logger.logWebSocket("onMessage String :" + jsonString);
        // Only the type is read on the socket thread; the full string is deserialised again on the
        // main thread into the type each case needs.
        JsonObject obj = JsonUtil.parseObject(jsonString);
        final String type = JsonUtil.getStringOrEmpty(obj, "type");


        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSocketListener == null) return;
                    try {
                        // Frame types without a case reach default and are ignored.
                        switch (type) {
                            case "login": {
                                UserMsg<List<UserMsg.FromUser>> msg = JsonUtil
                                        .fromJson(jsonString, new TypeToken<UserMsg<List<UserMsg.FromUser>>>() {
                                        }.getType());

                                // Fills the "{@user}" placeholder with the sender's nickname:
                                // content "{@user} entered" from nickname "Tom" reaches the
                                // listener as "Tom entered".
                                msg.setContent(msg.getContent().replace("{@user}",
                                        msg.getFrom_user().getNickname()));
                                mSocketListener.onLoginMsg(msg);
                                break;
                            }
                            case "logout": {
                                UserMsg<List<UserMsg.FromUser>> msg = JsonUtil
                                        .fromJson(jsonString, new TypeToken<UserMsg<List<UserMsg.FromUser>>>() {
                                        }.getType());
                                mSocketListener.onLogoutMsg(msg);
                                break;
                            }
                            case "chat": {
                                UserMsg<TextData> msg = JsonUtil.fromJson(jsonString,
                                        new TypeToken<UserMsg<TextData>>() {
                                        }.getType());
                                mSocketListener.onChatMsg(msg);
                                break;
                            }
                            case "set_price": {
                                UserMsg<SetPriceData> msg = JsonUtil.fromJson(jsonString,
                                        new TypeToken<UserMsg<SetPriceData>>() {
                                        }.getType());
                                mSocketListener.onSetPriceMsg(msg);
                                break;
                            }
                            case "set_price_init": {
                                //最新价格
                                UserMsg<SetPriceData> msg = JsonUtil.fromJson(jsonString,
                                        new TypeToken<UserMsg<SetPriceData>>() {
                                        }.getType());
                                // Has the same shape as set_price but goes to onCurrentMaxPrice
                                // instead of onSetPriceMsg.
                                mSocketListener.onCurrentMaxPrice(msg);
                                break;
                            }
                            case "set_price_fail": {
                                BaseMsg<PriceFailData> msg = JsonUtil.fromJson(jsonString,
                                        new TypeToken<BaseMsg<PriceFailData>>() {
                                        }.getType());
                                mSocketListener.onSetPriceFailMsg(msg);
                                break;
                            }
                            case "image": {
                                UserMsg<Object> msg = JsonUtil.fromJson(jsonString,
                                        new TypeToken<UserMsg<Object>>() {
                                        }.getType());
                                mSocketListener.onImageMsg(msg);
                                break;
                            }
                            case "video": {
                                UserMsg<Object> msg = JsonUtil.fromJson(jsonString,
                                        new TypeToken<UserMsg<Object>>() {
                                        }.getType());
                                mSocketListener.onVideoMsg(msg);
                                break;
                            }
                            case "set_price_finish": {
                                BaseMsg<AuctionFinishData> msg = JsonUtil.fromJson(jsonString,
                                        new TypeToken<BaseMsg<AuctionFinishData>>() {
                                        }.getType());
                                mSocketListener.onAuctionFinish(msg);
                                break;
                            }
                            case "set_price_finish_pass": {
                                BaseMsg<Object> msg = JsonUtil.fromJson(jsonString,
                                        new TypeToken<BaseMsg<Object>>() {
                                        }.getType());
                                mSocketListener.priceFinishPass(msg);
                                break;
                            }
                            case "error": {
                                BaseMsg<JsonObject> msg = JsonUtil.fromJson(jsonString,
                                        new TypeToken<BaseMsg<JsonObject>>() {
                                        }.getType());
                                mSocketListener.onErrorMsg(msg);
                                break;
                            }
                            case "error_alert": {
                                BaseMsg<JsonObject> msg = JsonUtil.fromJson(jsonString,
                                        new TypeToken<BaseMsg<JsonObject>>() {
                                        }.getType());
                                mSocketListener.onErrorAlertMsg(msg);
                                break;
                            }
                            case "delete": {
                                BaseMsg<DeleteData> msg = JsonUtil.fromJson(jsonString,
                                        new TypeToken<BaseMsg<DeleteData>>() {
                                        }.getType());
                                mSocketListener.onDeleteMsg(msg);
                                break;
                            }
                            case "get_robot_status": {
                                BaseMsg<AutoPrice> msg = JsonUtil.fromJson(jsonString,
                                        new TypeToken<BaseMsg<AutoPrice>>() {
                                        }.getType());
                                mSocketListener.getRobotStatus(msg);
                                break;
                            }
                            case "forbidden": {
                                BaseMsg<Object> msg = JsonUtil.fromJson(jsonString,
                                        new TypeToken<BaseMsg<Object>>() {
                                        }.getType());
                                mSocketListener.onForbiddenUser(msg);
                                break;
                            }
                            case "forbidden_cancel": {
                                BaseMsg<Object> msg = JsonUtil.fromJson(jsonString,
                                        new TypeToken<BaseMsg<Object>>() {
                                        }.getType());
                                mSocketListener.onForbiddenCancel(msg);
                                break;
                            }
                            default:
                                break;

                        }
                    } catch (Exception e) {
                        // Any exception while parsing or inside a listener method is caught and
                        // logged here, so it does not propagate out of the main-thread runnable.
                        e.printStackTrace();
                        Logger.logWebSocket("接收消息解析异常.");
                    }
                }
            });
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Binary frames are only logged; no listener method receives them.
        Logger.logWebSocket("onMessage  bytes:" + bytes);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Logger.logWebSocket("onOpen");
        // Points the field at the socket that has actually opened.
        mWebSocket = webSocket;
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSocketListener != null) {
                        mSocketListener.onOpen();
                    }
                }
            });
        }
        // A heartbeat executor that was shut down by a close, failure or disconnect cannot be
        // reused, so a new one is built.
        if (mHeartbeatService == null || mHeartbeatService.isShutdown()) {
            mHeartbeatService = Executors.newSingleThreadScheduledExecutor();
        }
        // With an initial delay of 0 the first heart frame goes out right away, then one every
        // HEART_SPAN.
        mHeartbeatService.scheduleAtFixedRate(new HeartbeatRunnable(), 0, HEART_SPAN,
                TimeUnit.MILLISECONDS);
        // Shutting it down makes the next failure create a fresh reconnect executor.
        if (reconnectService != null && !reconnectService.isShutdown()) {
            reconnectService.shutdown();
        }
        // Ends the reconnect phase, so connect is accepted again.
        isReConnect = false;

    }

    @Override
    public void release() {
        // After release the client is gone; a later connect builds a new one.
        disconnect();
        // Nulling the listener also turns main-thread callbacks that are still queued into no-ops.
        mWebSocket = null;
        mSocketListener = null;
        mClient = null;
    }

    /**
     * Called on every close and failure path; the heartbeat restarts only in onOpen.
     */
    private void closeHeartTask() {
        if (mHeartbeatService != null && !mHeartbeatService.isShutdown()) {
            mHeartbeatService.shutdown();
        }
    }

    /**
     * Returns the same instance on every call, creating it on first use.
     */
    static IWebSocket newAuctionWebSocket() {
        return InstanceHolder.auctionWebSocket;
    }


    /**
     * The holder class is initialised, and the instance created, only when newAuctionWebSocket
     * first reads the field; JVM class initialisation makes this happen once even across threads.
     */
    private static class InstanceHolder {
        static IWebSocket auctionWebSocket = new AuctionWebSocket();

    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private AuctionWebSocket() {
        initSocket();
        mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Opens a new socket with the request of the current one.
     */
    private class ReconnectRunnable implements Runnable {

        @Override
        public void run() {
            if (mWebSocket != null) {
                // Set before the new socket is created, so a connect call arriving meanwhile is
                // ignored.
                isReConnect = true;
                Request request = mWebSocket.request();
                // The old socket is cancelled before it is replaced, so its connection does not
                // stay open alongside the new one.
                mWebSocket.cancel();
                mWebSocket = mClient.newWebSocket(request, AuctionWebSocket.this);
            }

        }

    }

    /**
     * Runs on the heartbeat executor thread every HEART_SPAN while that executor is live, and
     * sends nothing when there is no socket.
     */
    private class HeartbeatRunnable implements Runnable {

        @Override
        public void run() {
            if (mWebSocket != null) {
                mWebSocket.send("{\"type\":\"heart\"}");
            }

        }

    }


}
