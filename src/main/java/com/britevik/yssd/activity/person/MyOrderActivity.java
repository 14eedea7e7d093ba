/*
 * Shows the user's loans, or their instalment plans when IsFQ is set, as a paged list with a
 * header card for the newest unfinished loan. loadData requests user_myLoanInfo with the page,
 * orderStatus and a type of 2 for instalments or 0 otherwise. Success merges the page into
 * cashModels, and setDataToView then decides the header, the blank view and the tip. btn_now opens
 * repayment for that header loan, or for instalments reloads page 1 first and then opens the
 * payment check. Registration on EventBus from onCreate to onDestroy lets payment and cash-order
 * events reload page 1.
 */
package com.britevik.yssd.activity.person;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yssd.R;
import com.britevik.yssd.activity.loan.FQBackCheckActivity_;
import com.britevik.yssd.activity.loan.RepaymentActivity_;
import com.britevik.yssd.adapter.MyOrderAdapter;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.cEnum.LoanDetailStatus;
import com.britevik.yssd.customview.NoScrollListView;
import com.britevik.yssd.event.LoanEvent;
import com.britevik.yssd.model.BorrowModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

@EActivity(R.layout.activity_my_order)
public class MyOrderActivity extends BaseActivity {

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    RelativeLayout rtl_now_order;
    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    NoScrollListView nsl_list;
    @ViewById
    TextView tv_now_money,tv_now_status,tv_tip;
    @ViewById
    View blankLayout;
    MyOrderAdapter myOrderAdapter;
    @ViewById
    Button btn_now;
    @Extra
    int orderType;
    @Extra
    boolean IsFQ;
    /**
     * -1 is sent with every request, and nothing in this class changes it.
     */
    private int orderStatus = -1;
    private List<BorrowModel> cashModels = new ArrayList<>();
    @AfterViews
    void init(){
        myOrderAdapter = new MyOrderAdapter(this,cashModels,R.layout.item_my_order);
        nsl_list.setAdapter(myOrderAdapter);
        nsl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (IsFQ){
                    // For instalments the check screen opens in view mode with isPay false, while
                    // loans open their detail screen with the whole model.
                    FQBackCheckActivity_.intent(MyOrderActivity.this).isPay(false).loanID(cashModels.get(position).getID()).start();
                }else {
                    MyOrderDetailActivity_.intent(MyOrderActivity.this).borrowModel(cashModels.get(position)).start();
                }
            }
        });
        // Set before the first loadData so every request asks for 20 entries.
        pageSize=20;
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText(IsFQ?"我的分期":"我的借款");
        initRefresh(refresh, true, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                pageIndex=1;
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pageIndex++;
                loadData();
            }
        });
        loadData();
    }
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pageIndex = 1;
            loadData();
        }
    };
    public void loadData(){
        // The loading dialog appears only for page 1, and load-more relies on the refresh
        // indicator instead.
        if (pageIndex == 1) {
            showDialogLoading();
        }
        APIManager.getInstance().user_myLoanInfo(this, pageIndex, pageSize, orderStatus,IsFQ?2:0, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo page) {
                hideProgressDialog();
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                if (pageIndex == 1) {
                    cashModels.clear();
                }
                // A null list is treated as an empty page, so page 1 still ends up cleared.
                if (list!=null) {
                    cashModels.addAll(list);
                }
                setDataToView();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                // A failed later page is asked for again by the next load-more.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                BlankViewDisplay. setBlank(cashModels.size(), MyOrderActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }
    void setDataToView(){

        // The blank view is shown only when page 1 is empty, so an empty later page keeps the
        // items already loaded; it is hidden whenever there are items.
        if (cashModels.size() == 0) {
            myOrderAdapter.notifyDataSetChanged();
            if (pageIndex == 1) {
                BlankViewDisplay. setBlank(0, this, true, blankLayout, onClickRetry);
            }
        } else {
            BlankViewDisplay. setBlank(cashModels.size(), this, true, blankLayout, onClickRetry);
            if (pageIndex == 1) {
                // Only page 1's first entry is considered for the header. If it is Completed,
                // Canceled or Rejection the header hides and the entry stays in the list.
                // Otherwise it is removed from the list and shown in the header. If page 1 returns
                // 3 entries and the first is Passed, the header shows it with the pay button, the
                // list shows 2 and the tip is visible. The setBlank call above counted all 3,
                // before the removal.
                nowModel = cashModels.get(0);
                if (nowModel.getLoanStatus() == LoanDetailStatus.Status_Completed.getVal()||nowModel.getLoanStatus() == LoanDetailStatus.Status_Canceled.getVal()||nowModel.getLoanStatus() == LoanDetailStatus.Status_Rejection.getVal()) {
                    rtl_now_order.setVisibility(View.GONE);
                } else {
                    rtl_now_order.setVisibility(View.VISIBLE);
                    cashModels.remove(0);
                    tv_now_money.setText("￥"+ Global.fmtMoney(nowModel.getBackM()));
                    String status = "";
                    // The label comes from a linear search over the enum, and if no value matches
                    // the status text stays empty.
                    for (LoanDetailStatus  loanStatus :LoanDetailStatus.values()){
                        if (loanStatus.getVal() == nowModel.getLoanStatus()){
                            status = loanStatus.getName();
                            break;
                        }
                    }
                    // The pay button is offered only for a Passed loan.
                    if (nowModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal()){
                        btn_now.setVisibility(View.VISIBLE);
                    }else {
                        btn_now.setVisibility(View.GONE);
                    }
                    tv_now_status.setVisibility(View.VISIBLE);
                    tv_now_status.setText(status);
                }
            }
            myOrderAdapter.notifyDataSetChanged();
            // The tip is hidden while nothing is left below the header.
            if (cashModels.size() == 0) {
                tv_tip.setVisibility(View.GONE);
            } else {
                tv_tip.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Reassigned whenever page 1 is non-empty, even when the header is hidden. btn_now reads it
     * and is visible only while the header loan is Passed.
     */
    BorrowModel nowModel;
    @Click
    void btn_now(){
        // For instalments page 1 is reloaded first, and the pay screen opens only if the freshly
        // loaded current loan is still Passed.
        if (IsFQ){
            pageIndex = 1;
            showDialogLoading();
            // This request bypasses loadData and its success callback. After setDataToView has
            // reassigned nowModel from the new page 1, the payment check opens only if that loan
            // is still Passed. The size check guards against an empty reload, in which case
            // nowModel would still hold the old loan.
            APIManager.getInstance().user_myLoanInfo(this, pageIndex, pageSize, orderStatus,IsFQ?2:0, new APIManager.APIManagerInterface.common_list() {
                @Override
                public void Success(Context context, List list, PageInfo page) {
                    hideProgressDialog();
                    cashModels.clear();
                    if (list!=null) {
                        cashModels.addAll(list);
                    }
                    setDataToView();
                    if (list != null && list.size() > 0 && nowModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal()){
                        FQBackCheckActivity_.intent(MyOrderActivity.this).isPay(true).loanID(nowModel.getID()).start();
                    }

                }

                @Override
                public void Failure(Context context, JSONObject response) {
                    hideProgressDialog();
                    refresh.finishRefreshing();
                    refresh.finishLoadmore();
                    BlankViewDisplay. setBlank(cashModels.size(), MyOrderActivity.this, false, blankLayout, onClickRetry);
                }
            });
        }else {
            // Plain loans go straight to repayment with the header loan's id, without reloading.
            RepaymentActivity_.intent(this).loanid(nowModel.getID()).start();
        }
    }

    @Subscribe
    public void onMessage(LoanEvent.paymennted event) {
        pageIndex=1;
        loadData();
    }
    @Subscribe
    public void onMessage(LoanEvent.CashOrderEvent event) {
        pageIndex=1;
        loadData();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so events reach this
        // activity only while it exists.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Click
    void mToolbarLeftIB(){
        finish();
    }
}
