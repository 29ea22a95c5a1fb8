package com.rentavex.gzbus.section.search.model;

import java.util.List;

/**
 * The "bus" node of the gov name search (getByName): the routes and the stations whose name
 * matches. fastjson fills it by name.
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
     * i is the route id, n the route name.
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
     * i is the numeric station-name id, n the station name.
     */
    public static class QuickQueryStationItem {
        private Long i;
        private String n;

        public Long getI() {
            return i;
        }

        public void setI(Long i) {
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
