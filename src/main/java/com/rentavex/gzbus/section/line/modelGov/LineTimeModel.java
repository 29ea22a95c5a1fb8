package com.rentavex.gzbus.section.line.modelGov;

import java.util.List;

/**
 * Bound from retData of the getDynamic request. bus has one entry per station, in the order of
 * LineDetailModel.rs; time holds the next bus to the requested station first.
 */
public class LineTimeModel {
    private List<LineTimeBusItem> bus;
    private List<LineTimeListItem> time;

    public List<LineTimeBusItem> getBus() {
        return bus;
    }

    public void setBus(List<LineTimeBusItem> bus) {
        this.bus = bus;
    }

    public List<LineTimeListItem> getTime() {
        return time;
    }

    public void setTime(List<LineTimeListItem> time) {
        this.time = time;
    }

    /**
     * bl lists the buses at the station, bbl the buses just past it. Raw lists: only their sizes
     * are used.
     */
    public static class LineTimeBusItem {
        private List bl;
        private List bbl;

        public List getBl() {
            return bl;
        }

        public void setBl(List bl) {
            this.bl = bl;
        }

        public List getBbl() {
            return bbl;
        }

        public void setBbl(List bbl) {
            this.bbl = bbl;
        }
    }

    /**
     * count is the number of stations between the bus and the requested station (-1 when none has
     * started), time the minutes until it arrives.
     */
    public static class LineTimeListItem {
        private Integer count;
        private Integer time;

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public Integer getTime() {
            return time;
        }

        public void setTime(Integer time) {
            this.time = time;
        }
    }
}
