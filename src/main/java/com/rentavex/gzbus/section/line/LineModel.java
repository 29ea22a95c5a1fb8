/*
 * Holds one row for LineAdapter: the map item, the buses placed at it and whether it is the target
 * row, all set through plain setters.
 */
package com.rentavex.gzbus.Section.Line;

import java.util.ArrayList;

public class LineModel {

    private ArrayList<NWLineBusItem> onBus;

    private NWLineMapItem map;

    private boolean target;

    public NWLineMapItem getMap() {
        return map;
    }

    public void setMap(NWLineMapItem map) {
        this.map = map;
    }

    public ArrayList<NWLineBusItem> getOnBus() {
        return onBus;
    }

    public void setOnBus(ArrayList<NWLineBusItem> onBus) {
        this.onBus = onBus;
    }

    public boolean isTarget() {
        return target;
    }

    public void setTarget(boolean target) {
        this.target = target;
    }
}
