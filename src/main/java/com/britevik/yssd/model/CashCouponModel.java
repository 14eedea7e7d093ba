/*
 * Holds a cash coupon's id, whole-number amount, date string and status.
 */
package com.britevik.yssd.model;

/**
 * A cash coupon of the member; status 0 can be withdrawn, 1 under review, else withdrawn.
 */
public class CashCouponModel {
    private int ID;
    private int money;
    private String addDate;
    /**
     * Only 0 and 1 have their own meaning, so "withdrawn" must be tested as neither 0 nor 1 rather
     * than as one fixed value.
     */
    private int status;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
