package com.britevik.yssd.model;

/**
 * A row of an installment preview: date, principal and fee, already formatted; hasWen shows the
 * "?" button that opens the fee breakdown.
 */
public class FQDetailModel {
    private String date;
    private String money;
    private String lx;
    private boolean hasWen;

    public FQDetailModel(String date, String money, String lx) {
        this.date = date;
        this.money = money;
        this.lx = lx;
    }

    public String getDate() {
        return date;
    }

    public String getMoney() {
        return money;
    }

    public String getLx() {
        return lx;
    }

    public boolean isHasWen() {
        return hasWen;
    }

    public void setHasWen(boolean hasWen) {
        this.hasWen = hasWen;
    }
}
