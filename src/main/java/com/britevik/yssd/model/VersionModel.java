/*
 * Plain holder of the newest version's data. verSionNO is text, and dotted names must be compared
 * part by part, since plain string order puts "1.2.10" before "1.2.9".
 */
package com.britevik.yssd.model;

/**
 * The newest app version (Tool/Version "data"); isUpdate 0 optional, else forced.
 */
public class VersionModel {
    /**
     * isUpdate reads 0 until set, which is the optional case.
     */
    private int isUpdate;
    private String addr;
    private String verSionNO;
    private String contents;

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getVerSionNO() {
        return verSionNO;
    }

    public void setVerSionNO(String verSionNO) {
        this.verSionNO = verSionNO;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
