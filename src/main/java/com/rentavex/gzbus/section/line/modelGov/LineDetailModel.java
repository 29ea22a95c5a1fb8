/*
 * Bean that NWLineDetail fills from the retData object of the getStatics reply. The top level
 * holds the strings com, lt, ft, ri and rn, an int direction and the list rs of
 * LineDetailRbListItem entries. Each entry carries the strings rsi, rsn, sw, brt, lon and lat plus
 * the list swi of LineDetailMetroItem color and name pairs. Before handing the model on,
 * NWLineDetail strips the circled digits ①, ② and ③ from each entry's rsn.
 */
package com.rentavex.gzbus.section.line.modelGov;

import java.util.List;

public class LineDetailModel {
    private String com;
    private List<LineDetailRbListItem> rs;
    /**
     * Primitive int, so it reads 0 when the reply omits it, while the String fields read null.
     */
    private int direction;
    private String lt;
    private String ft;
    private String ri;
    private String rn;

    public String getCom() {
        return com;
    }

    public void setCom(String com) {
        this.com = com;
    }

    public List<LineDetailRbListItem> getRs() {
        return rs;
    }

    public void setRs(List<LineDetailRbListItem> rs) {
        this.rs = rs;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getLt() {
        return lt;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public String getFt() {
        return ft;
    }

    public void setFt(String ft) {
        this.ft = ft;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public String getRi() {
        return ri;
    }

    public void setRi(String ri) {
        this.ri = ri;
    }

    /**
     * One element of rs; LineModelGov wraps one of these as its map field.
     */
    public static class LineDetailRbListItem {
        private List<LineDetailMetroItem> swi;
        private String rsi;
        private String rsn;
        private String sw;
        private String brt;
        /**
         * Coordinates are kept as Strings, so any arithmetic on them has to parse them first and
         * handle null or malformed text.
         */
        private String lon;
        private String lat;

        public List<LineDetailMetroItem> getSwi() {
            return swi;
        }

        public void setSwi(List<LineDetailMetroItem> swi) {
            this.swi = swi;
        }

        public String getRsi() {
            return rsi;
        }

        public void setRsi(String rsi) {
            this.rsi = rsi;
        }

        public String getRsn() {
            return rsn;
        }

        public void setRsn(String rsn) {
            this.rsn = rsn;
        }

        public String getSw() {
            return sw;
        }

        public void setSw(String sw) {
            this.sw = sw;
        }

        public String getBrt() {
            return brt;
        }

        public void setBrt(String brt) {
            this.brt = brt;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }
    }

    /**
     * Element of swi with a color string and a name, both null if absent from the reply.
     */
    public static class LineDetailMetroItem {
        private String color;
        private String name;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
