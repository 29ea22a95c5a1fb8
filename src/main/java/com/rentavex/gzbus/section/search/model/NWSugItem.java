/*
 * Holds one search suggestion's text together with a boolean local flag, both read and written
 * through plain getters and setters.
 */
package com.rentavex.gzbus.section.search.model;

public class NWSugItem {

    private String      sug;
    private boolean     mBLocal;//标识是否是内置的model

    public String getSug() {
        return sug;
    }

    public void setSug(String sug) {
        this.sug = sug;
    }

    public boolean isBLocal() {
        return mBLocal;
    }

    public void setBLocal(boolean _bLocal) {
        this.mBLocal = _bLocal;
    }
}
