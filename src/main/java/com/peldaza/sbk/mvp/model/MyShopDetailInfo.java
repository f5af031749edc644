/*
 * Describes the seller's own store: its identity and logo, business categories, level, order and
 * goods counts, sales totals for all time and for yesterday, and the latest review record of a
 * profile change. The nested classes mirror those sub-objects, and every field is read through a
 * getter only. count and yestoday share CountBean, so both totals are read the same way.
 */
package com.peldaza.sbk.mvp.model;

/**
 * 我的店铺. Amounts (count.sale_num, yestoday.sale_num) are in cents. A store whose level reaches
 * supplier_send_level ships its orders itself.
 */
public class MyShopDetailInfo {
    private String id;
    private String title;
    private String logo; // 图片路径
    private String logo_url;
    private String description;
    private String categories; // 经营类目id, 逗号分隔
    /**
     * For example, with level 3 and supplier_send_level 2 the level reaches the threshold and the
     * store ships itself; with level 1 it does not.
     */
    private int level;
    private String level_text;
    private int supplier_send_level;
    private OrderBean order;
    private GoodsBean goods;
    private CountBean count;
    private CountBean yestoday;
    private UpdateLogBean update_log; // 资料修改审核记录

    public MyShopDetailInfo() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getDescription() {
        return description;
    }

    public String getCategories() {
        return categories;
    }

    public int getLevel() {
        return level;
    }

    public String getLevel_text() {
        return level_text;
    }

    public int getSupplier_send_level() {
        return supplier_send_level;
    }

    public OrderBean getOrder() {
        return order;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public CountBean getCount() {
        return count;
    }

    public CountBean getYestoday() {
        return yestoday;
    }

    public UpdateLogBean getUpdate_log() {
        return update_log;
    }

    /**
     * 订单数: 全部, 待处理, 已完成
     */
    public static class OrderBean {
        /**
         * These counts are Strings, unlike the ints in GoodsBean, so parse them before doing any
         * arithmetic.
         */
        private String num;
        private String sale;
        private String commit;

        public String getNum() {
            return num;
        }

        public String getSale() {
            return sale;
        }

        public String getCommit() {
            return commit;
        }
    }

    /**
     * 商品数: 上架, 待上架
     */
    public static class GoodsBean {
        private int num;
        private int up_num;

        public int getNum() {
            return num;
        }

        public int getUp_num() {
            return up_num;
        }
    }

    /**
     * 销售额(分), 订单数, 访客数
     */
    public static class CountBean {
        /**
         * A long in cents, so 12345 means 123.45 in the main unit; divide by 100 for display.
         * order_num and visit_num, unlike this field, are Strings.
         */
        private long sale_num;
        private String order_num;
        private String visit_num;

        public long getSale_num() {
            return sale_num;
        }

        public String getOrder_num() {
            return order_num;
        }

        public String getVisit_num() {
            return visit_num;
        }
    }

    /**
     * status: 0 审核中, 1 通过, 2 未通过 (reason). update_info holds the submitted values.
     */
    public static class UpdateLogBean {
        /**
         * status is an int, so an unset record reads as 0, which is the same value as pending.
         */
        private int status;
        private String reason;
        private UpdateInfoBean update_info;

        public int getStatus() {
            return status;
        }

        public String getReason() {
            return reason;
        }

        public UpdateInfoBean getUpdate_info() {
            return update_info;
        }
    }

    /**
     * Mirrors the store's logo, logo_url, title, description and categories, so each submitted
     * value can be shown beside the one now in force.
     */
    public static class UpdateInfoBean {
        private String logo;
        private String logo_url;
        private String title;
        private String description;
        private String categories;

        public String getLogo() {
            return logo;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCategories() {
            return categories;
        }
    }
}
