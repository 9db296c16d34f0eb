/*
 * Holds a user id, a one-based page number and a page size, which QueryDao and RecordList read.
 * The values are set only through the three-argument constructor, and the no-argument one leaves
 * all three at zero.
 */
package com.mivevex.video.query;

public class Query {
	private int userId;
	private int currentPage;
	private int pageCount;
	
	public Query(){		
	}

	public Query(int userId, int currentPage, int pageCount){
		this.userId = userId;
		this.currentPage = currentPage;
		this.pageCount = pageCount;
	}

	public int getUserId() {
		return userId;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	@Override
	public String toString() {
		return "Query {userId : " + userId + ", currentPage : " + currentPage + ", pageCount : " + pageCount + "}";
	}
}
