/*
 * Holds list l, typed like NearByModelGov.l, so a stop's lines read the same from getByStation and
 * getByGPS. l is null until set.
 */
package com.rentavex.gzbus.section.stop.model;

import com.rentavex.gzbus.section.nearby.model.StopLineItemGov;

import java.util.List;

/**
 * The route directions through one station (getByStation).
 */
public class StopModelGov {
    private List<StopLineItemGov> l;

    public List<StopLineItemGov> getL() {
        return l;
    }

    public void setL(List<StopLineItemGov> l) {
        this.l = l;
    }
}
