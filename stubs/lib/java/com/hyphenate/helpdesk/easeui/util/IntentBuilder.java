// Stand-in for the Easemob help-desk UI's IntentBuilder (com.hyphenate.helpdesk.easeui.util):
// builds the intent that opens the stand-in chat screen for a help-desk IM number.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.helpdesk.easeui.ui.ChatActivity;

public class IntentBuilder {
    private final Intent intent;

    public IntentBuilder(Context context) {
        intent = new Intent(context, ChatActivity.class);
    }

    public IntentBuilder setServiceIMNumber(String imNumber) {
        intent.putExtra(ChatActivity.EXTRA_IM_NUMBER, imNumber);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
