/*
 * Describes one coupon with its amounts, expiry and use state; being Serializable, it can be
 * passed whole in an Intent extra or Bundle.
 */
package com.britevik.yssd.model;

import java.io.Serializable;

/**
 * A coupon: money off when the loan is at least fullmoney; isOver 1 expired, state 1 used.
 */
public class CouponModel implements Serializable {
    private int ID;
    private int money;
    /**
     * For example, money 10 with fullmoney 100 takes 10 off a loan of 100 or more, but a loan of
     * 99 cannot use it.
     */
    private int fullmoney;
    /**
     * isOver and state are separate flags, so a coupon can be unexpired yet already used; both
     * must be checked before it is offered.
     */
    private int isOver;
    private int state;
    private String des;
    /**
     * endTime is kept as a string and never parsed here.
     */
    private String endTime;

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

    public int getFullmoney() {
        return fullmoney;
    }

    public void setFullmoney(int fullmoney) {
        this.fullmoney = fullmoney;
    }

    public int getIsOver() {
        return isOver;
    }

    public void setIsOver(int isOver) {
        this.isOver = isOver;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
