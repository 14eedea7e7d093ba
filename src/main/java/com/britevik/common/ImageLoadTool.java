package com.britevik.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Display options of the image loader.
 */
public class ImageLoadTool {
    /** Avatars: a grey disc while loading, without an address or when the load fails. */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(new ColorDrawable(Color.LTGRAY))
            .showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
            .showImageOnFail(new ColorDrawable(Color.LTGRAY))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /** Large pictures (banners, payment QR codes): cached, decoded at the view's size. */
    public static DisplayImageOptions bannerOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
