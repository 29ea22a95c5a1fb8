package com.rentavex.gzbus.Section.Line;

/**
 * One station of the line detail response: its 1-based order and its name.
 */
public class NWLineMapItem {
    private Integer order;

    private String sn;

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
