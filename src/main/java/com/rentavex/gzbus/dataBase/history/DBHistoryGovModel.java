package com.rentavex.gzbus.dataBase.history;

/**
 * One search_history_gov entry: type 0 is a route, 1 a station; bLocal marks a row read from the history.
 */
public class DBHistoryGovModel {
    private String mKey;
    private String mName;
    private Integer mType;
    private boolean mBLocal;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public Integer getType() {
        return mType;
    }

    public void setType(Integer type) {
        this.mType = type;
    }

    public boolean isbLocal() {
        return mBLocal;
    }

    public void setbLocal(boolean bLocal) {
        this.mBLocal = bLocal;
    }
}
