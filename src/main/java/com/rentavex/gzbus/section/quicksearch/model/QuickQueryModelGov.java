package com.rentavex.gzbus.section.quicksearch.model;

/**
 * The earlier name of the gov name search's "bus" node; its QuickQueryRouteItem and
 * QuickQueryStationItem are the current ones.
 */
public class QuickQueryModelGov extends com.rentavex.gzbus.section.search.model.QuickQueryModelGov {
}
