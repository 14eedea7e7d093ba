/*
 * Plain holder of one message; all three fields are text, addTime included, which is kept as
 * received and never parsed into a date, and each is null until set.
 */
package com.britevik.yssd.model;

/**
 * A message to the member (Tool/MySysMessage rows).
 */
public class MessageModel {
    private String title;
    private String contents;
    private String addTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
