package com.britevik.yssd.cEnum;

/**
 * What a verification code is sent for (Tool/SendCode "type").
 */
public enum CodeType {
    Register(1),
    Reset(2);
    private int val;

    CodeType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
