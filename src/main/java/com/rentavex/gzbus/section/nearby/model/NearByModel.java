package com.rentavex.gzbus.section.nearby.model;

import java.util.List;

/**
 * Bound by fastjson from the nearlines reply of NWNearby: the stops near the user, nearest first,
 * each with the line directions that serve it.
 */
public class NearByModel {
    private List<NearByNearLinesItem> nearLines;

    public List<NearByNearLinesItem> getNearLines() {
        return nearLines;
    }

    public void setNearLines(List<NearByNearLinesItem> nearLines) {
        this.nearLines = nearLines;
    }

    /**
     * One stop: sn is its name, lines the line directions through it.
     */
    public static class NearByNearLinesItem {
        private String sn;
        private List<NearByLinesItem> lines;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public List<NearByLinesItem> getLines() {
            return lines;
        }

        public void setLines(List<NearByLinesItem> lines) {
            this.lines = lines;
        }

        public static class NearByLinesItem {
            private NearByLine line;

            public NearByLine getLine() {
                return line;
            }

            public void setLine(NearByLine line) {
                this.line = line;
            }
        }
    }

    /**
     * One line direction at a stop; direction 0 is 上行, any other value 下行.
     */
    public static class NearByLine {
        private String lineId;
        private String name;
        private String endSn;
        private int direction;

        public String getLineId() {
            return lineId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEndSn() {
            return endSn;
        }

        public void setEndSn(String endSn) {
            this.endSn = endSn;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }
    }
}
