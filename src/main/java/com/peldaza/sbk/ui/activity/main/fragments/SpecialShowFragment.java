/*
 * Shows the special sale list as a refreshable, paged list whose adapter also carries an ad
 * banner. Paging, the refresh state and the tab info come from RefreshableListFragment; this class
 * supplies the page request, the adapter and the ad click handling, and reloads the ads after each
 * refresh.
 */
package com.peldaza.sbk.ui.activity.main.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.AdCallback;
import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.adapter.SpecialShowAdapter;
import com.peldaza.sbk.constant.RefreshState;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.ADInfo;
import com.peldaza.sbk.mvp.model.MainHomeTabInfo;
import com.peldaza.sbk.mvp.model.SpecialShowInfo;
import com.peldaza.sbk.ui.activity.home.HomeRequest;
import com.peldaza.sbk.ui.activity.main.MainHomeApi;

import java.util.List;

public class SpecialShowFragment extends RefreshableListFragment<SpecialShowInfo.Item> {

    private MainHomeApi presenter = new MainHomeApi();
    private HomeRequest adsHelper = new HomeRequest();
    private SpecialShowAdapter specialShowAdapter;

    @Override
    public void loadPage(int page) {
        // Requests the given page with a fixed page size of 20, using the callback supplied by the
        // parent list fragment.
        presenter.getSpecialSaleList(page, 20, createCallback());
    }

    private void loadAds() {
        // Ads are loaded only on success; a failed request leaves the existing banner in place.
        String adsPosition = tabInfo.getAds_position();
        presenter.getAdsList(adsPosition, new HttpLoadCallback<List<ADInfo>>(getContentLayout()) {
            @Override
            public void onSuccess(List<ADInfo> data) {
                specialShowAdapter.setAdInfos(data);
            }
        });
    }

    @Override
    public void onLoadStart() {
        refresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The adapter is created before the super call because createAdapter returns this field
        // and must not hand back null.
        specialShowAdapter = new SpecialShowAdapter(this);
        specialShowAdapter.setAdClickListener(new AdCallback() {
            @Override
            public void onAdSelected(ADInfo ad) {
                if (ad != null) {
                    ad.onClick(getBaseActivity());
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public BaseRecyclerAdapter<? extends RecyclerView.ViewHolder, SpecialShowInfo.Item> createAdapter() {
        return specialShowAdapter;
    }

    @Override
    protected void onDataLoaded() {
        // Ads are fetched again only after a refresh, not after each loaded page.
        if (refreshState == RefreshState.REFRESH) {
            loadAds();
        }
    }

    public static SpecialShowFragment newInstance(MainHomeTabInfo tabInfo) {
        final Bundle args = new Bundle();
        // Uses the same key string as MainHomeFragment's KEY_MAIN_HOME_TAB_INFO constant.
        args.putParcelable("KEY_MAIN_HOME_TAB_INFO", tabInfo);
        SpecialShowFragment fragment = new SpecialShowFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
