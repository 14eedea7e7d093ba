// Stand-in for the Easemob help-desk SDK's ChatClient (com.hyphenate.chat): no chat service is
// reached. It keeps which help-desk account is signed in for this process; login() accepts any
// non-empty account and password, and callbacks run at once on the caller's thread.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();
    private String user;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public synchronized void login(String userName, String password, Callback callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(1, "客服账号或密码为空");
            return;
        }
        user = userName;
        callback.onSuccess();
    }

    public synchronized boolean isLoggedInBefore() {
        return user != null;
    }

    public synchronized void logout(boolean unbindToken, Callback callback) {
        user = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
