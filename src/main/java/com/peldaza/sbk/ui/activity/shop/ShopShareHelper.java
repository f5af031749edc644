package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.BO.SupplierDetail;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.MyShopDetailInfo;
import com.peldaza.sbk.ui.activity.home.CharityRequest;
import com.peldaza.sbk.wxapi.WXShare;
import com.peldaza.sbk.wxapi.WxMiniInfo;

/**
 * Shares a goods item or a shop as a WeChat mini program card.
 */
public class ShopShareHelper {
    private static final String GOODS_PATH = "pages/goods/detail?id=";
    private static final String SHOP_PATH = "pages/shop/index?id=";

    public static void shareJewelry(Context context, FragmentManager manager, JewelryInfo info) {
        WXShare.getInstance().shareWxMini(context, new WxMiniInfo(null, GOODS_PATH + info.getId(),
                info.getTitle(), info.getShorts(), info.getCover_url()));
    }

    public static void shareShop(Context context, MyShopDetailInfo shopInfo) {
        if (shopInfo == null) {
            return;
        }
        WXShare.getInstance().shareWxMini(context, new WxMiniInfo(Api.SHOP_DETAIL + shopInfo.getId(), SHOP_PATH + shopInfo.getId(),
                shopInfo.getTitle(), shopInfo.getDescription(), shopInfo.getLogo_url()));
    }

    /**
     * Loads the shop by its id for the card's title, description and logo.
     */
    public static void shareShopById(final Context context, final String shopId) {
        new CharityRequest().supplierDetail(shopId, new HttpCallback<SupplierDetail>() {
            @Override
            public void onSuccess(SupplierDetail shop) {
                WXShare.getInstance().shareWxMini(context, new WxMiniInfo(Api.SHOP_DETAIL + shopId, SHOP_PATH + shopId,
                        shop.getS_name(), shop.getNote(), shop.getAvatar()));
            }
        });
    }
}
