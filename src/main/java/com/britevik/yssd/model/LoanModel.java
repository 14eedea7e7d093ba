/*
 * Mutable holder of a loan application with no logic of its own; being Serializable, it can travel
 * whole in an Intent or Bundle extra, and every field starts at 0.
 */
package com.britevik.yssd.model;

import java.io.Serializable;

/**
 * A loan application being filled in: amount, term (days, or months for an installment loan),
 * fees, amount to pay back and the chosen coupon.
 */
public class LoanModel implements Serializable {
    private float money;
    private int days;
    private float applyfee;
    private float interest;
    private float userfee;
    /**
     * Nothing here keeps backm in step with the fees: the job tests set it themselves as money
     * plus applyfee, userfee and interest, 1000 + 15 + 9 + 30 = 1054, so a change to any of these
     * needs backm set again.
     */
    private float backm;
    private float couponid;
    private float comoney;

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public float getApplyfee() {
        return applyfee;
    }

    public void setApplyfee(float applyfee) {
        this.applyfee = applyfee;
    }

    public float getInterest() {
        return interest;
    }

    public void setInterest(float interest) {
        this.interest = interest;
    }

    public float getUserfee() {
        return userfee;
    }

    public void setUserfee(float userfee) {
        this.userfee = userfee;
    }

    public float getBackm() {
        return backm;
    }

    public void setBackm(float backm) {
        this.backm = backm;
    }

    public float getCouponid() {
        return couponid;
    }

    public void setCouponid(float couponid) {
        this.couponid = couponid;
    }

    public float getComoney() {
        return comoney;
    }

    public void setComoney(float comoney) {
        this.comoney = comoney;
    }
}
