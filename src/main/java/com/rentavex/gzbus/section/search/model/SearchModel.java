package com.rentavex.gzbus.section.search.model;

import com.rentavex.gzbus.section.searchResult.model.SearchResultModel;

/**
 * The earlier name of the search and stop-list response; its LineListItem and StopListItem are the
 * current ones.
 */
public class SearchModel extends SearchResultModel {
}
