/*
 * Binds each cash-coupon item to a list row, showing its amount with a yuan suffix, the date it
 * was added, and a status label chosen from its numeric status code.
 */
package com.britevik.yssd.adapter;

import android.content.Context;

import com.britevik.yssd.R;
import com.britevik.yssd.adapter.common.CommonAdapter;
import com.britevik.yssd.adapter.common.ViewHolder;
import com.britevik.yssd.model.CashCouponModel;

import java.util.List;

public class CashCouponAdapter extends CommonAdapter<CashCouponModel> {

    public CashCouponAdapter(Context context, List<CashCouponModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CashCouponModel cashCouponModel) {
        holder.setText(R.id.tv_cashMoney, cashCouponModel.getMoney() + "元");
        holder.setText(R.id.tv_cashDate, "添加时间：" + cashCouponModel.getAddDate());
        // Status 0 reads "withdrawable" and 1 reads "under review"; any other value, including
        // negatives, falls through to "withdrawn".
        holder.setText(R.id.tv_cashStatus, cashCouponModel.getStatus() == 0 ? "可提现" : cashCouponModel.getStatus() == 1 ? "审核中" : "已提现");
    }
}
