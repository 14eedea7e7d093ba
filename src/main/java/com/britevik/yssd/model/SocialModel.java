package com.britevik.yssd.model;

import com.alibaba.fastjson.JSON;

/**
 * An emergency contact or relative of the member; toString() gives its JSON, which is how a list of them is sent.
 */
public class SocialModel {
    private String name;
    private String mobile;
    private int propertyID;
    private int proParamID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getPropertyID() {
        return propertyID;
    }

    public void setPropertyID(int propertyID) {
        this.propertyID = propertyID;
    }

    public int getProParamID() {
        return proParamID;
    }

    public void setProParamID(int proParamID) {
        this.proParamID = proParamID;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
