package com.rentavex.gzbus.Section.Line;

/**
 * The id of the same line in another direction.
 */
public class NWLineOtherLineItem {
    private String lineId;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }
}
