/*
 * Drives the personal-centre screen: it shows the signed-in user's profile and sends each menu tap
 * either to its screen or to login. A non-null "token" preference counts as signed in. Profile
 * data is fetched on first visibility, on pull-to-refresh, and on login or register events. The
 * fetched UserModel is saved or updated in the LitePal database and then sent out as an
 * updateUserInfoEvent. This fragment's own subscriber receives that event, stores the model and
 * redraws, so the view is updated through EventBus rather than directly from the API callback.
 */
package com.britevik.yssd.fragment.person;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.widget.CircleImageView;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.activity.Login.LoginActivity_;
import com.britevik.yssd.activity.loan.CouponActivity_;
import com.britevik.yssd.activity.person.CashCouponActivity_;
import com.britevik.yssd.activity.person.CashOrderActivity_;
import com.britevik.yssd.activity.person.ContactActivity_;
import com.britevik.yssd.activity.person.FAQActivity_;
import com.britevik.yssd.activity.person.MessageActivity_;
import com.britevik.yssd.activity.person.MyOrderActivity_;
import com.britevik.yssd.activity.person.SettingActivity_;
import com.britevik.yssd.activity.person.ShareActivity_;
import com.britevik.yssd.activity.person.SuggestActivity_;
import com.britevik.yssd.activity.person.UserInfoActivity_;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.event.UserEvent;
import com.britevik.yssd.fragment.common.BaseLazyFragment;
import com.britevik.yssd.model.UserModel;
import com.britevik.yssd.utils.PrefsUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

@EFragment(R.layout.fragment_person)
public class PersonFragment extends BaseLazyFragment {

    @ViewById CircleImageView img_head;
    @ViewById TextView tv_phone;
    @ViewById TextView login_text;
    @ViewById LinearLayout lnl_phone;
    @ViewById TwinklingRefreshLayout refresh;

    /**
     * Request code for the login screen; only the header tap handlers start login for a result.
     */
    private final static int LOGIN_RESULT = 100;

    /**
     * Last profile from the API or an update event; null until one arrives or when the API
     * returned none, and several menu entries treat null as signed out even if a token exists.
     */
    private UserModel userModel;

    @AfterViews
    void init() {
        // Only pull-to-refresh is wired, so a refresh re-runs the full profile fetch.
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getUserData();
            }
        });
    }

    @Override
    public void onFirstUserVisible() {
        getUserData();
    }

    @Override
    public void onUserVisible() {

    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    /**
     * 获取用户信息
     */
    void getUserData() {
        // The local step runs before the API request.
        getUserDataWithLocal();
        getUserDataWithAPI();
    }

    void getUserDataWithLocal() {
    }

    /**
     * 将用户信息显示到界面
     */
    void setUserInfoToView() {
        // Both a token and a loaded model are required; a token with no model still shows the
        // login prompt and hides the phone row.
        if (PrefsUtil.getString(getContext(), "token")!= null && userModel != null) {
            ImageLoader.getInstance().displayImage(userModel.getHeadImg(), img_head, ImageLoadTool.options);
            login_text.setText(userModel.getTrueName());
            lnl_phone.setVisibility(View.VISIBLE);
            tv_phone.setText(Global.fmtPhone(userModel.getMobile()));
        } else {
            login_text.setText("请点击登录");
            ImageLoader.getInstance().displayImage("", img_head, ImageLoadTool.options);
            lnl_phone.setVisibility(View.GONE);
        }
    }

    /**
     * 从接口获取用户状态
     */
    void getUserDataWithAPI() {
        // With no token there is nothing to request, so the view is reset to the signed-out state
        // and the refresh spinner is stopped at once.
        if (PrefsUtil.getString(getContext() , "token") == null) {
            setUserInfoToView();
            refresh.finishRefreshing();
        } else {
            new APIManager().member_MemberInfo(getContext(), new APIManager.APIManagerInterface.common_object() {
                @Override
                public void Success(Context context, Object modelObject) {
                    refresh.finishRefreshing();
                    userModel = (UserModel) modelObject;
                    if (userModel != null) {
                        // Looks up any stored row with the same server uid to choose between
                        // inserting and updating, which keeps one row per user.
                        UserModel user1 = DataSupport.where("uid = ?", userModel.getUID() + "").findFirst(UserModel.class);
                        if (user1 == null) {
                            userModel.save();
                            // The user_id preference is written only when the row is first
                            // created, not on later updates.
                            PrefsUtil.setString(context, "user_id", String.valueOf(userModel.getUID()));
                            Log.e("1", "添加--------->> user");
                        } else {
                            // Updates the existing row by its local database id, so the stored
                            // record keeps that id.
                            userModel.update(user1.getId());
                            Log.e("1", "修改-------->> user");
                        }
                    }
                    // Posted even when the model is null; the subscriber then stores null and
                    // redraws the signed-out state.
                    EventBus.getDefault().post(new UserEvent.updateUserInfoEvent(userModel));
                }

                @Override
                public void Failure(Context context, JSONObject errorinfo) {
                    refresh.finishRefreshing();
                }
            });
        }
    }

    @Click
    void login_Rela() {
        // Signed-out taps open login for a result with LOGIN_RESULT; signed-in taps open the user
        // info screen.
        if (PrefsUtil.getString(getContext(), "token")== null) {
            LoginActivity_.intent(getContext()).startForResult(LOGIN_RESULT);
        }  else {
            UserInfoActivity_.intent(getContext()).start();
        }
    }

    @Click
    void perData_Rela() {
        if (PrefsUtil.getString(getContext() , "token")== null) {
            LoginActivity_.intent(getContext()).startForResult(LOGIN_RESULT);
        } else {
            UserInfoActivity_.intent(getContext()).start();
        }
    }

    @Click
    void yhq_area() {
        // Coupons need both a token and a loaded profile; money -1 is passed unchanged to the
        // coupon screen.
        if (PrefsUtil.getString(getContext() , "token") != null && userModel != null) {
            CouponActivity_.intent(this).money(-1).start();
        } else {
            LoginActivity_.intent(getContext()).start();
        }
    }
    @Click void share_area()
    {
        if (PrefsUtil.getString(getContext() , "token") != null && userModel != null) {

            ShareActivity_.intent(this).start();
        } else {

            LoginActivity_.intent(getContext()).start();
        }
    }
    @Click void img_msg()
    {
        // Messages, contacts, cash coupons, orders and suggestions check only the token, unlike
        // the entries that also require userModel.
        if (PrefsUtil.getString(getContext() , "token") == null) {
            LoginActivity_.intent(getContext()).start();
        } else {
            MessageActivity_.intent(this).start();
        }
    }

    @Click void contact_area()
    {
        if (PrefsUtil.getString(getContext() , "token") == null) {
            LoginActivity_.intent(getContext()).start();
        } else {
            ContactActivity_.intent(getContext()).start();
        }
    }

    @Click void xjq_area()
    {
        if (PrefsUtil.getString(getContext() , "token") == null) {
            LoginActivity_.intent(getContext()).start();
        } else {
            CashCouponActivity_.intent(getContext()).start();
        }
    }

    @Click void setting_btn()
    {
        SettingActivity_.intent(getContext()).start();
    }

    @Click
    void MyBorrowings_Rela() {
        // My borrowings needs a loaded profile too, so a failed profile fetch sends a tokened user
        // to login.
        if (PrefsUtil.getString(getContext() , "token") == null  || userModel == null) {
            LoginActivity_.intent(getContext()).start();
        } else {
            // This entry opens the order list with IsFQ false; message_Rela opens the same screen
            // with IsFQ true.
            MyOrderActivity_.intent(getContext()).IsFQ(false).start();
        }
    }

    @Click void message_Rela() {
        if (PrefsUtil.getString(getContext() , "token") == null) {
            LoginActivity_.intent(getContext()).start();

        } else {
            MyOrderActivity_.intent(getContext()).IsFQ(true).start();

        }
    }

    @Click void order_Rela() {
        if (PrefsUtil.getString(getContext() , "token") == null) {
            LoginActivity_.intent(getContext()).start();
        } else {
            CashOrderActivity_.intent(getContext()).start();
        }
    }

    @Click void word_Rela() {
        if (PrefsUtil.getString(getContext() , "token") == null) {
            LoginActivity_.intent(getContext()).start();
        } else {
            SuggestActivity_.intent(getContext()).start();
        }
    }

    @Click void law_Rela() {
        // Liability terms and FAQ open without any login check.
        WebActivity_.intent(getContext()).pagePolicyCode(WebActivity.PagePolicyCode.Liability).start();
    }

    @Click void FAQ_Rela() {
        FAQActivity_.intent(this).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode lets the handlers touch views even if the event is posted from a background
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent event) {
        getUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.registerEvent event) {
        getUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.updateUserInfoEvent event) {
        // The single place that assigns userModel from an event; the click handlers' null checks
        // depend on it.
        userModel = event.userModel;
        setUserInfoToView();
    }

}
