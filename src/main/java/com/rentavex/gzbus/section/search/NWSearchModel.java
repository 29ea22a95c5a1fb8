/*
 * Public nested fields mirror the jsonr, then data, nesting of the reply. Data holds three lists
 * typed with the older item names. Each list is null until its setter runs.
 */
package com.rentavex.gzbus.Section.Search;

import java.util.List;

/**
 * Shape of the search and stop-list responses. Everything sits under a top-level jsonr object;
 * NWSearch and NWStop pass jsonr.data on.
 */
public class NWSearchModel {

    /**
     * Null until set, so reading jsonr.data.getLinelist() needs a null check at each of the three
     * levels.
     */
    public Jsonr jsonr;

    public static class Jsonr {

        public Data data;

        public static class Data {
            /**
             * linelist and lines share NWLineListItem, so both replies' line entries can go
             * through the same handling code.
             */
            private List<NWLineListItem> linelist;
            private List<NWStopListItem> stoplist;
            private List<NWLineListItem> lines;

            public List<NWLineListItem> getLinelist() {
                return linelist;
            }

            public void setLinelist(List<NWLineListItem> linelist) {
                this.linelist = linelist;
            }

            public List<NWStopListItem> getStoplist() {
                return stoplist;
            }

            public void setStoplist(List<NWStopListItem> stoplist) {
                this.stoplist = stoplist;
            }

            public List<NWLineListItem> getLines() {
                return lines;
            }

            public void setLines(List<NWLineListItem> lines) {
                this.lines = lines;
            }
        }
    }
}
