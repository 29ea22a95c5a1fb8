/*
 * Holds one suggestion string and whether it came from local search history (true) or from the
 * server (false), which picks the row icon.
 */
package com.rentavex.gzbus.Section.QuickSearch;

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

    public void setBLocal(boolean BLocal) {
        mBLocal = BLocal;
    }
}
