/*
 * Starts the main screen as soon as its views are bound, then finishes itself, so back navigation
 * never returns here.
 */
package com.britevik.yssd.activity.launch;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.activity.main.MainActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_launch)
public class LaunchActivity extends BaseActivity {
    @AfterViews
    void init() {
        /*跳转到主页*/
        MainActivity_.intent(this).start();
        this.finish();
    }
}
