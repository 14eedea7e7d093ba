/*
 * Shows one page-by-page list of the user's cash loan orders, filtered by the status given through
 * setOrderStatus. init builds the adapter over the shared cashModels list and wires
 * pull-to-refresh and load-more to loadData. loadData reads pageIndex, and its callback either
 * replaces the list (page 1) or appends to it, then redraws. Cancelling an order, or receiving a
 * repayment or cash-order event on EventBus, resets to page 1 and reloads. The filter must be set
 * before the views are bound, because init loads immediately.
 */
package com.britevik.yssd.fragment.person;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseFragment;
import com.britevik.yssd.R;
import com.britevik.yssd.WebActivity;
import com.britevik.yssd.WebActivity_;
import com.britevik.yssd.activity.loan.RepaymentActivity_;
import com.britevik.yssd.activity.person.CashOrderDetailActivity_;
import com.britevik.yssd.adapter.CashOrderAdapter;
import com.britevik.yssd.api.APIManager;
import com.britevik.yssd.cEnum.LoanDetailStatus;
import com.britevik.yssd.event.LoanEvent;
import com.britevik.yssd.model.BorrowModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

@EFragment(R.layout.fragment_cash_order)
public class CashOrderFragment extends BaseFragment
{
    @ViewById
    ListView listView;
    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById View blankLayout;

    CashOrderAdapter myadapter;

    /**
     * Sent unchanged as the status filter of every user_myLoanInfo request, so changing it only
     * takes effect on the next loadData call.
     */
    private int orderStatus;


    /**
     * The adapter holds this same list instance, so loadData changes it in place and then calls
     * notifyDataSetChanged rather than handing over a new list.
     */
    private List<BorrowModel> cashModels = new ArrayList<>();

    public int getOrderStatus()
    {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    @AfterViews
    void init(){
        loadData();
        // The three listeners are, in order: opening the order detail, the action button whose
        // meaning depends on loan status, and viewing the contract page.
        myadapter =  new CashOrderAdapter(getContext(),cashModels,R.layout.item_cash_order,new CashOrderAdapter.BtnClicklistener() {
            @Override
            public void Click(BorrowModel borrowModel) {
                CashOrderDetailActivity_.intent(CashOrderFragment.this).borrowModel(borrowModel).start();
            }
        }, new CashOrderAdapter.BtnClicklistener() {
            @Override
            public void Click(final BorrowModel borrowModel) {
                // An order under audit can only be cancelled (after a confirmation dialog), and a
                // passed order leads to repayment; any other status makes this button do nothing.
                if (borrowModel.getLoanStatus() == LoanDetailStatus.Status_Audit.getVal()) { //取消订单
                    showDialog("提示", "确定要取消订单么?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelOrder(borrowModel.getID());
                        }
                    });
                }
                else if (borrowModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal())
                {
                    RepaymentActivity_.intent(getContext()).loanid(borrowModel.getID()).start();
                }
            }
        }, new CashOrderAdapter.BtnClicklistener() {
            @Override
            public void Click(BorrowModel borrowModel) {//查看合同
                WebActivity_.intent(getContext()).loanID(borrowModel.getID()).pagePolicyCode(WebActivity.PagePolicyCode.HT).start();
            }
        });
        listView.setAdapter(myadapter);
        myadapter.notifyDataSetChanged();

        initRefresh(refresh, true, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting to 1 makes the success callback clear the old rows before adding the
                // fresh first page.
                pageIndex = 1;
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Advanced before the request so the next page is appended. A failed request
                // steps it back.
                pageIndex++;
                loadData();

            }
        });
    }



    /**
     * 取消订单
     */
    void cancelOrder(int orderID) {
        APIManager.getInstance().loan_CancelLoan(getActivity(), orderID, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject successinfo, int tag) {
                // Only tag 1 triggers the local reload, but the CashOrderEvent is posted for any
                // successful reply, and this fragment's own subscriber below then reloads page 1
                // as well.
                if (tag == 1) {

                    pageIndex = 1;
                    loadData();
                    myadapter.notifyDataSetChanged();
                }
                EventBus.getDefault().post(new LoanEvent.CashOrderEvent());
            }

            @Override
            public void Failure(Context context, JSONObject failureInfo, int tag) {

            }
        });
    }

    /**
     * Handed to BlankViewDisplay so the empty or error view can re-run the request for the page
     * that failed.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Retries with the current pageIndex.
            loadData();
        }
    };

    /**
     * Fetches page pageIndex of size pageSize for orderStatus and merges it into cashModels;
     * callers set pageIndex first, to 1 for a fresh list or one higher for the next page.
     */
    public void loadData() {
        // Only a first-page load shows the loading dialog; paging relies on the refresh layout's
        // own footer indicator.
        if (pageIndex == 1) {
            showDialogLoading();
        }
        Log.e("loadData",""+orderStatus);
        APIManager.getInstance().user_myLoanInfo(getContext(), pageIndex, pageSize, orderStatus, 1, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo page) {
                hideProgressDialog();
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                // With pageSize 10, a refresh leaves 10 rows, and a following load-more of page 2
                // adds up to 10 more for 20.
                if (pageIndex == 1) {
                    cashModels.clear();
                }
                if (list != null) {
                    cashModels.addAll(list);
                }
                myadapter.notifyDataSetChanged();
                // The total row count, not the size of this page, decides whether the blank view
                // appears, so an empty later page keeps the existing rows visible.
                BlankViewDisplay.setBlank(cashModels.size(), CashOrderFragment.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject errorinfo) {
                hideProgressDialog();
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                // Example: load-more moves pageIndex from 2 to 3, the request fails, it returns to
                // 2, and the next load-more asks for page 3 again; page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                BlankViewDisplay.setBlank(cashModels.size(), CashOrderFragment.this, false, blankLayout, onClickRetry);
            }
        });
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscribers below active for
        // the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMessage(LoanEvent.paymennted event) {
        // Any completed repayment can change order statuses, so the list restarts from the first
        // page.
        pageIndex = 1;
        loadData();
    }

    @Subscribe
    public void onMessage(LoanEvent.CashOrderEvent event) {
        pageIndex = 1;
        loadData();
    }

}
