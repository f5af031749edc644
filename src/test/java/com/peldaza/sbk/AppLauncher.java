/*
 * Picks the activity from -Dactivity, or else the launcher intent, and resolves its class,
 * printing a note and returning when that class is not on the classpath. It then starts the server
 * replacement, sets up the activity and lets the main looper run for about three seconds so that
 * answers can land. Then it prints the activity's title, its visible view tree and, when one is
 * showing, the latest dialog's tree. The server is stopped in finally, so it stops even when setup
 * throws.
 */
package com.peldaza.sbk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.peldaza.sbk.server.Server;

/**
 * Not a test: starts the app under Robolectric as the home screen would (the MAIN/LAUNCHER activity of the manifest)
 * with the server replacement (stubs/server) running, and prints the view tree it shows. Its name matches none of Surefire's default patterns, so plain "mvn test" skips it.
 *
 *   mvn -q test -Dtest=AppLauncher                                   # the launcher activity
 *   mvn -q test -Dtest=AppLauncher -Dactivity=com.peldaza.sbk.ui.activity.user.PayVipActivity  # another activity
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        String wanted = System.getProperty("activity");
        if (wanted != null && !wanted.isEmpty()) {
            // The property must hold the activity's full class name; it is paired with the app's
            // package name.
            intent = new Intent().setComponent(new ComponentName(app.getPackageName(), wanted));
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest of " + app.getPackageName());
        }
        Class<? extends Activity> cls;
        try {
            // A class that is not an Activity makes asSubclass throw, which fails the run.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("== " + intent.getComponent().getClassName() + " is not built yet (see README)");
            return;
        }
        // Started only after the class has resolved, so an early return leaves no server running.
        Server server = Server.start(Server.apiPort());
        System.out.println("== server replacement on 127.0.0.1:" + Server.apiPort());
        System.out.println("== launching " + intent.getComponent().flattenToShortString() + " on SDK " + Build.VERSION.SDK_INT);
        // Leaving the try closes the controller before the finally stops the server.
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup()) {
            // The screen fills in as the server's answers come back on the main looper.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // One last idle runs whatever arrived during the final sleep.
            shadowOf(Looper.getMainLooper()).idle();
            Activity activity = controller.get();
            System.out.println("== " + activity.getClass().getName() + " title=\"" + activity.getTitle() + "\"");
            dump(activity.getWindow().getDecorView(), 0);
            // A dialog has its own window, so its views are not under the activity's decor view
            // and are printed separately.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== in front, a dialog:");
                dump(dialog.getWindow().getDecorView(), 0);
            }
        } finally {
            server.stop();
        }
    }

    private static void dump(View view, int depth) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // an id without a name
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) line.append(" \"").append(text).append('"');
        }
        if (view.getContentDescription() != null) line.append(" desc=\"").append(view.getContentDescription()).append('"');
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            line.append(" drawable=").append(((ImageView) view).getDrawable().getClass().getSimpleName());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level is indented two more spaces.
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + 1);
        }
    }
}
