/*
 * Shows the member's certification items in two grids, filled from the two lists returned by the
 * certification-settings request, and marks each item with the member's current certification
 * state. Loading runs as a chain: getCertInfo replaces both lists, then checkStatus fetches the
 * certification state into authenModel, and amotStatus applies that state to every item. Tapping
 * an item needs the member profile in userModel. A certification that succeeds fetches the state
 * again and broadcasts it as a reloadEvent, which this fragment and any other registered
 * subscriber receive. Login and registration events rerun the status requests, and the fragment
 * stays subscribed from onCreate to onDestroy.
 */
package com.britevik.yssd.fragment.certification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.yssd.R;
import com.britevik.yssd.adapter.CertificationAdapter;
import com.britevik.yssd.adapter.NecessaryAdapter;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.customview.NoScrollGridView;
import com.britevik.yssd.event.CertificationEvent;
import com.britevik.yssd.event.UserEvent;
import com.britevik.yssd.fragment.common.BaseLazyFragment;
import com.britevik.yssd.model.AuthenModel;
import com.britevik.yssd.model.CertificationModel;
import com.britevik.yssd.model.UserModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_certification)
public class CertificationFragment extends BaseLazyFragment {
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    NoScrollGridView gv_bb;
    @ViewById
    NoScrollGridView gv_kx;

    /**
     * These lists are created once and afterwards only cleared and refilled, never reassigned, so
     * each list handed to an adapter in init is the one that later changes.
     */
    List<CertificationModel> bbList = new ArrayList<>();
    List<CertificationModel> kxList = new ArrayList<>();
    CertificationAdapter bbAdapter;
    NecessaryAdapter kxAdapter;
    UserModel userModel;
    /**
     * Holds the latest certification state. It is null until checkStatus or a reloadEvent sets it,
     * and while it is null amotStatus changes nothing.
     */
    AuthenModel authenModel;
    /**
     * Filled by applyStatus from its reply; loanStatus is set to -1 in init and keeps that value
     * until a reply is parsed.
     */
    int loanStatus, loanStatus_2;
    int loanid, loanid_2;


    @Override
    public void onFirstUserVisible() {
        mToolbarLeftIB.setVisibility(View.GONE);
        mToolbarTitleTV.setText("认证");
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


    @AfterViews
    void init() {
        loanStatus = -1;
        // Pull-to-refresh reruns the same two requests as the first load. The indicator is stopped
        // in checkStatus, which is reached only after getCertInfo succeeds, or by getCertInfo's
        // failure.
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                applyStatus();
                getCertInfo();
            }
        });
        // The profile is fetched up front because a tap on either grid does nothing but fetch it
        // again while userModel is null.
        getUserModel();
        bbAdapter = new CertificationAdapter(getContext(), bbList, R.layout.item_certification);
        gv_bb.setAdapter(bbAdapter);
        gv_bb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a profile the tap only starts another fetch, and the member must tap
                // again once the profile has arrived.
                if (userModel == null) {
                    getUserModel();
                } else {
                    CertificationModel model = bbList.get(position);
                    // The item's ID and submission flag are passed to Global.toCert. On success
                    // the message is shown and reload broadcasts the new certification state; on
                    // failure only the message is shown.
                    Global.toCert(getContext(), authenModel, model.getID(), model.getIsTiJiao(), userModel, new APIManager.APIManagerInterface.baseBlock() {
                        @Override
                        public void Success(Context context, JSONObject response, int result) {
                            try {
                                showButtomToast(response.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even when the reply had no message key, because that exception
                            // is caught above.
                            reload();
                        }

                        @Override
                        public void Failure(Context context, JSONObject response, int result) {
                            try {
                                showButtomToast(response.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        kxAdapter = new NecessaryAdapter(getContext(), kxList, R.layout.item_necessary);
        gv_kx.setAdapter(kxAdapter);
        gv_kx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (userModel == null) {
                    getUserModel();
                } else {
                    // Same flow as the first grid, but the position indexes kxList.
                    CertificationModel model = kxList.get(position);
                    Global.toCert(getContext(), authenModel, model.getID(), model.getIsTiJiao(), userModel, new APIManager.APIManagerInterface.baseBlock() {
                        @Override
                        public void Success(Context context, JSONObject response, int result) {
                            try {
                                showButtomToast(response.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            reload();
                        }

                        @Override
                        public void Failure(Context context, JSONObject response, int result) {
                            try {
                                showButtomToast(response.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        // Initial load. Loan status and certification info are requested together, so their
        // replies may arrive in either order.
        applyStatus();
        getCertInfo();
    }


    /**
     * Shows the blocking loader and stores the reply in userModel. A failure only hides the loader
     * and leaves userModel as it was.
     */
    public void getUserModel() {
        showBlackLoading();
        new APIManager().member_MemberInfo(getContext(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                userModel = (UserModel) model;
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Does not set authenModel itself. It posts the fetched state as a reloadEvent, so this
     * fragment updates through its own subscriber and every other registered subscriber gets the
     * same state. A failed request posts nothing.
     */
    void reload() {
        new APIManager().cert_CertStatus(getContext(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                AuthenModel authenModel = (AuthenModel) model;
                EventBus.getDefault().post(new CertificationEvent.reloadEvent(authenModel));
            }

            @Override
            public void Failure(Context context, JSONObject response) {
            }
        });
    }

    /**
     * Both lists are emptied when the answer comes, so a completed refresh replaces the items rather
     * than appending to them, and a failed one keeps those shown.
     */
    void getCertInfo() {
        showBlackLoading();
        new APIManager().cert_CertSetInfo(getContext(), 2, new APIManager.APIManagerInterface.CertSetInfoList() {
            @Override
            public void Success(Context context, List biBeiList, List keXuanList, PageInfo info) {
                hideProgressDialog();
                bbList.clear();
                kxList.clear();
                bbList.addAll(biBeiList);
                kxList.addAll(keXuanList);
                bbAdapter.notifyDataSetChanged();
                kxAdapter.notifyDataSetChanged();
                // Status is fetched only after the lists are refilled, so that amotStatus marks
                // the new items and not the ones the clear above discarded.
                checkStatus();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                refresh.finishRefreshing();
            }
        });
    }

    /**
     * Calls Global.changeStatus on each item of both lists with the current state, then redraws
     * both grids; when authenModel is null, neither list is touched.
     */
    void amotStatus() {
        if (authenModel != null) {
            for (CertificationModel mod : bbList) {
                Global.changeStatus(mod, authenModel);
            }
            for (CertificationModel mod : kxList) {
                Global.changeStatus(mod, authenModel);
            }
            bbAdapter.notifyDataSetChanged();
            kxAdapter.notifyDataSetChanged();
        }
    }

    void applyStatus() {
        new APIManager().loan_applyLoanStatus(getContext(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    if (response.getInt("result") == 1) {
                        // data holds two segments split on '|', each of them 'status,id'. For
                        // example, "3,17|0,0" gives loanStatus 3, loanid 17, loanStatus_2 0 and
                        // loanid_2 0. A reply with fewer parts throws inside the try and is only
                        // printed, and any fields assigned before the throw keep their new values.
                        String[] res = response.getString("data").split("\\|");
                        String[] resu = res[0].split(",");
                        loanStatus = Integer.valueOf(resu[0]);
                        loanid = Integer.valueOf(resu[1]);
                        String[]  resu2 = res[1].split(",");
                        loanStatus_2 = Integer.valueOf(resu2[0]);
                        loanid_2 = Integer.valueOf(resu2[1]);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    /**
     * On success it stores the state and re-marks the items. Either outcome stops the
     * pull-to-refresh indicator, which is why getCertInfo's success path ends here.
     */
    void checkStatus() {
        new APIManager().cert_CertStatus(getContext(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                authenModel = (AuthenModel) model;
                amotStatus();
                refresh.finishRefreshing();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                refresh.finishRefreshing();
            }
        });
    }

    boolean checkCer() {

        return true;
    }

    /**
     * With no threadMode, EventBus delivers on the thread that posted the event. A certification
     * may have recorded the member's name and ID number, so the profile is fetched again too.
     */
    @Subscribe
    public void onMessage(CertificationEvent.reloadEvent event) {
        authenModel = event.authenModel;
        amotStatus();
        getUserModel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent event) {
        // After login or registration, the certification state and loan status are requested
        // again, and checkStatus re-marks the items already shown. The item lists themselves are
        // not reloaded.
        checkStatus();
        applyStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.registerEvent event) {
        checkStatus();
        applyStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the subscribers live while
        // the fragment is off screen, so reloads posted from other screens still reach it.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
