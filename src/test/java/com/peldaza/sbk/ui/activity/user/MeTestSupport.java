package com.peldaza.sbk.ui.activity.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainTestSupport;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * The app started with the agreement accepted, the buyer of the seed logged in (the login screen
 * also keeps the phone), and the "Me" tab tapped.
 */
public abstract class MeTestSupport extends MainTestSupport {

    protected MainActivity main;

    @Before
    public void agree() {
        SpHelper.markServiceAgreementAgreed();
        SpHelper.saveUpdateTime();
    }

    protected View meTab(String phone) {
        logIn(phone, "123456");
        SpHelper.saveUserPhone(phone);
        main = launch();
        main.findViewById(R.id.tab_user).performClick();
        settle();
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_" + MainActivity.TAB_USER).getView();
    }

    /** Taps the digits on the payment password sheet. */
    protected static void typePayPassword(Activity sheet, String digits) {
        int[] keys = {R.id.text_0, R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4, R.id.text_5,
                R.id.text_6, R.id.text_7, R.id.text_8, R.id.text_9};
        for (char c : digits.toCharArray()) {
            sheet.findViewById(keys[c - '0']).performClick();
        }
        settle();
    }

    /** The shown text view under the root that reads the text. */
    protected static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog that the screen shows last. */
    protected static Dialog dialog(FragmentActivity screen) {
        Dialog shown = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                shown = ((DialogFragment) f).getDialog();
            }
        }
        return shown;
    }

    /** The verify code the server replacement sent last to the phone. */
    protected String verifyCode(String phone) {
        return server().verifyCode(phone);
    }

    protected static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    protected static void returnResult(Activity finished, Activity caller) {
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }
}
