package com.rentavex.gzbus.section.nearby.model;

/**
 * One arrival forecast of a station (getByStationNameID): i is the route-station id, time the
 * minutes and c the stops until the next bus; negative or absent when no bus is coming.
 */
public class StopTimeModelGov {
    private Long i;
    private Integer time;
    private Integer c;

    public Long getI() {
        return i;
    }

    public void setI(Long i) {
        this.i = i;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getC() {
        return c;
    }

    public void setC(Integer c) {
        this.c = c;
    }
}
