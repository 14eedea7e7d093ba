package com.britevik.yssd.model;

/**
 * A bank with its card number prefixes (bankNOQZ, comma separated).
 */
public class BankModel {
    private String bankNOQZ;
    private String[] binArray;

    public String getBankNOQZ() {
        return bankNOQZ;
    }

    public void setBankNOQZ(String bankNOQZ) {
        this.bankNOQZ = bankNOQZ;
    }

    public void setBinArray(String[] binArray) {
        this.binArray = binArray;
    }
}
