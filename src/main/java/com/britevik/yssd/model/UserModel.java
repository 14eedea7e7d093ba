/*
 * Local copy of the member's profile stored through LitePal. Extending DataSupport maps each field
 * to a column of its own table, and save() or the finder methods move rows between this object and
 * the database. Ids and addresses are held only as numbers and text, and nothing here checks them.
 */
package com.britevik.yssd.model;

import org.litepal.crud.DataSupport;

/**
 * The member's profile (Member/MemberInfo "data"), kept in the local database by uid.
 */
public class UserModel extends DataSupport {
    /**
     * LitePal treats a long field named id as the row's primary key and assigns it when the row is
     * first saved; there is no setter, and an object that was never saved reads 0.
     */
    private long id;
    /**
     * uid is a separate field from id, so the database's own id and uid are independent numbers;
     * getUID and setUID wrap it under a different capitalisation.
     */
    private int uid;
    private String trueName;
    private String cardNo;
    private String headImg;
    private String mobile;
    private String companyName;
    /**
     * The JT and GZ groups each hold a province, city and district id plus a free-text address,
     * and every id reads 0 until set. LitePal's update skips fields left at their default 0 or
     * null unless setToDefault names them, so clearing an id back to 0 needs that call.
     */
    private int JTProvinceID;
    private int JTCityID;
    private int JTDisID;
    private String JTAddress;
    private int GZProvinceID;
    private int GZCityID;
    private int GZDisID;
    private String GZAddress;
    private int educationID;
    private int inComeID;

    public long getId() {
        return id;
    }

    public int getUID() {
        return uid;
    }

    public void setUID(int uid) {
        this.uid = uid;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getJTProvinceID() {
        return JTProvinceID;
    }

    public void setJTProvinceID(int JTProvinceID) {
        this.JTProvinceID = JTProvinceID;
    }

    public int getJTCityID() {
        return JTCityID;
    }

    public void setJTCityID(int JTCityID) {
        this.JTCityID = JTCityID;
    }

    public int getJTDisID() {
        return JTDisID;
    }

    public void setJTDisID(int JTDisID) {
        this.JTDisID = JTDisID;
    }

    public String getJTAddress() {
        return JTAddress;
    }

    public void setJTAddress(String JTAddress) {
        this.JTAddress = JTAddress;
    }

    public int getGZProvinceID() {
        return GZProvinceID;
    }

    public void setGZProvinceID(int GZProvinceID) {
        this.GZProvinceID = GZProvinceID;
    }

    public int getGZCityID() {
        return GZCityID;
    }

    public void setGZCityID(int GZCityID) {
        this.GZCityID = GZCityID;
    }

    public int getGZDisID() {
        return GZDisID;
    }

    public void setGZDisID(int GZDisID) {
        this.GZDisID = GZDisID;
    }

    public String getGZAddress() {
        return GZAddress;
    }

    public void setGZAddress(String GZAddress) {
        this.GZAddress = GZAddress;
    }

    public int getEducationID() {
        return educationID;
    }

    public void setEducationID(int educationID) {
        this.educationID = educationID;
    }

    public int getInComeID() {
        return inComeID;
    }

    public void setInComeID(int inComeID) {
        this.inComeID = inComeID;
    }
}
