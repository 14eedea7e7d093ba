/*
 * Holds a question title and its answer, whose contents are HTML markup to render rather than
 * plain text.
 */
package com.britevik.yssd.model;

/**
 * A question with its answer (HTML).
 */
public class FAQModel {
    private String title;
    private String contents;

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
}
