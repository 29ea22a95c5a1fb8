/*
 * Holds one travel-time value, an Integer that stays null until set; LineBusItem keeps a list of
 * these.
 */
package com.rentavex.gzbus.section.line.model;

public class LineBusCartListItem {
    private Integer travelTime;

    public Integer getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(Integer travelTime) {
        this.travelTime = travelTime;
    }

}
