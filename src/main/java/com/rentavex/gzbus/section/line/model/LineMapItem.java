/*
 * Bean for one station entry with an order number, the sId and sn strings and a raw metros list;
 * LineModel keeps a list of these and LocalLineModel wraps one.
 */
package com.rentavex.gzbus.section.line.model;

import java.util.List;

public class LineMapItem {
    /**
     * Raw List with no element type, so each element read from it has to be cast by the reader.
     */
    private List metros;
    private Integer order;
    private String sId;
    private String sn;

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public List getMetros() {
        return metros;
    }

    public void setMetros(List metros) {
        this.metros = metros;
    }
}
