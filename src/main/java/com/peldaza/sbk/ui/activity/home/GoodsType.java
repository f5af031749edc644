/*
 * Goods categories, each paired with the type string that getType returns.
 */
package com.peldaza.sbk.ui.activity.home;

/**
 * 商品种类
 */
public enum GoodsType {

  Charity("nature"),
  Jewelry("nomal"),
  Quality("best"),
  ALL("all");

  String type;

  GoodsType(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }
}
