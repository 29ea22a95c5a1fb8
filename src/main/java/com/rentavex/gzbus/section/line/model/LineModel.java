/*
 * Top-level result that NWLine parses from the lineDetail reply: a LineLine, lists of other lines,
 * stations and buses, and a target order number. NWLine reports a parse with a null stations list
 * as a failure, so stations is the one field its callers can rely on being set.
 */
package com.rentavex.gzbus.section.line.model;

import java.util.List;

public class LineModel {
    private LineLine line;
    private List<LineOtherLineItem> otherlines;
    /**
     * NWLine.dealComplete rejects a model only when this list is null; an empty list still counts
     * as success.
     */
    private List<LineMapItem> stations;
    private List<LineBusItem> buses;
    /**
     * Integer, so it reads null when the reply omits it.
     */
    private Integer targetOrder;

    public List<LineOtherLineItem> getOtherlines() {
        return otherlines;
    }

    public void setOtherlines(List<LineOtherLineItem> otherlines) {
        this.otherlines = otherlines;
    }

    public List<LineMapItem> getStations() {
        return stations;
    }

    public void setStations(List<LineMapItem> stations) {
        this.stations = stations;
    }

    public List<LineBusItem> getBuses() {
        return buses;
    }

    public void setBuses(List<LineBusItem> buses) {
        this.buses = buses;
    }

    public Integer getTargetOrder() {
        return targetOrder;
    }

    public void setTargetOrder(Integer targetOrder) {
        this.targetOrder = targetOrder;
    }

    public LineLine getLine() {
        return line;
    }

    public void setLine(LineLine line) {
        this.line = line;
    }
}
