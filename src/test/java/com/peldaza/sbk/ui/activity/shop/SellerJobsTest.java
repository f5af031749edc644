package com.peldaza.sbk.ui.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The seller's jobs, from the "Me" tab's shop entry, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerJobsTest extends MainTestSupport {

    @Before
    public void agreed() {
        SpHelper.markServiceAgreementAgreed();
        SpHelper.saveUpdateTime();
    }

    /** Logs in, opens the "Me" tab and taps its shop entry. */
    protected MainActivity meTab(String phone) {
        logIn(phone, "123456");
        MainActivity main = launch();
        main.findViewById(R.id.tab_user).performClick();
        settle();
        return main;
    }

    protected MyShopActivity myShop(String phone) {
        meTab(phone).findViewById(R.id.user_my_shop_ril).performClick();
        return open(MyShopActivity.class);
    }

    protected static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message that the last share sent to WeChat (installed for the test). */
    protected static Bundle wechatMessage() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !"com.tencent.mm".equals(intent.getComponent() == null ? intent.getPackage()
                : intent.getComponent().getPackageName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue("nothing went to WeChat", intent != null);
        return intent.getExtras();
    }

    protected static void installWechat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void j64TheDashboardShowsTheShop() {
        MyShopActivity shop = myShop("13800000003");
        assertEquals("玉石铺", text(shop.getWindow().getDecorView(), R.id.shop_name_tv));
        assertEquals("认证店铺", text(shop.getWindow().getDecorView(), R.id.shop_tag_tv));
    }

    @Test
    public void j66SharingTheShopSendsItsCard() {
        installWechat();
        MyShopActivity shop = myShop("13800000003");
        shop.findViewById(R.id.go_shop_tv).performClick();
        settle();
        dialog(shop, com.peldaza.sbk.dialog.InfoBoxDialog.class).getDialog().findViewById(R.id.confirm_btn).performClick();
        settle();
        // The card carries the shop's title, description and logo, loaded by its id.
        Bundle sent = wechatMessage();
        assertEquals("玉石铺", sent.getString("_wxobject_title"));
        assertEquals("缅甸翡翠源头直供", sent.getString("_wxobject_description"));
        assertEquals("pages/shop/index?id=1", sent.getString("_wxminiprogram_path"));
        assertTrue(sent.getByteArray("_wxobject_thumbdata").length > 0);
    }
}
