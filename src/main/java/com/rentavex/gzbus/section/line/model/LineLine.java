/*
 * A bean of the line part in which direction and state are Integer rather than int. A reply that
 * omits them leaves null, and unboxing that null into an int throws a NullPointerException. The
 * two service times stay strings as given, with no time parsing here.
 */
package com.rentavex.gzbus.section.line.model;

/**
 * The line part of the lineDetail response: id, name, direction, end stations, service times and
 * the real-time state (0 in service; LineActivity words the negative ones).
 */
public class LineLine {
    private String lineId;
    private String name;
    /**
     * Null when absent. Unboxing it to int throws, so check for null before any arithmetic or
     * switch.
     */
    private Integer direction;
    private String startSn;
    private String endSn;
    private String firstTime;
    private String lastTime;
    /**
     * Compare with equals or after a null check. == on two Integer objects compares references,
     * which differ for values outside the cached range of -128 to 127.
     */
    private Integer state;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public String getStartSn() {
        return startSn;
    }

    public void setStartSn(String startSn) {
        this.startSn = startSn;
    }

    public String getEndSn() {
        return endSn;
    }

    public void setEndSn(String endSn) {
        this.endSn = endSn;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
