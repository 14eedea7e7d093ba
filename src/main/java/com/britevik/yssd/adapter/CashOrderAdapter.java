/*
 * Renders loan orders as list rows and sends three per-row buttons to callbacks supplied at
 * construction: view details, cancel-or-repay, and sign contract. convert fills the text fields
 * and maps the loan status code to a display name through LoanDetailStatus. It then uses that same
 * status to decide which action buttons are visible. Each callback receives the row's BorrowModel,
 * so the hosting screen decides what each action does; this adapter only chooses labels and
 * visibility.
 */
package com.britevik.yssd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.britevik.yssd.R;
import com.britevik.yssd.adapter.common.CommonAdapter;
import com.britevik.yssd.adapter.common.ViewHolder;
import com.britevik.yssd.cEnum.LoanDetailStatus;
import com.britevik.yssd.model.BorrowModel;

import java.util.List;

public class CashOrderAdapter extends CommonAdapter<BorrowModel> {

    /**
     * Callbacks kept for later clicks; they are invoked without null checks, so callers need to
     * pass non-null listeners.
     */
    private BtnClicklistener detailBlock;
    private BtnClicklistener cancelBlock;
    private BtnClicklistener htBlock;

    /**
     * Single-method callback that receives the order whose button was pressed.
     */
    public interface BtnClicklistener {
        void Click(BorrowModel model);
    }

    public CashOrderAdapter(Context context, List<BorrowModel> datas, int layoutId,
                            BtnClicklistener detail, BtnClicklistener cancel, BtnClicklistener ht) {
        super(context, datas, layoutId);
        detailBlock = detail;
        cancelBlock = cancel;
        htBlock = ht;
    }

    @Override
    public void convert(ViewHolder holder, final BorrowModel orderModel) {
        // Loan type 0 shows "borrow"; every other value shows "renew".
        holder.setText(R.id.type, orderModel.getLoanType() == 0 ? "借款" : "续借");
        holder.setText(R.id.time, orderModel.getApplyTime());
        holder.setText(R.id.num, orderModel.getLoanNo());
        holder.setText(R.id.money, orderModel.getBackM() + "元");
        holder.setText(R.id.deadline, orderModel.getApplyDay() + "天");
        holder.setText(R.id.old_day, orderModel.getLoanTime());
        holder.setText(R.id.new_day, orderModel.getBackTime());

        // Linear scan of the enum for the entry whose value equals the order's status; if none
        // matches, the status text stays empty.
        String status = "";
        for (LoanDetailStatus loan : LoanDetailStatus.values()) {
            if (loan.getVal() == orderModel.getLoanStatus()) {
                status = loan.getName();
                break;
            }
        }
        holder.setText(R.id.statusTV, status);

        Button lookBN = holder.getView(R.id.lookBN);
        lookBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailBlock.Click(orderModel);
            }
        });
        //取消、还款
        Button cancelBN = holder.getView(R.id.cancelBN);
        //签合同按钮
        Button ht = holder.getView(R.id.ht);
        // One button means "cancel loan" while the loan is under audit and "repay" once it has
        // passed, and it is hidden for any other status. Because cancelBlock handles both actions,
        // the callback has to tell them apart from the model's status.
        if (orderModel.getLoanStatus() == LoanDetailStatus.Status_Audit.getVal()) {
            cancelBN.setText("取消借款");
            cancelBN.setVisibility(View.VISIBLE);
        } else if (orderModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal()) {
            cancelBN.setText("还款");
            cancelBN.setVisibility(View.VISIBLE);
        } else {
            cancelBN.setVisibility(View.GONE);
        }
        cancelBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBlock.Click(orderModel);
            }
        });

        // The contract button appears only for passed or completed loans.
        if (orderModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal() ||
                orderModel.getLoanStatus() == LoanDetailStatus.Status_Completed.getVal()) {
            ht.setVisibility(View.VISIBLE);
        } else {
            ht.setVisibility(View.GONE);
        }

        ht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                htBlock.Click(orderModel);
            }
        });
    }

}
