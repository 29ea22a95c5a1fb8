/*
 * Mutable bean for one bus on a line: an order number, a bus id, a state code and a list of
 * LineBusCartListItem travel entries. LineModel and LocalLineModel keep lists of it, and every
 * field is a reference type, so each getter returns null until its setter runs.
 */
package com.rentavex.gzbus.section.line.model;

import java.util.List;

public class LineBusItem {
    private Integer order;
    private String busId;
    private Integer state;
    /**
     * The list reference is stored as passed, so the caller and this bean share the same list.
     */
    private List<LineBusCartListItem> travels;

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

    public List<LineBusCartListItem> getTravels() {
        return travels;
    }

    public void setTravels(List<LineBusCartListItem> travels) {
        this.travels = travels;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

}
