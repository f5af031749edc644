/*
 * Holds two lists from one reply, jewelry types and brands, each entry with an id, a title and a
 * cover image. The two nested entry classes have the same three fields but remain separate types.
 */
package com.peldaza.sbk.mvp.model;

import java.util.List;

/**
 * 珠宝百科: type_list 类型, brand_list 品牌.
 */
public class BaikeList {
    /**
     * Neither list has an initializer or a setter here, so a list that is never filled stays null
     * rather than empty.
     */
    private List<TypeListBean> type_list;
    private List<BrandListBean> brand_list;

    public List<TypeListBean> getType_list() {
        return type_list;
    }

    public List<BrandListBean> getBrand_list() {
        return brand_list;
    }

    public static class TypeListBean {
        private String id;
        private String title;
        private String cover;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }
    }

    public static class BrandListBean {
        private String id;
        private String title;
        private String cover;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }
    }
}
