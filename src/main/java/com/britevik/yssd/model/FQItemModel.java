/*
 * Describes one period of an installment loan: its status, money amounts, YHQ, YQDays, fine and
 * due date. Serializable, so a period can be passed whole in an Intent extra or Bundle. The server
 * fills the data fields. top and now are two display flags that client code sets after the list
 * arrives. No value is computed here; every total is left to the callers.
 */
package com.britevik.yssd.model;

import java.io.Serializable;

/**
 * One period of an installment loan; top and now are set on the client only.
 * loanStatus: 0 unpaid, 1 paid.
 */
public class FQItemModel implements Serializable {
    /**
     * top and now default to false until client code sets them; their setters are named setIsTop
     * and setIsNow, so they pair with isTop and isNow only by hand.
     */
    private boolean top;
    private boolean now;
    private int ID;
    /**
     * Only 0 and 1 are named, so code treating a period as unpaid should test for 0 rather than
     * for anything other than 1.
     */
    private int loanStatus;
    private float applyMoney;
    private float backM;
    private float interest;
    private float applyfee;
    private float userfee;
    /**
     * YHQ and finePayable are floats and YQDays an int; each reads 0 when never set.
     */
    private float YHQ;
    private int YQDays;
    private float finePayable;
    /**
     * backTime is a string as given and is never parsed here.
     */
    private String backTime;

    public boolean isTop() {
        return top;
    }

    public void setIsTop(boolean top) {
        this.top = top;
    }

    public boolean isNow() {
        return now;
    }

    public void setIsNow(boolean now) {
        this.now = now;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getLoanStatus() {
        return loanStatus;
    }

    public void setLoanStatus(int loanStatus) {
        this.loanStatus = loanStatus;
    }

    public float getApplyMoney() {
        return applyMoney;
    }

    public void setApplyMoney(float applyMoney) {
        this.applyMoney = applyMoney;
    }

    public float getBackM() {
        return backM;
    }

    public void setBackM(float backM) {
        this.backM = backM;
    }

    public float getInterest() {
        return interest;
    }

    public void setInterest(float interest) {
        this.interest = interest;
    }

    public float getApplyfee() {
        return applyfee;
    }

    public void setApplyfee(float applyfee) {
        this.applyfee = applyfee;
    }

    public float getUserfee() {
        return userfee;
    }

    public void setUserfee(float userfee) {
        this.userfee = userfee;
    }

    public float getYHQ() {
        return YHQ;
    }

    public void setYHQ(float YHQ) {
        this.YHQ = YHQ;
    }

    public int getYQDays() {
        return YQDays;
    }

    public void setYQDays(int YQDays) {
        this.YQDays = YQDays;
    }

    public float getFinePayable() {
        return finePayable;
    }

    public void setFinePayable(float finePayable) {
        this.finePayable = finePayable;
    }

    public String getBackTime() {
        return backTime;
    }

    public void setBackTime(String backTime) {
        this.backTime = backTime;
    }
}
