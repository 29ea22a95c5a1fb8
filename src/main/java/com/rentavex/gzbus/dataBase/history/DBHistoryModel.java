/*
 * Wraps one search keyword in a bean with a single getter and setter.
 */
package com.rentavex.gzbus.dataBase.history;

/**
 * One search_history entry: the keyword.
 */
public class DBHistoryModel {
    private String mKey;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }
}
