package com.rentavex.gzbus.DataBase.Cache;

/**
 * One net_cache entry: a key and its cached value.
 */
public class DBNetCacheModel {
    private String mKey;
    private String mValue;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }
}
