package com.rentavex.gzbus.section.nearby.model;

import java.util.List;

/**
 * One stop near the user in the isbGov() mode (getByGPS): i is the station-name id, n the stop
 * name. l, the lines at the stop, may be absent; the fragment fills it for the nearest stop.
 */
public class NearByModelGov {
    private Long i;
    private String n;
    private List<StopLineItemGov> l;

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

    public List<StopLineItemGov> getL() {
        return l;
    }

    public void setL(List<StopLineItemGov> l) {
        this.l = l;
    }
}
