/*
 * Lists certificates in a RefreshableListFragment, fetching pages of 20 through MainHomeApi and
 * showing them with a CertificateAdapter.
 */
package com.peldaza.sbk.ui.activity.main.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.adapter.BaseRecyclerAdapter;
import com.peldaza.sbk.mvp.model.CertificateInfo;
import com.peldaza.sbk.mvp.model.MainHomeTabInfo;
import com.peldaza.sbk.ui.activity.main.MainHomeApi;

public class CertificateListFragment extends RefreshableListFragment<CertificateInfo> {
    private CertificateAdapter certificateAdapter;
    private MainHomeApi presenter = new MainHomeApi();

    /**
     * Tab info goes into the arguments, where onViewCreated requires it before any setup runs.
     */
    public static CertificateListFragment newInstance(MainHomeTabInfo info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_MAIN_HOME_TAB_INFO", info);
        CertificateListFragment fragment = new CertificateListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadPage(int pageStart) {
        // Page size is fixed at 20; the inherited createCallback handles the response.
        presenter.getCertCriterionList(pageStart, 20, createCallback());
    }

    @Override
    public BaseRecyclerAdapter<? extends RecyclerView.ViewHolder, CertificateInfo> createAdapter() {
        // Returns null until onViewCreated has found tab info and built the adapter.
        return certificateAdapter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments or tab info, the method returns before super.onViewCreated, so the
        // base setup never runs and certificateAdapter stays null.
        if (bundle == null) {
            return;
        }

        MainHomeTabInfo tabInfo = bundle.getParcelable("KEY_MAIN_HOME_TAB_INFO");
        if (tabInfo == null) {
            return;
        }

        // Created before super.onViewCreated so the field is already set if the base setup asks
        // for the adapter.
        certificateAdapter = new CertificateAdapter(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onLoadStart() {
    }
}
