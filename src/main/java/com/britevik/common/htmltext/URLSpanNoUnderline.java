package com.britevik.common.htmltext;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link drawn without underline, and the way links are opened from the app's texts and pages.
 */
public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    /**
     * Opens url in the activity that views it: one of this app's activities, or, when
     * defaultIntent, any app's. newTask starts it in a new task (needed from a non-activity
     * context). Returns false when no activity takes it, so a web page can load it itself.
     */
    public static boolean openActivityByUri(Context context, String url, boolean newTask, boolean defaultIntent) {
        if (url == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!defaultIntent) {
            intent.setPackage(context.getPackageName());
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
