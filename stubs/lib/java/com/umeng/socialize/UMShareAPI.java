// Stand-in for the Umeng share SDK's UMShareAPI (com.umeng.socialize): reports the result of the
// share chooser that ShareAction started to its UMShareListener: RESULT_OK as onResult, anything
// else as onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    static final int REQUEST_CODE = 0x5E4A;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    void pending(SHARE_MEDIA platform, UMShareListener listener) {
        this.platform = platform;
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || platform == null) {
            return;
        }
        SHARE_MEDIA done = platform;
        UMShareListener l = listener;
        pending(null, null);
        if (l == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            l.onResult(done);
        } else {
            l.onCancel(done);
        }
    }
}
