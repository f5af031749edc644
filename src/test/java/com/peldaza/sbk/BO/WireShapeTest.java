/*
 * Checks JSON through JsonUtil against fixed wire shapes. An outgoing bid must serialise to the
 * socket message without the client-side mine flag, and a paged answer must parse into its count
 * and item list. Comparing parsed JSON trees means key order and whitespace don't matter.
 */
package com.peldaza.sbk.BO;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.peldaza.sbk.BO.websocket.BaseMsg;
import com.peldaza.sbk.BO.websocket.MessageFactory;
import com.peldaza.sbk.util.JsonUtil;

import org.junit.Test;

public class WireShapeTest {

    @Test
    public void bidGoesOutInTheSocketShapeWithoutTheClientFlag() {
        BaseMsg<?> bid = MessageFactory.createNormalPrice(500);
        // Set to true so that the test shows the flag stays out of the output.
        bid.setMine(true);
        assertEquals(JsonParser.parseString("{\"type\":\"set_price\",\"data\":{\"method\":\"normal\",\"price\":500,\"max_price\":0}}"),
                JsonParser.parseString(JsonUtil.toJson(bid)));
    }

    @Test
    public void pageAnswerGivesTotalAndItems() {
        Pagination<AuctionRecord> page = JsonUtil.fromJson("{\"num\":7,\"list\":[{\"nickname\":\"a\",\"price\":1200,\"addtime\":\"t\"}]}",
                new TypeToken<Pagination<AuctionRecord>>() {
                }.getType());
        assertEquals(7, page.getNum());
        // The item's price comes from the "price" key of the first element in "list".
        assertEquals(1200, page.getList().get(0).getPrice());
    }
}
