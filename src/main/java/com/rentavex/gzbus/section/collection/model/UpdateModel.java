/*
 * Plain bean that fastjson fills from the update JSON fetched by NWUpdate, matching JSON keys to
 * the setters. It holds a message, two version codes (newcode, forcecode) and two URLs (manualurl,
 * forceurl). Any key missing from the JSON leaves its int at 0 and its string null.
 */
package com.rentavex.gzbus.section.collection.model;

public class UpdateModel {
    private String forceurl;
    private String manualurl;
    private String msg;
    private int newcode;
    private int forcecode;

    public UpdateModel() {
    }

    public String getForceurl() {
        return forceurl;
    }

    public void setForceurl(String forceurl) {
        this.forceurl = forceurl;
    }

    public String getManualurl() {
        return manualurl;
    }

    public void setManualurl(String manualurl) {
        this.manualurl = manualurl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getNewcode() {
        return newcode;
    }

    public void setNewcode(int newcode) {
        this.newcode = newcode;
    }

    public int getForcecode() {
        return forcecode;
    }

    public void setForcecode(int forcecode) {
        this.forcecode = forcecode;
    }

}
