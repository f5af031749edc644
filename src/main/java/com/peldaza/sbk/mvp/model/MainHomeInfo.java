package com.peldaza.sbk.mvp.model;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.BO.Pagination;

/**
 * 首页商品列表: num 总数, list 商品.
 */
public class MainHomeInfo extends Pagination<JewelryInfo> {
}
