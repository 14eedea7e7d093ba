/*
 * Carries the amounts of one loan or installment to be repaid and computes nothing. Because it is
 * Serializable it can be passed whole between screens, which also needs dataList and its items to
 * be serializable. Unset numbers read as 0, so a 0 cannot be told apart from a value that was
 * never set.
 */
package com.britevik.yssd.model;

import java.io.Serializable;
import java.util.List;

/**
 * What is due on a loan (Loan/MyApplyLoan "data") or on one installment, handed to the repayment screen.
 * objectType: 0 renewal (paymoney), 1 loan repayment, 2 installment repayment.
 */
public class RepayModel implements Serializable {
    private int loanid;
    private int recordid;
    private float adoptMoney;
    private float adoptBackM;
    private float finePayable;
    private float paymoney;
    /**
     * objectType is a float even though it carries whole codes; small whole numbers are exact in
     * float, so after setObjectType(2) the test objectType == 2 is true.
     */
    private float objectType;
    private int renewid;
    /**
     * adoptBackTime is text, not a date, so it can only be shown or compared as the string
     * received.
     */
    private String adoptBackTime;
    private float adoptApplyfee;
    private float adoptUserfee;
    private float adoptInterest;
    private float coMoney;
    /**
     * Null until setDataList is called; when this object is serialized, the list and every
     * FQItemModel in it must implement Serializable, or writing it throws
     * NotSerializableException.
     */
    private List<FQItemModel> dataList;
    private int days;
    private float xqApplyfee;
    private float xqUserfee;
    private float xqInterestfee;
    /**
     * backm and adoptBackM are separate fields with nothing tying them together; each holds only
     * what its own setter last received.
     */
    private float backm;
    private int time;
    /**
     * serviceCost, like the adopt and xq fees, is a float; from 524,288 upward float steps are
     * 0.0625 or more, so cents are no longer kept exactly.
     */
    private float serviceCost;

    public int getLoanid() {
        return loanid;
    }

    public void setLoanid(int loanid) {
        this.loanid = loanid;
    }

    public int getRecordid() {
        return recordid;
    }

    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }

    public float getAdoptMoney() {
        return adoptMoney;
    }

    public void setAdoptMoney(float adoptMoney) {
        this.adoptMoney = adoptMoney;
    }

    public float getAdoptBackM() {
        return adoptBackM;
    }

    public void setAdoptBackM(float adoptBackM) {
        this.adoptBackM = adoptBackM;
    }

    public float getFinePayable() {
        return finePayable;
    }

    public void setFinePayable(float finePayable) {
        this.finePayable = finePayable;
    }

    public float getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(float paymoney) {
        this.paymoney = paymoney;
    }

    public float getObjectType() {
        return objectType;
    }

    public void setObjectType(float objectType) {
        this.objectType = objectType;
    }

    public int getRenewid() {
        return renewid;
    }

    public void setRenewid(int renewid) {
        this.renewid = renewid;
    }

    public String getAdoptBackTime() {
        return adoptBackTime;
    }

    public void setAdoptBackTime(String adoptBackTime) {
        this.adoptBackTime = adoptBackTime;
    }

    public float getAdoptApplyfee() {
        return adoptApplyfee;
    }

    public void setAdoptApplyfee(float adoptApplyfee) {
        this.adoptApplyfee = adoptApplyfee;
    }

    public float getAdoptUserfee() {
        return adoptUserfee;
    }

    public void setAdoptUserfee(float adoptUserfee) {
        this.adoptUserfee = adoptUserfee;
    }

    public float getAdoptInterest() {
        return adoptInterest;
    }

    public void setAdoptInterest(float adoptInterest) {
        this.adoptInterest = adoptInterest;
    }

    public float getCoMoney() {
        return coMoney;
    }

    public void setCoMoney(float coMoney) {
        this.coMoney = coMoney;
    }

    /**
     * Returns the stored list itself, not a copy, and setDataList keeps the caller's reference, so
     * a change made through either shows in this object and in every other holder of that list.
     */
    public List<FQItemModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<FQItemModel> dataList) {
        this.dataList = dataList;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public float getXqApplyfee() {
        return xqApplyfee;
    }

    public void setXqApplyfee(float xqApplyfee) {
        this.xqApplyfee = xqApplyfee;
    }

    public float getXqUserfee() {
        return xqUserfee;
    }

    public void setXqUserfee(float xqUserfee) {
        this.xqUserfee = xqUserfee;
    }

    public float getXqInterestfee() {
        return xqInterestfee;
    }

    public void setXqInterestfee(float xqInterestfee) {
        this.xqInterestfee = xqInterestfee;
    }

    public float getBackm() {
        return backm;
    }

    public void setBackm(float backm) {
        this.backm = backm;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public float getServiceCost() {
        return serviceCost;
    }

    public void setServiceCost(float serviceCost) {
        this.serviceCost = serviceCost;
    }
}
