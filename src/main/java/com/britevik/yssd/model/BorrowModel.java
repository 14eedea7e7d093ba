/*
 * Describes one loan of the member: its ids and number, status and type, money amounts, term and
 * dates. The class is Serializable, so a whole row can be put in an Intent extra or Bundle and
 * rebuilt on the other side. Apart from detail, the fields are plain holders with matching getters
 * and setters. No value is computed or checked here, so any total or status rule lives with the
 * callers.
 */
package com.britevik.yssd.model;

import java.io.Serializable;

/**
 * One loan of the member (Loan/MyLoanInfo rows). loanType 0 loan, else renewal; detail is set on the client.
 */
public class BorrowModel implements Serializable {
    private int ID;
    private int loanStatus;
    /**
     * Only 0 means a loan; every other value is a renewal, so a check for renewal should test
     * loanType != 0 rather than compare with one number.
     */
    private int loanType;
    /**
     * applyTime, loanTime and backTime are kept as strings exactly as set; nothing here parses
     * them, so any date math must parse them first.
     */
    private String applyTime;
    private String loanNo;
    private float backM;
    private float applyMoney;
    private int applyDay;
    private String loanTime;
    private String backTime;
    private float applyfee;
    private float userfee;
    private float interest;
    private float adoptBackM;
    private float coMoney;
    /**
     * detail is not part of the server row; it stays false until client code sets it, and it
     * travels with the object when it is serialized.
     */
    private boolean detail;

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

    public int getLoanType() {
        return loanType;
    }

    public void setLoanType(int loanType) {
        this.loanType = loanType;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getLoanNo() {
        return loanNo;
    }

    public void setLoanNo(String loanNo) {
        this.loanNo = loanNo;
    }

    public float getBackM() {
        return backM;
    }

    public void setBackM(float backM) {
        this.backM = backM;
    }

    public float getApplyMoney() {
        return applyMoney;
    }

    public void setApplyMoney(float applyMoney) {
        this.applyMoney = applyMoney;
    }

    public int getApplyDay() {
        return applyDay;
    }

    public void setApplyDay(int applyDay) {
        this.applyDay = applyDay;
    }

    public String getLoanTime() {
        return loanTime;
    }

    public void setLoanTime(String loanTime) {
        this.loanTime = loanTime;
    }

    public String getBackTime() {
        return backTime;
    }

    public void setBackTime(String backTime) {
        this.backTime = backTime;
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

    public float getInterest() {
        return interest;
    }

    public void setInterest(float interest) {
        this.interest = interest;
    }

    public float getAdoptBackM() {
        return adoptBackM;
    }

    public void setAdoptBackM(float adoptBackM) {
        this.adoptBackM = adoptBackM;
    }

    public float getCoMoney() {
        return coMoney;
    }

    public void setCoMoney(float coMoney) {
        this.coMoney = coMoney;
    }

    public boolean isDetail() {
        return detail;
    }

    /**
     * The setter is named setIsDetail, not setDetail, so it pairs with isDetail only by hand; code
     * that derives setter names from the field name will not find it.
     */
    public void setIsDetail(boolean detail) {
        this.detail = detail;
    }
}
