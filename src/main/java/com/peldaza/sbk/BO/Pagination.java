package com.peldaza.sbk.BO;

import java.util.List;

/**
 * One page of a list answer: num (the total count, from Paging) and the items of this page.
 */
public class Pagination<T> extends Paging {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
