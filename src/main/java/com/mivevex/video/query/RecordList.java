/*
 * Carries a Query, the matching row count, the derived page count and one page of records.
 * setQuery must come before setTotalCount, because the page total and the offset both read the
 * query.
 */
package com.mivevex.video.query;

import java.util.List;

public class RecordList {
	private Query query;
	private long totalPage;
	private long totalCount;
	private List<?> recordList;
	
	public long getTotalPage() {
		return totalPage;
	}

	public Query getQuery() {
		return query;
	}

	public List<?> getRecordList() {
		return recordList;
	}
	
	public long getBegin(){
		if(query.getCurrentPage() > 0){
			// Page 3 with 10 per page gives 20, and a page of 0 or below gives 0.
			return (query.getCurrentPage() -1)* query.getPageCount();
		}else{
			return 0;
		}
	}

	public void setQuery(Query query) {
		this.query = query;
	}
	
	public void setTotalCount(long totalCount){
		this.totalCount = totalCount;
		setTotalPage();
	}
	
	public void setTotalPage(){
		// This is ceiling division, so 25 rows at 10 per page gives (25+9)/10 = 3, and a page size
		// of 0 throws ArithmeticException.
		this.totalPage = (this.totalCount +(query.getPageCount() -1))/query.getPageCount();
	}

	public void setRecordList(List<?> recordList) {
		this.recordList = recordList;
	}	
}
