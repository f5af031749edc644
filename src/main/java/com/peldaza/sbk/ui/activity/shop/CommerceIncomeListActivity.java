/*
 * Tabbed income list with one IncomeListFragment per title in commerce_income_array; each fragment
 * is keyed by its title text. When a result arrives for CommerceIncomeDetailActivity.REQUEST_CODE
 * with RESULT_OK, which that screen sends from its back button, this activity finishes as well.
 * Going back from the detail screen therefore also skips this list.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.shop.commerce.IncomeListFragment;

import java.util.ArrayList;
import java.util.List;

public class CommerceIncomeListActivity extends BaseFragmentPagerActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CommerceIncomeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; other results, including a cancelled
        // detail screen, leave the list open.
        if (requestCode == CommerceIncomeDetailActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (String state : getTabTitles()) {
            // The title string itself is the fragment's state, so the array text decides what each
            // tab shows.
            fragments.add(IncomeListFragment.newInstance(state));
        }
        return fragments;
    }

    @Override
    public String[] getTabTitles() {
        return getResources().getStringArray(R.array.commerce_income_array);
    }

}
