package com.peldaza.sbk.ui.activity.home;

import android.os.Handler;
import android.os.Looper;

import com.peldaza.sbk.BO.websocket.BaseMsg;
import com.peldaza.sbk.BO.websocket.SetPrice;
import com.peldaza.sbk.http.websocket.IWebSocket;

/**
 * Proxy bidding: between start and cancel/stop, the latest robot bid given to updateMessage is sent
 * over the socket after a short delay; a newer bid replaces one not yet sent.
 */
public class PriceMsgSender implements Runnable {
    private static final long SEND_DELAY_MS = 1500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IWebSocket socket;
    private BaseMsg<SetPrice> pending;
    private boolean running;

    public PriceMsgSender(IWebSocket socket) {
        this.socket = socket;
    }

    public void start() {
        running = true;
    }

    public void updateMessage(BaseMsg<SetPrice> msg) {
        if (!running) {
            return;
        }
        pending = msg;
        handler.removeCallbacks(this);
        handler.postDelayed(this, SEND_DELAY_MS);
    }

    @Override
    public void run() {
        if (running && pending != null && socket != null) {
            socket.sendMsg(pending);
            pending = null;
        }
    }

    public void cancel() {
        running = false;
        pending = null;
        handler.removeCallbacks(this);
    }

    public void stop() {
        cancel();
    }
}
