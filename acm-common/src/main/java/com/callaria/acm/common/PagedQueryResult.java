/*
 * Holds one page of query results as an array, together with its paging figures. Setters return
 * this, so calls can be chained.
 */
package com.callaria.acm.common;

public class PagedQueryResult<T> {

	/**
	 * 每页的记录数
	 */
	private int pageSize = 20;
	/**
	 * 起始页
	 */
	private int startPage = 0;
	
	/**
	 * 总记录数
	 */
	private int recordCount = 0;
	
	/**
	 * 总页数
	 */
	private int pageCount = 0;
	
	/**
	 * 本次查询的结果
	 */
	private T[] result;

	public PagedQueryResult(T[] result) {
		super();
		this.result = result;
	}
	
	/**
	 * pageCount is left at 0 here, so getPageCount derives it from pageSize and recordCount.
	 */
	public PagedQueryResult(T[] result, int pageSize, int recordCount) {
		super();
		this.result = result;
		this.pageSize = pageSize;
		this.recordCount = recordCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public PagedQueryResult<T> setPageSize(int pageSize) {
		this.pageSize = pageSize;
		return this;
	}

	public int getStartPage() {
		return startPage;
	}
	
	public PagedQueryResult<T> setStartPage(int startPage) {
		this.startPage = startPage;
		return this;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public PagedQueryResult<T> setRecordCount(int recordCount) {
		this.recordCount = recordCount;
		return this;
	}

	public int getPageCount() {
		// Computed lazily on the first read when not set: 45 records with page size 20 gives
		// ceil(2.25) = 3. A non-zero result is cached, so later changes to recordCount or pageSize
		// are not reflected. A page size of 0 or less yields 0.
		if(pageCount == 0 && pageSize > 0)
			pageCount = (int)Math.ceil((float)recordCount / (float)pageSize);
		return pageCount;
	}

	public PagedQueryResult<T> setPageCount(int pageCount) {
		this.pageCount = pageCount;
		return this;
	}

	public T[] getResult() {
		return result;
	}

	public PagedQueryResult<T> setResult(T[] result) {
		this.result = result;
		return this;
	}
	
	
}
