/*
 * Callback contract that AuctionWebSocket calls on the main thread: the first four methods report
 * connection state, and each remaining method receives one parsed frame type.
 */
package com.peldaza.sbk.http.websocket;

import com.google.gson.JsonObject;
import com.peldaza.sbk.BO.websocket.AuctionFinishData;
import com.peldaza.sbk.BO.websocket.AutoPrice;
import com.peldaza.sbk.BO.websocket.BaseMsg;
import com.peldaza.sbk.BO.websocket.DeleteData;
import com.peldaza.sbk.BO.websocket.PriceFailData;
import com.peldaza.sbk.BO.websocket.SetPriceData;
import com.peldaza.sbk.BO.websocket.TextData;
import com.peldaza.sbk.BO.websocket.UserMsg;

import java.util.List;

public interface IAuctionSocketListener {
    void onOpen();

    void onClosed();

    void onClosing();

    /**
     * Called on socket failure, and also directly from connect when the url is empty.
     */
    void onFailed();

    void onLoginMsg(UserMsg<List<UserMsg.FromUser>> msg);

    void onLogoutMsg(UserMsg<List<UserMsg.FromUser>> msg);

    void onChatMsg(UserMsg<TextData> msg);

    void onImageMsg(UserMsg<Object> msg);

    void onVideoMsg(UserMsg<Object> msg);

    void onSetPriceMsg(UserMsg<SetPriceData> msg);

    void onSetPriceFailMsg(BaseMsg<PriceFailData> msg);

    void onAuctionFinish(BaseMsg<AuctionFinishData> msg);

    /**
     * Receives set_price_init frames.
     */
    void onCurrentMaxPrice(UserMsg<SetPriceData> msg);

    void onErrorMsg(BaseMsg<JsonObject> msg);

    void onErrorAlertMsg(BaseMsg<JsonObject> msg);

    void onDeleteMsg(BaseMsg<DeleteData> msg);

    /**
     * Receives get_robot_status frames.
     */
    void getRobotStatus(BaseMsg<AutoPrice> msg);

    void onForbiddenUser(BaseMsg<Object> msg);

    /**
     * Receives set_price_finish_pass frames.
     */
    void priceFinishPass(BaseMsg<Object> msg);

    void onForbiddenCancel(BaseMsg<Object> msg);

}
