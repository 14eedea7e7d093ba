/*
 * Carries one state number per certification item and lets callers read it either through a named
 * getter or by numeric item id through getStatus. Every field is a plain int, so a field never set
 * keeps the default 0. That default reads as "submitted", not as "not done" (-1), so an item a
 * response leaves out looks submitted.
 */
package com.britevik.yssd.model;

/**
 * The member's certification states (Cert/CertStatus "data"), one per item:
 * -1 not done, 0 submitted, 1 passed, 2 failed.
 */
public class AuthenModel {
    private int contacts;
    private int trueName;
    private int address;
    private int taobao;
    private int bank;
    private int alipay;
    private int sesame;
    private int xuexin;
    private int mobile;
    private int info;

    public int getContacts() {
        return contacts;
    }

    public void setContacts(int contacts) {
        this.contacts = contacts;
    }

    public int getTrueName() {
        return trueName;
    }

    public void setTrueName(int trueName) {
        this.trueName = trueName;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int getTaobao() {
        return taobao;
    }

    public void setTaobao(int taobao) {
        this.taobao = taobao;
    }

    public int getBank() {
        return bank;
    }

    public void setBank(int bank) {
        this.bank = bank;
    }

    public int getAlipay() {
        return alipay;
    }

    public void setAlipay(int alipay) {
        this.alipay = alipay;
    }

    public int getSesame() {
        return sesame;
    }

    public void setSesame(int sesame) {
        this.sesame = sesame;
    }

    public int getXuexin() {
        return xuexin;
    }

    public void setXuexin(int xuexin) {
        this.xuexin = xuexin;
    }

    public int getMobile() {
        return mobile;
    }

    public void setMobile(int mobile) {
        this.mobile = mobile;
    }

    public int getInfo() {
        return info;
    }

    public void setInfo(int info) {
        this.info = info;
    }

    /**
     * The state of the item with the given id: 1 contacts, 2 identity, 3 address, 4 Taobao,
     * 5 bank card, 6 Alipay, 7 Sesame credit, 8 Xuexin, 9 phone operator, 10 personal info.
     */
    public int getStatus(int certId) {
        // Each id from 1 to 10 maps to one field; for example getStatus(5) returns bank, and
        // getStatus(9) returns mobile. Any other id, such as 0 or 11, falls to default and returns
        // -1, so an unknown item cannot be told apart from an item not done.
        switch (certId) {
            case 1:
                return contacts;
            case 2:
                return trueName;
            case 3:
                return address;
            case 4:
                return taobao;
            case 5:
                return bank;
            case 6:
                return alipay;
            case 7:
                return sesame;
            case 8:
                return xuexin;
            case 9:
                return mobile;
            case 10:
                return info;
            default:
                return -1;
        }
    }
}
