/*
 * Carries one gov favourite as plain String fields with one getter and setter each. Nothing is
 * parsed or checked here, so any numeric meaning of the sort id, direction or times is up to the
 * code that fills and reads it.
 */
package com.rentavex.gzbus.dataBase.collection;

/**
 * One favourite line direction of collection_gov; direction is "0" or "1".
 */
public class DBCollectionGovModel {
    /**
     * Kept as text, so if rows are ever ordered by it as a String, "10" sorts before "9".
     */
    private String mSort_id;
    private String mLine_id;
    private String mLine_name;
    private String mStart_station;
    private String mEnd_station;
    /**
     * A String rather than a number, so any comparison with a direction value must use the same
     * text form.
     */
    private String mDirection;
    /**
     * The update, first and last times are opaque text here; no format is enforced.
     */
    private String mUpdate_time;
    private String mFirst_time;
    private String mLast_time;

    public String getSort_id() {
        return mSort_id;
    }

    public void setSort_id(String sort_id) {
        this.mSort_id = sort_id;
    }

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

    public String getDirection() {
        return mDirection;
    }

    public void setDirection(String direction) {
        this.mDirection = direction;
    }

    public String getUpdate_time() {
        return mUpdate_time;
    }

    public void setUpdate_time(String update_time) {
        this.mUpdate_time = update_time;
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
