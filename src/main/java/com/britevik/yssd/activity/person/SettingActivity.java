/*
 * Settings screen whose state depends on whether a "token" string is stored in prefs. Without a
 * token, the logout button is greyed and the password row is hidden. With one, logout asks for
 * confirmation, then clears the stored token and KF_ values, posts a login event on EventBus, logs
 * out the chat client and closes.
 */
package com.britevik.yssd.activity.person;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.event.UserEvent;
import com.britevik.yssd.utils.MyToast;
import com.britevik.yssd.utils.PrefsUtil;
import com.hyphenate.chat.ChatClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewById
    RelativeLayout pass_area;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;

    @ViewById
    TextView tv_phone;
    @ViewById
    Button logoutButton;

    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("设置");
        // A null token is treated as logged out, so changing the password is not offered.
        if (PrefsUtil.getString(this, "token") == null) {
            logoutButton.setBackground(getResources().getDrawable(R.drawable.common_btn_grapy_bg));
            pass_area.setVisibility(View.GONE);
        }
    }

    @Click
    void pass_area() {
        ModifyPasswordActivity_.intent(this).start();
    }


    @Click
    void cache_area() {
        showDialog("提示", "确定要清除缓存?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyToast.showToast(SettingActivity.this, "清除缓存成功");
            }
        });


    }

    @Click
    void logoutButton() {
        // Without a token the tap does nothing and no dialog appears.
        if (PrefsUtil.getString(this, "token") != null) {
            showDialog("提示", "确认要退出么?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The prefs are cleared before the event is posted, so handlers that read them
                    // in response already find them empty.
                    PrefsUtil.setString(SettingActivity.this, "token", null);
                    PrefsUtil.setString(SettingActivity.this, "KF_Phone", null);
                    PrefsUtil.setString(SettingActivity.this, "KF_Pwd", null);
                    EventBus.getDefault().post(new UserEvent.loginEvent());
                    // No callback is given, so the chat logout result is not awaited before finish
                    // runs.
                    ChatClient.getInstance().logout(true,null);
                    finish();
                }
            });
        }
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }


}
