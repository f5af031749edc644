/*
 * Groups one date string with the list of SettleListData entries for that date, as public fields.
 */
package com.peldaza.sbk.mvp.model;

import java.util.List;

public class DataListModel {

    public String date;

    public List<SettleListData> settleListDataList;
}
