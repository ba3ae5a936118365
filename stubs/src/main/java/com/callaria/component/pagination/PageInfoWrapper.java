/*
 * Stand-in for the maker's pagination component (com.callaria.component.pagination), which this
 * repository lacks. Only the members ACM calls.
 */
package com.callaria.component.pagination;

import java.io.Serializable;

/**
 * 分页请求：起始页（从0开始，-1表示不分页）和每页记录数（-1表示不限制）。
 * getPageSize() 把本对象交给当前线程，PageSupportSqlMapClientTemplate 从中取起始页。
 */
public class PageInfoWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final PageInfoWrapper DEF_NONE_PAGED = new PageInfoWrapper(-1, -1);

    private static final ThreadLocal<PageInfoWrapper> CURRENT = new ThreadLocal<PageInfoWrapper>();

    private final int startPage;

    private final int pageSize;

    public PageInfoWrapper(int startPage, int pageSize) {
        this.startPage = startPage;
        this.pageSize = pageSize;
    }

    public int getStartPage() {
        return startPage;
    }

    public int getPageSize() {
        CURRENT.set(this);
        return pageSize;
    }

    /**
     * 取出并清除当前线程最近一次 getPageSize() 所属的分页请求。
     */
    public static PageInfoWrapper takeCurrent() {
        PageInfoWrapper current = CURRENT.get();
        CURRENT.remove();
        return current;
    }
}
