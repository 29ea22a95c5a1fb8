/*
 * Holds one travel entry of a bus, with a travel time that may be null.
 */
package com.rentavex.gzbus.Section.Line;

public class NWLineBusCartListItem {

    private Integer travelTime;

    public Integer getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(Integer travelTime) {
        this.travelTime = travelTime;
    }
}
