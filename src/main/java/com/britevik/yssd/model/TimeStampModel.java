package com.britevik.yssd.model;

/**
 * A server time stamp (Tool/TimeStamp "model") sent back with login and register.
 */
public class TimeStampModel {
    private int ID;
    private long val;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public long getVal() {
        return val;
    }

    public void setVal(long val) {
        this.val = val;
    }
}
