/*
 * Builds outgoing websocket messages and parses incoming ones. Each create method makes a BaseMsg
 * or UserMsg and sets its type string from the constants here. It then puts the specific fields
 * either in a typed data object or in the content string. parseMessage goes the other way, turning
 * JSON text into a UserMsg through JsonUtil.
 */
package com.peldaza.sbk.BO.websocket;

import com.peldaza.sbk.util.JsonUtil;

public class MessageFactory {
    /**
     * Fixed JSON heartbeat text whose type value is heart; unlike the other messages it is not
     * built from an object.
     */
    public static final String HEART_BEAT_MSG = "{\"type\":\"heart\"}";
    /**
     * Same key as used in HEART_BEAT_MSG. The other constants are values for this key or for
     * SetPrice.method.
     */
    public static final String TYPE = "type";
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_LOGIN_TAG = "{@user}";
    public static final String TYPE_SET_PRICE = "set_price";
    public static final String TYPE_SET_PRICE_INIT = "set_price_init";
    public static final String TYPE_SET_PRICE_FINISH_PASS = "set_price_finish_pass";
    public static final String KEY_AUCTION_FINISH = "set_price_finish";
    public static final String TYPE_SET_PRICE_FAIL = "set_price_fail";
    public static final String TYPE_CHAT = "chat";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_FORBIDDEN_CANCEL = "forbidden_cancel";
    public static final String TYPE_DELETE = "delete";
    public static final String TYPE_FORBIDDEN = "forbidden";
    public static final String TYPE_GET_PRICE_ROBOT = "get_robot_status";
    public static final String TYPE_LOGOUT = "logout";
    public static final String TYPE_SET_PRICE_ROBOT = "set_price_robot";
    public static final String TYPE_ERROR = "error";
    public static final String TYPE_ERROR_ALERT = "error_alert";
    /**
     * Values for SetPrice.method, which tell a manual bid apart from a robot bid within the same
     * set_price type.
     */
    private static final String KEY_NORMAL = "normal";
    private static final String KEY_ROBOT = "robot";

    public static UserMsg parseMessage(String msg) {
        // Only the raw UserMsg class is passed, so the parser is not told the type argument of the
        // data field.
        return JsonUtil.fromJsonSafe(msg, UserMsg.class);
    }

    public static BaseMsg<SetPrice> createRobotPrice(long price, long maxPrice) {
        // Robot bid with method robot and both prices set. For example, (100, 500) gives type
        // set_price, price 100 and max_price 500.
        BaseMsg<SetPrice> baseMsg = new BaseMsg<>();
        SetPrice setPrice = new SetPrice();
        setPrice.setMethod(KEY_ROBOT);
        setPrice.setPrice(price);
        setPrice.setMax_price(maxPrice);
        baseMsg.setData(setPrice);
        baseMsg.setType(TYPE_SET_PRICE);
        return baseMsg;
    }

    public static BaseMsg<SetPrice> createNormalPrice(long price) {
        // Manual bid: max_price is never set, so it stays 0. createNormalPrice(100) gives method
        // normal, price 100 and max_price 0.
        BaseMsg<SetPrice> baseMsg = new BaseMsg<>();
        SetPrice setPrice = new SetPrice();
        setPrice.setMethod(KEY_NORMAL);
        setPrice.setPrice(price);
        baseMsg.setData(setPrice);
        baseMsg.setType(TYPE_SET_PRICE);
        return baseMsg;
    }

    public static BaseMsg<AutoPrice> createAutoRobotPrice(String status, long maxPrice) {
        // Uses its own type, set_price_robot, and an AutoPrice payload carrying a status and a max
        // price instead of SetPrice.
        BaseMsg<AutoPrice> baseMsg = new BaseMsg<>();
        AutoPrice autoPrice = new AutoPrice();
        autoPrice.setMax_price(maxPrice);
        autoPrice.setStatus(status);
        baseMsg.setData(autoPrice);
        baseMsg.setType(TYPE_SET_PRICE_ROBOT);
        return baseMsg;
    }

    public static BaseMsg<String> createChatMsg(String content) {
        // Chat, image and video messages carry only a type and a content string, and data stays
        // unset.
        BaseMsg<String> baseMsg = new BaseMsg<>();
        baseMsg.setType(TYPE_CHAT);
        baseMsg.setContent(content);
        return baseMsg;
    }

    public static BaseMsg<String> createImageMsg(String url) {
        BaseMsg<String> baseMsg = new BaseMsg<>();
        baseMsg.setType(TYPE_IMAGE);
        baseMsg.setContent(url);
        return baseMsg;
    }

    public static BaseMsg<String> getRobotStatusMsg() {
        // A message with only the type get_robot_status and no content or data.
        BaseMsg<String> baseMsg = new BaseMsg<>();
        baseMsg.setType(TYPE_GET_PRICE_ROBOT);
        return baseMsg;
    }

    public static BaseMsg<String> createVideoMsg(String url) {
        BaseMsg<String> baseMsg = new BaseMsg<>();
        baseMsg.setType(TYPE_VIDEO);
        baseMsg.setContent(url);
        return baseMsg;
    }

    public static BaseMsg<ForbiddenData> createForbiddenMsg(String uid, String actId) {
        BaseMsg<ForbiddenData> base = new BaseMsg<>();
        ForbiddenData data = new ForbiddenData();
        data.setUid(uid);
        data.setAct_id(actId);
        base.setData(data);
        base.setType(TYPE_FORBIDDEN);
        return base;
    }

    public static BaseMsg<DeleteData> createDeleteMsg(String idx, String actId) {
        BaseMsg<DeleteData> base = new BaseMsg<>();
        DeleteData data = new DeleteData();
        data.setIdx(idx);
        data.setAct_id(actId);
        base.setData(data);
        base.setType(TYPE_DELETE);
        return base;
    }

    public static UserMsg.FromUser createFromUser(String nickname, String avatar) {
        // Sets only nickname and avatar; uid, act_id, fd and auction_forbidden keep their
        // defaults.
        UserMsg.FromUser fromUser = new UserMsg.FromUser();
        fromUser.setNickname(nickname);
        fromUser.setAvatar(avatar);
        return fromUser;
    }

    public static UserMsg createPriceMsg(String type, long newPrice, int times, String auctionEndTime, String nickname, String avatar) {
        // content holds the given type string, and auctionEndTime goes to datetime rather than to
        // SetPriceData.new_end_time. The data carries only now_price and times.
        UserMsg<SetPriceData> userMsg = new UserMsg<>();
        userMsg.setType(TYPE_SET_PRICE);
        userMsg.setContent(type);
        SetPriceData data = new SetPriceData();
        data.setNow_price(newPrice);
        data.setTimes(times);
        userMsg.setData(data);
        userMsg.setFrom_user(createFromUser(nickname, avatar));
        userMsg.setDatetime(auctionEndTime);
        return userMsg;
    }

}
