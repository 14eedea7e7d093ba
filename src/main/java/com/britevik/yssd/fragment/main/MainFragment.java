/*
 * Drives the home screen: a top image fetched from the advertising request, and two loan buttons,
 * btn_loan and btn_fq, whose labels and tap actions depend on the loan status the server reports.
 * initStatus is the central refresh, run on first visibility, on pull-to-refresh, and on login or
 * loan events. It requests the loan status, which relabels the buttons through showView, fetches
 * the certification state into authenModel, and reloads the top image. The button handlers read
 * the fields those replies fill, so a tap made before the replies arrive acts on the initial
 * values.
 */
package com.britevik.yssd.fragment.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.britevik.common.Global;
import com.britevik.yssd.R;
import com.britevik.yssd.activity.certification.NecessaryActivity_;
import com.britevik.yssd.activity.loan.FQBackCheckActivity_;
import com.britevik.yssd.activity.loan.RepaymentActivity_;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.cEnum.LoanDetailStatus;
import com.britevik.yssd.event.CertificationEvent;
import com.britevik.yssd.event.LoanEvent;
import com.britevik.yssd.event.UserEvent;
import com.britevik.yssd.fragment.common.BaseLazyFragment;
import com.britevik.yssd.model.AdContent;
import com.britevik.yssd.model.AuthenModel;
import com.britevik.yssd.utils.PrefsUtil;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseLazyFragment {
    @ViewById
    ImageView iv_top;
    @ViewById
    Button btn_loan;
    @ViewById
    Button btn_fq;
    @ViewById
    ConvenientBanner convenientBanner;
    @ViewById
    TwinklingRefreshLayout refresh;

    List<AdContent> bannerList = new ArrayList<>();
    AuthenModel authenModel;
    /**
     * The status fields and isFQ stay at -1 until applyStatus parses a reply, and btn_fq treats an
     * isFQ of -1 as status not yet loaded.
     */
    int loanStatus = -1;
    int loanStatus_2 = -1;
    int loanid, isFQ = -1;
    int loanid_2;


    /**
     * Only the image is loaded here; the status requests and the refresh listener wait for
     * onFirstUserVisible.
     */
    @AfterViews
    void init() {

        getImage();
    }



    void getImage(){

        APIManager.getInstance().tool_Advertising(getContext(), 1, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {

                    // The loader is hidden first, so a parse failure below, which is swallowed
                    // silently, cannot leave it showing.
                    hideProgressDialog();
                    // data is itself a JSON string, so it is parsed a second time to read ImgUrl.
                    String  data = response.getString("data");
                    String ImgUrl = new JSONObject(data).getString("ImgUrl");

                    PrefsUtil.setString(context, "HOME_IMAGE1", ImgUrl);

                    ImageLoader.getInstance().displayImage(ImgUrl,iv_top);

                } catch (JSONException e) {

                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
            }
        });

    }

    /**
     * bannerList is never cleared here, so each call adds one more page with the bundled index_top
     * image. The pages have no click action.
     */
    void loadBanner() {
        AdContent ad = new AdContent();
        ad.setImage(R.mipmap.index_top);
        bannerList.add(ad);

        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, bannerList).setOnItemClickListener(null);
    }

    void applyStatus() {
        APIManager.getInstance().loan_applyLoanStatus(getContext(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    if (response.getInt("result") == 1) {

                        // Same 'status,id|status,id' layout, with a third field in the second
                        // segment read into isFQ. For example, "1,5|2,9,0" gives loanStatus 1,
                        // loanid 5, loanStatus_2 2, loanid_2 9 and isFQ 0. A missing part throws
                        // and is printed, and fields set before the throw keep their new values.
                        String[] res = response.getString("data").split("\\|");
                        String[] resu = res[0].split(",");
                        loanStatus = Integer.valueOf(resu[0]);
                        loanid = Integer.valueOf(resu[1]);
                        String[] resu2 = res[1].split(",");
                        loanStatus_2 = Integer.valueOf(resu2[0]);
                        loanid_2 = Integer.valueOf(resu2[1]);
                        isFQ = Integer.valueOf(resu2[2]);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // showView runs in finally and also on failure, so the buttons are relabelled
                    // whatever the reply.
                    showView();
                }

            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                showView();
            }
        });
    }

    void showView() {
        // Each label is the name of the first LoanDetailStatus whose value equals the status
        // field. When no constant matches, the fixed default label is kept.
        String status = "现金贷";
        for (LoanDetailStatus loan : LoanDetailStatus.values()) {
            if (loan.getVal() == loanStatus) {
                status = loan.getName();
                break;
            }
        }
        btn_loan.setText(status);

        String status_fq = "现金分期";
        for (LoanDetailStatus loan : LoanDetailStatus.values()) {
            if (loan.getVal() == loanStatus_2) {
                status_fq = loan.getName();
                break;
            }
        }
        btn_fq.setText(status_fq);
    }

    /**
     * Stops the refresh indicator on both outcomes, so the indicator ends when the certification
     * state answers, whatever order the loan-status and image replies arrive in.
     */
    void checkStatus() {
        APIManager.getInstance().cert_CertStatus(getContext(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                authenModel = (AuthenModel) model;
                refresh.finishRefreshing();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                refresh.finishRefreshing();
            }
        });
    }

    @Override
    public void onFirstUserVisible() {
        // The first status load waits until the fragment is first shown to the user.
        initStatus();
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                initStatus();
            }
        });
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

    void initStatus() {
        // Only loanStatus is reset. If the status request then fails, the first button shows its
        // default label while the second keeps its previous one.
        loanStatus = -1;
        applyStatus();
        checkStatus();

        getImage();


    }

    @Click
    void btn_loan() {
        // A passed loan opens repayment for loanid. Every other status first needs a token and a
        // loaded certification state.
        if (loanStatus == LoanDetailStatus.Status_Passed.getVal()) {
            RepaymentActivity_.intent(this).loanid(loanid).start();
        } else {
            // A missing token and a not-yet-loaded authenModel both lead to the login prompt, so a
            // tap made before checkStatus answers shows the prompt even when a token is stored.
            if (PrefsUtil.getString(getContext(), "token") == null || authenModel == null) {
                Global.AlertLogin(getContext());
            } else {
                if (Global.checkTrueName(getContext(), authenModel)) {
                    // While the loan is in Status_Audit or Status_Advance, the tap does nothing.
                    if (loanStatus != LoanDetailStatus.Status_Audit.getVal() && loanStatus != LoanDetailStatus.Status_Advance.getVal()) {
                        NecessaryActivity_.intent(this).isFQ(false).start();
                    }
                }
            }
        }

    }

    @Click
    void btn_fq() {
        // A passed instalment loan is checked again against a fresh status reply before the
        // payment check screen opens, so a status that changed since the last load does not open
        // it.
        if (loanStatus_2 == LoanDetailStatus.Status_Passed.getVal()) {
            showProgressBar(true, "获取借款状态...");
            APIManager.getInstance().loan_applyLoanStatus(getContext(), new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject response, int result) {
                    showProgressBar(false);
                    try {
                        if (response.getInt("result") == 1) {

                            // This parse skips the third field, so isFQ keeps its earlier value.
                            String[] res = response.getString("data").split("\\|");
                            String[] resu = res[0].split(",");
                            loanStatus = Integer.valueOf(resu[0]);
                            loanid = Integer.valueOf(resu[1]);
                            String[] resu2 = res[1].split(",");
                            loanStatus_2 = Integer.valueOf(resu2[0]);
                            loanid_2 = Integer.valueOf(resu2[1]);
                            // The screen opens only if the status is still Status_Passed, with
                            // isPay true and the instalment loan's id.
                            if (loanStatus_2 == LoanDetailStatus.Status_Passed.getVal()) {
                                FQBackCheckActivity_.intent(MainFragment.this.getContext())
                                        .isPay(true).loanID(loanid_2).
                                        start();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        showView();
                    }
                }

                @Override
                public void Failure(Context context, JSONObject response, int result) {
                    showProgressBar(false);
                    showView();
                }
            });
        } else {
            if (PrefsUtil.getString(getContext(), "token") == null || authenModel == null) {
                Global.AlertLogin(getContext());
            } else {

                // An isFQ of -1 means no status reply has filled it yet. The request is sent again
                // and the tap ends, so the member has to tap again.
                if (isFQ == -1){
                    applyStatus();
                    return;
                }
                // A value of 0 shows a notice dialog with a single dismiss button and stops there.
                if (isFQ == 0){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("提示")
                            .setMessage("您所在的区域暂未开通此业务！");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return  ;
                }

                // Past these checks, the same Global.checkTrueName test and Audit/Advance
                // exclusion as in btn_loan apply, using the instalment status.
                if (Global.checkTrueName(getContext(), authenModel)) {
                    if (loanStatus_2 != LoanDetailStatus.Status_Audit.getVal() && loanStatus_2 != LoanDetailStatus.Status_Advance.getVal()) {
                        NecessaryActivity_.intent(this).isFQ(true).start();
                    }
                }
            }
        }
    }

    @Subscribe
    public void onMessage(CertificationEvent.reloadEvent event) {
        // Only stores the state; the labels depend on loan status alone, and authenModel is read
        // at the next tap.
        authenModel = event.authenModel;
    }

    /**
     * Loan applications and payments change the status, so the whole refresh runs. With no
     * threadMode these handlers run on the posting thread, and that thread starts the requests.
     */
    @Subscribe
    public void onMessage(LoanEvent.applyed event) {
        initStatus();
    }

    @Subscribe
    public void onMessage(LoanEvent.paymennted event) {
        initStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent event) {
        initStatus();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Holder for banner pages. createView makes one ImageView stretched with FIT_XY, and UpdateUI
     * sets it from the item's resource id, so the pages show bundled drawables rather than
     * downloaded images.
     */
    private class NetworkImageHolderView implements Holder<AdContent> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, AdContent data) {
            imageView.setImageResource(data.getImage());
        }
    }
}
