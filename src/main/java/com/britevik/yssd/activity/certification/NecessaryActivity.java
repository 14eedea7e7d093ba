/*
 * Shows the required certification items and their states, and decides when the member may go on.
 * initView builds the adapter over the shared data list and starts two independent requests, the
 * member profile and the item list. getCertInfo fills data, then loadStatus fetches the states,
 * and applyStatus writes them into each item. Status events from EventBus go through applyStatus
 * too. btn_next fetches the states again with next set, and goOn lets the member leave only when
 * every item has passed.
 */
package com.britevik.yssd.activity.certification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.activity.loan.LoanFQActivity_;
import com.britevik.yssd.adapter.NecessaryAdapter;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.event.CertificationEvent;
import com.britevik.yssd.model.AuthenModel;
import com.britevik.yssd.model.CertificationModel;
import com.britevik.yssd.model.UserModel;
import com.britevik.yssd.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Lists the required certification items before a loan. Once every one has passed, "next" goes
 * on to the installment loan (isFQ) or to the bank authorisation page, whose success opens the
 * cash loan.
 */
@EActivity(R.layout.activity_necessary)
public class NecessaryActivity extends BaseActivity {
    /**
     * Picks where goOn leads: true opens LoanFQActivity, false opens the bank web page.
     */
    @Extra
    boolean isFQ;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ListView listView;

    /**
     * Shared with the adapter. getCertInfo replaces its contents in place rather than the list
     * itself, so the adapter built in initView keeps seeing the current items.
     */
    List<CertificationModel> data = new ArrayList<>();
    NecessaryAdapter adapter;
    /**
     * Set only by getUserModel. While it is null, a tap on an item fetches the profile again
     * instead of opening the item.
     */
    UserModel userModel;
    /**
     * The latest status, set by applyStatus from a direct fetch or a posted event. It is passed to
     * Global.toCert on each tap and may still be null then.
     */
    AuthenModel authenModel;

    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("必要认证");
        adapter = new NecessaryAdapter(this, data, R.layout.item_necessary);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // As in CertificationFragment: without the profile a tap only fetches it again.
                if (userModel == null) {
                    getUserModel();
                    return;
                }
                CertificationModel model = data.get(position);
                // The item's ID and current state choose the action inside Global.toCert. The
                // block is only called on the identity submission path.
                Global.toCert(NecessaryActivity.this, authenModel, model.getID(), model.getIsTiJiao(), userModel, new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        showMessage(response);
                        // Posts the new states to every screen, this one included.
                        reloadCert(NecessaryActivity.this);
                    }

                    @Override
                    public void Failure(Context context, JSONObject response, int result) {
                        showMessage(response);
                    }
                });
            }
        });
        // A failed profile fetch is silent, so later taps keep retrying it.
        getUserModel();
        getCertInfo();
    }

    void showMessage(JSONObject response) {
        if (response != null) {
            MyToast.showToast(this, response.optString("message"));
        }
    }

    void getUserModel() {
        new APIManager().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                userModel = (UserModel) model;
            }

            @Override
            public void Failure(Context context, JSONObject response) {
            }
        });
    }

    /**
     * Loads the required items, then their states.
     */
    void getCertInfo() {
        showBlackLoading();
        // Only bbList becomes the list; kxList and info are ignored here.
        new APIManager().cert_CertSetInfo(this, 2, new APIManager.APIManagerInterface.CertSetInfoList() {
            @Override
            public void Success(Context context, List bbList, List kxList, PageInfo info) {
                hideProgressDialog();
                data.clear();
                data.addAll(bbList);
                adapter.notifyDataSetChanged();
                // The states are fetched only once the list exists, because applyStatus updates
                // just the items already in data.
                loadStatus(false);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Fetches the states and applies them; with next, then goes on if every item has passed.
     */
    void loadStatus(final boolean next) {
        new APIManager().cert_CertStatus(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                // Closes the box that btn_next opened. When the call comes from getCertInfo no box
                // is shown, and this does nothing.
                hideProgressDialog();
                applyStatus((AuthenModel) model);
                if (next) {
                    goOn();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Runs on the main thread because it touches the adapter. Events posted by this screen's own
     * reloadCert land here too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CertificationEvent.reloadEvent event) {
        applyStatus(event.authenModel);
    }

    void applyStatus(AuthenModel model) {
        authenModel = model;
        // A null status still replaces authenModel but leaves every item's state and the list
        // unchanged.
        if (authenModel != null) {
            for (CertificationModel item : data) {
                Global.changeStatus(item, authenModel);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks the states afresh (a review may have ended meanwhile) before going on.
     */
    @Click
    void btn_next() {
        // With no items (the first load failed or is still pending), this retries the list rather
        // than checking states, and it does not go on even when the retry succeeds.
        if (data.isEmpty()) {
            getCertInfo();
        } else {
            showBlackLoading();
            loadStatus(true);
        }
    }

    void goOn() {
        for (CertificationModel model : data) {
            // Any state other than 1 (passed) blocks, including a submitted item still under
            // review. Only the first such item in list order is named. btn_next calls
            // loadStatus(true) only with a non-empty list, so an empty list is not taken as all
            // passed.
            if (model.getIsTiJiao() != 1) {
                MyToast.showToast(this, "请先完成" + model.getName());
                return;
            }
        }
        if (isFQ) {
            LoanFQActivity_.intent(this).start();
        } else {
            WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.Bank).start();
        }
        // Removes this screen, so going back from the next screen skips it.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration lasts until onDestroy, so status events reach this screen even while it
        // is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, where BaseActivity closes any loading box still
        // shown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
