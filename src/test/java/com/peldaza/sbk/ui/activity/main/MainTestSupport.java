package com.peldaza.sbk.ui.activity.main;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.MainHomeListAdapter;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.activity.login.LoginModel;
import com.peldaza.sbk.ui.activity.main.fragments.MainHomeFragment;
import com.peldaza.sbk.server.Server;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity as the start command opens it, on a fresh install, with the server replacement
 * running.
 */
public abstract class MainTestSupport {

    private Server server;
    private ActivityController<MainActivity> controller;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // SpHelper keeps the preferences of the first application it saw; empty them.
        Field field = SpHelper.class.getDeclaredField("preferences");
        field.setAccessible(true);
        ((SharedPreferences) field.get(null)).edit().clear().commit();
        server = Server.start(Server.apiPort());
    }

    @After
    public void stopServer() throws Exception {
        for (ActivityController<?> screen : opened) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    protected MainActivity launch() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    protected View shownPage(int tab, int pagerId, Class<? extends Fragment> type) {
        return shownPage(tab, pagerId, type, -1);
    }

    /**
     * Turns the pager of a bottom tab to the given page (or to the first of the type) and returns
     * that page's view.
     */
    protected View shownPage(int tab, int pagerId, Class<? extends Fragment> type, int index) {
        ViewPager pager = controller.get().findViewById(pagerId);
        Fragment host = controller.get().getSupportFragmentManager().findFragmentByTag("main_tab_" + tab);
        for (int i = Math.max(index, 0); i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            settle();
            for (Fragment page : host.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page) && page.getUserVisibleHint()) {
                    return page.getView();
                }
            }
        }
        throw new AssertionError("no page shows " + type.getSimpleName());
    }

    /**
     * The screen of the given type that the app last started (as a tap starts it), created and
     * shown with the app's intent, as the system would.
     */
    protected <T extends Activity> T open(Class<T> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
                opened.add(screen);
                settle();
                return screen.get();
            }
        }
        throw new AssertionError("nothing started " + type.getSimpleName());
    }

    /** The opened screen recreated as a rotation recreates it: state saved, then restored. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T screen) {
        for (ActivityController<?> launched : opened) {
            if (launched.get() == screen) {
                launched.recreate();
                settle();
                return (T) launched.get();
            }
        }
        throw new AssertionError("not opened: " + screen);
    }

    /**
     * Logs in as LoginFragment does: the app's login request, then the answer saved.
     */
    protected static void logIn(String phone, String password) {
        new LoginModel().loginByPassword(phone, password, new HttpCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                SpHelper.saveLoginInfo(info);
            }
        });
        settle();
        assertTrue(SpHelper.hasAuthSign());
    }

    /**
     * The first row of a list or grid whose view textId shows the text (for a null text: is
     * shown), scrolling a list row by row to find it.
     */
    protected static View row(ViewGroup list, int textId, String text) {
        int count = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() : list.getChildCount();
        for (int i = 0; i < count; i++) {
            View row;
            if (list instanceof RecyclerView) {
                ((RecyclerView) list).scrollToPosition(i);
                settle();
                RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(i);
                row = holder == null ? null : holder.itemView;
            } else {
                row = list.getChildAt(i);
            }
            View found = row == null ? null : row.findViewById(textId);
            if (found != null && (text == null ? found.getVisibility() == View.VISIBLE
                    : text.equals(((TextView) found).getText().toString()))) {
                return text == null ? found : row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The server replacement that the test runs against. */
    public Server server() {
        return server;
    }

    /**
     * Taps the goods' row in the home feed and opens the detail it starts.
     */
    protected GoodsDetailActivity openGoods(String goodsId) {
        controller.get().findViewById(R.id.tab_home).performClick();
        GoodsDetailActivity.lastStartTime = 0;
        RecyclerView feed = shownPage(MainActivity.TAB_HOME, R.id.main_view_pager, MainHomeFragment.class)
                .findViewById(R.id.recycler_view);
        MainHomeListAdapter adapter = (MainHomeListAdapter) feed.getAdapter();
        // The banners come before the goods.
        int banners = adapter.getItemCount() - adapter.getItems().size();
        for (int i = banners; i < adapter.getItemCount(); i++) {
            if (goodsId.equals(adapter.getItems().get(i - banners).getId())) {
                ((LinearLayoutManager) feed.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                settle();
                feed.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.main_home_item_content_view).performClick();
                return open(GoodsDetailActivity.class);
            }
        }
        throw new AssertionError("the feed shows no goods " + goodsId);
    }

    /**
     * Lets the server's answers arrive and be handled on the main looper, with the clock moving on
     * so that layout passes run.
     */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
