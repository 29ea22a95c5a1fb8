package com.rentavex.gzbus.Section.Search;

import com.rentavex.gzbus.section.searchResult.model.SearchResultModel;

/**
 * The older name of one stop of a search response.
 */
public class NWStopListItem extends SearchResultModel.StopListItem {
}
