/*
 * A mutable bean of seven String fields, each with a plain getter and setter. No setter parses,
 * trims or checks its value, so the strings are kept exactly as the reply gave them. A caller that
 * needs a number, such as the balance or the ride count, converts the string itself.
 */
package com.rentavex.gzbus.section.card.model;

/**
 * Holds the fields of one balance reply as raw strings. NWCard fills only card number, balance
 * time, balance and ride count, so the others stay null.
 */
public class CardModel {
    /**
     * Every field starts null and stays null until its setter runs, so any getter called earlier
     * returns null.
     */
    private String mTimestamp;
    private String mCardnum;
    private String mStatuscode;
    private String mBalance;
    private String mBaltime;
    private String mPubcount;
    private String mCode;

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        this.mTimestamp = timestamp;
    }

    public String getCardnum() {
        return mCardnum;
    }

    public void setCardnum(String cardnum) {
        this.mCardnum = cardnum;
    }

    public String getStatuscode() {
        return mStatuscode;
    }

    public void setStatuscode(String statuscode) {
        this.mStatuscode = statuscode;
    }

    public String getBalance() {
        return mBalance;
    }

    public void setBalance(String balance) {
        this.mBalance = balance;
    }

    public String getBaltime() {
        return mBaltime;
    }

    public void setBaltime(String baltime) {
        this.mBaltime = baltime;
    }

    public String getPubcount() {
        return mPubcount;
    }

    public void setPubcount(String pubcount) {
        this.mPubcount = pubcount;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

}
