package com.britevik.yssd.model;

/**
 * A banner page showing an image resource.
 */
public class AdContent {
    private int image;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
