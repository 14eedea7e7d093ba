// Stand-in for the Easemob help-desk chat screen (com.hyphenate.helpdesk.easeui.ui): a plain
// screen naming the help-desk IM number; no chat service is rebuilt.
package com.hyphenate.helpdesk.easeui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {
    public static final String EXTRA_IM_NUMBER = "im_number";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("在线客服：" + getIntent().getStringExtra(EXTRA_IM_NUMBER));
        setContentView(text);
    }
}
