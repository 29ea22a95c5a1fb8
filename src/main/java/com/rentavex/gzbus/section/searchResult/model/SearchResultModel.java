package com.rentavex.gzbus.section.searchResult.model;

import java.util.List;

/**
 * Shape of the search.action reply (linelist, stoplist) and of the stoplist.action reply (lines,
 * the line directions through one stop). fastjson fills it by name.
 */
public class SearchResultModel {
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
     * One direction of a line. The last character of lineId is the direction digit; originlineId
     * is set only on the reverse entries the result screen builds.
     */
    public static class LineListItem {
        private String lineId;
        private String lineNo;
        private String lineName;
        private String startStopName;
        private String endStopName;
        private int direction;
        private String originlineId;

        public String getLineId() {
            return lineId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public String getLineNo() {
            return lineNo;
        }

        public void setLineNo(String lineNo) {
            this.lineNo = lineNo;
        }

        public String getLineName() {
            return lineName;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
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

        public String getOriginlineId() {
            return originlineId;
        }

        public void setOriginlineId(String originlineId) {
            this.originlineId = originlineId;
        }
    }

    /**
     * A stop whose name matches, with the number of lines through it.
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
