package com.peldaza.sbk.ui.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.user.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the seller's jobs rest on: the shop entry for each apply and review status, who may
 * ship an order, a report over the chosen span, and when goods may be taken down.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerRulesTest extends SellerTestSupport {

    @Test
    public void theShopEntryFollowsTheApplicationAndItsReview() throws Exception {
        logIn("13800000005", "123456");
        // No application yet: the entry opens the form.
        MainActivity main = meTab();
        assertEquals(View.GONE, main.findViewById(R.id.user_shop_status_rl).getVisibility());
        main.findViewById(R.id.user_my_shop_ril).performClick();
        assertEquals(View.GONE, open(ApplyOpenShopActivity.class).findViewById(R.id.apply_open_shop_error_tv).getVisibility());

        // In review: the status shows and the entry opens nothing.
        new UserModel().applyStore("新开的玉器店", "赵六", "13800000005", new HttpCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
            }
        });
        settle();
        main = meTab();
        assertEquals("审核中", text(main, R.id.user_shop_status_tv));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start itself asked for
        }
        main.findViewById(R.id.user_my_shop_ril).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Turned down: the reason shows and the entry opens the form again, marked as refused.
        server().rejectApply("5", "资料不全");
        main = meTab();
        assertEquals("资料不全", text(main, R.id.user_shop_status_tv));
        main.findViewById(R.id.user_my_shop_ril).performClick();
        assertEquals(View.VISIBLE, open(ApplyOpenShopActivity.class).findViewById(R.id.apply_open_shop_error_tv).getVisibility());
    }

    @Test
    public void aShopBelowTheSendLevelCannotShip() {
        // The commission seller's shop is level 0; shipping takes supplier_send_level 1.
        MyShopActivity shop = myShop("13800000002");
        shop.findViewById(R.id.shop_order_pending_ll).performClick();
        ShopOderListActivity orders = open(ShopOderListActivity.class);
        View order = rowOf(shownList(orders, R.id.recycler_view), R.id.order_num_tv,
                orders.getString(R.string.order_number, "20261201120000953"));
        assertEquals(View.GONE, order.findViewById(R.id.shop_order_express_num_tv).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.shop_order_confirm_deliver_tv).getVisibility());
        order.performClick();
        assertEquals(View.GONE, open(ShopOrderDetailActivity.class).findViewById(R.id.fl_express_number).getVisibility());
    }

    @Test
    public void aReportSumsTheOrdersPaidInTheChosenSpan() {
        MyShopActivity shop = myShop("13800000003");
        shop.findViewById(R.id.shop_all_data_ll).performClick();
        DataCenterActivity data = open(DataCenterActivity.class);
        // Today: the order paid a minute ago.
        assertEquals("700.00", text(data, R.id.shop_first_tv));
        assertEquals("1", text(data, R.id.shop_second_tv));
        assertEquals("700.00", text(data, R.id.shop_third_tv));

        // Thirty days: the orders of three days ago and the one shipped nine days ago too.
        rowOf(shownList(data, R.id.data_center_duration_rv), R.id.content_tv, "近30天").findViewById(R.id.content_tv).performClick();
        settle();
        assertEquals("3,220.00", text(data, R.id.shop_first_tv));
        assertEquals("4", text(data, R.id.shop_second_tv));
        assertEquals("805.00", text(data, R.id.shop_third_tv));
    }

    @Test
    public void anAuctionWithBidsCannotBeTakenDown() {
        MyShopActivity shop = myShop("13800000003");
        shop.findViewById(R.id.shop_on_sale_ll).performClick();
        RecyclerView list = shownList(open(ShopGoodsActivity.class), R.id.recycler_view);
        int count = list.getAdapter().getItemCount();
        rowOf(list, R.id.tv_goods, "蓝宝石胸针（竞拍中）").findViewById(R.id.btn_sold_out).performClick();
        settle();
        assertEquals("拍卖已有出价，不能下架", ShadowToast.getTextOfLatestToast());
        assertEquals(count, list.getAdapter().getItemCount());

        // An auction nobody bid on may be.
        rowOf(list, R.id.tv_goods, "满绿翡翠平安扣（拍卖）").findViewById(R.id.btn_sold_out).performClick();
        settle();
        assertEquals(count - 1, list.getAdapter().getItemCount());
    }
}
