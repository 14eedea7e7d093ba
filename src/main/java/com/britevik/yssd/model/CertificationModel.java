/*
 * Describes one certification item the member can fill in: its id, name, progress and two display
 * flags.
 */
package com.britevik.yssd.model;

/**
 * A certification item (Cert/CertSetInfo). isTiJiao: -1 not done, 0 submitted, 1 passed, else failed.
 * isShow 0 shown; isCert 1 required.
 */
public class CertificationModel {
    private int ID;
    private String name;
    /**
     * Any value other than -1, 0 and 1 counts as failed, so 2, the failed state in AuthenModel,
     * lands there as well.
     */
    private int isTiJiao;
    /**
     * isShow uses 0 for shown while isCert uses 1 for required, so the two flags cannot be tested
     * the same way.
     */
    private int isShow;
    private int isCert;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsTiJiao() {
        return isTiJiao;
    }

    public void setIsTiJiao(int isTiJiao) {
        this.isTiJiao = isTiJiao;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getIsCert() {
        return isCert;
    }

    public void setIsCert(int isCert) {
        this.isCert = isCert;
    }
}
