/*
 * Holds one card row as read or written by CardWorker. The constructor sets the limit and count to
 * 0 and the balance and time to "", so getters return those defaults rather than null until a
 * setter runs.
 */
package com.rentavex.gzbus.dataBase.card;

public class DBCardModel {

    public DBCardModel() {
        mLimit_money = 0;
        mBalance = "";
        mCount = 0;
        mTime = "";
    }

    private String mCard_id = "";
    private String mRemark = "";
    private Integer mLimit_money;
    /**
     * Balance is text, matching the string CardWorker binds and reads back.
     */
    private String mBalance;
    /**
     * mCount and mTime are not filled by CardWorker's queries.
     */
    private Integer mCount;
    private String mTime;

    public String getTime () {
        return mTime;
    }
    public void setTime(String time) { mTime = time;}

    public String getCard_id() {
        return mCard_id;
    }

    public void setCard_id(String card_id) {
        this.mCard_id = card_id;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    public Integer getLimit_money() {
        return mLimit_money;
    }

    public void setLimit_money(Integer limit_money) {
        this.mLimit_money = limit_money;
    }

    public String getBalance() {
        return mBalance;
    }

    public void setBalance(String balance) {
        this.mBalance = balance;
    }

    public Integer getCount() {
        return mCount;
    }

    public void setCount(Integer count) {
        this.mCount = count;
    }
}
