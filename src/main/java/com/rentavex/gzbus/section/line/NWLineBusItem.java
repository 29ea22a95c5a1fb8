/*
 * Holds one bus from the line detail reply, filled by Jackson; LineAdapter shows its busId and
 * reads state to pick icon slots.
 */
package com.rentavex.gzbus.Section.Line;

import java.util.List;

public class NWLineBusItem {
    private Integer order;

    private String busId;

    private List<NWLineBusCartListItem> travels;

    /**
     * LineAdapter puts a bus with state 1 in slots 3 to 5 and any other value in slots 1 and 2.
     */
    private Integer state;

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public List<NWLineBusCartListItem> getTravels() {
        return travels;
    }

    public void setTravels(List<NWLineBusCartListItem> travels) {
        this.travels = travels;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
