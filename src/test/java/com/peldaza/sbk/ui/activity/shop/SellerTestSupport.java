package com.peldaza.sbk.ui.activity.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainTestSupport;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The seller's screens as a seller reaches them: the "Me" tab's shop entry, then the dashboard.
 */
public abstract class SellerTestSupport extends MainTestSupport {

    @Before
    public void agreed() {
        SpHelper.markServiceAgreementAgreed();
        SpHelper.saveUpdateTime();
    }

    /** Starts the app and opens the "Me" tab. */
    protected MainActivity meTab() {
        MainActivity main = launch();
        main.findViewById(R.id.tab_user).performClick();
        settle();
        return main;
    }

    /** Logs in and taps the "Me" tab's shop entry into the dashboard. */
    protected MyShopActivity myShop(String phone) {
        logIn(phone, "123456");
        meTab().findViewById(R.id.user_my_shop_ril).performClick();
        return open(MyShopActivity.class);
    }

    protected static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the row of an item sheet or dialog that shows the text. */
    protected static void tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            settle();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                try {
                    tapText(((ViewGroup) root).getChildAt(i), text);
                    return;
                } catch (AssertionError e) {
                    // not in this branch
                }
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /**
     * The row of a loaded list whose view textId shows the text (for a null text: is shown), laid
     * out row by row without waiting for the server.
     */
    protected static View rowOf(ViewGroup list, int textId, String text) {
        RecyclerView recycler = (RecyclerView) list;
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            recycler.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            View found = holder == null ? null : holder.itemView.findViewById(textId);
            if (found != null && (text == null ? found.getVisibility() == View.VISIBLE
                    : text.equals(((TextView) found).getText().toString()))) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list of the page that a tabbed screen shows (or of its only fragment). */
    protected static RecyclerView shownList(FragmentActivity activity, int listId) {
        ViewPager pager = activity.findViewById(R.id.data_fragment_pager);
        Fragment page = pager == null ? activity.getSupportFragmentManager().getFragments().get(0)
                : ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page.getView().findViewById(listId);
    }

    /** Hands the result that one screen finished with to the screen that started it. */
    protected static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    protected static void installWechat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The message that the last share handed to WeChat. */
    protected static Bundle wechatMessage() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !"com.tencent.mm".equals(intent.getComponent().getPackageName())));
        assertTrue("nothing went to WeChat", intent != null);
        return intent.getExtras();
    }
}
