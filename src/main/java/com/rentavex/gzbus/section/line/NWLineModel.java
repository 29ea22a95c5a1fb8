/*
 * Maps the JSON reply of the line detail request for Jackson: a top-level jsonr object holding
 * data plus errmsg, status and sversion strings. NWLine parses with unknown properties allowed, so
 * fields not declared here are skipped, and it hands jsonr.data to its completion callback without
 * checking status or errmsg.
 */
package com.rentavex.gzbus.Section.Line;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

public class NWLineModel {

    public Jsonr jsonr;

    /**
     * The fields of jsonr are public and also have getters and setters; NWLine reads jsonr and
     * data directly as fields.
     */
    public class Jsonr
    {
        @JsonIgnoreProperties
        public class Data{
            /**
             * The lists are returned as held, not copied, and stay null when the reply lacks them.
             */
            private List<NWLineBusItem> buses;
            /**
             * An Integer rather than int, so it stays null when the reply has no such field
             * instead of defaulting to 0.
             */
            private Integer targetOrder;
            private NWLineLine line;
            private List<NWLineMapItem> stations;
            private List<NWLineOtherLineItem> otherlines;

            public List<NWLineOtherLineItem> getOtherlines() {
                return otherlines;
            }

            public void setOtherlines(List<NWLineOtherLineItem> otherlines) {
                this.otherlines = otherlines;
            }

            public List<NWLineMapItem> getStations() {
                return stations;
            }

            public void setStations(List<NWLineMapItem> stations) {
                this.stations = stations;
            }

            public List<NWLineBusItem> getBuses() {
                return buses;
            }

            public void setBuses(List<NWLineBusItem> buses) {
                this.buses = buses;
            }

            public Integer getTargetOrder() {
                return targetOrder;
            }

            public void setTargetOrder(Integer targetOrder) {
                this.targetOrder = targetOrder;
            }

            public NWLineLine getLine() {
                return line;
            }

            public void setLine(NWLineLine line) {
                this.line = line;
            }
        }

        public Data data;

        public String errmsg;
        public String status;
        public String sversion;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSversion() {
            return sversion;
        }

        public void setSversion(String sversion) {
            this.sversion = sversion;
        }
    }


}
