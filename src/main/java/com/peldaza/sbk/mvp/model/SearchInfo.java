package com.peldaza.sbk.mvp.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One search-history entry, a table of the app's ORMLite database.
 */
@DatabaseTable(tableName = "search_info")
public class SearchInfo {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String name;

    public SearchInfo() {
    }

    public String getName() {
        return name;
    }
}
