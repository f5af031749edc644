/*
 * ViewPager adapter whose page count comes from the list set by a(List) and whose pages come from
 * the b_2 factory f. Created pages are cached in e and reused once they have no parent, and a page
 * handed in through a(c_2) is held for its position until instantiateItem places it.
 */
package com.telrirex.viewer.widget.e;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telrirex.viewer.widget.b_2;
import com.telrirex.viewer.widget.c_2;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends androidx.viewpager.widget.PagerAdapter {

    // Marks that no active item is pending.
    private final int a = -1;
    private b_2 f;
    private c_2 c;
    /**
     * Position of the pending page c, or a when none is pending.
     */
    private int b = a;
    private List<c_2> e;
    private List d;

    public a_2(b_2 factory) {
        this.f = factory;
        e = new ArrayList<>();
    }

    public void a(c_2 active) {
        this.b = active.getPosition();
        this.c = active;
    }

    /**
     * While a page is pending, only it can be returned, when the argument equals its stored
     * position; otherwise the cached pages are searched by id.
     */
    public c_2 b(int viewerId) {
        if (b == a) {
            int size = e.size();
            for (int i = 0; i < size; i++) {
                if (e.get(i).getId() == viewerId) {
                    return e.get(i);
                }
            }
        } else {
            return this.b == viewerId ? c : null;
        }
        return null;
    }

    public void clear() {
        if (e != null && e.size() > 0) {
            int size = e.size();
            for (int i = 0; i < size; i++) {
                c_2 page = e.get(i);
                page.g();
            }
            e.clear();
        }
        if (c != null) {
            c.g();
            c = null;
        }
        b = a;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object != null) {
            ((c_2) object).g();
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return d != null ? d.size() : 0;
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, int position) {
        c_2 page = null;
        // The pending page is used once: it joins the cache and the pending position is reset.
        if (this.b == position) {
            page = c;
            e.add(c);
            this.b = a;
        } else if (e != null && e.size() > 0) {
            if (e != null && e.size() > 0) {
                int size = e.size();
                for (int i = 0; i < size; i++) {
                    c_2 tempPage = e.get(i);
                    if (tempPage.getParent() == null) {
                        // Only a cached page with no parent is passed to f.b with the new
                        // position; the first such page is used, and it is not added to the cache
                        // again.
                        page = f.b(position, tempPage);
                        break;
                    }
                }
            }
        }
        if (page == null) {
            page = f.a(position);
            e.add(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    public void a(List items) {
        this.d = items;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create every item on notifyDataSetChanged,
        // so pages are rebuilt from the current list.
        return POSITION_NONE;
    }
}
