/*
 * Holds a page size for paging, initialised to the default of 20 entries per page.
 */
package com.cynono.android.gubaproj.guba.activity;

import java.util.Vector;

/**
 *  分页控制器
 *
 */
public class PageController{
	public final int DEFAULT_PAGE_SIZE = 20;//设置默认的每页显示的条目数
	public int pageSize = DEFAULT_PAGE_SIZE;
	public void PageController(Vector c){
		pageSize = DEFAULT_PAGE_SIZE;
	}
}
