/*
 * Holds one line that passes a stop in the gov data. d is a numeric direction string, rsi is the
 * key that arrival-time entries are matched on, and ri and rn are passed when opening the line.
 * min, stopCount and isSetInfo start empty and are filled in only when an arrival-time entry
 * matches this line.
 */
package com.rentavex.gzbus.section.nearby.model;

import java.util.Arrays;
import java.util.List;

public class StopLineItemGov {
    private String d;
    private String dn;
    private String rsi;
    private String ri;
    private String rn;
    private Integer min;
    private Integer stopCount;
    private boolean isSetInfo;

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public String getRsi() {
        return rsi;
    }

    public void setRsi(String rsi) {
        this.rsi = rsi;
    }

    public String getRi() {
        return ri;
    }

    public void setRi(String ri) {
        this.ri = ri;
    }

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public Integer getStopCount() {
        return stopCount;
    }

    public void setStopCount(Integer stopCount) {
        this.stopCount = stopCount;
    }

    public boolean isSetInfo() {
        return isSetInfo;
    }

    public void setSetInfo(boolean setInfo) {
        isSetInfo = setInfo;
    }

    /**
     * Splits dn on "-" and returns the first part only when there are exactly two parts. "A-B"
     * gives "A"; "A-B-C" gives "". "A-" also gives "", because split drops trailing empty strings.
     */
    public String startStopName() {
        List<String> stops = Arrays.asList(getDn().split("-"));
        if (stops.size() == 2) {
            return stops.get(0);
        }
        return "";
    }

    /**
     * Uses the same split as startStopName but returns the second part, so "A-B" gives "B".
     */
    public String endStopName() {
        List<String> stops = Arrays.asList(getDn().split("-"));
        if (stops.size() == 2) {
            return stops.get(1);
        }
        return "";
    }
}
