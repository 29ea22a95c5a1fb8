/*
 * Per-station view entry that pairs one LineMapItem with the buses listed in onBus, a station
 * union id and the target and bAlert flags. It has no logic of its own, and the two primitive
 * flags read false until set.
 */
package com.rentavex.gzbus.section.line.model;

import java.util.ArrayList;

public class LocalLineModel {
    private String stationUnionId;
    private LineMapItem map;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances.
     */
    private ArrayList<LineBusItem> onBus;
    private boolean target;
    private boolean bAlert;


    public boolean isbAlert() {
        return bAlert;
    }

    public void setbAlert(boolean bAlert) {
        this.bAlert = bAlert;
    }

    public String getStationUnionId() {
        return stationUnionId;
    }

    public void setStationUnionId(String stationUnionId) {
        this.stationUnionId = stationUnionId;
    }

    public LineMapItem getMap() {
        return map;
    }

    public void setMap(LineMapItem map) {
        this.map = map;
    }

    public ArrayList<LineBusItem> getOnBus() {
        return onBus;
    }

    public void setOnBus(ArrayList<LineBusItem> onBus) {
        this.onBus = onBus;
    }

    public boolean isTarget() {
        return target;
    }

    public void setTarget(boolean target) {
        this.target = target;
    }

}
