/*
 * Holds Alipay name, email, mobile and TBName; with no setters or constructor, nothing here fills
 * the fields.
 */
package com.britevik.yssd.model;

/**
 * Alipay account data sent for the Alipay certification.
 */
public class AlipayModel {
    private String name;
    private String email;
    private String mobile;
    private String TBName;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTBName() {
        return TBName;
    }
}
