/*
 * Drives MainActivity and the goods list it starts through whole user actions. The server
 * replacement from MainTestSupport answers each request, and settle() lets the answers land before
 * every check. Each test reaches its screen through shared helpers: shownPage turns a bottom tab's
 * pager to a fragment, row scrolls a list until a text appears, and openHetianBracelets walks the
 * category menu into a GoodsListActivity. Results are read from adapters, the latest popup or
 * dialog, the intents the activity started, and an in-memory calendar provider that records what
 * the app writes.
 */
package com.peldaza.sbk.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.activity.main.fragments.MainHomeFragment;
import com.peldaza.sbk.ui.activity.main.fragments.SpecialShowFragment;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.adapter.GoodsListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What a user does on the browsing pages: like a special sale, sort a goods
 * list, open an ad, set an auction reminder; and narrow a goods list in its filter panel.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseActionsTest extends MainTestSupport {

    /**
     * Reassigned by launch(), which destroys the previous MainActivity, so after a relaunch only
     * this field points at the live screen.
     */
    private MainActivity activity;

    /**
     * Runs after the superclass setup has cleared the preferences and started the server. Marking
     * the agreement agreed and saving the update time keeps the consent and update dialogs from
     * covering the home screen, as MainActivityTest shows for each.
     */
    @Before
    public void open() {
        SpHelper.markServiceAgreementAgreed();
        SpHelper.saveUpdateTime();
        activity = launch();
    }

    @Test
    public void likingASpecialSaleRaisesItsCount() {
        // The like goes out as this logged-in user, and logIn asserts that an auth sign was saved
        // first.
        logIn("13800000001", "123456");
        // The special sale 翡翠精品专场 is liked by one other user.
        View row = row(shownPage(MainActivity.TAB_HOME, R.id.main_view_pager, SpecialShowFragment.class)
                .findViewById(R.id.recycler_view), R.id.tv_jewelry_name, "翡翠精品专场");
        assertEquals("1", row.<TextView>findViewById(R.id.tv_like_num).getText().toString());
        row.findViewById(R.id.ll_like).performClick();
        // settle lets the like request reach the server and its answer redraw the row, which is
        // why the row found before the tap is read again.
        settle();
        assertEquals("2", row.<TextView>findViewById(R.id.tv_like_num).getText().toString());

        // The server keeps the like: a new start shows it again.
        activity = launch();
        // launch destroyed the old screen and built a new one, so this row comes from a fresh load
        // of the list, not from the view tapped above.
        row = row(shownPage(MainActivity.TAB_HOME, R.id.main_view_pager, SpecialShowFragment.class)
                .findViewById(R.id.recycler_view), R.id.tv_jewelry_name, "翡翠精品专场");
        assertEquals("2", row.<TextView>findViewById(R.id.tv_like_num).getText().toString());
    }

    @Test
    public void aCategoryListSortedByPriceComesCheapestFirst() {
        GoodsListActivity list = openHetianBracelets();

        // goods_classify_second_ll opens the sort menu as a PopupWindow, which is fetched below
        // through the shadow application.
        list.findViewById(R.id.goods_classify_second_ll).performClick();
        settle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The row is matched by its label text, but the click goes to its content layout, which
        // takes the tap.
        row(popup.findViewById(R.id.pop_window_recycler_view), R.id.goods_list_adapter_value_tv, "价格从低到高")
                .findViewById(R.id.goods_list_content_rl).performClick();
        settle();
        // Ascending price puts 202, the capped auction from 200, before 105 at 680, the reverse of
        // the default order checked in openHetianBracelets.
        assertEquals(Arrays.asList("202", "105"), shownGoods(list));
    }

    @Test
    public void theFilterPanelNarrowsACategoryListByOptionAndPrice() {
        GoodsListActivity list = openHetianBracelets();
        // goods_classify_forth_ll opens the filter panel, a Dialog read back through ShadowDialog.
        list.findViewById(R.id.goods_classify_forth_ll).performClick();
        settle();
        Dialog panel = ShadowDialog.getLatestDialog();
        ViewGroup groups = panel.findViewById(R.id.goods_filter_groups_ll);
        // The 手串 option starts selected because the list was opened from that subcategory.
        assertTrue(option(row(groups, R.id.filter_item_type_tv, "和田玉"), "手串").isSelected());
        // 翡翠拍品 (翡翠's auctions): 满绿翡翠平安扣 and 翡翠观音, whose rows read their begin price
        // ¥1000 (翡翠观音 sold at 1800), so ¥1000 and up lists both and ¥1500 and up none.
        option(row(groups, R.id.filter_item_type_tv, "翡翠"), "翡翠拍品").performClick();
        // The price range row is found by its title, and only its low bound is filled, which
        // leaves the upper end open.
        View price = row(groups, R.id.filter_item_type_tv, "价格区间");
        price.<TextView>findViewById(R.id.goods_list_low_price_edt).setText("1000");
        panel.findViewById(R.id.goods_filter_confirm_tv).performClick();
        settle();
        // Both 翡翠 auctions pass the ¥1000 floor, and the next check shows that confirming closes
        // the panel.
        assertEquals(Arrays.asList("201", "204"), shownGoods(list));
        assertFalse(panel.isShowing());
        // The panel is reopened, but the test edits the panel and price views kept from the first
        // opening, so it relies on the screen showing the same dialog instance again.
        list.findViewById(R.id.goods_classify_forth_ll).performClick();
        price.<TextView>findViewById(R.id.goods_list_low_price_edt).setText("1500");
        panel.findViewById(R.id.goods_filter_confirm_tv).performClick();
        settle();
        assertEquals(Arrays.asList(), shownGoods(list));
        assertFalse(panel.isShowing());

        // Reset, the list shows all of 和田玉.
        list.findViewById(R.id.goods_classify_forth_ll).performClick();
        // Reset also clears the 手串 subcategory, not just the 翡翠拍品 option and the price, since the
        // list then holds 102, 107 and 301 besides the two bracelets; confirm is still needed to
        // apply it.
        panel.findViewById(R.id.goods_filter_reset_tv).performClick();
        panel.findViewById(R.id.goods_filter_confirm_tv).performClick();
        settle();
        assertEquals(Arrays.asList("102", "105", "107", "202", "301"), shownGoods(list));
    }

    @Test
    public void leavingBeforeTheCategoryMenuArrivesShowsNoFilterPanel() {
        GoodsListActivity list = openHetianBracelets();
        // The back press comes before settle, so the tap's request is still unanswered when the
        // screen leaves, and its answer must then show nothing.
        list.findViewById(R.id.goods_classify_forth_ll).performClick();
        list.onBackPressed();
        settle();
        // getLatestDialog is null only if no dialog was shown at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannersOpenTheGoodsOrThePageTheyLinkTo() {
        View page = shownPage(MainActivity.TAB_HOME, R.id.main_view_pager, MainHomeFragment.class);
        RecyclerView feed = page.findViewById(R.id.recycler_view);
        // Position 0 of the home feed is the banner row, and the banner widget's first child is
        // the ViewPager that scrolls the ads.
        ViewPager banner = (ViewPager) ((ViewGroup) feed.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.banner_bn)).getChildAt(0);

        // The home ads: 满绿翡翠平安扣开拍 links to the goods 201, 拍卖规则 to a page. The banner
        // loops, so its pages 1 and 2 show ads 0 and 1.
        shownPage(banner, 1).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only what
        // the second tap started.
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("201", goods.getStringExtra(GoodsDetailActivity.EXTRA_GOODS_ID));

        shownPage(banner, 2).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web page gets its address in the url extra, checked here only by its path ending.
        assertTrue(web.getStringExtra("url").endsWith("/h5/auction_rule"));
    }

    @Test
    public void aPreviewAuctionIsRemindedInTheCalendar() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both calendar permissions lets the app read and write the calendar without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registering the provider under CalendarContract.AUTHORITY routes the app's calendar
        // queries and inserts to it.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);

        activity.findViewById(R.id.tab_auction).performClick();
        settle();
        // The auction tabs: 正在拍, 预展 (the ruby pendant 203 opens in an hour), ...
        View page = shownPage(MainActivity.TAB_AUCTION, R.id.vp_auction, MainHomeFragment.class, 1);
        // Taken after the page has loaded, so the event start should fall within the two-minute
        // tolerance checked below.
        long opens = System.currentTimeMillis() + 60 * 60000;
        // With a null text, row returns the first visible remind button itself rather than its
        // row, so the click lands on the button.
        row(page.findViewById(R.id.recycler_view), R.id.remind_btn, null).performClick();

        // The provider keeps the ContentValues the app passed, so get(0) is exactly the first
        // event written.
        ContentValues event = calendar.events.get(0);
        assertEquals(app.getString(R.string.goods_remind, "红宝石吊坠（预展）"), event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(203L, (long) event.getAsLong(CalendarContract.Events._ID));
        // Calendar id 1 is the one calendar that query() lists.
        assertEquals(1L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        // The seed opens it 60 minutes after the server starts.
        assertTrue(Math.abs(event.getAsLong(CalendarContract.Events.DTSTART) - opens) < 2 * 60000);
        assertEquals(203L, (long) calendar.reminders.get(0).getAsLong(CalendarContract.Reminders.EVENT_ID));
        // The reminder fires 5 minutes before the event start.
        assertEquals(5, (int) calendar.reminders.get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
    }

    /**
     * Turns a pager to a page without waiting (so nothing turns it further) and returns the view
     * on screen.
     */
    private static View shownPage(ViewPager pager, int item) {
        // Without smooth scrolling the pager jumps straight to the page, so no animation is left
        // to move it further.
        pager.setCurrentItem(item, false);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // the other children are neighbours laid out off screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + item + " on screen");
    }

    /** 分类 → 和田玉 → 手串: 南红玛瑙手串 at 680 and the capped auction 和田玉手串 from 200. */
    private GoodsListActivity openHetianBracelets() {
        activity.findViewById(R.id.tab_menu).performClick();
        settle();
        // Page 1 of the menu pager holds the category list.
        activity.<ViewPager>findViewById(R.id.main_menu_pager).setCurrentItem(1, false);
        settle();
        View group = row(activity.findViewById(R.id.category_list), R.id.group_name, "和田玉");
        // The subcategory tile is searched inside the group's picture grid, not in the outer list.
        row(group.findViewById(R.id.group_pictures), R.id.name_txt, "手串").performClick();
        // The tap only records an intent, so the list screen is built from that intent here and
        // fully set up.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        settle();
        // The default order shows 105 before 202, and the sort test relies on this to show that
        // sorting changed it.
        assertEquals(Arrays.asList("105", "202"), shownGoods(list));
        return list;
    }

    private static TextView option(View group, String text) {
        ViewGroup options = group.findViewById(R.id.filter_item_filter_view);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Every child of the option container is cast to TextView, and the first one whose
            // text equals the label is returned.
            if (text.equals(((TextView) options.getChildAt(i)).getText().toString())) {
                return (TextView) options.getChildAt(i);
            }
        }
        throw new AssertionError("no option " + text);
    }

    /**
     * Reads the ids from the adapter's items rather than from the views, so goods below the
     * visible area count too, in adapter order.
     */
    private static List<String> shownGoods(BaseActivity activity) {
        GoodsListAdapter adapter = (GoodsListAdapter) activity.<RecyclerView>findViewById(R.id.goods_list_frag_rv).getAdapter();
        List<String> ids = new ArrayList<>();
        for (JewelryInfo info : adapter.getItems()) {
            ids.add(info.getId());
        }
        return ids;
    }

    /**
     * The phone's calendar: one writable calendar (id 1); events and reminders kept as written.
     */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Each insert is appended in call order, and the tests read them by index.
         */
        final List<ContentValues> events = new ArrayList<>();
        final List<ContentValues> reminders = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every answer has the single _ID column, whether it lists calendars or looks up an
            // event.
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            // Any path starting with /calendars gets one row, id 1.
            if (uri.getPath().startsWith("/calendars")) {
                cursor.addRow(new Object[]{1L});
            } else {
                for (ContentValues event : events) {
                    // Other paths are treated as an event lookup: a row is added for each stored
                    // event whose _ID equals the first selection argument, and with no arguments
                    // the cursor stays empty.
                    if (args != null && args[0].equals(event.getAsString(CalendarContract.Events._ID))) {
                        cursor.addRow(new Object[]{event.getAsLong(CalendarContract.Events._ID)});
                    }
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Paths starting with /reminders go to reminders and all others go to events.
            List<ContentValues> table = uri.getPath().startsWith("/reminders") ? reminders : events;
            table.add(values);
            // The returned id is the row's own _id when the app supplied one, else the table size
            // after adding. For example, a first reminder without _id comes back as id 1, while an
            // event written with _id 203 comes back as 203.
            long id = values.containsKey("_id") ? values.getAsLong("_id") : table.size();
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
