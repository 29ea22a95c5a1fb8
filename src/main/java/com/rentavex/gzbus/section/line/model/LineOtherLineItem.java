package com.rentavex.gzbus.section.line.model;

/**
 * One entry of LineModel.otherlines: the id of the same line in another direction.
 */
public class LineOtherLineItem {
    private String lineId;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }
}
