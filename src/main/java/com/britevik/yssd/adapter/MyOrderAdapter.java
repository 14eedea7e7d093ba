/*
 * Shows a compact order row with the formatted repayment amount, the status name looked up from
 * LoanDetailStatus, and the application date trimmed to the day.
 */
package com.britevik.yssd.adapter;

import android.content.Context;

import com.britevik.common.Global;
import com.britevik.yssd.R;
import com.britevik.yssd.adapter.common.CommonAdapter;
import com.britevik.yssd.adapter.common.ViewHolder;
import com.britevik.yssd.cEnum.LoanDetailStatus;
import com.britevik.yssd.model.BorrowModel;

import java.util.List;

public class MyOrderAdapter extends CommonAdapter<BorrowModel> {
    public MyOrderAdapter(Context context, List<BorrowModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, BorrowModel orderModel) {
        holder.setText(R.id.tv_money, Global.fmtMoney(orderModel.getBackM()));

        // The status text stays empty when no enum value matches the order's code.
        String status = "";
        for (LoanDetailStatus loan : LoanDetailStatus.values()) {
            if (loan.getVal() == orderModel.getLoanStatus()) {
                status = loan.getName();
                break;
            }
        }
        holder.setText(R.id.tv_status, status);
        // Input is parsed as "yyyy-MM-dd HH:mm:ss" and only the date part is shown.
        holder.setText(R.id.tv_date, Global.fmtDate(orderModel.getApplyTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

    }
}
