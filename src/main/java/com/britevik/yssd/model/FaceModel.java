/*
 * Holds the text of one identity check result read-only: there is no setter and no constructor
 * taking values, so its fields can only be filled by code that writes private fields directly,
 * such as a reflective JSON reader, and any field not filled stays null.
 */
package com.britevik.yssd.model;

/**
 * Identity check result sent for the face certification.
 */
public class FaceModel {
    private String be_idcard;
    private String result_auth;
    private String id_name;
    private String id_no;
    private String state_id;
    private String flag_sex;
    private String date_birthday;
    private String start_card;
    private String addr_card;
    private String branch_issued;
    private String url_frontcard;
    private String url_backcard;
    private String url_photoget;
    private String url_photoliving;
    /**
     * Every field, codes and dates included, is a String, so callers must compare ret_code and the
     * others as text; no number or date in them is ever parsed here.
     */
    private String ret_code;
    private String ret_msg;

    public String getBe_idcard() {
        return be_idcard;
    }

    public String getResult_auth() {
        return result_auth;
    }

    public String getId_name() {
        return id_name;
    }

    public String getId_no() {
        return id_no;
    }

    public String getState_id() {
        return state_id;
    }

    public String getFlag_sex() {
        return flag_sex;
    }

    public String getDate_birthday() {
        return date_birthday;
    }

    public String getStart_card() {
        return start_card;
    }

    public String getAddr_card() {
        return addr_card;
    }

    public String getBranch_issued() {
        return branch_issued;
    }

    public String getUrl_frontcard() {
        return url_frontcard;
    }

    public String getUrl_backcard() {
        return url_backcard;
    }

    public String getUrl_photoget() {
        return url_photoget;
    }

    public String getUrl_photoliving() {
        return url_photoliving;
    }

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }
}
