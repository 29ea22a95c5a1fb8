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

    /**
     * A station of the line as LineMapItem gives it (sId, sn), with its coordinates.
     */
    public static class StationsItem extends LineMapItem {
        private double lat;
        private double lng;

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
