/*
 * Per-station entry for the getStatics-based view. It wraps one LineDetailRbListItem as map and
 * adds an index, a station id, the target and bAlert flags, and two raw lists, onBus and bOnBus.
 * It has no behaviour beyond its accessors.
 */
package com.rentavex.gzbus.section.line.modelGov;

import java.util.List;

public class LineModelGov {
    private LineDetailModel.LineDetailRbListItem map;
    /**
     * Primitive flags, so target and bAlert read false until they are set.
     */
    private boolean target;
    /**
     * Integer rather than int, so an unset index is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer index;
    /**
     * Raw List with no element type, as is bOnBus; the element types depend on whoever fills them,
     * so reads need casts.
     */
    private List onBus;
    private List bOnBus;
    private boolean bAlert;
    private String stationId;

    public LineDetailModel.LineDetailRbListItem getMap() {
        return map;
    }

    public void setMap(LineDetailModel.LineDetailRbListItem map) {
        this.map = map;
    }

    public boolean isTarget() {
        return target;
    }

    public void setTarget(boolean target) {
        this.target = target;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public List getOnBus() {
        return onBus;
    }

    public void setOnBus(List onBus) {
        this.onBus = onBus;
    }

    public List getbOnBus() {
        return bOnBus;
    }

    public void setbOnBus(List bOnBus) {
        this.bOnBus = bOnBus;
    }

    public boolean isbAlert() {
        return bAlert;
    }

    public void setbAlert(boolean bAlert) {
        this.bAlert = bAlert;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

}
