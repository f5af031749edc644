/*
 * Runs the seller-side flows on Robolectric, each starting from a login as one test account and
 * the Me tab's shop or goods entry. The account chosen picks the role: one applies to open a shop,
 * one applies as a supplier, one owns 玉石铺 and one sells goods on commission. The tests tap through
 * real views and dialogs, settle after each step that waits on the server, and read the results
 * from toasts, list rows and follow-up screens. Navigation and lookup helpers such as myShop,
 * rowOf, shownList, dialog and returnResult come from SellerTestSupport.
 */
package com.peldaza.sbk.ui.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.dialog.AlertSheetDialog;
import com.peldaza.sbk.dialog.InfoBoxDialog;
import com.peldaza.sbk.dialog.SellGoodsDialog;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.user.MyGoodsActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The seller's jobs, from the "Me" tab's shop entry, against the server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerJobsTest extends SellerTestSupport {

    @Test
    public void aMerchantAppliesForAShop() {
        // This account has no shop, so the shop entry opens the application form.
        logIn("13800000005", "123456");
        meTab().findViewById(R.id.user_my_shop_ril).performClick();
        ApplyOpenShopActivity apply = open(ApplyOpenShopActivity.class);
        apply.<EditText>findViewById(R.id.apply_open_shop_name_et).setText("新开的玉器店");
        apply.<EditText>findViewById(R.id.apply_open_shop_contacts_et).setText("赵六");
        apply.<EditText>findViewById(R.id.apply_open_shop_phone_et).setText("13800000005");
        apply.findViewById(R.id.apply_open_shop_action_tv).performClick();
        settle();
        assertTrue(apply.isFinishing());
        open(ApplySuccessActivity.class);

        MainActivity main = meTab();
        // Back on the Me tab, the shop status shows 审核中 while the application waits.
        assertEquals("审核中", text(main, R.id.user_shop_status_tv));
    }

    @Test
    public void anOrdinaryAccountAppliesAsASupplier() {
        logIn("13800000001", "123456");
        meTab().findViewById(R.id.user_my_shop_ril).performClick();
        OrdinaryApplyActivity apply = open(OrdinaryApplyActivity.class);
        apply.<EditText>findViewById(R.id.apply_ordinary_shop_contacts_et).setText("张三");
        apply.<EditText>findViewById(R.id.apply_ordinary_shop_phone_et).setText("13800000001");
        apply.<EditText>findViewById(R.id.apply_ordinary_shop_name_et).setText("张三的和田玉");
        // The category is chosen by tapping the label inside its row.
        rowOf(apply.findViewById(R.id.apply_ordinary_shop_category_rv), R.id.content_tv, "和田玉")
                .findViewById(R.id.content_tv).performClick();
        apply.findViewById(R.id.apply_ordinary_shop_action_tv).performClick();
        settle();
        // Without the agreement ticked, nothing is sent.
        assertEquals("请先阅读并同意入驻协议", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());
        // Ticking the box lets the same submit go through.
        apply.findViewById(R.id.cb_protocol).performClick();
        apply.findViewById(R.id.apply_ordinary_shop_action_tv).performClick();
        settle();
        open(ApplySuccessActivity.class);

        assertEquals("审核中", text(meTab(), R.id.user_shop_status_tv));
    }

    @Test
    public void theDashboardShowsTheShop() {
        MyShopActivity shop = myShop("13800000003");
        assertEquals("玉石铺", text(shop, R.id.shop_name_tv));
        assertEquals("认证店铺", text(shop, R.id.shop_tag_tv));
        // One seeded order waits for shipping.
        assertEquals("1", text(shop, R.id.shop_order_pending));
    }

    @Test
    public void aNewShopNameGoesToReview() {
        MyShopActivity shop = myShop("13800000003");
        shop.findViewById(R.id.my_shop_menu_rl).performClick();
        settle();
        // The menu sheet's entry is matched by its string resource, not by a fixed text.
        tapText(dialog(shop, AlertSheetDialog.class).getDialog().getWindow().getDecorView(), shop.getString(R.string.shop_detail_info));
        MyShopInfoActivity info = open(MyShopInfoActivity.class);
        info.findViewById(R.id.name_action_view).performClick();
        ShopTitleActivity title = open(ShopTitleActivity.class);
        title.<EditText>findViewById(R.id.shop_text_et).setText("玉石铺旗舰店");
        title.findViewById(R.id.title_layout_msg_tv).performClick();
        returnResult(title, info);
        info.findViewById(R.id.submit_tv).performClick();
        settle();
        assertTrue(info.isFinishing());

        shop.findViewById(R.id.my_shop_menu_rl).performClick();
        settle();
        tapText(dialog(shop, AlertSheetDialog.class).getDialog().getWindow().getDecorView(), shop.getString(R.string.shop_detail_info));
        info = open(MyShopInfoActivity.class);
        // Reopening the info screen shows the new name with the 审核中 status.
        assertEquals("审核中", text(info, R.id.status_tv));
        assertEquals("玉石铺旗舰店", text(info, R.id.name_tv));
    }

    @Test
    public void sharingTheShopSendsItsCard() {
        // WeChat is made to look installed so the share path sends a message instead of stopping.
        installWechat();
        MyShopActivity shop = myShop("13800000003");
        shop.findViewById(R.id.go_shop_tv).performClick();
        settle();
        // The go-to-shop dialog has to be confirmed before anything is sent.
        dialog(shop, InfoBoxDialog.class).getDialog().findViewById(R.id.confirm_btn).performClick();
        settle();
        // The card carries the shop's title, description and logo, loaded by its id.
        Bundle sent = wechatMessage();
        assertEquals("玉石铺", sent.getString("_wxobject_title"));
        assertEquals("缅甸翡翠源头直供", sent.getString("_wxobject_description"));
        // The mini-program path carries the shop's id, 1.
        assertEquals("pages/shop/index?id=1", sent.getString("_wxminiprogram_path"));
        // A non-empty thumbnail shows that the logo was loaded and encoded into the card.
        assertTrue(sent.getByteArray("_wxobject_thumbdata").length > 0);

        // The menu's share sends the dashboard's shop with its logo.
        shop.findViewById(R.id.my_shop_menu_rl).performClick();
        settle();
        tapText(dialog(shop, AlertSheetDialog.class).getDialog().getWindow().getDecorView(), shop.getString(R.string.shop_share));
        sent = wechatMessage();
        assertEquals("玉石铺", sent.getString("_wxobject_title"));
        assertTrue(sent.getByteArray("_wxobject_thumbdata").length > 0);
    }

    @Test
    public void takingDownAGoodsRemovesItFromTheShelf() {
        MyShopActivity shop = myShop("13800000003");
        shop.findViewById(R.id.shop_on_sale_ll).performClick();
        ShopGoodsActivity goods = open(ShopGoodsActivity.class);
        RecyclerView list = shownList(goods, R.id.recycler_view);
        // An auction shows its begin price.
        assertEquals("¥1,000", ((TextView) rowOf(list, R.id.tv_goods, "满绿翡翠平安扣（拍卖）").findViewById(R.id.tv_money))
                .getText().toString());
        // The count is taken before the take-down so that the row's removal can be checked as
        // exactly one fewer.
        int count = list.getAdapter().getItemCount();
        rowOf(list, R.id.tv_goods, "南红玛瑙手串").findViewById(R.id.btn_sold_out).performClick();
        settle();
        assertEquals(count - 1, list.getAdapter().getItemCount());

        // Listed again, it shows as taken down.
        shop.findViewById(R.id.shop_on_sale_ll).performClick();
        list = shownList(open(ShopGoodsActivity.class), R.id.recycler_view);
        assertEquals("已下架", ((TextView) rowOf(list, R.id.tv_goods, "南红玛瑙手串").findViewById(R.id.tv_goods_status))
                .getText().toString());
    }

    @Test
    public void anOrderIsShippedAndItsLogisticsShow() {
        MyShopActivity shop = myShop("13800000003");
        shop.findViewById(R.id.shop_order_pending_ll).performClick();
        ShopOderListActivity orders = open(ShopOderListActivity.class);
        // Rows are matched by the order number as formatted by the order_number string resource.
        rowOf(shownList(orders, R.id.recycler_view), R.id.order_num_tv, orders.getString(R.string.order_number, "20261201120000952"))
                .findViewById(R.id.shop_order_express_num_tv).performClick();
        ExpressNumberActivity express = open(ExpressNumberActivity.class);
        express.<EditText>findViewById(R.id.express_number_et).setText("SF2000000952");
        express.findViewById(R.id.express_number_submit_tv).performClick();
        settle();
        assertTrue(express.isFinishing());

        // The fourth page of the order pager is where the shipped order is listed.
        orders.<ViewPager>findViewById(R.id.data_fragment_pager).setCurrentItem(3, false);
        settle();
        rowOf(shownList(orders, R.id.recycler_view), R.id.order_num_tv, orders.getString(R.string.order_number, "20261201120000952"))
                .performClick();
        ShopOrderDetailActivity detail = open(ShopOrderDetailActivity.class);
        // The logistics item appears only once the order has a tracking record; its title includes
        // the express number entered above.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cl_log_item).getVisibility());
        assertEquals("快件已揽收，运单号 SF2000000952",
                ((TextView) detail.findViewById(R.id.cl_log_item).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theSalesReportAndASaleDetailShow() {
        MyShopActivity shop = myShop("13800000003");
        shop.findViewById(R.id.shop_all_data_ll).performClick();
        DataCenterActivity data = open(DataCenterActivity.class);
        RecyclerView durations = shownList(data, R.id.data_center_duration_rv);
        // The 7-day range is chosen by tapping its label.
        rowOf(durations, R.id.content_tv, "近7天").findViewById(R.id.content_tv).performClick();
        settle();
        // Three paid orders this week: 1,280 + 560 + 700.
        assertEquals("2,540.00", text(data, R.id.shop_first_tv));
        // The average per order: 2540 / 3 = 846.666…, shown as 846.67.
        assertEquals("846.67", text(data, R.id.shop_third_tv));

        data.findViewById(R.id.title_layout_msg_tv).performClick();
        DataListActivity list = open(DataListActivity.class);
        View day = rowOf(list.findViewById(R.id.recycler_view), R.id.date_tv, null);
        View sale = rowOf(day.findViewById(R.id.data_recycler_view), R.id.data_detail_title_tv, "南红玛瑙手串");
        sale.performClick();
        DataDetailActivity detail = open(DataDetailActivity.class);
        String payTime = ((TextView) detail.findViewById(R.id.data_detail_pay_time).findViewById(R.id.right_tv)).getText().toString();
        // Only a non-empty value is checked, so the test does not depend on the actual pay time.
        assertFalse(payTime.isEmpty());
    }
    @Test
    public void aCommissionSellerTakesAGoodsToSell() {
        MyShopActivity shop = myShop("13800000002");
        shop.findViewById(R.id.shop_commerce_go).performClick();
        ShopSellGoodsActivity sell = open(ShopSellGoodsActivity.class);
        RecyclerView list = shownList(sell, R.id.recycler_view);
        View goods = rowOf(list, R.id.tv_goods, "南红玛瑙手串");
        goods.findViewById(R.id.btn_sell_goods).performClick();
        settle();
        // Rotated with the dialog open: the screen comes back without it, and the row opens it again.
        sell = recreate(sell);
        list = shownList(sell, R.id.recycler_view);
        rowOf(list, R.id.tv_goods, "南红玛瑙手串").findViewById(R.id.btn_sell_goods).performClick();
        settle();
        // Confirming the commission dialog turns the row's button to 取消带货.
        dialog(sell, SellGoodsDialog.class).getDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        // The row is looked up again because the earlier view belonged to the screen before it was
        // recreated.
        goods = rowOf(list, R.id.tv_goods, "南红玛瑙手串");
        assertEquals("取消带货", ((TextView) goods.findViewById(R.id.btn_sell_goods)).getText().toString());

        // Cancelling asks first, naming the goods by its short text.
        goods.findViewById(R.id.btn_sell_goods).performClick();
        settle();
        // The confirmation quotes the goods' short description, not its title.
        assertEquals("是否取消\"保山南红，柿子红\"带货", ((TextView) dialog(sell, InfoBoxDialog.class).getDialog()
                .findViewById(R.id.content_txt)).getText().toString());
    }

    @Test
    public void theCommissionIncomeAndItsDetailShow() {
        MyShopActivity shop = myShop("13800000002");
        shop.findViewById(R.id.shop_commerce_center).performClick();
        CommerceCenterActivity center = open(CommerceCenterActivity.class);
        // 10% of the 1,280 order sold on commission, settled.
        assertEquals("¥128.00", text(center, R.id.commerce_center_amount_tv));
        center.findViewById(R.id.commerce_center_today_amount_view).performClick();
        CommerceIncomeListActivity income = open(CommerceIncomeListActivity.class);
        // Page 1 of the income pager holds the settled income.
        income.<ViewPager>findViewById(R.id.data_fragment_pager).setCurrentItem(1, false);
        settle();
        RecyclerView settled = shownList(income, R.id.income_recycler_view);
        // The count label sits beside the list, two parents up from the RecyclerView.
        TextView count = ((View) settled.getParent().getParent()).findViewById(R.id.commerce_income_count_tv);
        assertEquals("已结算 共 1 笔", count.getText().toString());
        // Pulled up at the list's end: the next page is empty, so the count stays.
        View pull = (View) settled.getParent();
        long now = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 50, 0));
        settle();
        // The next page comes back empty, so the count stays at one.
        assertEquals("已结算 共 1 笔", count.getText().toString());
        rowOf(settled, R.id.data_detail_title_tv, "冰种翡翠手镯").performClick();
        CommerceIncomeDetailActivity detail = open(CommerceIncomeDetailActivity.class);
        assertEquals("已结算", text(detail, R.id.commission_status_tv));
        assertFalse(text(detail, R.id.pay_time_tv).isEmpty());
        assertEquals("玉石铺", text(detail, R.id.platform_tv));
    }

    @Test
    public void commissionGoodsAreCancelledAndTheirOrdersShow() {
        MyShopActivity shop = myShop("13800000002");
        shop.findViewById(R.id.shop_commerce_center).performClick();
        CommerceCenterActivity center = open(CommerceCenterActivity.class);
        center.findViewById(R.id.commerce_center_goods_view).performClick();
        CommerceGoodsListActivity goods = open(CommerceGoodsListActivity.class);
        RecyclerView list = shownList(goods, R.id.recycler_view);
        // The count is taken before the cancel so that the removal can be checked as exactly one
        // fewer.
        int selling = list.getAdapter().getItemCount();
        rowOf(list, R.id.goods_title_tv, "冰种翡翠手镯").findViewById(R.id.commerce_goods_list_cancel_tv).performClick();
        settle();
        assertEquals(selling - 1, list.getAdapter().getItemCount());

        center.findViewById(R.id.commerce_center_order_view).performClick();
        CommerceOrderListActivity orders = open(CommerceOrderListActivity.class);
        rowOf(shownList(orders, R.id.recycler_view), R.id.order_title_tv, "冰种翡翠手镯").performClick();
        CommerceOrderDetailActivity detail = open(CommerceOrderDetailActivity.class);
        // The order's commission matches the center's amount: 10% of 1280.
        assertEquals("¥128.00", text(detail, R.id.tv_get_money));
    }

    @Test
    public void aMerchantSeesTheGoodsItSupplies() {
        logIn("13800000003", "123456");
        meTab().findViewById(R.id.user_my_goods_ll).performClick();
        MyGoodsActivity goods = open(MyGoodsActivity.class);
        // The auction 满绿翡翠平安扣 shows its begin price.
        View auction = rowOf(goods.findViewById(R.id.my_goods_recycler_view), R.id.my_goods_dollar_text_view, "¥1,000.00");
        assertEquals("拍卖", ((TextView) auction.findViewById(R.id.my_goods_sell_method_text_view)).getText().toString());
    }

    @Test
    public void aScannedExpressNumberFillsTheForm() {
        // The camera permission is granted so the scan button starts the capture screen without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyShopActivity shop = myShop("13800000003");
        shop.findViewById(R.id.shop_order_pending_ll).performClick();
        ShopOderListActivity orders = open(ShopOderListActivity.class);
        rowOf(shownList(orders, R.id.recycler_view), R.id.order_num_tv, orders.getString(R.string.order_number, "20261201120000952"))
                .findViewById(R.id.shop_order_express_num_tv).performClick();
        ExpressNumberActivity express = open(ExpressNumberActivity.class);
        express.findViewById(R.id.express_number_scan_tv).performClick();
        settle();
        // The scan is started for a result; its intent is needed to hand that result back.
        Intent scan = shadowOf(express).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan screen answers with the code it read.
        shadowOf(express).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "SF3000000952"));
        assertEquals("SF3000000952", express.<EditText>findViewById(R.id.express_number_et).getText().toString());
    }
}
