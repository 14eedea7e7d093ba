/*
 * Holds the bank card form for the bank card certification: holder name, card number, phone,
 * address, branch name and bankNo, plus bank and region ids. It has only getters, so nothing here
 * sets the fields.
 */
package com.britevik.yssd.model;

/**
 * Bank card data sent for the bank card certification.
 */
public class BankCertModel {
    private String name;
    private String cardno;
    private String mobile;
    /**
     * The four ids are ints, so any id left unset reads as 0 rather than null.
     */
    private int bankID;
    private int provinceID;
    private int cityID;
    private int disID;
    private String address;
    private String openBankName;
    private String bankNo;

    public String getName() {
        return name;
    }

    public String getCardno() {
        return cardno;
    }

    public String getMobile() {
        return mobile;
    }

    public int getBankID() {
        return bankID;
    }

    public int getProvinceID() {
        return provinceID;
    }

    public int getCityID() {
        return cityID;
    }

    public int getDisID() {
        return disID;
    }

    public String getAddress() {
        return address;
    }

    public String getOpenBankName() {
        return openBankName;
    }

    public String getBankNo() {
        return bankNo;
    }
}
