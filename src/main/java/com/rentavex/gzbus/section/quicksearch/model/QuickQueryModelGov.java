package com.rentavex.gzbus.section.quicksearch.model;

import java.util.List;

/**
 * retData.bus of the gov name search: the routes and the stations whose names match; fastjson
 * fills it through the setters.
 */
public class QuickQueryModelGov {
    private List<QuickQueryRouteItem> route;
    private List<QuickQueryStationItem> station;

    public List<QuickQueryRouteItem> getRoute() {
        return route;
    }

    public void setRoute(List<QuickQueryRouteItem> route) {
        this.route = route;
    }

    public List<QuickQueryStationItem> getStation() {
        return station;
    }

    public void setStation(List<QuickQueryStationItem> station) {
        this.station = station;
    }

    /**
     * A route: i is its id, n its name.
     */
    public static class QuickQueryRouteItem {
        private String i;
        private String n;

        public String getI() {
            return i;
        }

        public void setI(String i) {
            this.i = i;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }
    }

    /**
     * A station: i is its station-name id (a number), n its name.
     */
    public static class QuickQueryStationItem {
        private Integer i;
        private String n;

        public Integer getI() {
            return i;
        }

        public void setI(Integer i) {
            this.i = i;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }
    }
}
