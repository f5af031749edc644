/*
 * Drives goods detail screens opened from the main screen and checks what they show and start.
 * Each test works on a MainActivity launched in open(), reaches a GoodsDetailActivity through
 * openGoods or GoodsDetailActivity.start, and uses page() to find the view of the fragment type it
 * expects. It acts on that view with clicks or hand-built touch events, calling settle() between
 * each action and its check. The checks cover view visibility, text, drawables, the activity
 * started next, dialogs found by tag, and toast counts.
 */
package com.peldaza.sbk.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldaza.sbk.BO.JsFunction;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.MainHomeListAdapter;
import com.peldaza.sbk.dialog.AlertSheetDialog;
import com.peldaza.sbk.dialog.ShareQrDialog;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainTestSupport;
import com.peldaza.sbk.ui.activity.main.fragments.MainHomeFragment;
import com.peldaza.sbk.ui.activity.order.ConfirmOrderActivity;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A goods detail opened from the home feed: its fixed-price page, the full-screen
 * preview (also over a web page), collecting and sharing it; liking a goods from its picture in the appreciate lists.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest extends MainTestSupport {

    /**
     * Main screen launched before each test; the tests that start from the home or appreciate tab
     * act on it directly.
     */
    private MainActivity activity;

    @Before
    public void open() {
        // Both SpHelper values are stored before launch(), so the MainActivity is created with
        // them already saved.
        SpHelper.markServiceAgreementAgreed();
        SpHelper.saveUpdateTime();
        activity = launch();
    }

    @Test
    public void aFixedPriceGoodsShowsItsPriceAndIsBought() {
        logIn("13800000001", "123456");
        // The user's info arrives with the "Me" tab.
        activity.findViewById(R.id.tab_user).performClick();
        settle();
        // Switches back to the home tab before goods 105 is opened, after the visit to the Me tab
        // has loaded the user's info.
        activity.findViewById(R.id.tab_home).performClick();
        GoodsDetailActivity detail = openGoods("105");

        View page = page(detail, JewelryDetailFragment.class);
        assertEquals("¥680", page.<TextView>findViewById(R.id.tv_price).getText().toString());
        // The operate label must read the just_pay string, and clicking btn_operate must start
        // ConfirmOrderActivity with the goods id 105 in EXTRA_JEWELRY_ID.
        assertEquals(detail.getString(R.string.just_pay), page.<TextView>findViewById(R.id.tv_operate).getText().toString());
        page.findViewById(R.id.btn_operate).performClick();
        assertEquals("105", open(ConfirmOrderActivity.class).getIntent().getStringExtra(ConfirmOrderActivity.EXTRA_JEWELRY_ID));
    }

    @Test
    public void collectingGoodsKeepsItCollected() {
        logIn("13800000001", "123456");
        GoodsDetailActivity detail = openGoods("105");
        TextView collect = page(detail, JewelryDetailFragment.class).findViewById(R.id.tv_collect);
        collect.performClick();
        settle();
        // Relative compound drawables come in the order start, top, end, bottom, so index 1 is the
        // top icon; the shadow reports the resource it was created from, and that must be
        // icon_collect after the click.
        assertEquals(R.drawable.icon_collect, shadowOf(collect.getCompoundDrawablesRelative()[1]).getCreatedFromResId());
    }

    @Test
    public void tappingThePicturesOpensThemFullScreen() {
        GoodsDetailActivity detail = openGoods("105");
        View banner = page(detail, JewelryDetailFragment.class).findViewById(R.id.video_image_banner);
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point 50 ms later form a tap that goes through the
        // banner's own touch handling rather than performClick.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        View preview = detail.findViewById(R.id.detail_preview_layout);
        assertEquals(View.VISIBLE, preview.getVisibility());

        // Back while the preview shows only hides the preview: it becomes GONE and the activity is
        // not finishing.
        detail.onBackPressed();
        assertEquals(View.GONE, preview.getVisibility());
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void aWebPagesPicturesOpenFullScreen() {
        // The home ad 拍卖规则 (the banner loops: its page 2) opens a page, whose script hands a
        // tapped picture to the app.
        RecyclerView feed = shownPage(MainActivity.TAB_HOME, R.id.main_view_pager, MainHomeFragment.class)
                .findViewById(R.id.recycler_view);
        // Adapter position 0 of the feed is the banner row, and its banner_bn widget holds the
        // ViewPager as child 0.
        ViewPager banner = (ViewPager) ((ViewGroup) feed.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.banner_bn)).getChildAt(0);
        // The pager keeps neighbouring pages as children as well, so after it moves to page 2
        // without animation the loop clicks only the child whose left edge equals the scroll
        // offset, which is the page on screen.
        banner.setCurrentItem(1, false);
        banner.setCurrentItem(2, false);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        WebViewActivity page = open(WebViewActivity.class);
        // web_view is a container whose child 0 is the WebView; the shadow returns the object
        // registered under the name sbk, and previewImg is called on it the way the page's script
        // calls it, with one picture path and index 0.
        WebView web = (WebView) page.<ViewGroup>findViewById(R.id.web_view).getChildAt(0);
        ((JsFunction) shadowOf(web).getJavascriptInterface("sbk")).previewImg(new String[]{"/static/goods/101.jpg"}, 0);
        settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_preview_layout).getVisibility());
    }

    @Test
    public void sharingOffersTheWeChatChoicesAndThePoster() {
        GoodsDetailActivity detail = openGoods("105");
        // The title bar's right layout opens the sheet tagged alertSheetDialog; its ll_content
        // must hold four choices, and the fourth (index 3) must open the ShareQrDialog showing the
        // goods' name.
        detail.<com.peldaza.sbk.ui.widget.OneOrBothTitleBarLayout>findViewById(R.id.detail_title).getRightLayout().performClick();
        settle();
        AlertSheetDialog sheet = (AlertSheetDialog) detail.getSupportFragmentManager().findFragmentByTag("alertSheetDialog");
        android.widget.LinearLayout choices = sheet.getDialog().findViewById(R.id.ll_content);
        assertEquals(4, choices.getChildCount());
        choices.getChildAt(3).performClick();
        settle();
        ShareQrDialog poster = (ShareQrDialog) detail.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        assertEquals("南红玛瑙手串", poster.getDialog().<TextView>findViewById(R.id.name_txt).getText().toString());
    }

    @Test
    public void aGoodsIsLikedFromItsPicture() {
        logIn("13800000001", "123456");
        activity.findViewById(R.id.tab_appreciate).performClick();
        settle();
        ViewPager pager = activity.findViewById(R.id.vp_appreciate);
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.recycler_view);
        // Taps the picture of the first item on the first appreciate page; the goods viewer then
        // shows inside the main activity instead of a new screen.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();
        settle();
        View viewer = activity.findViewById(R.id.main_goods_viewer);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        TextView likes = viewer.findViewById(R.id.tv_like);
        // The count is read before liking, so the check holds for any starting value: 12 before
        // must read 13 after.
        int before = Integer.parseInt(likes.getText().toString());
        viewer.findViewById(R.id.like_button).performClick();
        settle();
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
    }

    @Test
    public void pushingForMoreRecommendationsAsksAgainAfterAFailedLoad() throws Exception {
        GoodsDetailActivity detail = openGoods("105");
        View page = page(detail, JewelryDetailFragment.class);
        page.<NestedScrollView>findViewById(R.id.nsl).fullScroll(View.FOCUS_DOWN);
        settle();
        // The server stops after the page has scrolled to its end, so every load asked for by the
        // pushes below fails.
        server().stop();
        // Each push at the end asks for more; the failed load shows the network error.
        for (int shown = 1; shown <= 2; shown++) {
            long now = SystemClock.uptimeMillis();
            View layout = page.findViewById(R.id.ssr_page);
            // Each push is a DOWN at y 300, a MOVE to y 100 and an UP, a 200-pixel upward drag.
            // Round one expects one toast and round two a second one, so the first failed load
            // must not stop the next push from asking again.
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 100, 0));
            settle();
            assertEquals(shown, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void aCharityGoodsGetsTheCharityPages() {
        // The charity auction 翡翠观音 has ended: its detail opens from its id.
        GoodsDetailActivity.lastStartTime = 0;
        // lastStartTime is static and keeps its value across tests run in the same process; it is
        // set to 0 before start() opens goods 204.
        GoodsDetailActivity.start(activity, "204", "1");
        GoodsDetailActivity detail = open(GoodsDetailActivity.class);
        View page = page(detail, CharityDetailFragment.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cv_charity).getVisibility());
    }

    /**
     * Returns the view of the first fragment in the detail's manager that is an instance of type,
     * subclasses included. If none is attached, it throws an AssertionError naming the type, so a
     * wrong page fails with that message instead of a null pointer.
     */
    private static View page(GoodsDetailActivity detail, Class<? extends Fragment> type) {
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("the detail shows no " + type.getSimpleName());
    }
}
