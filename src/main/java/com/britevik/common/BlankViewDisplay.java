package com.britevik.common;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The placeholder of a list: shown when the list is empty, with a text telling whether there is
 * nothing or the load failed; a tap on it runs retry.
 */
public class BlankViewDisplay {

    public static void setBlank(int itemCount, Activity activity, boolean success, View blankLayout, View.OnClickListener retry) {
        if (!activity.isFinishing()) {
            show(itemCount, success, blankLayout, retry);
        }
    }

    public static void setBlank(int itemCount, Fragment fragment, boolean success, View blankLayout, View.OnClickListener retry) {
        if (fragment.isAdded()) {
            show(itemCount, success, blankLayout, retry);
        }
    }

    private static void show(int itemCount, boolean success, View blankLayout, View.OnClickListener retry) {
        if (blankLayout == null) {
            return;
        }
        if (itemCount > 0) {
            blankLayout.setVisibility(View.GONE);
            return;
        }
        TextView text = findText(blankLayout);
        if (text != null) {
            text.setText(success ? "暂无数据" : "加载失败，点击重试");
        }
        blankLayout.setOnClickListener(retry);
        blankLayout.setVisibility(View.VISIBLE);
    }

    /** The view itself if it is a TextView, else its first TextView descendant. */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
