/*
 * Holds a page index and size and writes both into request Params under keys the caller chooses.
 */
package com.base.commons.view.adapter;

import com.base.commons.connect.Params;

public class PageInfo {

	private int mPageIndex;
	
	private int mPageSize;
	
	public PageInfo(int pageIndex, int pageSize) {
		mPageIndex = pageIndex;
		mPageSize = pageSize;		
	}
	
	public void attach(Params params, String pageIndexKey, String pageSizeKey){
		params.put(pageIndexKey, mPageIndex);
		params.put(pageSizeKey, mPageSize);
	}
}
