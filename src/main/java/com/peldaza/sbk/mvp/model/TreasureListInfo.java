/*
 * Groups goods lists by day. The outer list holds one ListBeanX per addtime, each with its own
 * JewelryInfo list. Neither list has a setter, so either may be null when it is not filled.
 */
package com.peldaza.sbk.mvp.model;

import com.peldaza.sbk.BO.JewelryInfo;

import java.util.List;

/**
 * 收藏/购买/足迹列表, grouped by day: list of {addtime, list of goods}.
 */
public class TreasureListInfo {
    private List<ListBeanX> list;

    public List<ListBeanX> getList() {
        return list;
    }

    public static class ListBeanX {
        private String addtime;
        private List<JewelryInfo> list;

        public String getAddtime() {
            return addtime;
        }

        public List<JewelryInfo> getList() {
            return list;
        }
    }
}
