// Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize): hands the link, its title
// and description to the apps on the device through an Intent.ACTION_SEND chooser. The outcome
// reaches the UMShareListener through UMShareAPI.onActivityResult (onError if no app can share).
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, web.getDescription() + "\n" + web.toUrl());
        if (listener != null) {
            listener.onStart(platform);
        }
        UMShareAPI api = UMShareAPI.get(activity);
        api.pending(platform, listener);
        try {
            activity.startActivityForResult(Intent.createChooser(send, "分享到" + platform.getLabel()),
                    UMShareAPI.REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            api.pending(null, null);
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }
}
