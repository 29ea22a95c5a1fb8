package com.rentavex.gzbus.Section.Search;

import com.rentavex.gzbus.section.searchResult.model.SearchResultModel;

/**
 * The older name of one line direction of a search or stop-list response.
 */
public class NWLineListItem extends SearchResultModel.LineListItem {
}
