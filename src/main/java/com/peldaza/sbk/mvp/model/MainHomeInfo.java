package com.peldaza.sbk.mvp.model;

import com.peldaza.sbk.BO.JewelryInfo;

import java.util.List;

/**
 * 首页商品列表: num 总数, list 商品.
 */
public class MainHomeInfo {
    private int num;
    private List<JewelryInfo> list;

    public int getNum() {
        return num;
    }

    public List<JewelryInfo> getList() {
        return list;
    }
}
