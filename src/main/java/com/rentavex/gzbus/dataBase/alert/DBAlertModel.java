/*
 * Carries one third-party alert row as plain fields with one getter and setter each; LocationBase
 * reads the id, station name and coordinates when deciding whether to post a get-off reminder.
 */
package com.rentavex.gzbus.dataBase.alert;

/**
 * One row of the third-party alert table; alert_id is "lineid:stationid".
 */
public class DBAlertModel {
    /**
     * Keys the near-station set and, through hashCode, the reminder notification in LocationBase,
     * so each alert needs its own id.
     */
    private String mAlert_id;
    private String mLine_name;
    private String mDirection;
    private String mLine_id;
    private String mStation_name;
    private String mStation_id;
    private int mType;
    /**
     * Read as BD-09: LocationBase converts each fix to BD-09 before measuring the distance to this
     * point.
     */
    private double mLat;
    private double mLng;

    public String getAlert_id() {
        return mAlert_id;
    }

    public void setAlert_id(String alert_id) {
        this.mAlert_id = alert_id;
    }

    public String getLine_name() {
        return mLine_name;
    }

    public void setLine_name(String line_name) {
        this.mLine_name = line_name;
    }

    public String getDirection() {
        return mDirection;
    }

    public void setDirection(String direction) {
        this.mDirection = direction;
    }

    public String getLine_id() {
        return mLine_id;
    }

    public void setLine_id(String line_id) {
        this.mLine_id = line_id;
    }

    public String getStation_name() {
        return mStation_name;
    }

    public void setStation_name(String station_name) {
        this.mStation_name = station_name;
    }

    public String getStation_id() {
        return mStation_id;
    }

    public void setStation_id(String station_id) {
        this.mStation_id = station_id;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double lat) {
        this.mLat = lat;
    }

    public double getLng() {
        return mLng;
    }

    public void setLng(double lng) {
        this.mLng = lng;
    }
}
