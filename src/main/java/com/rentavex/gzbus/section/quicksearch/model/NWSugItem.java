/*
 * Holds one quick-search suggestion, which is its text plus a boolean flag, each stored and
 * returned unchanged.
 */
package com.rentavex.gzbus.section.quicksearch.model;

public class NWSugItem {
    private String sug;
    private boolean mBLocal;

    public String getSug() {
        return sug;
    }

    public void setSug(String sug) {
        this.sug = sug;
    }

    public boolean isBLocal() {
        return mBLocal;
    }

    public void setBLocal(boolean blocal) {
        this.mBLocal = blocal;
    }
}
