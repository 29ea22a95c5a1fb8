package com.rentavex.gzbus.section.line.model;

import java.util.List;

/**
 * Bound from the lineRoute response in NWStationMap: every station of the line with its
 * coordinates, in line order, which a drop-off alert stores.
 */
public class StationMapModel {
    private List<StationsItem> stations;

    public List<StationsItem> getStations() {
        return stations;
    }

    public void setStations(List<StationsItem> stations) {
        this.stations = stations;
    }

    public static class StationsItem {
        private String sId;
        private String sn;
        private double lat;
        private double lng;

        public String getsId() {
            return sId;
        }

        public void setsId(String sId) {
            this.sId = sId;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
