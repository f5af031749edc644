/*
 * Static helpers that turn goods or shop data into WeChat share calls and keep no state between
 * calls. Goods use Api.GOODS_DETAIL plus the id as the web link and GOODS_PATH plus the id as the
 * mini program path. Shops use Api.SHOP_DETAIL and SHOP_PATH in the same way. shareShop needs the
 * shop data at hand, while shareShopById fetches it first and shares only from the success
 * callback.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.BO.SupplierDetail;
import com.peldaza.sbk.dialog.AlertSheetDialog;
import com.peldaza.sbk.dialog.ShareQrDialog;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.MyShopDetailInfo;
import com.peldaza.sbk.ui.activity.home.CharityRequest;
import com.peldaza.sbk.wxapi.WXShare;
import com.peldaza.sbk.wxapi.WxMiniInfo;

import java.util.Arrays;

/**
 * Shares a goods item (to a WeChat friend or moments, as a mini program card or as a QR poster) or
 * a shop as a WeChat mini program card.
 */
public class ShopShareHelper {
    /**
     * The id is appended to the prefix, so goods id 42 gives "pages/goods/detail?id=42".
     */
    private static final String GOODS_PATH = "pages/goods/detail?id=";
    private static final String SHOP_PATH = "pages/shop/index?id=";

    /**
     * Offers the choices in a sheet; the poster shows the goods' cover, title, price and the QR code
     * of its web page.
     */
    public static void shareJewelry(Context context, FragmentManager manager, JewelryInfo info) {
        // One URL serves as the friend and moments link, the first WxMiniInfo argument and the
        // poster's QR content, so all four choices point at the same page.
        final String url = Api.GOODS_DETAIL + info.getId();
        new AlertSheetDialog.AlertSheetBuilder()
                .setItems(Arrays.asList("微信好友", "朋友圈", "小程序", "分享海报"))
                .setFragmentManager(manager)
                .setListener(new AlertSheetDialog.AlertSheetListener() {
                    @Override
                    public void onItemSelected(int item) {
                        // The index follows the order of the item list: 0 is a friend, 1 is
                        // moments, 2 is the mini program card, and any other index opens the
                        // poster.
                        if (item == 0) {
                            WXShare.getInstance().doShareFriends(context, info.getTitle(), info.getShorts(), url);
                        } else if (item == 1) {
                            WXShare.getInstance().doShareMoments(context, info.getTitle(), url);
                        } else if (item == 2) {
                            WXShare.getInstance().shareWxMini(context, new WxMiniInfo(url, GOODS_PATH + info.getId(),
                                    info.getTitle(), info.getShorts(), info.getCover_url()));
                        } else {
                            // Only cover, title, price and QR URL are set on this throwaway
                            // JewelryDetail, which is what showWithJewelry gets to draw.
                            JewelryDetail poster = new JewelryDetail();
                            poster.setCover(info.getCover_url());
                            poster.setTitle(info.getTitle());
                            poster.setPrice(info.getPrice());
                            poster.setQrcode_url(url);
                            new ShareQrDialog().showWithJewelry(manager, "ShareDialog", poster);
                        }
                    }

                    // Dismissing the sheet has nothing to undo.
                    @Override
                    public void cancel() {
                    }
                })
                .show();
    }

    public static void shareShop(Context context, MyShopDetailInfo shopInfo) {
        // With no shop data the call returns without sharing or any message.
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
        // Only onSuccess is overridden here, so a failed lookup shares nothing. The card uses the
        // shopId passed in, not an id from the response.
        new CharityRequest().supplierDetail(shopId, new HttpCallback<SupplierDetail>() {
            @Override
            public void onSuccess(SupplierDetail shop) {
                WXShare.getInstance().shareWxMini(context, new WxMiniInfo(Api.SHOP_DETAIL + shopId, SHOP_PATH + shopId,
                        shop.getS_name(), shop.getNote(), shop.getAvatar()));
            }
        });
    }
}
