package com.britevik.common.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "send code" button of the forms that check a mobile number. After a code is sent,
 * startTimer keeps it disabled for a minute, counting down, and then offers to send again.
 */
public class ValidePhoneView extends Button {
    private static final long WAIT_MILLIS = 60 * 1000;
    private CountDownTimer timer;

    public ValidePhoneView(Context context) {
        super(context);
    }

    public ValidePhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidePhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(WAIT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                timer = null;
                setText("重新发送");
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }
}
