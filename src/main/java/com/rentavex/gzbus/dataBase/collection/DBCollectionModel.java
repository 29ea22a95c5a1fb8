/*
 * Carries one third-party favourite line as plain String fields with one getter and setter each;
 * nothing is parsed or checked here. Unlike the gov model it has no direction or sort id, but it
 * holds a current and a next station.
 */
package com.rentavex.gzbus.dataBase.collection;

/**
 * One favourite line of the third-party collection table.
 */
public class DBCollectionModel {
    private String mLine_id;
    private String mLine_name;
    private String mStart_station;
    private String mEnd_station;
    /**
     * Current and next station have no counterpart in DBCollectionGovModel, so code shared between
     * the two sources cannot rely on them.
     */
    private String mCurrent_station;
    private String mNext_station;
    /**
     * First and last times are opaque text here; no format is enforced.
     */
    private String mFirst_time;
    private String mLast_time;

    public String getLine_id() {
        return mLine_id;
    }

    public void setLine_id(String line_id) {
        this.mLine_id = line_id;
    }

    public String getLine_name() {
        return mLine_name;
    }

    public void setLine_name(String line_name) {
        this.mLine_name = line_name;
    }

    public String getStart_station() {
        return mStart_station;
    }

    public void setStart_station(String start_station) {
        this.mStart_station = start_station;
    }

    public String getEnd_station() {
        return mEnd_station;
    }

    public void setEnd_station(String end_station) {
        this.mEnd_station = end_station;
    }

    public String getCurrent_station() {
        return mCurrent_station;
    }

    public void setCurrent_station(String current_station) {
        this.mCurrent_station = current_station;
    }

    public String getNext_station() {
        return mNext_station;
    }

    public void setNext_station(String next_station) {
        this.mNext_station = next_station;
    }

    public String getFirst_time() {
        return mFirst_time;
    }

    public void setFirst_time(String first_time) {
        this.mFirst_time = first_time;
    }

    public String getLast_time() {
        return mLast_time;
    }

    public void setLast_time(String last_time) {
        this.mLast_time = last_time;
    }
}
