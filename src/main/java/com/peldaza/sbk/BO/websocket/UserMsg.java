/*
 * A BaseMsg that also records its sender in from_user. MessageFactory.parseMessage turns JSON into
 * this type, and createPriceMsg builds one directly.
 */
package com.peldaza.sbk.BO.websocket;

public class UserMsg<T> extends BaseMsg<T>{

    private FromUser from_user;

    /**
     * Sender fields. createFromUser fills only nickname and avatar, while parsing can fill any of
     * them.
     */
    public static class FromUser{

        private int fd;
        private String uid;
        private String act_id;
        private String nickname;
        private String avatar;

        /**
         * Held as an int rather than a boolean; this class reads no meaning into its values.
         */
        private int auction_forbidden;

        public int getAuction_forbidden() {
            return auction_forbidden;
        }

        public String getAct_id() {
            return act_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getFd() {
            return fd;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }

        public void setAct_id(String act_id) {
            this.act_id = act_id;
        }

        public void setAuction_forbidden(int auction_forbidden) {
            this.auction_forbidden = auction_forbidden;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setFd(int fd) {
            this.fd = fd;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Returns null unless from_user was set by setFrom_user or by parsing.
     */
    public FromUser getFrom_user() {
        return from_user;
    }

    public void setFrom_user(FromUser from_user) {
        this.from_user = from_user;
    }
}
