/*
 * Paging counts from a list reply: the total record count and the remaining count. Neither count
 * is derived from the other here, and both default to 0.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class Page extends BaseEntity {
	
	private static final long serialVersionUID = 1L;
	
	private int recordCount;	//总记录数
	private int restCount;		//剩余记录数
	
	
	public int getRecordCount() {
		return recordCount;
	}
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
	public int getRestCount() {
		return restCount;
	}
	public void setRestCount(int restCount) {
		this.restCount = restCount;
	}
	
}
