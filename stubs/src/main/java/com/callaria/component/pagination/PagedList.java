/*
 * Stand-in for the maker's pagination component (com.callaria.component.pagination), which this
 * repository lacks. Only the members ACM calls.
 */
package com.callaria.component.pagination;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 一页查询结果，并带有总记录数和总页数。
 */
public class PagedList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    private final int recordsCount;

    private final int pagesCount;

    public PagedList(Collection<E> page, int recordsCount, int pagesCount) {
        super(page);
        this.recordsCount = recordsCount;
        this.pagesCount = pagesCount;
    }

    public int getRecordsCount() {
        return recordsCount;
    }

    public int getPagesCount() {
        return pagesCount;
    }
}
