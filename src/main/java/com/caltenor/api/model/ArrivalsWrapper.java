/*
 * Holds one page of arrivals read from JSON: the items, the page number and whether more pages
 * follow. Unknown JSON properties are skipped instead of failing the read.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArrivalsWrapper {

	/**
	 * Boxed, so it stays null when the answer omits it, and unboxing it in a condition then throws
	 * NullPointerException.
	 */
	private Boolean hasMore;
	private Integer currentPage;
	private List<ArrivalDTO> items;

	public Boolean getHasMore() {
		return hasMore;
	}

	public void setHasMore(Boolean hasMore) {
		this.hasMore = hasMore;
	}

	public Integer getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}

	public List<ArrivalDTO> getItems() {
		return items;
	}

	public void setItems(List<ArrivalDTO> items) {
		this.items = items;
	}

}
