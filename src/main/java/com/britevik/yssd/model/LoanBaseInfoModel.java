/*
 * Plain holder of one loan's base pricing; nothing is computed here, so each fee stays whatever
 * its setter last received, and 0 until set.
 */
package com.britevik.yssd.model;

/**
 * Base fees of a cash loan: applyfee and userfee for money over days, loanRate percent a day.
 */
public class LoanBaseInfoModel {
    /**
     * money and days are whole ints, while the fees and the rate are floats, which hold about
     * seven significant digits.
     */
    private int money;
    private int days;
    private float applyfee;
    private float loanRate;
    private float userfee;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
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

    public float getLoanRate() {
        return loanRate;
    }

    public void setLoanRate(float loanRate) {
        this.loanRate = loanRate;
    }

    public float getUserfee() {
        return userfee;
    }

    public void setUserfee(float userfee) {
        this.userfee = userfee;
    }
}
