package com.rentavex.gzbus.section.search.model;

import java.util.List;

/**
 * Response of the search request (linelist, stoplist) and of the stop-list request (lines);
 * fastjson fills it through the setters.
 */
public class SearchModel {
    private List<LineListItem> linelist;
    private List<StopListItem> stoplist;
    private List<LineListItem> lines;

    public List<LineListItem> getLinelist() {
        return linelist;
    }

    public void setLinelist(List<LineListItem> linelist) {
        this.linelist = linelist;
    }

    public List<StopListItem> getStoplist() {
        return stoplist;
    }

    public void setStoplist(List<StopListItem> stoplist) {
        this.stoplist = stoplist;
    }

    public List<LineListItem> getLines() {
        return lines;
    }

    public void setLines(List<LineListItem> lines) {
        this.lines = lines;
    }

    /**
     * One line direction. SearchResultActivity also builds the opposite direction's entry with the
     * setters.
     */
    public static class LineListItem {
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

    /**
     * One stop: its name and how many lines call there.
     */
    public static class StopListItem {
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
}
