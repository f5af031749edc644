package com.peldaza.sbk.ui.activity.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.server.Server;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * MainActivity as the start command opens it, on a fresh install, with the server replacement
 * running.
 */
abstract class MainTestSupport {

    private Server server;
    private ActivityController<MainActivity> controller;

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
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    MainActivity launch() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    View shownPage(int tab, int pagerId, Class<? extends Fragment> type) {
        return shownPage(tab, pagerId, type, -1);
    }

    /**
     * Turns the pager of a bottom tab to the given page (or to the first of the type) and returns
     * that page's view.
     */
    View shownPage(int tab, int pagerId, Class<? extends Fragment> type, int index) {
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
     * Lets the server's answers arrive and be handled on the main looper, with the clock moving on
     * so that layout passes run.
     */
    static void settle() {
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
