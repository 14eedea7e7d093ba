package com.britevik.yssd.model;

/**
 * An amount (money) or a term (num) that a loan may be applied for.
 */
public class LoanTermModel {
    private int money;
    private int num;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
