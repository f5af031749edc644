package com.peldaza.sbk.ui.activity.shop.adapter;

import android.content.Context;

/**
 * Settlement rows of one day in the data center lists: the rows of IncomeAdapter under the name
 * that DataListAdapter uses.
 */
public class SettleListAdapter extends IncomeAdapter {

    public SettleListAdapter(Context context, String type, String status) {
        super(context, type, status);
    }
}
