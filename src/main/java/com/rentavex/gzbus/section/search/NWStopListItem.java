package com.rentavex.gzbus.Section.Search;

/**
 * One stop of a search response: its name and how many lines call there.
 */
public class NWStopListItem {
    private String stopName;
    private int lineNum;

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }
}
