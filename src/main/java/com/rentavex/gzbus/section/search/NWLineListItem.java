package com.rentavex.gzbus.Section.Search;

/**
 * One line direction of a search or stop-list response. SearchActivity also builds the opposite
 * direction's entry with the setters.
 */
public class NWLineListItem {
    private String lineId;
    private String originlineId;
    private String lineName;
    private String lineNo;
    private String startStopName;
    private String endStopName;
    private int direction;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getOriginlineId() {
        return originlineId;
    }

    public void setOriginlineId(String originlineId) {
        this.originlineId = originlineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLineNo() {
        return lineNo;
    }

    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    public String getStartStopName() {
        return startStopName;
    }

    public void setStartStopName(String startStopName) {
        this.startStopName = startStopName;
    }

    public String getEndStopName() {
        return endStopName;
    }

    public void setEndStopName(String endStopName) {
        this.endStopName = endStopName;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
