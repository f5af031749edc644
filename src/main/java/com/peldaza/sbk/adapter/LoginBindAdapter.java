/*
 * Feeds a view pager one page per Type constant, in declaration order. getItem builds each page's
 * fragment by class name and stores it in a map under that name, which getRegisterFragment reads
 * back, so that lookup only succeeds after the pager has requested the register position.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.peldaza.sbk.ui.activity.login.LoginBindActivity;
import com.peldaza.sbk.ui.activity.login.fragment.BindRegisterFragment;
import com.peldaza.sbk.ui.activity.login.fragment.BindUserFragment;
import com.peldaza.sbk.ui.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class LoginBindAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    // Created fragments, keyed by their class name
    private Map<String, Fragment> fragments = new HashMap<>();

    public LoginBindAdapter(@NonNull Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public BindRegisterFragment getRegisterFragment() {
        // Null until getItem has built the BIND_REGISTER page; a later rebuild replaces the stored
        // instance.
        String tag = Type.BIND_REGISTER.fragmentClass.getName();
        return (BindRegisterFragment) fragments.get(tag);
    }

    public enum Type {
        BIND_USER(BindUserFragment.class),
        BIND_REGISTER(BindRegisterFragment.class);

        private final Class<? extends BaseFragment> fragmentClass;

        Type(Class<? extends BaseFragment<LoginBindActivity>> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }
    }

    @Override
    public int getCount() {
        // Page count tracks the enum, so adding a constant adds a page.
        return Type.values().length;
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes Type.values(): 0 is BIND_USER, 1 is BIND_REGISTER.
        String tag = Type.values()[position].fragmentClass.getName();
        Fragment f = Fragment.instantiate(context, tag);
        fragments.put(tag, f);
        return f;
    }
}
