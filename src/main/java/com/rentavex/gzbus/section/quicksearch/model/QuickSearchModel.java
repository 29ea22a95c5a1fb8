/*
 * Parse target for the suggestion response. NWQuickSearch reads only its sugglist.
 */
package com.rentavex.gzbus.section.quicksearch.model;

import java.util.List;

public class QuickSearchModel {
    public Integer result;
    public Integer lineType;
    public List<NWSugItem> sugglist;
}
