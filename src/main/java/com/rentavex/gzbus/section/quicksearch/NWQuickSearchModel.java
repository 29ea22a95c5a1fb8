package com.rentavex.gzbus.Section.QuickSearch;

import java.util.List;

/**
 * Shape of the suggest response. Everything sits under a top-level jsonr object; NWQuickSearch
 * passes jsonr.data.sugglist on.
 */
public class NWQuickSearchModel {

    public Jsonr jsonr;

    public static class Jsonr {

        public Data data;

        public static class Data {
            public List<NWSugItem> sugglist;
        }
    }
}
